/*
 * Changes the current user's class number on the server, reusing the bind-class layout. The save
 * button checks the field, shows a loading dialog and runs MyAsy on a new thread. MyAsy calls
 * changePersonInfo with the user id from GlobalVariables.user, biz_classNum and the entered
 * number. The result returns as message code 200 or 400 to the handler on the UI thread, which
 * closes the dialog and then either sends the user to LoginActivity or shows the server's message.
 */
package com.altetro.zzb.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.altetro.zzb.R;
import com.altetro.zzb.activity.createclass.CreateclassActivity;
import com.altetro.zzb.entity.ResultMsg;
import com.altetro.zzb.entity.User;
import com.altetro.zzb.utils.GlobalVariables;
import com.altetro.zzb.utils.MyToast;
import com.altetro.zzb.utils.StringUtil;
import com.altetro.zzb.view.LoadDialogView;
import com.altetro.zzb.zzbservice.UserService;
import com.umeng.analytics.MobclickAgent;

/**
 * 更改班级号
 */
@SuppressLint("NewApi")
public class ChangeClassNumActivity extends Activity implements View.OnClickListener {

	private ActionBar actionBar;
	private UserService userService;
	private EditText edt_classNum;
	private Button btn_save;
	private TextView tv_createclassl;
	/**
	 * Sent unchanged as the second argument of changePersonInfo, alongside the new class number.
	 */
	private static final String biz_classNum = "10003";
	private String classNum;
	private User user;
	private Intent it;
	/**
	 * The worker thread replaces it with the server reply. If the call throws, the handler shows
	 * the message of the previous reply, or of this initial instance.
	 */
	private ResultMsg rm = new ResultMsg();
	/**
	 * These are used only as Message.what values for the handler.
	 */
	private static final int hanupdateOk = 200;
	private static final int hanupdateFail = 400;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindclass);
		// GlobalVariables.user must already be set, because its id is read both on save and on the
		// create-class link.
		user = GlobalVariables.user;
		userService = new UserService();
		edt_classNum = (EditText) findViewById(R.id.edt_classNum);
		tv_createclassl = (TextView) findViewById(R.id.tv_createclass);
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);
		tv_createclassl.setOnClickListener(this);

		// getActionBar is a newer API, hence the NewApi suppression. The up arrow is handled in
		// onOptionsItemSelected.
		actionBar = this.getActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_save) {
			classNum = edt_classNum.getText().toString();
			if (StringUtil.isEmpty(classNum)) {
				MyToast.show(this, "班级号不能为空!");
			} else {
				LoadDialogView.createLoadingDialog(this, "正在加入班级圈，请稍后哦！");
				new Thread(new MyAsy()).start();
			}
		} else if (v.getId() == R.id.btn_back) {
			finish();
		} else if (v.getId() == R.id.tv_createclass) {
			Intent it = new Intent(this, CreateclassActivity.class);
			it.putExtra("userId", user.getUserId());
			startActivity(it);
			finish();
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LoadDialogView.disLoadingDialog();
			switch (msg.what) {
			case hanupdateOk:
				// On success the user is sent to log in again. This screen is not finished, so it
				// stays on the back stack.
				MyToast.show(ChangeClassNumActivity.this, "班级号更新成功，需要重新登录哦！");
				Intent it = new Intent(ChangeClassNumActivity.this,
						LoginActivity.class);
				startActivity(it);
				break;
			case hanupdateFail:
				MyToast.show(ChangeClassNumActivity.this, rm.getMsg());
				break;
			}
		}
	};

	private final class MyAsy implements Runnable {
		public MyAsy() {

		}

		@Override
		public void run() {
			try {
				rm = userService.changePersonInfo(user.getUserId(),
						biz_classNum, classNum);
				// A null code makes equals throw, and the catch turns that into the failure
				// message, as it does for any exception from the service.
				if (rm.getCode().equals("200"))
					handler.sendMessage(handler.obtainMessage(hanupdateOk));
				else
					handler.sendMessage(handler.obtainMessage(hanupdateFail));
			} catch (Exception e) {
				handler.sendMessage(handler.obtainMessage(hanupdateFail));
				e.printStackTrace();
			}
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed with no action. Home, the up arrow, finishes the screen
		// and then falls through to the default handling.
		if (id == R.id.action_settings) {
			return true;
		} else if (id == android.R.id.home) {
			this.finish();
		}
		return super.onOptionsItemSelected(item);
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
}
