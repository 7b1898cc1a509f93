package com.altetro.zzb.utils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络请求：表单POST和文件上传（multipart），返回响应内容，失败时返回null
 */
public class HttpUtil {
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;
	private static final String BOUNDARY = "----zzbFormBoundary7MA4YWxkTrZu0gW";

	/** 表单POST（utf-8） */
	public static String postRequest(String url, Map<String, String> params) throws Exception {
		return post(url, params, "utf-8");
	}

	/** 表单POST（utf-8） */
	public static String post(String url, Map<String, String> params) throws Exception {
		return post(url, params, "utf-8");
	}

	/** 表单POST */
	public static String post(String url, Map<String, String> params, String encoding) throws Exception {
		byte[] body = getFormBody(params, encoding).getBytes(encoding);
		return send(url, "application/x-www-form-urlencoded; charset=" + encoding, body, encoding);
	}

	/** 上传一个文件 */
	public static String post(String url, Map<String, String> params, FormFile file) throws Exception {
		return post(url, params, new FormFile[] { file });
	}

	/** 上传文件：参数和文件以multipart/form-data发送 */
	public static String post(String url, Map<String, String> params, FormFile[] files) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				StringBuilder sb = new StringBuilder();
				sb.append("--").append(BOUNDARY).append("\r\n");
				sb.append("Content-Disposition: form-data; name=\"").append(e.getKey()).append("\"\r\n");
				sb.append("Content-Type: text/plain; charset=utf-8\r\n\r\n");
				sb.append(e.getValue() == null ? "" : e.getValue()).append("\r\n");
				out.write(sb.toString().getBytes("utf-8"));
			}
		}
		for (FormFile f : files) {
			StringBuilder sb = new StringBuilder();
			sb.append("--").append(BOUNDARY).append("\r\n");
			sb.append("Content-Disposition: form-data; name=\"").append(f.getFormFieldName())
					.append("\"; filename=\"").append(f.getFileName()).append("\"\r\n");
			sb.append("Content-Type: ").append(f.getContentType()).append("\r\n\r\n");
			out.write(sb.toString().getBytes("utf-8"));
			InputStream in = new FileInputStream(f.getFile());
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			out.write("\r\n".getBytes("utf-8"));
		}
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("utf-8"));
		return send(url, "multipart/form-data; boundary=" + BOUNDARY, out.toByteArray(), "utf-8");
	}

	/** 表单内容：key=value&key=value，null值按空串 */
	static String getFormBody(Map<String, String> params, String encoding) throws Exception {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), encoding)).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), encoding));
			}
		}
		return sb.toString();
	}

	/** 发送POST请求并读取响应，状态码不是200时返回null */
	private static String send(String url, String contentType, byte[] body, String encoding) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", contentType);
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				MyLog.i("HttpUtil", conn.getURL() + " 返回 " + conn.getResponseCode());
				return null;
			}
			return new String(readAll(conn.getInputStream()), encoding);
		} finally {
			conn.disconnect();
		}
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		while ((len = in.read(buf)) != -1) {
			bos.write(buf, 0, len);
		}
		in.close();
		return bos.toByteArray();
	}
}
