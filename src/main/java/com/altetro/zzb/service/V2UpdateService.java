/*
 * Downloads the package at GlobalVariables.downloadUrl into the download folder on a worker
 * thread, then hands the file to the system installer. The thread posts the outcome to handler,
 * which calls finished(), opens the file on success or logs on failure, and then stops the
 * service. Subclasses override onStartCommand to choose another source and target, and finished()
 * for their own cleanup.
 */
package com.altetro.zzb.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.altetro.zzb.utils.FileOpenHelper;
import com.altetro.zzb.utils.FileUtils;
import com.altetro.zzb.utils.GlobalVariables;
import com.altetro.zzb.utils.MyLog;

import java.io.File;

/**
 * 升级服务：下载 GlobalVariables.downloadUrl 的安装包，交给系统安装，然后停止
 */
public class V2UpdateService extends Service {
	private final int hanOk = 200;
	private final int hanFail = 500;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String url = GlobalVariables.downloadUrl;
		// The file name is the text after the last slash; a URL ending in /zzb.apk saves as
		// zzb.apk.
		download(url, new File(FileUtils.getDownLoadFilesDir(), url.substring(url.lastIndexOf("/") + 1)));
		return START_NOT_STICKY;
	}

	/** 在工作线程把 url 下载到 apk，成功后交给系统安装 */
	protected void download(final String url, final File apk) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// what is hanOk or hanFail and obj is the target file, which handleMessage reads
				// back.
				handler.sendMessage(handler.obtainMessage(FileUtils.downloadFile(apk, url) ? hanOk : hanFail, apk));
			}
		}).start();
	}

	/** 下载结束（成功或失败）时调用 */
	protected void finished() {
	}

	/**
	 * Built on the thread that creates the service, so results posted from the download thread are
	 * handled there and not on the worker.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs before the result is checked, so subclasses reset their state after both
			// success and failure.
			finished();
			File apk = (File) msg.obj;
			if (msg.what == hanOk) {
				startActivity(FileOpenHelper.getInstance().open("apk", apk.getPath()));
			} else {
				MyLog.i("安装包下载失败：" + apk.getName());
			}
			stopSelf();
		}
	};

}
