/*
 * Shows the settings screen and wires four rows to the feature introduction, feedback, the update
 * check and logout. On creation it starts a background thread that fetches update metadata over
 * HTTP. That thread stores the parsed result in the shared `info` field and then posts requpdateOk
 * or requpdateFaile to `handler`, which runs on the main thread and sets the version label. A tap
 * on the version row reads the same `info`, so the update dialog opens only after a successful
 * fetch whose remote version differs from the installed one. Accepting the dialog puts the
 * download URL into GlobalVariables and starts V2UpdateService.
 */
package com.altetro.zzb.activity.setting;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.altetro.zzb.R;
import com.altetro.zzb.activity.LoginActivity;
import com.altetro.zzb.entity.UpdateInfo;
import com.altetro.zzb.service.V2UpdateService;
import com.altetro.zzb.utils.GlobalVariables;
import com.altetro.zzb.utils.MyApp;
import com.altetro.zzb.utils.MyLog;
import com.altetro.zzb.utils.UpdateInfoParser;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 系统设置
 */
public class SystemSettingsActivity extends Activity implements View.OnClickListener {

	private RelativeLayout rl_system_settings__introduce;// 功能介绍
	private RelativeLayout rl_system_settings_problem;// 点击问题反馈
	private RelativeLayout rl_system_settings_version;// 点击检测新版本
	private RelativeLayout rl_system_settings_account;// 点此注销当前账号 
	private UpdateInfo info;// 从服务器得到的最新版本信息
	private Intent it;//页面跳转
	private ActionBar actionBar;
	private TextView system_version;
	/**
	 * reqUpdate selects the update-check job inside MyTask, while requpdateOk and requpdateFaile
	 * are the what codes of the messages MyTask sends to handler.
	 */
	private static final int reqUpdate=300;//检测更新的线程
	private static final int requpdateOk=200;
	private static final int requpdateFaile=400;
	private SharedPreferences sp;
	/**
	 * Installed version from MyApp.getVersion, compared as a plain string with info.getVersion()
	 * both for the label and on click, so "1.0" and "1.0.0" count as different versions.
	 */
	private String versionCode;
	private TextView tv_version;//最新版本

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		// 获取版本号
		versionCode = MyApp.getVersion(SystemSettingsActivity.this);
		// Must run after setContentView, because findViewById only finds views once the layout has
		// been inflated.
		initView();
		actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		// The fetch runs off the main thread because Android rejects network access on the main
		// thread; its result comes back only through handler.
		new Thread(new MyTask(reqUpdate)).start();
	}

	/**
	 * 初始化页面
	 */
	private void initView() {
		system_version = (TextView) findViewById(R.id.system_version);
		rl_system_settings__introduce = (RelativeLayout) findViewById(R.id.rl_system_settings__introduce);
		rl_system_settings_problem = (RelativeLayout) findViewById(R.id.rl_system_settings_problem);
		rl_system_settings_version = (RelativeLayout) findViewById(R.id.rl_system_settings_version);
		rl_system_settings_account = (RelativeLayout) findViewById(R.id.rl_system_settings_account);
		tv_version=(TextView)findViewById(R.id.tv_version);
		rl_system_settings__introduce.setOnClickListener(this);
		rl_system_settings_problem.setOnClickListener(this);
		rl_system_settings_version.setOnClickListener(this);
		rl_system_settings_account.setOnClickListener(this);
		// Shows the version name from MyApp.getVersionName, which is not the versionCode value
		// used in the comparisons.
		system_version.setText("人人通：" + MyApp.getVersionName(this));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rl_system_settings__introduce) {
			it = new Intent(this, FunctionIntroduceActivity.class);
			startActivity(it);
		} else if (v.getId() == R.id.rl_system_settings_problem) {// 问题反馈
			FeedbackAgent agent = new FeedbackAgent(this);
			agent.startFeedbackActivity();
		} else if (v.getId() == R.id.rl_system_settings_version) {
			// info stays null until a fetch succeeds, so a tap before then or after a failed fetch
			// does nothing; a tap also does nothing when the two version strings are equal.
			if (info != null && !versionCode.equals(info.getVersion())) {// 版本不一致
				showUpdateDialog();
			}
		} else if (v.getId() == R.id.rl_system_settings_account) {
			final Dialog dialog = new Dialog(SystemSettingsActivity.this, R.style.dialog);
			
			dialog.setContentView(R.layout.ww_dialog_layout_ios_green);
			Window window = dialog.getWindow();
			Button btnCancel = (Button) window.findViewById(R.id.btn_cancel);	
			Button btnYes = (Button) window.findViewById(R.id.btn_yes);	
			TextView tvTitle = (TextView) window.findViewById(R.id.tv_title);	
			TextView tvContent = (TextView) window.findViewById(R.id.tv_content);	
			btnYes.setText("确认");
			btnCancel.setText("取消");
			tvTitle.setText("友情提示");
			tvContent.setText("亲~确定注销当前账号吗？");
			
			btnCancel.setOnClickListener(new View.OnClickListener() {						
				@Override
				public void onClick(View arg0) {
					dialog.cancel();
					
				}
			});
			btnYes.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Turns off isAutoLogin in the private "config" preferences before
					// LoginActivity starts; commit writes synchronously, so the value is stored by
					// the time the new screen opens.
					sp=getSharedPreferences("config", MODE_PRIVATE);
					SharedPreferences.Editor edit = sp.edit();	
					edit.putBoolean("isAutoLogin", false);
		    		edit.commit();
		    		Intent it=new Intent(SystemSettingsActivity.this,LoginActivity.class);
		    		startActivity(it);
		    		dialog.cancel();
				}
			});
			dialog.show();
		}

	}

	/**
	 * 根据检测结果显示版本状态的Handler
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The handler is created in a field initializer while the activity is built on the
			// main thread, so these messages are handled where tv_version may be touched. Only
			// requpdateOk changes the label; requpdateFaile leaves it as the layout set it.
			switch (msg.what) {
			case requpdateOk:
				if (info.getVersion().equals(versionCode)) {
					tv_version.setText("已是最新版本");
				}else{
					tv_version.setText("发现新版本");
				}
				break;
				
				
			}
		}
	};
	/**
	 * Runnable whose biz code picks the job; only reqUpdate does any work, and any other value
	 * returns at once.
	 */
	private final class MyTask implements Runnable {
		int biz=0;
		
		public MyTask(int biz) {
			this.biz=biz;
		}
		
		@Override
		public void run() {
			if(biz==reqUpdate){
				String path = "http://update.example/client/zzbupdate.xml"; // 获取服务器上的更新信息
				URL url;
				try {
					url = new URL(path);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					// The connection may wait up to 30000 ms to connect, but each read gives up
					// after 3000 ms.
					conn.setConnectTimeout(30000);
					conn.setReadTimeout(3000);
					InputStream is = conn.getInputStream();
					// info is written here on the worker thread and read on the UI thread once the
					// message arrives.
					info = UpdateInfoParser.getUpdateInfo(is);
					is.close();
					MyLog.i(info.getVersion() + "==" + versionCode);
					MyLog.i(info.toString());
					// Sent only after info is assigned and logged, so the requpdateOk branch can
					// dereference info.
					handler.sendMessage(handler.obtainMessage(requpdateOk));// 发送一条空消息给handler
				} catch (Exception e) {
					// Any failure ends here, including a timeout, a parse error or a null info
					// that throws in the logging above.
					handler.sendMessage(handler.obtainMessage(requpdateFaile));// 发送一条空消息给handler
					e.printStackTrace();
				}
			}
		}
		
		
	}


	/**
	 * 弹出是否更新对话框
	 */
	private void showUpdateDialog() {
		final Dialog dialog = new Dialog(SystemSettingsActivity.this, R.style.loading_dialog);
		dialog.setContentView(R.layout.dialog_update);
		// With both flags off, neither the back key nor an outside touch closes the dialog; only
		// the two buttons do.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		Window window = dialog.getWindow();
		TextView title = (TextView) window.findViewById(R.id.title);
		TextView updatecontent = (TextView) window.findViewById(R.id.updatecontent);
		title.setText("发现新版本");
		updatecontent.setText(info.getDescription());
		Button cancelBtn = (Button) window.findViewById(R.id.cancel_btn);
		Button yesBtn = (Button) window.findViewById(R.id.yes_btn);

		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyLog.i("进入应用，不更新");
				dialog.dismiss();
			}
		});

		yesBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyLog.i("下载apk更新");
				downLoadApkback();
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	/**
	 * 下载apk更新
	 */
	protected void downLoadApkback() {
		try {
			Intent it = new Intent(SystemSettingsActivity.this, V2UpdateService.class);
			// The URL is stored in the shared GlobalVariables field before startService, because
			// the intent itself carries no URL.
			GlobalVariables.downloadUrl = info.getUrl();
			
			startService(it);
		} catch (Exception e) {
			Toast.makeText(SystemSettingsActivity.this, "亲，升级失败，请检查您的网络...", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		// action_settings is consumed by returning true; home, the up arrow enabled in onCreate,
		// finishes the activity and still falls through to super.
		if (id == R.id.action_settings) {
			return true;
		} else if (id == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}


	@Override
	public void onResume() {
		super.onResume();
		// The analytics session calls are paired, resume here and pause in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
