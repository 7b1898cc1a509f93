/*
 * Lists the applications installed on the device as AppInfo objects, with icon, label, package
 * name, version name and a user-app flag. It reads everything through the PackageManager taken
 * from the context at construction. Any application whose details fail to load is logged and left
 * out, so one bad package never aborts the whole list.
 */
package com.altetro.zzb.zzbservice;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.altetro.zzb.entity.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机上应用程序服务层接口
 *
 */
public class AppInfoService {
	private Context context;
	/**
	 * Cached once so every lookup in getAppInfos goes through the same manager.
	 */
	private PackageManager pm;
	public AppInfoService(Context context){
		this.context=context;
		this.pm=context.getPackageManager();
	}
	/**
	 * 获取手机中所有的应用程序，跳过读取出错的应用程序
	 */
	public List<AppInfo> getAppInfos() throws Exception {
		List<AppInfo> appInfos = new ArrayList<AppInfo>();
		//获取手机中所有的应用程序
		List<ApplicationInfo> applicationInfos = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		for(ApplicationInfo applicationInfo : applicationInfos){
			// The try wraps each application on its own, so an exception, such as a failed
			// getPackageInfo lookup, drops only that entry.
			try {
				AppInfo appInfo = new AppInfo();
				
				Drawable icon = applicationInfo.loadIcon(pm);
				appInfo.setAppIcon(icon);
				
				String appName = applicationInfo.loadLabel(pm).toString();
				appInfo.setAppName(appName);
				String packageName = applicationInfo.packageName;
				appInfo.setPackageName(packageName);
				PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
				String versionName = packageInfo.versionName;
				appInfo.setVersionName(versionName);
				// The stored flag is true for user apps and for updated system apps, not for
				// filtered ones.
				boolean filterApp = filterApp(applicationInfo);
				appInfo.setUserApp(filterApp);
				appInfos.add(appInfo);
			} catch (Exception e) {
				
				e.printStackTrace();
				continue;
			}
		}
		return appInfos;
	}
	
	/**
	 * 过滤掉系统应用程序
	 */
	public boolean filterApp(ApplicationInfo applicationInfo){
		// A non-system app returns true at once. A system app returns true only if it has been
		// updated, so a preinstalled app with both flags set counts as a user app. A plain system
		// app returns false.
		if((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM)==0){
			return true;
		}else if ((applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
			return true;
		}
		return false;
	}
		
}
