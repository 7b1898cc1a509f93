/*
 * Lets a user set a new password either after the forgot-password flow (type "0", no old password
 * asked) or from inside the app (any other type, old password required). onCreate reads the
 * "userPhone" and "type" extras and shows or hides the old-password row. onClick validates the
 * fields, shows a loading dialog and starts a MyAsy thread, which calls UserService.changePassword
 * and posts hdChangeOk or hdChangeFail to handler. Handler then runs on the main thread and closes
 * the dialog. The worker reads pwd2, oldpwd, type and userAccount from the activity's fields and
 * replaces rm, which handler then reads.
 */
package com.altetro.zzb.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.altetro.zzb.R;
import com.altetro.zzb.entity.ResultMsg;
import com.altetro.zzb.entity.User;
import com.altetro.zzb.utils.GlobalVariables;
import com.altetro.zzb.utils.MyToast;
import com.altetro.zzb.utils.StringUtil;
import com.altetro.zzb.view.LoadDialogView;
import com.altetro.zzb.view.rrtEditText;
import com.altetro.zzb.zzbservice.UserService;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("NewApi")
public class ChangePasswordActivity extends Activity implements View.OnClickListener {

	private Context context;
	private Button cancelBtn;
	private Button okBtn;
	private ActionBar actionBar;
	private String userAccount;
	private User user;

	private rrtEditText password1, password2;
	private rrtEditText et_old_password;
	private UserService userService;
	private String pwd1, pwd2, oldpwd;

	/**
	 * The biz value that selects the change-password branch in MyAsy.run; any other biz makes the
	 * thread do nothing.
	 */
	private final int reqChangePassword = 10000;
	private final int resultFail = 10001;

	/**
	 * The message what codes MyAsy posts to handler. They are separate from the string code "200"
	 * that MyAsy checks in the server reply.
	 */
	private final int hdChangeOk = 200;
	private final int hdChangeFail = 500;
	private String type;
	private RelativeLayout rl_oldPassword;

	/**
	 * Starts as an empty ResultMsg and is replaced by the worker with the server reply. If
	 * changePassword throws, the failure toast shows whatever message rm held before.
	 */
	private ResultMsg rm = new ResultMsg();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rrt_moditypasswod);

		context = this;
		userService = new UserService();
		Intent intent = getIntent();
		userAccount = intent.getStringExtra("userPhone");
		type = intent.getStringExtra("type");
		user = new User();
		cancelBtn = (Button) findViewById(R.id.changepasswod_top_btn);
		okBtn = (Button) findViewById(R.id.btn_changepasswod);
		et_old_password = (rrtEditText) findViewById(R.id.et_old_password);
		password1 = (rrtEditText) findViewById(R.id.change_passwod_et);
		password2 = (rrtEditText) findViewById(R.id.again_passwod_et);
		rl_oldPassword = (RelativeLayout)findViewById(R.id.rl_oldPassword);
		// The intent must carry a "type" extra. "0" is what ForgetActivity sends, so the
		// old-password row is hidden only on the reset path.
		if (!type.equals("0")) {
			rl_oldPassword.setVisibility(View.VISIBLE);
		}
		if (type.equals("0")) {
			rl_oldPassword.setVisibility(View.GONE);
		}
		okBtn.setOnClickListener(this);

		actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

	}

	// Handler 处理handler
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismissed before the switch so the dialog closes on success, on failure and on any
			// unknown message.
			LoadDialogView.disLoadingDialog();

			switch (msg.what) {
			case hdChangeOk:
				MyToast.show(ChangePasswordActivity.this, "修改成功");
				Intent intent = new Intent(ChangePasswordActivity.this,
						LoginActivity.class);
				// Opens the login screen and finishes so Back does not return to this form after a
				// successful change.
				startActivity(intent);
				finish();
				break;
			case hdChangeFail:

				MyToast.show(ChangePasswordActivity.this, rm.getMsg());
				break;
			default:
				break;
			}
		};
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed with no action.
		if (id == R.id.action_settings) {
			return true;
		}
		if (id == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		oldpwd = et_old_password.getText().toString();
		pwd1 = password1.getText().toString();
		pwd2 = password2.getText().toString();
		 // Checks run in order and only the first failure is shown; nothing is sent unless all
		 // pass. Example: type "1" with an empty old password shows the old-password message even
		 // if the new entries differ.
		 if (!type.equals("0")&&StringUtil.isEmpty(oldpwd)) {
			MyToast.show(ChangePasswordActivity.this, "原密码不能为空！");
		}else if (StringUtil.isEmpty(pwd1)) {
			MyToast.show(ChangePasswordActivity.this, "密码不能为空！");
		} else if (StringUtil.isEmpty(pwd2)) {
			MyToast.show(ChangePasswordActivity.this, "密码不能为空！");
		} else if (!pwd2.equals(pwd1)) {
			MyToast.show(ChangePasswordActivity.this, "两次输入的密码不相同！");
		}  else {
			if (!type.equals("0")) {
				// The in-app path takes the account from the logged-in user. The reset path keeps
				// the "userPhone" extra read in onCreate.
				userAccount = GlobalVariables.user.getAccount();
				LoadDialogView.createLoadingDialog(ChangePasswordActivity.this,
						"亲，正在修改密码中，请稍后！");
				// run() uses the activity's userAccount field, not the account stored in MyAsy, so
				// the value assigned just above is the one sent.
				new Thread(new MyAsy(reqChangePassword, userAccount)).start();
			}else {
				LoadDialogView.createLoadingDialog(ChangePasswordActivity.this,
						"亲，正在修改密码中，请稍后！");
				new Thread(new MyAsy(reqChangePassword, userAccount)).start();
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
		MobclickAgent.onPause(this);
	}

	// 后台修改密码，结果交给handler处理
	private final class MyAsy implements Runnable {
		private int biz;
		private String account;

		public MyAsy() {
		}

		public MyAsy(int biz, String account) {
			this.biz = biz;
			this.account = account;

		}

		@Override
		public void run() {
			if (biz == reqChangePassword) {
				// 异步进程

				try {
					// 修改密码
					rm = userService.changePassword(userAccount, pwd2,oldpwd,type);
					// Only the string code "200" counts as success. Any other code, or an
					// exception, posts hdChangeFail.
					if (rm.getCode().equals("200")) {
						handler.sendMessage(handler.obtainMessage(hdChangeOk));
					} else {
						handler.sendMessage(handler.obtainMessage(hdChangeFail));
					}
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(hdChangeFail));
					e.printStackTrace();
				}
			}

		}
	}
}
