/*
 * Runs the forgot-password check. The user enters a phone number; the activity confirms the
 * account exists, generates a six-digit code, has SendCodeService send it to that number, and
 * starts a 60-second resend countdown. When the typed code matches the generated one and the phone
 * matches the number it was sent to, it opens ChangePasswordActivity with type "0". Background
 * calls run in MyTask threads chosen by biz and post results to handle. The countdown's Timer
 * ticks post to timerhandler. The fields userPhone, codePhone, verificationcode and rm are shared
 * between the UI thread and the workers.
 */
package com.altetro.zzb.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.altetro.zzb.R;
import com.altetro.zzb.entity.ResultMsg;
import com.altetro.zzb.utils.MyToast;
import com.altetro.zzb.utils.StringUtil;
import com.altetro.zzb.zzbservice.SendCodeService;
import com.altetro.zzb.zzbservice.UserService;
import com.umeng.analytics.MobclickAgent;

import java.security.SecureRandom;
import java.util.Timer;
import java.util.TimerTask;

public class ForgetActivity extends Activity implements View.OnClickListener {
	private EditText userAccount, testCode;
	private UserService us;
	private TextView recieveTv, identifyingCode;
	private String userPhone = "", message = "";
	Timer timer;
	TimerTask timerTask;
	/**
	 * Holds the countdown's remaining seconds. Being static, it is shared by every instance of the
	 * activity.
	 */
	static int second;
	private Button cancelBtn, btn_next;
	private SendCodeService sc = new SendCodeService();
	/**
	 * The biz selectors for MyTask: getCode sends the SMS, getAccount checks that the account
	 * exists.
	 */
	private int getCode = 1000;
	private int getAccount = 1001;
	private String verificationcode;
	/**
	 * Set at the moment the code is generated. btn_next compares it with the phone currently
	 * typed.
	 */
	private String codePhone; // 验证码发往的手机号
	/**
	 * The message what codes MyTask posts to handle, one success and one failure code for each
	 * request type.
	 */
	private final int getCodeOk = 200;
	private final int getCodeFail = 500;
	private final int getAccountOk = 201;
	private final int getAccountFail = 501;
	private ResultMsg rm = new ResultMsg();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rrt_forgetpasswod);
		us  = new UserService();
		initview();
		onclick();

	}

	private void initview() {
		testCode = (EditText) findViewById(R.id.testCode);
		identifyingCode = (TextView) findViewById(R.id.sendmessageagain);
		userAccount = (EditText) findViewById(R.id.phone_et);
		cancelBtn = (Button) findViewById(R.id.forgetpasswod_top_btn);
		btn_next = (Button) findViewById(R.id.btn_next);
	}

	private void onclick() {
		cancelBtn.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		identifyingCode.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forgetpasswod_top_btn:
			finish();
			break;
		case R.id.sendmessageagain:
			userPhone = userAccount.getText().toString();
			message = testCode.getText().toString();
			//检查手机卡可用性
			TelephonyManager tm = (TelephonyManager)getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
			// A code is requested only when the SIM is ready. Otherwise a toast is shown and no
			// thread starts, even if a number was typed.
			if(tm.getSimState()== TelephonyManager.SIM_STATE_READY)
			{
			if (StringUtil.isEmpty(userPhone)) {
				MyToast.show(this, "手机号不能为空！");
			}else {
				new Thread(new MyTask(getAccount)).start();
			}
			}else {
				Toast.makeText(this, "请检查您的手机Sim卡是否正常.",Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_next:
			userPhone = userAccount.getText().toString();
			message = testCode.getText().toString();
			if (StringUtil.isEmpty(userPhone)) {
				MyToast.show(this, "手机号不能为空！");
			} else if (StringUtil.isEmpty(message)) {
				MyToast.show(this, "验证码不能为空！");
			}else if (!message.equals(verificationcode)) {
				MyToast.show(this, "验证码输入不正确！");
			}else if (!userPhone.equals(codePhone)) {
				MyToast.show(this, "手机号与接收验证码的手机号不一致！");
			}else {
				
				Intent intent = new Intent(this, ChangePasswordActivity.class);
				intent.putExtra("userPhone", userPhone);
				// Type "0" makes ChangePasswordActivity hide and skip the old-password field.
				intent.putExtra("type", "0");
				startActivity(intent);
				finish();
			}
			break;
		default:
			break;
		}
	}
	Handler timerhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Runs once per tick. At zero it restores the label, stops the timer and re-enables
			// the resend button. Otherwise it decrements and pads to two digits: 60 becomes
			// "59秒后再次发送", and 10 becomes "09秒后再次发送".
			if (second == 0) {
				identifyingCode.setText("再次获取验证码");
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				if (timerTask != null) {
					timerTask = null;
				}
				identifyingCode.setClickable(true);
			} else {
				second--;
				if (second >= 10) {
					identifyingCode.setText(second+"秒后再次发送");
				} else {
					identifyingCode.setText("0" + second+ "秒后再次发送");
				}
			}
		};
	};
	Handler handle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case getCodeOk:
				MyToast.show(ForgetActivity.this, "验证码发送成功");
				break;
			case getCodeFail:
				MyToast.show(ForgetActivity.this, rm.getMsg());
				break;
			case getAccountOk:
				// Locks the phone field after a successful account check so the number the code
				// goes to cannot be edited.
				userAccount.setInputType(InputType.TYPE_NULL);
				userAccount.setFocusable(false);
				userAccount.setFocusableInTouchMode(false);
				// Resets to 60 and cancels any earlier timer first, so two timers never decrement
				// the same counter.
				second = 60;
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				if (timerTask != null) {
					timerTask = null;
				}
				timerTask = new TimerTask() {

					@Override
					public void run() {
						Message msg = new Message();
						msg.what = 0;
						timerhandler.sendMessage(msg);
					}
				};
				timer = new Timer();
				// The first tick fires immediately, then one every 1000 ms. Ticks run on the
				// Timer's thread, so they post to timerhandler to update the view on the main
				// thread.
				timer.schedule(timerTask, 0, 1000);
				identifyingCode.setClickable(false);
				// 生成六位数验证码
				try {
					// nextInt(900000) yields 0..899999, and adding 100000 gives 100000..999999,
					// which is always six digits, so substring keeps the whole number. Example: a
					// draw of 0 gives "100000".
					verificationcode = String.valueOf(new SecureRandom().nextInt(900000) + 100000).substring(0, 6);
				} catch (Exception e) {
					verificationcode = "559962";
				}
				// Records the number the code belongs to. btn_next rejects a different number even
				// when the code matches.
				codePhone = userPhone;
				// 判断号码是否为空。
				String newPhone = userAccount.getText().toString();
				if ((newPhone != null) && (verificationcode != null)) {
					try {
						new Thread(new MyTask(getCode)).start();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				break;
			case getAccountFail:
				MyToast.show(ForgetActivity.this, "账号不存在！");
				break;
			default:
				break;
			}
		};
	};
	
	// Task 内部类
	public class MyTask implements Runnable {
		private int biz;

		public MyTask(int biz) {
			this.biz = biz;
		}

		@Override
		public void run() {
			if (biz == getCode) {
				try {
					// 后台进程，发送验证码。

					Log.i("msg", userPhone);
					// Sends to codePhone, captured with the code, rather than to the userPhone
					// field.
					rm = sc.sendCode(codePhone, verificationcode,
							"1");
					if (rm.getCode().equals("200")) {
						handle.sendMessage(handle.obtainMessage(getCodeOk));
					} else {
						handle.sendMessage(handle.obtainMessage(getCodeFail));
					}

				} catch (Exception e) {
					handle.sendMessage(handle.obtainMessage(getCodeFail));
					e.printStackTrace();
				}
			} else if (biz == getAccount) {
				try {
					// 后台进程，检查账号是否存在。

					rm = us.checkAccount(userPhone);
					// Any code other than "200", or an exception, is reported to the user as a
					// missing account.
					if (rm.getCode().equals("200")) {
						handle.sendMessage(handle.obtainMessage(getAccountOk));
					} else {
						handle.sendMessage(handle.obtainMessage(getAccountFail));
					}

				} catch (Exception e) {
					handle.sendMessage(handle.obtainMessage(getAccountFail));
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the screen's session start and end to MobclickAgent in step with the activity
		// lifecycle.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
