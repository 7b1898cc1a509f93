/*
 * Fetches a URL with a plain HTTP GET and returns the body decoded as UTF-8, with a 10-second
 * connect timeout and a 30-second read timeout. Any status other than 200 gives null rather than
 * an exception, while network failures still throw IOException. The finally block always
 * disconnects the connection.
 */
package com.altetro.zzb.activity.teacherSpeack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求
 */
public class INet {

	/** GET请求，返回响应内容（utf-8），状态码不是200时返回null */
	public static String httpRequest(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(30 * 1000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			in.close();
			return bos.toString("utf-8");
		} finally {
			conn.disconnect();
		}
	}
}
