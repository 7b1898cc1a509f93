package com.altetro.zzb.utils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 表单POST，返回响应的字节
 */
public class SocketHttpRequester {

	/** 状态码不是200时返回null */
	public static byte[] post(String path, Map<String, String> params, String encoding) throws Exception {
		byte[] body = HttpUtil.getFormBody(params, encoding).getBytes(encoding);
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		try {
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(30 * 1000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + encoding);
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return HttpUtil.readAll(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}
}
