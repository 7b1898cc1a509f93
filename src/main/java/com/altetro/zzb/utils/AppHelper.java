/*
 * Checks whether an app is installed by scanning the package list from PackageManager, and
 * launches a named activity of another package through an explicit Intent; both methods are static
 * and keep no state.
 */
package com.altetro.zzb.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.Log;

import java.util.List;

public class AppHelper {
	/*
	 * 判断要判断的App是否已经安装
	 */
	public static boolean isAppInStalled(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		boolean havepackage = false;
		// Flag 0 asks for basic package data only; the loop compares each package name and stops
		// at the first match.
		List<PackageInfo> packages = pm.getInstalledPackages(0);
		if (packages != null && packages.size() > 0) {

			for (PackageInfo packageInfo : packages) {
				if (packageInfo.packageName.equals(packageName)) {
					havepackage = true;
					break;
				}
			}
		} else {
			// A null or empty list falls through with havepackage still false, so the caller sees
			// the app as not installed.
			Log.i("AppHelper", "can not get app InstalledPackages.");
		}

		return havepackage;
	}

	/*
	 * 用Intent的方式打开App
	 */
	public static void openAppWithIntent(Context context, Intent intent,
			String packageName, String startActivity)
			throws Resources.NotFoundException {
		ComponentName componet = new ComponentName(packageName, startActivity);
		if (intent == null) {
			intent = new Intent();
		}
		intent.setComponent(componet);
		/**
		 * 添加此代码启动就不会抛出错误
		 * android.util.AndroidRuntimeException: Calling startActivity() from
		 * outside of an Activity context requires the
		 * FLAG_ACTIVITY_NEW_TASK flag. Is this really what you want?
		 */
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		context.startActivity(intent);
	}
}
