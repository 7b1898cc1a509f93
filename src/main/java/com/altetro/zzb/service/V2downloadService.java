/*
 * Reuses V2UpdateService's download-and-install flow but reads the address from the remoteUrl
 * extra and the file base name from huancunName. A huancunName of "wps" saves the file as wps.apk.
 */
package com.altetro.zzb.service;

import android.content.Intent;

import com.altetro.zzb.utils.FileUtils;
import com.altetro.zzb.utils.GlobalVariables;

import java.io.File;

/**
 * 插件下载服务（WPS OFFICE）：下载 remoteUrl 的安装包，保存为 huancunName.apk，交给系统安装，然后停止
 */
public class V2downloadService extends V2UpdateService {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		download(intent.getStringExtra("remoteUrl"),
				new File(FileUtils.getDownLoadFilesDir(), intent.getStringExtra("huancunName") + ".apk"));
		return START_NOT_STICKY;
	}

	/**
	 * Called from the inherited handler after success or failure alike.
	 */
	@Override
	protected void finished() {
		// 下载结束，允许再次下载
		GlobalVariables.isready = false;
	}
}
