/*
 * Sends one form POST, whose single field "JsonInfo" carries params, to a fixed host and port over
 * plain HTTP, going through the JVM's http.proxyHost and http.proxyPort when they are set. It
 * returns the response body as a string only for status 200. Any other status or any exception
 * gives null, and the connection is released in finally in every case.
 */
package com.altetro.zzb.activity.videoResource;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;

public class VideoDoucumentResHttpCliet {

	public static String getPostMethod(String urlmethod, String params,
			String Encoding) {
		HttpClient httpClient = new HttpClient();
		HttpMethod method = null;
		try {
			httpClient.getHostConfiguration().setHost("203.0.113.10", 8081,
					"http");
			if (System.getProperty("http.proxyHost") != null) // the JVM proxy setting, as HttpURLConnection takes it
				httpClient.getHostConfiguration().setProxy(System.getProperty("http.proxyHost"), Integer.getInteger("http.proxyPort", 80));
			method = new PostMethod(urlmethod);
			NameValuePair jsonInfo = new NameValuePair("JsonInfo", params);
			((PostMethod) method).setRequestBody(new NameValuePair[] { jsonInfo });
			// Encoding is the charset used to encode the form body.
			method.getParams().setParameter("http.protocol.content-charset",
					Encoding);
			httpClient.setConnectionTimeout(5000);
			int status = httpClient.executeMethod(method);
			if (status != 200) {
				return null;
			}
			return method.getResponseBodyAsString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (method != null) {
				method.releaseConnection();
			}
		}
		return null;
	}

}
