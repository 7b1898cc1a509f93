package com.altetro.zzb.utils;

import android.util.Log;

/**
 * 日志输出
 */
public class MyLog {
	private static final String TAG = "zzb";

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
