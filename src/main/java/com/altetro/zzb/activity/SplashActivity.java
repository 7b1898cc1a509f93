/*
 * Chooses the first screen after launch. onCreate paints a previously downloaded splash image (or
 * the bundled one) and starts an update-check thread and AppLockService. The update thread fetches
 * and parses update info, starts a splash download when its URL changed, then either proceeds to
 * auto-login (same version) or asks the handler to show an update dialog. The login thread reports
 * success or failure through the handler, which moves on to MainActivity or LoginActivity. The
 * threads and handler share the info, account, password and user fields.
 */
package com.altetro.zzb.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.altetro.zzb.R;
import com.altetro.zzb.entity.UpdateInfo;
import com.altetro.zzb.entity.User;
import com.altetro.zzb.service.AppLockService;
import com.altetro.zzb.service.V2UpdateService;
import com.altetro.zzb.utils.FileUtils;
import com.altetro.zzb.utils.GlobalVariables;
import com.altetro.zzb.utils.MyApp;
import com.altetro.zzb.utils.MyLog;
import com.altetro.zzb.utils.UpdateInfoParser;
import com.altetro.zzb.view.LoadDialogView;
import com.altetro.zzb.zzbservice.UserService;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SplashActivity extends Activity {

	private final static String TAG = "msg";

	/**
	 * UPADTE_* and han* constants are handler message codes; req* constants select the branch a
	 * MyTask runs.
	 */
	private static final int UPADTE_CLIENT = 20;
	private static final int UPADTE_ERROR = 21;
	private boolean isAutoLogin = false;
	private UserService userService;
	private String account;
	private String password;
	private User user;
	private final static int reqLogin = 100;
	private final static int hanLoginOk = 101;
	private final static int hanLoginFail = 102;
	private final static int reqUpdate = 300;
	private PackageManager packageManager;
	private String versionCode;
	private UpdateInfo info;
	private SharedPreferences sp;
	private RelativeLayout initbackground;
	private final static int reqSplashbg = 105;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		initbackground = (RelativeLayout) findViewById(R.id.initbackground);
		try {
			// Any failure opening or decoding the stored image falls back to the bundled
			// splash_bg, just as a missing file does.
			File file = FileUtils.getSplashbg();
			if (file.exists()) {
				Uri uri = Uri.fromFile(file);
				Bitmap bitmap = MediaStore.Images.Media.getBitmap(
						this.getContentResolver(), uri);
				Drawable drawable = new BitmapDrawable(bitmap);
				initbackground.setBackgroundDrawable(drawable);
			} else {
				initbackground.setBackgroundResource(R.drawable.splash_bg);
			}
		} catch (Exception e) {
			initbackground.setBackgroundResource(R.drawable.splash_bg);
			e.printStackTrace();
		}

		MobclickAgent.openActivityDurationTrack(false);
		try {
			userService = new UserService();
			packageManager = getPackageManager();
			// Compared as a string with the server version, so any difference, newer or older,
			// triggers the update prompt.
			versionCode = MyApp.getVersion(this);
			MyLog.i("version=" + versionCode);
			// Every path of this thread leads to the update dialog, the login screen or the
			// auto-login request, so it is what moves the app past the splash.
			new Thread(new MyTask(reqUpdate)).start();
			Intent service = new Intent(this, AppLockService.class);
			startService(service);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the update thread when versions match; the stored account and password come from the
	 * "config" preferences.
	 */
	private void checkAutoLogin() {
		sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		isAutoLogin = sp.getBoolean("isAutoLogin", false);
		if (isAutoLogin) {
			account = sp.getString("account", "");
			password = sp.getString("password", "");
			new Thread(new MyTask(reqLogin)).start();
		} else {
			toLoginActivity();
		}
	}

	private final class MyTask implements Runnable {
		int biz = 0;

		public MyTask(int biz) {
			this.biz = biz;
		}

		@Override
		public void run() {
			if (biz == reqUpdate) {
				String path = "http://updates.example/client/zzbupdate.xml";
				try {
					URL url = new URL(path);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					// Connect may take up to 30 s but each read only 3 s; a timeout throws, posts
					// UPADTE_ERROR and goes to the login screen without trying auto-login.
					conn.setConnectTimeout(30000);
					conn.setReadTimeout(3000);
					InputStream is = conn.getInputStream();
					info = UpdateInfoParser.getUpdateInfo(is);
					is.close();
					sp = getSharedPreferences("config", Context.MODE_PRIVATE);
					String splashpath = sp.getString("splash", "");
					// The stored URL is only updated after a successful download, so a failed
					// download is retried on the next launch.
					if (!splashpath.equals(info.getSplash())) {
						// Started on its own thread so the version decision does not wait for the
						// image; the new image is only shown on a later launch because onCreate
						// has already read the file.
						new Thread(new MyTask(reqSplashbg)).start();
					}
					MyLog.i(info.getVersion() + "==" + versionCode);
					MyLog.i(info.toString());
					if (info.getVersion().equals(versionCode)) {
						MyLog.i("版本相同无需升级");
						checkAutoLogin();
					}else{
						MyLog.i("版本号不同，请升级！！");
						Message msg = new Message();
						msg.what = UPADTE_CLIENT;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					Message msg = new Message();
					MyLog.i("升级出错了！！");
					msg.what = UPADTE_ERROR;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			} else if (biz == reqLogin) {
				try {
					user = userService.logins(account, password);
					// Success is the string "200"; other codes or an exception both lead to the
					// login screen.
					if (user.getCode().equals("200")) {
						handler.sendMessage(handler.obtainMessage(hanLoginOk));

					} else {
						// 登录失败
						handler.sendMessage(handler.obtainMessage(hanLoginFail));
					}
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(hanLoginFail));
					e.printStackTrace();
				}
			} else if (biz == reqSplashbg) {
				File file = FileUtils.getSplashbg();
				// reqSplashbg is only started after info is assigned, so info.getSplash() is
				// available here.
				boolean bool = FileUtils.downloadFile(file, info.getSplash());
				if (bool) {
					sp = getSharedPreferences("config", Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = sp.edit();
					edit.putString("splash", info.getSplash());
					edit.commit();
				}
			}
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPADTE_CLIENT:
				// 对话框通知用户升级程序
				showUpdateDialog();
				break;
			// An update-check error skips auto-login entirely, even when it is enabled.
			case UPADTE_ERROR:
				toLoginActivity();
				break;
			case hanLoginOk:
				toMainActivity();
				break;
			case hanLoginFail:
				// 登录失败
				toLoginActivity();
				break;
			}
		}

	};

	/*
	 * 对话框通知用户升级程序
	 */
	private void showUpdateDialog() {
		Dialog dialog = new Dialog(SplashActivity.this,
				R.style.loading_dialog);
		dialog.setContentView(R.layout.dialog_update);
		// Neither outside touches nor back can close the dialog, so the user must choose one of
		// its two buttons.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		Window window = dialog.getWindow();
		TextView title = (TextView) window.findViewById(R.id.title);
		TextView updatecontent = (TextView) window
				.findViewById(R.id.updatecontent);
		title.setText("发现新版本");
		updatecontent.setText(info.getDescription());
		Button cancelBtn = (Button) window.findViewById(R.id.cancel_btn);
		Button yesBtn = (Button) window.findViewById(R.id.yes_btn);

		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Repeats the auto-login decision of checkAutoLogin but also shows a loading
				// dialog, because this runs on the main thread with the splash visible.
				MyLog.i(TAG, "进入应用，不更新");
				sp = getSharedPreferences("config", Context.MODE_PRIVATE);
				isAutoLogin = sp.getBoolean("isAutoLogin", false);
				if (isAutoLogin) {
					LoadDialogView.createLoadingDialog(SplashActivity.this,
							"正在自动登录，请稍后哦！");
					account = sp.getString("account", "");
					password = sp.getString("password", "");
					new Thread(new MyTask(reqLogin)).start();
				} else {
					toLoginActivity();
				}
				dialog.dismiss();
			}
		});
		yesBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyLog.i(TAG, "下载apk更新");
				// The download runs in V2UpdateService while login continues in parallel.
				downLoadApkback();
				dialog.dismiss();
				sp = getSharedPreferences("config", Context.MODE_PRIVATE);
				isAutoLogin = sp.getBoolean("isAutoLogin", false);
				if (isAutoLogin) {
					LoadDialogView.createLoadingDialog(SplashActivity.this,
							"正在自动登录，请稍后哦！");
					account = sp.getString("account", "");
					password = sp.getString("password", "");
					new Thread(new MyTask(reqLogin)).start();
				} else {
					toLoginActivity();
				}
			}

		});
		dialog.show();
	}

	/*
	 * 从服务器中下载APK
	 */

	protected void downLoadApkback() {

		try {
			Intent it = new Intent(SplashActivity.this, V2UpdateService.class);
			// Set before startService so the service can read the URL from the global field.
			GlobalVariables.downloadUrl = info.getUrl();
			startService(it);
		} catch (Exception e) {
			Toast.makeText(SplashActivity.this, "亲，升级失败，请检查您的网络...",
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}

	}

	/*
	 * 安装apk
	 */
	protected void installApk(File file) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		// The package-archive MIME type hands the file to the system installer.
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	public void toLoginActivity() {
		Intent it = new Intent(this, LoginActivity.class);
		startActivity(it);
		// finish() removes the splash so back does not return to it; toMainActivity does the same.
		finish();
	}

	private void toMainActivity() {
		Intent intent = new Intent(SplashActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Session analytics resume here and pause in onPause, which must stay paired.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
