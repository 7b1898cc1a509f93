/*
 * Reads this app's own version code and version name from the package manager, returning them as
 * strings, or null if the lookup fails.
 */
package com.altetro.zzb.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class MyApp {
	/* 获取当前APK版本号 */
	public static String getVersion(Context context) {
		String versionCode = null;
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			// The int code becomes text, so 12 gives "12".
			versionCode = info.versionCode + "";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/* 获取当前APK版本名称 */
	public static String getVersionName(Context context) {
		String versionName = null;
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			// Appending "" turns a null versionName into the text "null".
			versionName = info.versionName + "";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
}
