package com.altetro.zzb.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.altetro.zzb.utils.FileUtils;
import com.altetro.zzb.utils.GlobalVariables;
import com.altetro.zzb.utils.MyLog;

import java.io.File;

/**
 * 插件下载服务（WPS OFFICE）：下载 remoteUrl 的安装包，保存为 huancunName.apk，交给系统安装，然后停止
 */
public class V2downloadService extends Service {
	private final int hanOk = 200;
	private final int hanFail = 500;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new Thread(new DownloadApk(intent.getStringExtra("remoteUrl"),
				intent.getStringExtra("huancunName"))).start();
		return START_NOT_STICKY;
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 下载结束，允许再次下载
			GlobalVariables.isready = false;
			switch (msg.what) {
			case hanOk:
				Intent it = new Intent(Intent.ACTION_VIEW);
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				it.setDataAndType(Uri.fromFile((File) msg.obj),
						"application/vnd.android.package-archive");
				startActivity(it);
				break;
			case hanFail:
				MyLog.i("插件下载失败");
				break;
			}
			stopSelf();
		}
	};

	private final class DownloadApk implements Runnable {
		private String url;
		private String name;

		public DownloadApk(String url, String name) {
			this.url = url;
			this.name = name;
		}

		@Override
		public void run() {
			File apk = new File(FileUtils.getDownLoadFilesDir(), name + ".apk");
			if (FileUtils.downloadFile(apk, url)) {
				handler.sendMessage(handler.obtainMessage(hanOk, apk));
			} else {
				handler.sendMessage(handler.obtainMessage(hanFail));
			}
		}
	}

}
