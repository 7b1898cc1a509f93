/*
 * Lets a user join a class by its number. The save button checks that the field is not empty,
 * shows a loading dialog and starts a MyAsy worker thread, which calls UserService and posts a
 * message code to the handler on the UI thread. The handler closes the dialog for every message
 * before acting on it. It then either copies the returned class details into GlobalVariables.user
 * and closes the screen, or, when the launching intent carried a password, runs a second worker
 * that logs in and opens MainActivity or LoginActivity. The worker writes rm before sending its
 * message, and the handler reads rm afterwards.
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
import android.widget.TextView;

import com.altetro.zzb.R;
import com.altetro.zzb.activity.createclass.CreateclassActivity;
import com.altetro.zzb.entity.ClassInfo;
import com.altetro.zzb.entity.User;
import com.altetro.zzb.utils.GlobalVariables;
import com.altetro.zzb.utils.MyToast;
import com.altetro.zzb.utils.StringUtil;
import com.altetro.zzb.view.LoadDialogView;
import com.altetro.zzb.zzbservice.UserService;
import com.umeng.analytics.MobclickAgent;

/**
 * 绑定班级号界面
 */
public class BindclassActivity extends Activity implements View.OnClickListener {

	private EditText edt_classNum;
	private Button btn_save;
	private TextView tv_createclass;
	private UserService userService;
	private User user;
	private Intent it;

	/**
	 * Request codes choose the MyAsy branch: 100 binds the class and 200 logs in. Each one has an
	 * Ok and a Fail message code for the handler.
	 */
	private final int reqBindclass = 100;
	private final int hanBindclassOk = 101;
	private final int hanBindclassFail = 102;
	private final int reqlogin = 200;
	private final int hanloginOk = 201;
	private final int hanloginFail = 202;

	private String classNum = "";
	private String account = "";
	/**
	 * An empty password leads only to an update of GlobalVariables.user. A non-empty one leads to
	 * a login with account and password after a successful bind.
	 */
	private String password = "";
	private String userId = "";
	/**
	 * Holds the latest bind reply. The worker thread replaces it, and the handler reads its class
	 * details or its failure message.
	 */
	private ClassInfo rm = new ClassInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindclass);
		account = this.getIntent().getStringExtra("account");
		password = this.getIntent().getStringExtra("password");
		userId = this.getIntent().getStringExtra("userId");
		userService = new UserService();
		edt_classNum = (EditText) findViewById(R.id.edt_classNum);
		tv_createclass = (TextView) findViewById(R.id.tv_createclass);
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);
		tv_createclass.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_save) {
			classNum = edt_classNum.getText().toString();
			// An empty class number is rejected on the device, so no dialog is shown and no
			// request is made.
			if (StringUtil.isEmpty(classNum)) {
				MyToast.show(this, "班级号不能为空!");
			} else {
				LoadDialogView.createLoadingDialog(this, "正在加入班级圈，请稍后哦！");
				new Thread(new MyAsy(reqBindclass)).start();
			}
		} else if (v.getId() == R.id.btn_back) {
			Intent it = new Intent(this, LoginActivity.class);
			startActivity(it);
		} else if (v.getId() == R.id.tv_createclass) {
			// Creating a class instead forwards only userId, and this screen closes.
			Intent it = new Intent(this, CreateclassActivity.class);
			it.putExtra("userId", userId);
			startActivity(it);
			finish();
		}
	}

	/**
	 * The handler is built while the activity is constructed on the UI thread, so messages posted
	 * by worker threads are handled on that thread, where toasts and activity starts are allowed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LoadDialogView.disLoadingDialog();
			switch (msg.what) {
			case hanBindclassOk:
				// At this point the bind has succeeded. The previous dialog was just dismissed, so
				// the login path opens a new one before starting its worker.
				if (password.equals("")) {
					MyToast.show(BindclassActivity.this, "亲，恭喜您，成功加入班级圈哦！");
					GlobalVariables.user.setAreasCode(rm.getAreaCode());
					GlobalVariables.user.setClassID(rm.getClassId());
					GlobalVariables.user.setClassName(rm.getClassName());
					GlobalVariables.user.setClassNum(rm.getClassNum());
					GlobalVariables.user.setGradeID(rm.getGradeId());
					GlobalVariables.user.setGradeName(rm.getGradeName());
					GlobalVariables.user.setSchoolID(rm.getSchoolId());
					GlobalVariables.user.setSchoolName(rm.getSchoolName());
					finish();
				} else {
					LoadDialogView.createLoadingDialog(BindclassActivity.this, "亲，恭喜您已加入班级圈，正在登录中!");
					new Thread(new MyAsy(reqlogin)).start();
				}
				break;
			case hanBindclassFail:
				MyToast.show(getApplicationContext(), rm.getMsg());
				break;
			case hanloginOk:
				// A successful login opens the main screen, and a failed login falls back to the
				// login screen; both paths finish this one.
				it = new Intent(getApplicationContext(), MainActivity.class);
				startActivity(it);
				finish();
				break;
			case hanloginFail:
				it = new Intent(getApplicationContext(), LoginActivity.class);
				startActivity(it);
				finish();
				break;
			}
		}
	};

	private final class MyAsy implements Runnable {
		private int biz = 0;

		public MyAsy(int biz) {
			this.biz = biz;
		}

		@Override
		public void run() {

			if (biz == reqBindclass) {
				try {
					// The network call runs off the UI thread. Only the code string "200" counts
					// as success; any other code, or any exception, sends the Fail message.
					rm = userService.bindclass(account, classNum,
							GlobalVariables.role);
					if ("200".equals(rm.getCode()))
						handler.sendMessage(handler
								.obtainMessage(hanBindclassOk));
					else
						handler.sendMessage(handler
								.obtainMessage(hanBindclassFail));
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(hanBindclassFail));
					e.printStackTrace();
				}
			} else if (biz == reqlogin) {
				try {
					// The login is checked only for code "200", through the same message path as
					// the bind.
					user = userService.logins(account, password);
					if ("200".equals(user.getCode()))
						handler.sendMessage(handler.obtainMessage(hanloginOk));
					else
						handler.sendMessage(handler.obtainMessage(hanloginFail));
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(hanloginFail));
					e.printStackTrace();
				}
			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics session tracking, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
