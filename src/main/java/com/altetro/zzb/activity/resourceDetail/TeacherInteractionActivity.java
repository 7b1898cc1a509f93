/*
 * Lets the user post a text message about the resource passed in the intent, and saves the
 * done/not-done choice as soon as the radio group changes. Both network calls run on plain
 * background threads through MyAsy, which picks its job from a code and reports the outcome to the
 * main-thread handler as a message code. The fields putContent, isComplete, em and rm are set by
 * one thread and read by the other: onClick captures the text before the thread starts, and the
 * handler reads rm and em after the worker posts. A successful post returns em to the caller
 * through setResult and closes the screen.
 */
package com.altetro.zzb.activity.resourceDetail;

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
import android.widget.RadioGroup;

import com.altetro.zzb.R;
import com.altetro.zzb.entity.EachMessage;
import com.altetro.zzb.entity.Resource;
import com.altetro.zzb.entity.ResultMsg;
import com.altetro.zzb.utils.GlobalVariables;
import com.altetro.zzb.utils.MyToast;
import com.altetro.zzb.view.LoadDialogView;
import com.altetro.zzb.zzbservice.TeacherFeedBackandNoteService;
import com.umeng.analytics.MobclickAgent;

public class TeacherInteractionActivity extends Activity implements View.OnClickListener {

	private Button btn_back;
	private Button btn_put;
	private EditText editText2;
	private RadioGroup rg_complete;
	private EachMessage em;
	private Resource res;
	private TeacherFeedBackandNoteService teacherService = new TeacherFeedBackandNoteService();
	private ResultMsg rm = new ResultMsg();
	private ActionBar actionBar;
	/**
	 * Message "what" codes from the worker to the handler; feedBackOk is also the result code
	 * handed back to the starting activity.
	 */
	private final int feedBackOk = 200;
	private final int feedBackFail = 500;

	private final int saveOk = 201;
	private final int SaveFail = 501;

	/**
	 * Job selectors for MyAsy, kept apart from the handler's message codes.
	 */
	private final int feedBackData = 10000;
	private final int saveFinish = 10001;
	private String putContent = " ";
	/**
	 * "1" when rb_comple is checked and "0" for any other choice; sent as-is to saveFinished.
	 */
	private String isComplete = "0";

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher);
		em = new EachMessage();
		// The starter must put the Resource under the key "res"; every background request reads
		// its push id.
		res = (Resource) getIntent().getSerializableExtra("res");
		ininview();
		onclick();
		actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setHomeButtonEnabled(true); // 使左上角图标是否可以点击，如果true，
												// 那么对应的android.R.id.home将会执行
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	private void ininview() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_put = (Button) findViewById(R.id.btn_put);
		editText2 = (EditText) findViewById(R.id.editText2);
		putContent = editText2.getText().toString();
		rg_complete = (RadioGroup) findViewById(R.id.rg_complete);
		rg_complete.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkId) {
				if (checkId == R.id.rb_comple) {
					isComplete = "1";
				} else {
					isComplete = "0";
				}
				// Each change starts its own save thread at once, with no loading dialog.
				new Thread(new MyAsy(saveFinish)).start();
			}

		});
	}

	private void onclick() {
		btn_back.setOnClickListener(this);
		btn_put.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_put:
			// The text is read again at tap time; an empty field only shows a toast and starts no
			// thread.
			putContent = editText2.getText().toString();
			if (putContent != null && !putContent.equals("")) {
				LoadDialogView.createLoadingDialog(this, "正在保存中，请稍候...");
				new Thread(new MyAsy(feedBackData)).start();
			} else {
				MyToast.show(this, "亲，内容不能为空！");
			}
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The settings item is consumed and does nothing.
		if (id == R.id.action_settings) {
			return true;
		}
		if (id == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	public final class MyAsy implements Runnable {
		private int biz = 0;

		public MyAsy(int biz) {
			this.biz = biz;
		}

		@Override
		public void run() {
			if (biz == feedBackData) {
				try {
					em.setContent(putContent);
					// The stored label depends only on isComplete: "0" gives the not-done label,
					// and any other value gives the done label.
					em.setIsDone(isComplete.equals("0") ? "未完成" : "已完成");
					em.setUsersId(GlobalVariables.user.getUserId());
					em.setPushId(res.getResourcesPushId());
					em.setName(GlobalVariables.user.getRealName());
					// Only push id, user id and text go to the server; the completion label stays
					// on the local em that is handed back.
					rm = teacherService.teacherMessage(
							res.getResourcesPushId(), GlobalVariables.user
									.getUserId(), putContent);
					// Only the code "200" counts as success; a null code throws and ends in the
					// catch block as a failure.
					if (rm.getCode().equals("200")) {
						handler.sendMessage(handler.obtainMessage(feedBackOk));
					} else {
						handler.sendMessage(handler
								.obtainMessage(feedBackFail));
					}
				} catch (Exception e) {
					// rm is not reassigned on this path, so the toast shows the message of
					// whichever result rm last held.
					handler.sendMessage(handler.obtainMessage(feedBackFail));
					e.printStackTrace();
				}
			} else if (biz == saveFinish) {
				try {
					rm = teacherService.saveFinished(
							res.getResourcesPushId(),
							GlobalVariables.user.getUserId(), isComplete);
					if (rm.getCode().equals("200")) {
						handler.sendMessage(handler.obtainMessage(saveOk));
					} else {
						handler.sendMessage(handler.obtainMessage(SaveFail));
					}
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(SaveFail));
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Created in a field initializer on the main thread, so handleMessage runs there; it closes
	 * any loading dialog before it acts on the code.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LoadDialogView.disLoadingDialog();
			switch (msg.what) {
			case feedBackOk:
				// The caller gets result code 200 and the filled EachMessage under the key "em".
				TeacherInteractionActivity.this.setResult(feedBackOk, new Intent().putExtra("em", em));
				finish();
				break;
			// A successful completion save changes nothing on screen.
			case saveOk:
				break;
			case feedBackFail:
				MyToast.show(TeacherInteractionActivity.this, rm.getMsg());
				break;
			case SaveFail:
				MyToast.show(TeacherInteractionActivity.this, rm.getMsg());
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause so the analytics session covers only the time this screen is in
		// front.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
