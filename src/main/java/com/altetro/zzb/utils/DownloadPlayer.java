/*
 * Checks whether a required external app is installed, and then either launches it or offers to
 * download it. The two-argument constructor checks two hard-coded URLs against installed packages
 * right away. The three-argument constructor starts MyAsy, which parses a remote config into
 * updatehandler on a worker thread and posts to handler. Handler then checks the player package
 * and starts its activity with the video path and name. Every missing-package path ends in
 * showDownloadDialog, whose confirm button needs network, mounted storage and more than 30 MB free
 * before UpdateManager gets the URL.
 */
package com.altetro.zzb.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;
import android.widget.Toast;

import com.altetro.zzb.entity.V2VideoInfo;
import com.altetro.zzb.handler.UpdateHandler;
import com.altetro.zzb.handler.UpdateManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadPlayer {
	private Activity activity;
	private String downlaodurl;
	private String VideoPath;
	private String VideoName;
	/**
	 * Message codes posted to handler; only their distinctness matters, since handleMessage
	 * switches on them and VIDEO_PLAYER picks the worker's branch.
	 */
	private static final int SUCCESS_UPDATEVIDEO = 200;
	private static final int ERROR = 300;
	private static final int EMPTY = 400;
	private static final int VIDEO_PLAYER = 1003;
	/**
	 * Set by MyAsy on the worker thread and read by handler and the three-argument PkgExist; null
	 * until a parse succeeds.
	 */
	private UpdateHandler updatehandler;
	private String sdcardDirectory = "";
	private String fileDir = "";

	public DownloadPlayer(Activity activity, String downlaodurl) {
		this.activity = activity;
		this.downlaodurl = downlaodurl;
		initThirdApp();
	}

	/*************************************************************************/
	// 开启播放
	public DownloadPlayer(Activity activity, String VideoPath, String VideoName) {
		this.activity = activity;
		this.VideoName = VideoName;
		this.VideoPath = VideoPath;
		initVideoPlayer();
	}

	private void initThirdApp() {
		// Each branch returns whether or not the package exists, and a missing package has already
		// raised the download dialog inside PkgExist. The toast below is reached only for a URL
		// matching neither branch.
		if (downlaodurl.equals("http://download.cloud.189.cn/download/client/android/cloud189_v3.3.2.1.apk")) {
			if (PkgExist("com.cn21.ecloud", activity)) {
				// 启动云盘
				Intent intent = new Intent();
				ComponentName comp = new ComponentName("com.cn21.ecloud", "com.cn21.ecloud.activity.StartActivity");
				intent.setComponent(comp);
				intent.setAction("android.intent.action.VIEW");
				activity.startActivity(intent);
				activity.finish();
			}
			return;
		}
		if (downlaodurl.equals("http://yixin.dl.126.net/update/installer/yixin.apk")) {
			if (PkgExist("im.yixin", activity)) {// 易信是否存在
				activity.finish();
			}
			return;
		}
		Toast.makeText(activity, "您还没有安装该软件，请下载播放插件哦~", Toast.LENGTH_LONG).show();
	}

	// 判断是否存在
	public boolean PkgExist(String packNamespace, String downloadurl, Context context) {
		boolean isPkgExist = false;
		try {
			List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(0);
			for (int i = 0; i < packs.size(); i++) {
				if (packs.get(i).packageName.equals(packNamespace)) {
					isPkgExist = true;
					break;
				}
			}
			// Update "0" accepts any installed version. Update "1" compares the installed
			// versionName against curVersion and dateTime and, when compareVersion demands an
			// update, offers the download and returns false. Any other value, or a missing
			// package, shows the dialog, and the result still reports only whether the package is
			// present.
			if (isPkgExist && updatehandler.Update.equals("0")) {
				return true;
			} else if (isPkgExist && updatehandler.Update.equals("1")) {
				PackageInfo pkginfo = context.getPackageManager().getPackageInfo(packNamespace, 0);
				updatehandler.isUpdate = UpdateHandler.compareVersion(pkginfo.versionName, 1, updatehandler.curVersion,
						updatehandler.dateTime);
				if (updatehandler.isUpdate) {
					showDownloadDialog(downloadurl, context);
					return false;
				}
			} else {
				showDownloadDialog(downloadurl, context);
			}
		} catch (Exception e) {
			// Any exception, including one from a null updatehandler, is only logged, and presence
			// alone is returned.
			e.printStackTrace();
		}
		return isPkgExist;
	}

	// 判断是否存在
	public boolean PkgExist(String packNamespace, Context context) {
		boolean isPkgExist = false;
		try {
			List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(0);
			for (int i = 0; i < packs.size(); i++) {
				if (packs.get(i).packageName.equals(packNamespace)) {
					isPkgExist = true;
					break;
				}
			}
			// The dialog is given the downlaodurl field, which only the two-argument constructor
			// sets.
			if (!isPkgExist) {
				showDownloadDialog(downlaodurl, context);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isPkgExist;
	}

	/**
	 * 下载提示框
	 */
	public void showDownloadDialog(String downloadUrl, Context context) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(null);
		dialog.setMessage("您还没有安装该软件，现在开始下载吗？");
		dialog.setCancelable(false);
		// 取消
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		// 确认
		dialog.setPositiveButton("开始下载", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 判断有无网络
				if (!isNetworkConnected(activity)) {
					Toast.makeText(activity, "网络未连接...", Toast.LENGTH_SHORT).show();
					return;
				}
				// 判断有无SD卡
				String savepath = "";
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					sdcardDirectory = Environment.getExternalStorageDirectory().toString();
					fileDir = sdcardDirectory + "/globleEye" + "/upd";
					savepath = fileDir;// 实际文件地址
				} else {
					Toast.makeText(context, "安装失败，无法读取SD卡,请插入SD卡后再试！", Toast.LENGTH_SHORT).show();
					return;
				}
				// 判断内存
				if (getAvailaleSize() > 30) {
					File HasCunZai = new File(savepath);
					HasCunZai.mkdirs();
					// mkdirs returns false when the folder already exists, so exists() is the real
					// test that the save folder is usable before UpdateManager is given the URL.
					if (HasCunZai.exists()) {
						new UpdateManager(context, downloadUrl);
					} else {
						Toast.makeText(context, "安装失败，无法读取SD卡,请插入SD卡后再试！", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, "安装失败，您的手机存储空间不足，请清理！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		dialog.show();
	}

	/**
	 * 获取手机存储卡的可用容量（MB）
	 */
	@SuppressWarnings("deprecation")
	public long getAvailaleSize() {
		File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// Both factors are long, so the product cannot overflow int. For example, 1,000,000
		// available blocks of 4096 bytes give 4,096,000,000 bytes, which divide down to 3906 MB
		// with the fraction dropped.
		return availableBlocks * blockSize / 1024 / 1024;
	}

	// 初始化
	private void initVideoPlayer() {
		new Thread(new MyAsy(null, VIDEO_PLAYER)).start();
	}

	/** 请求数据的子线程 */
	private final class MyAsy implements Runnable {
		int biz;
		String module;

		public MyAsy(String module, int biz)// module模块名
		{
			this.biz = biz;
			this.module = module;
		}

		public void run() {
			try {
				switch (biz) {
				case VIDEO_PLAYER:// 打开视频
					String UPdateUrl = "http://config.example/Config/UPSetForPlay.xml";
					try {
						// If parsing throws, updatehandler keeps its prior value. When that value
						// is null, the address read below throws and the outer catch posts ERROR.
						updatehandler = UpdateHandler.parseUpdateXML(UPdateUrl);
					} catch (Exception e) {
						e.printStackTrace();
					}
					String downloadUrl = updatehandler.address;
					// isNullorEmpty is true for a non-empty string, so only a non-empty address
					// posts SUCCESS_UPDATEVIDEO; an empty or null address posts nothing.
					if (isNullorEmpty(downloadUrl)) {
						handler.sendMessage(handler.obtainMessage(SUCCESS_UPDATEVIDEO));
					}
					break;
				}

			} catch (Exception e) {
				handler.sendMessage(handler.obtainMessage(ERROR));
				Log.i("error", "视频-->子线程:" + e.toString());
			}
		}
	}

	/**
	 * Built without a Looper argument, so it binds to the thread that constructs DownloadPlayer,
	 * and the toasts and startActivity run there rather than on MyAsy's thread.
	 */
	Handler handler = new Handler() {
		Map<String, ArrayList<HashMap<String, String>>> tempMap;
		ArrayList<V2VideoInfo> tmpVideoList;

		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				switch (msg.what) {
				case SUCCESS_UPDATEVIDEO:// 播放插件是否存在
					// PkgExist may itself show the download dialog. It returns true when the
					// player is installed and compareVersion demanded no update, and only then is
					// the activity started with the path and title extras.
					if (PkgExist("com.ftsd.liveplayer", updatehandler.address, activity)) {
						Intent intent = new Intent();
						ComponentName comp = new ComponentName("com.ftsd.liveplayer",
								"com.ftsd.liveplayer.LivePlayActivity");
						intent.setComponent(comp);
						intent.putExtra("LiveURL", VideoPath);
						intent.putExtra("VideoTitle", VideoName);
						intent.setAction("android.intent.action.VIEW");
						activity.startActivity(intent);
					} else {
						Toast.makeText(activity, "您还没有安装该软件，请下载播放插件哦~", Toast.LENGTH_LONG).show();
					}
					break;
				case ERROR:
					Toast.makeText(activity, "亲~您的网络出现异常，请退出重试！", Toast.LENGTH_SHORT).show();
					break;
				case EMPTY:
					Toast.makeText(activity, "亲~已加载所有老师推荐资源！", Toast.LENGTH_LONG).show();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	/**
	 * 判断不为空，非空时返回true
	 */
	private boolean isNullorEmpty(String str) {
		// An all-space string counts as non-empty.
		if (str != null && !str.equals("")) {
			return true;
		} else {
			return false;
		}

	}

	/** 判断网络是否可用 */
	public boolean isNetworkConnected(Context context) {
		// A null context or no active network both yield false; otherwise the active network's
		// isAvailable decides.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}
}
