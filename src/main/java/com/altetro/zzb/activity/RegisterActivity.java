/*
 * Registers a new user whose phone number is checked with an SMS code. Tapping get-code starts a
 * per-second countdown on that button, plus a worker that makes a six-digit code on the device,
 * keeps it in verificationcode and asks SendCodeService to send it to the phone saved in
 * codePhone. Tapping register checks the form locally, including that the typed code equals the
 * stored one and the phone is still codePhone, and then a worker calls UserService.registUser.
 * Workers store the reply in rm and post a message code; handler shows the result and, on success,
 * opens BindclassActivity.
 */
package com.altetro.zzb.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.altetro.zzb.R;
import com.altetro.zzb.entity.ResultMsg;
import com.altetro.zzb.utils.GlobalVariables;
import com.altetro.zzb.utils.MyLog;
import com.altetro.zzb.utils.MyToast;
import com.altetro.zzb.utils.StringUtil;
import com.altetro.zzb.view.LoadDialogView;
import com.altetro.zzb.zzbservice.SendCodeService;
import com.altetro.zzb.zzbservice.UserService;
import com.umeng.analytics.MobclickAgent;

import java.security.SecureRandom;
import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends Activity implements View.OnClickListener{
	
	private EditText edt_name;
	
	private EditText edt_phone;
	
	private EditText edt_password;
	
	private Button btnRegist;
	
	private Button btn_regist_getCode;
	
	private UserService userService;
	
	private SendCodeService scs;
	
	private RadioGroup rg_role;
	
	private EditText et_regist_vacode;
	
	private String name;
	
	private String phone;
	
	private String password;
	
	private String et_vcode;
	
	/**
	 * Null until a code has been requested, so registering before that always fails the code
	 * check.
	 */
	private String verificationcode;
	
	private String codePhone; // 验证码发往的手机号
	
	/**
	 * Static, so all instances of this activity share the count; timerCancle sets it back to 60.
	 */
	private static  int max = 60;

	private Timer timer;
	
	/**
	 * reqRegist and reqCode select the worker job; the han* values are the message codes the
	 * worker posts back.
	 */
	private final int reqRegist = 100;
	
	private final int reqCode = 502;
	
	private final int hanRegistOk = 200;
	
	private final int hanRegistFail = 400;
	
	private final int hanCodeOk = 500;
	
	private final int hanCodeFila = 501;
	
	private ResultMsg rm = new ResultMsg();
	
	/**
	 * Role sent on registration: "3" when the student button is checked (also the default before
	 * any choice), "5" for any other checked button.
	 */
	private  String role = "3";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		userService = new UserService();
		scs = new SendCodeService();
		initView();
		
	}
	
	private void initView(){
		
		edt_name = (EditText) findViewById(R.id.edt_name);
		edt_phone = (EditText) findViewById(R.id.edt_phone);
		edt_password = (EditText) findViewById(R.id.edt_password);
		et_regist_vacode = (EditText) findViewById(R.id.et_regist_vacode);
		btnRegist = (Button) findViewById(R.id.btn_regist);
		btn_regist_getCode = (Button) findViewById(R.id.btn_regist_getCode);
		rg_role = (RadioGroup) findViewById(R.id.rg_role);
		
		btnRegist.setOnClickListener(this);
		btn_regist_getCode.setOnClickListener(this);
		rg_role.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkId) {
				role = checkId == R.id.rb_student ? "3" : "5";	
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_regist_getCode:
			phone = edt_phone.getText().toString();
			if(StringUtil.isEmpty(phone)){
				MyToast.show(this, "手机号不能为空！");
				return;
			}
			codePhone = phone;
			// The button stays disabled until timerCancle re-enables it, either at the end of the
			// countdown or after a failed send or registration.
			btn_regist_getCode.setEnabled(false);
			timer = new Timer(true);
			// The TimerTask runs on the timer's own thread, so button text changes go through
			// runOnUiThread. With a 1 ms delay and a 1000 ms period, the first tick shows 59 at
			// once, and the 60th tick, about a minute later, reaches 0 and resets.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try{
						max = max-1;
						if(max == 0){
							timerCancle();
						}else{
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									btn_regist_getCode.setText(max+"秒后重新获取");
								}
							});
						}
					}catch(Exception e){
						timerCancle();
						e.printStackTrace();
					}
				}
			}, 1, 1000);
			// The code is generated and sent on this worker, started right after the countdown.
			new Thread(new MyAsy(reqCode)).start();
			break;
		case R.id.btn_regist:
			name = edt_name.getText().toString();
			phone = edt_phone.getText().toString();
			password = edt_password.getText().toString();
			et_vcode = et_regist_vacode.getText().toString();
			if(StringUtil.isEmpty(name)){
				MyToast.show(this, "姓名不能为空！");
				return;
			}
			if(StringUtil.isEmpty(phone)){
				MyToast.show(this, "手机号不能为空！");
				return;
			}
			if(StringUtil.isEmpty(password)){
				MyToast.show(this, "密码不能为空！");
				return;
			}
			// Compares with the code generated on the device, not with a server reply; an empty or
			// wrong entry, or no code requested yet, stops here.
			if(!et_vcode.equals(verificationcode)){
				MyToast.show(this, "验证码输入不正确！");
				return;
			}
			// Rejects a phone number edited after the code was sent, since the code went only to
			// codePhone.
			if(!phone.equals(codePhone)){
				MyToast.show(this, "手机号与接收验证码的手机号不一致！");
				return;
			}
			LoadDialogView.createLoadingDialog(this,"亲，正在注册中哦，请稍后！");
			new Thread(new MyAsy(reqRegist)).start(); //发送注册请求
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * 停止倒计时并恢复获取验证码按钮
	 */
	private void timerCancle() {
		// The reset runs on the UI thread because it touches the button; timer is cleared there,
		// so later calls find nothing to cancel.
		if(timer != null){
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					btn_regist_getCode.setEnabled(true);
					btn_regist_getCode.setText("重新获取验证码");
					max = 60;
					timer.cancel();
					timer = null;
				}
			});
		}
	}
	
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LoadDialogView.disLoadingDialog();
			switch (msg.what) {
			case hanRegistOk: // 注册成功，跳转到绑班级界面
				GlobalVariables.role  = role;
				MyToast.show(getApplicationContext(), "恭喜您，注册成功哦！");
				Intent it = new Intent(RegisterActivity.this, BindclassActivity.class);
				// Passes the entered phone and password as the account, and the reply's data as
				// the user ID, to the class-binding screen; finish removes registration from the
				// back stack.
				it.putExtra("account", phone);
				it.putExtra("password", password);
				it.putExtra("userId", rm.getData());
				startActivity(it);
				finish();
				break;
			case hanRegistFail: // 注册失败
				// rm is null only after an exception in the worker, so the fallback text covers
				// errors that produced no reply; other failures show the server's message.
				if(rm!=null){
					MyToast.show(getApplicationContext(), rm.getMsg());
				}else{
					MyToast.show(getApplicationContext(), "很遗憾，注册失败哦，请稍后再试！");
				}
				// Ends the countdown so the user can request a new code after a failed
				// registration.
				timerCancle();
				break;
			case hanCodeOk: // 发送验证码成功
				MyToast.show(getApplicationContext(), rm.getMsg());
				break;
			case hanCodeFila: // 发送验证码失败
				if(rm != null){
					MyToast.show(getApplicationContext(), rm.getMsg());
				}else{
					MyToast.show(getApplicationContext(), "验证码发送失败！");
				}
				timerCancle();
				break;
			default:
				break;
			}
		}
	};
	
	private final class MyAsy implements Runnable{
		private int biz = 0;
		
		public MyAsy(int biz){
			this.biz = biz;
		}
		
		@Override
		public void run() {
			if(biz == reqRegist){
				try{
					MyLog.i(role+">>>>>>>>>>>>>>>>>>");
					rm = userService.registUser(phone, password, name, role);//发送注册请求
					// "200".equals accepts a null code, which then counts as failure.
					if("200".equals(rm.getCode())){
						handler.sendMessage(handler.obtainMessage(hanRegistOk, rm));
					}else{
						handler.sendMessage(handler.obtainMessage(hanRegistFail, rm));
					}
				}catch(Exception e){
					rm = null; // 失败时不显示之前的回复
					handler.sendMessage(handler.obtainMessage(hanRegistFail));
					e.printStackTrace();
				}
			}else if(biz == reqCode){
				try{
					// 六位验证码，范围 100000-999999
					verificationcode = String.valueOf(100000 + new SecureRandom().nextInt(900000));
					rm = scs.sendCode(codePhone, verificationcode,"2");
					if("200".equals(rm.getCode())){
						handler.sendMessage(handler.obtainMessage(hanCodeOk, rm));
					}else{
						handler.sendMessage(handler.obtainMessage(hanCodeFila, rm));
					}
				}catch(Exception e){
					rm = null;
					handler.sendMessage(handler.obtainMessage(hanCodeFila, rm));
					e.printStackTrace();
				}
			}
		}

	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
	    super.onPause();
	    // Umeng session tracking, paired with the call in onResume.
	    MobclickAgent.onPause(this);
	}
    
}
