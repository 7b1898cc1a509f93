/*
 * Login screen that checks that account and password are filled, calls the user service on a
 * worker thread and, on success, saves the credentials with an auto-login flag and opens the main
 * screen. The worker stores the service result in the shared user field and posts a message code
 * to handler, which closes the loading dialog and then either proceeds or shows the failure text.
 * Other buttons open the forgot-password and register screens or close this one, and a saved round
 * head image is shown if its file exists.
 */
package com.altetro.zzb.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.altetro.zzb.R;
import com.altetro.zzb.entity.User;
import com.altetro.zzb.utils.BasicUtils;
import com.altetro.zzb.utils.FileUtils;
import com.altetro.zzb.utils.MyLog;
import com.altetro.zzb.utils.MyToast;
import com.altetro.zzb.view.LoadDialogView;
import com.altetro.zzb.view.rrtEditText;
import com.altetro.zzb.zzbservice.UserService;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

@SuppressLint("ShowToast") 
public class LoginActivity  extends Activity implements View.OnClickListener {
	private Button backBtn;
	private Button loginBtn;
	private TextView forgetTv;
	private TextView registerTv;
	private rrtEditText userNameEt;
	private rrtEditText passwordEt;
    private ImageView headImage;
	private Context context;
	private UserService userService;
	private User user;
	private String userAccount="",userPwd="";
	private SharedPreferences sp ;//获取preference的对象
	/**
	 * requestLogin is the code that makes MyAsy run the login call.
	 */
	private final int requestLogin=10000,resultFail=10001;
	/**
	 * Message codes posted by the worker thread to handler.
	 */
	private final int hdloginOk=200,hdloginfail=500;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rrt_login);
		userService=new UserService();
		context=this;
		initview();
		// 窗口按钮事件配置
		onclick();
	}
	

	private void initview() {
		headImage=(ImageView)findViewById(R.id.headImage);
		userNameEt = (rrtEditText)findViewById(R.id.login_user_et);
		passwordEt = (rrtEditText)findViewById(R.id.login_passwod_et);
		backBtn = (Button)findViewById(R.id.login_top_btn);
		loginBtn = (Button)findViewById(R.id.btn_login);
		forgetTv = (TextView) findViewById(R.id.forget_password_tv);
		forgetTv.setClickable(true);
		registerTv = (TextView) findViewById(R.id.register_tv);
		// Shows the last saved head image on the form; with no file the layout's default stays.
		File f=FileUtils.getHead();
    	if(f.exists()){
    		Bitmap bit=FileUtils.getRoundBitmap(f);
    		if(bit!=null){
    			headImage.setImageBitmap(bit);
    		}
    	}
	}

private void onclick() {
	backBtn.setOnClickListener(this);
	loginBtn.setOnClickListener(this);
	forgetTv.setOnClickListener(this);
	registerTv.setOnClickListener(this);
 }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:// 登录按钮
		    userAccount=userNameEt.getText().toString();
		    userPwd =passwordEt.getText().toString();
			// An empty field is flagged on the field itself and no request is made;
			// whitespace-only input is not empty and passes.
			if (userAccount.equals("") ) {
				userNameEt.setError(Html.fromHtml("<font color=#E10979>用户名不能为空！</font>"));
				userNameEt.requestFocus();
			} else if (userPwd.equals("") ) {
				passwordEt.setError(Html.fromHtml("<font color=#E10979>密码不能为空！</font>"));
				passwordEt.requestFocus();
			} else {
				// The network is checked before the dialog opens, so an offline attempt shows only
				// a toast.
				if (BasicUtils.isNetworkConnected(this)) {
					MyLog.i("account="+userAccount);
					LoadDialogView.createLoadingDialog(this, "正在登录中，请稍候...");
					 new Thread(new MyAsy(requestLogin)).start();					
				} else {
					Toast.makeText(getApplicationContext(),"亲，您的网络没有连接哦", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.forget_password_tv:// 忘记密码按钮
			Intent intent1 = new Intent(this, ForgetActivity.class);
			startActivity(intent1);
			break;
		case R.id.register_tv:// 注册按钮
			Intent intent2 = new Intent(this, RegisterActivity.class);
			startActivity(intent2);
			break;
		case R.id.login_top_btn:// 返回按钮
			finish();
			break;
		}
	}
	//*****处理登录结果*******************************************************************************************************************************
		Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				LoadDialogView.disLoadingDialog();
				switch(msg.what){
				case hdloginOk:
					// Stores the flag and both values typed into the form in the config
					// preferences; commit writes them synchronously before the next screen opens.
					sp=getSharedPreferences("config", Context.MODE_PRIVATE);
					SharedPreferences.Editor ed=sp.edit();
					ed.putBoolean("isAutoLogin", true);
					ed.putString("account", userAccount);
					ed.putString("password", userPwd);
					ed.commit();
		             // loginTo finishes this activity, so going back from the main screen does not
		             // return here.
		             loginTo();
					break;
				case hdloginfail:
					// user holds the last value the service returned; if the call threw before any
					// login returned, it is null and a generic message is shown.
					if(user!=null){
						MyToast.show(LoginActivity.this, user.getMsg());
                     }else{
					    MyToast.show(LoginActivity.this, "登录失败，请稍后重试！");
                     }
					break;
				}
			}
		};
		//*****处理页面较重工作线程*******************************************************************************************************************************
				private final class MyAsy implements Runnable{
					private int biz=0;
					public MyAsy(int biz){this.biz=biz;}
					
					@Override
					public void run() {
						if(biz==requestLogin){
							try {
								// The result goes into the shared user field, which the handler
								// reads for the failure text.
								user=userService.logins(userAccount, userPwd);
								// Only code "200" is success; a null user or null code throws, is
								// caught, and ends as a failure message.
								if(user.getCode().equals("200")){
									handler.sendMessage(handler.obtainMessage(hdloginOk));	
								}else{
									handler.sendMessage(handler.obtainMessage(hdloginfail));
								}
							}catch(Exception e){
								handler.sendMessage(handler.obtainMessage(hdloginfail));
						   		e.printStackTrace();
							}
						}
					}
					
				}
	/**
	 * 登录
	 */
	private void loginTo(){
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}
	
		
	@Override
	public void onResume() {
		super.onResume();
		// Session tracking starts here and is closed in onPause.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 返回时回到桌面并结束进程
	 */
   @Override
   public void onBackPressed() {
    	// The default back handling finishes this activity; starting the home intent before
    	// killProcess leaves the launcher in front when the process ends.
    	super.onBackPressed();
    	Intent intent= new Intent(Intent.ACTION_MAIN); 
    	intent.addCategory(Intent.CATEGORY_HOME);
    	startActivity(intent);
    	android.os.Process.killProcess(android.os.Process.myPid());
    }
   
}
