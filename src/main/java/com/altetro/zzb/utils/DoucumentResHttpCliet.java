/*
 * Sends a POST whose body is a single form field, JsonInfo, holding the caller's text, and returns
 * the response body or null. The two methods differ only in the host they set. Each builds its own
 * HttpClient, so calls share no connection state.
 */
package com.altetro.zzb.utils;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;

public class DoucumentResHttpCliet {
	/**
	 * 利用post方法发送数据，Encoding代表编码方式
	 */
	public static String getPostMethod(String urlmethod,String param,String Encoding){
		 HttpClient httpClient = new HttpClient(); 
		 HttpMethod method = null;
	  try {
	   // The host is a bare address from CommonUrl; port 8081 and http are fixed here.
	   httpClient.getHostConfiguration().setHost(CommonUrl.rrt_serverUrl, 8081,"http"); 
	   // Integer.getInteger reads http.proxyPort and falls back to 80 when the property is missing
	   // or not a number.
	   if (System.getProperty("http.proxyHost") != null) // the JVM proxy setting, as HttpURLConnection takes it
	   	httpClient.getHostConfiguration().setProxy(System.getProperty("http.proxyHost"), Integer.getInteger("http.proxyPort", 80));
	   method = new PostMethod(urlmethod);
	   NameValuePair newParams = new NameValuePair("JsonInfo",param);
	   ((PostMethod) method).setRequestBody(new NameValuePair[]{newParams});
	   // Encoding names the charset used for the body, for example "UTF-8"; the timeout set next
	   // covers only opening the connection.
	   method.getParams().setParameter("http.protocol.content-charset", Encoding);
	   //设置超时 
	   httpClient.setConnectionTimeout(5000); 
	   //通过post发送请求的
	   int statusCode = httpClient.executeMethod(method);  
	   //statusCode == 200 客户端发送请求成功
	   if (statusCode != 200) {  
		   	// Any status other than 200, even another 2xx, returns null just as a failure would.
		   	return null;  
	   }  
	    //返回响应结果
	    return method.getResponseBodyAsString();
	  } catch (Exception e) { 
		  e.printStackTrace();
	  }finally{
		  // The return value above is read before this finally block runs, so releasing the
		  // connection does not lose the body.
		  if (method != null) {
			  method.releaseConnection();
		  }
	  }
	  return null;
	}
	
	public static String getPostMethodPayment(String urlmethod,String param,String Encoding){
		 HttpClient httpClient = new HttpClient(); 
		 HttpMethod method = null;
	  try {
	   httpClient.getHostConfiguration().setHost(CommonUrl.JIAOXUEYUN_PAYMENT_URL, 8081,"http"); 
	   if (System.getProperty("http.proxyHost") != null) // the JVM proxy setting, as HttpURLConnection takes it
	   	httpClient.getHostConfiguration().setProxy(System.getProperty("http.proxyHost"), Integer.getInteger("http.proxyPort", 80));
	   method = new PostMethod(urlmethod);
	   NameValuePair newParams = new NameValuePair("JsonInfo",param);
	   ((PostMethod) method).setRequestBody(new NameValuePair[]{newParams});
	   method.getParams().setParameter("http.protocol.content-charset", Encoding);
	   //设置超时 
	   httpClient.setConnectionTimeout(5000); 
	   //通过post发送请求的
	   int statusCode = httpClient.executeMethod(method);  
	   //statusCode == 200 客户端发送请求成功
	   if (statusCode != 200) {  
		   	return null;  
	   }  
	    //返回响应结果
	    return method.getResponseBodyAsString();
	  } catch (Exception e) { 
		  e.printStackTrace();
	  }finally{
		  if (method != null) {
			  method.releaseConnection();
		  }
	  }
	  return null;
	}
}
