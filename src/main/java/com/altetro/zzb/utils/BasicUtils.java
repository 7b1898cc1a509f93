/*
 * Small helpers for network checks and request signing. getTimestamp gives the current
 * milliseconds as text, and getTimeCode hashes that same text, so a request can send both values.
 */
package com.altetro.zzb.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.security.MessageDigest;

/**
 * 基础工具：网络状态、接口的时间戳和签名
 */
public class BasicUtils {

	/** 判断网络是否连接 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network yields null, which counts as not connected.
		return info != null && info.isConnected();
	}

	/** 当前时间戳（毫秒） */
	public static String getTimestamp() {
		return String.valueOf(System.currentTimeMillis());
	}

	/** 签名：时间戳的MD5（32位小写十六进制） */
	public static String getTimeCode(String timestamp) {
		try {
			byte[] b = MessageDigest.getInstance("MD5").digest(timestamp.getBytes("utf-8"));
			StringBuilder sb = new StringBuilder();
			for (byte x : b) {
				// Masking with 0xff maps negative bytes into 0 to 255 so each prints as two hex
				// digits; -1 becomes ff.
				sb.append(String.format("%02x", x & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// Returns empty rather than throwing, so callers get a string even when hashing fails.
			return "";
		}
	}
}
