/*
 * Holds one installed application's icon, display name, package name and version name, plus the
 * userApp flag. It is a plain mutable bean with no logic; every field is null or false until it is
 * set.
 */
package com.altetro.zzb.entity;

import android.graphics.drawable.Drawable;

/**
 * 已安装的应用
 */
public class AppInfo {

	private Drawable appIcon;
	private String appName;
	private String packageName;
	private String versionName;
	private boolean userApp;

	public Drawable getAppIcon() {
		return appIcon;
	}

	public void setAppIcon(Drawable appIcon) {
		this.appIcon = appIcon;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public boolean isUserApp() {
		return userApp;
	}

	public void setUserApp(boolean userApp) {
		this.userApp = userApp;
	}

}
