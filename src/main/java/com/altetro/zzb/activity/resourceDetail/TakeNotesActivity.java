/*
 * Edits and saves the personal note passed in the intent extra "pn". onCreate fills the text box
 * from pn. Submit rejects an empty box; otherwise it copies the text into mynote, opens a loading
 * dialog and runs MyAsy on a new thread. MyAsy calls saveOrUpdate with pn's comment and resource
 * ids and posts saveOk or saveFail to handler. handler closes the dialog, then either returns
 * result code 100 with the note under "note" and finishes, or shows the server message from rm.
 * mynote is set before the thread starts, and rm is written by the thread before handler reads it.
 */
package com.altetro.zzb.activity.resourceDetail;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.altetro.zzb.R;
import com.altetro.zzb.entity.PersonalNotes;
import com.altetro.zzb.entity.ResultMsg;
import com.altetro.zzb.entity.User;
import com.altetro.zzb.utils.GlobalVariables;
import com.altetro.zzb.utils.MyLog;
import com.altetro.zzb.utils.MyToast;
import com.altetro.zzb.view.LoadDialogView;
import com.altetro.zzb.zzbservice.TeacherFeedBackandNoteService;
import com.umeng.analytics.MobclickAgent;

/*
 * 教学资源 待批注的笔记页
 */
public class TakeNotesActivity extends Activity {
	private Button btn_note_submit;
	private Button btn_back;
	private PersonalNotes pn;
	private User user;

	private final int requestSuccess = 10000;
	private final int resultFail = 10001;
	private final int saveOk = 200;
	private final int saveFail = 500;
	private final int saveData = 10000;
	private final int editOrdelData = 10001;

	private String mynote = "";
	private String resId = "";
	private String tv_note = "";
	private String type = "";
	private String noteId = "";
	private ResultMsg rm = new ResultMsg();

	private EditText et_mynote;
	private ActionBar actionBar;
	private TeacherFeedBackandNoteService teacherService = new TeacherFeedBackandNoteService();

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.makenote);

		// The launching intent must carry a PersonalNotes under "pn"; without it pn is null and
		// the setText call below throws.
		pn = (PersonalNotes) getIntent().getSerializableExtra("pn");
		user = GlobalVariables.user;
		et_mynote = (EditText) findViewById(R.id.et_mynote);
		et_mynote.setText(pn.getNotes());// 在进行笔记后，点击进去，可以显示文本框的内容
		btn_note_submit = (Button) findViewById(R.id.btn_note_submit);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_note_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only an exactly empty box is rejected; text of spaces alone passes and is saved.
				if (et_mynote.getText().toString().equals("")) {
					MyToast.show(TakeNotesActivity.this, "笔记不能为空！");

				} else {
					// The text is captured on the main thread before the worker starts, so the
					// saved text and the returned "note" extra are the same string.
					mynote = et_mynote.getText().toString();// 将文本框中的内容传递到本地进行记录
					LoadDialogView.createLoadingDialog(TakeNotesActivity.this,
							"正在更新中，请稍候...");
					new Thread(new MyAsy()).start();
				}
			}
		});

		// 设置返回按钮功能
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				TakeNotesActivity.this.finish();
			}
		});

		actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(true); // 显示ActionBar的图标
		actionBar.setHomeButtonEnabled(true); // Home位置的图标可点击
		actionBar.setDisplayHomeAsUpEnabled(true); // Home位置的图标显示向左的箭头--返回行为
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			return true;
		} else if (id == android.R.id.home) {
			this.finish();
		}

		return super.onOptionsItemSelected(item);
	}

	private final class MyAsy implements Runnable {
		private int biz = 0;

		public MyAsy() {
		}

		public MyAsy(int biz) {
			this.biz = biz;
		}

		@Override
		public void run() {

			try {
				Log.i("tast", noteId + ".." + resId + "..." + mynote + "..."
						+ type);
				// The comment and resource ids come from pn, not from the noteId and resId fields.
				rm = teacherService.saveOrUpdate(pn.getCommentId(),
						pn.getResId(), mynote);
				// Any code other than "200" counts as failure; a null rm or code throws and is
				// caught as saveFail.
				if (rm.getCode().equals("200")) {
					handler.sendMessage(handler.obtainMessage(saveOk));
				} else {
					handler.sendMessage(handler.obtainMessage(saveFail));
				}
			} catch (Exception e) {
				handler.sendMessage(handler.obtainMessage(saveFail));
				e.printStackTrace();
			}

		}

	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LoadDialogView.disLoadingDialog();
			switch (msg.what) {
			// 笔记保存成功
			case saveOk:
				// The caller gets the saved text from the extra "note" with result code 100.
				setResult(100, new Intent().putExtra("note", mynote));

				TakeNotesActivity.this.finish();
				break;
			// 笔记保存失败
			case saveFail:
				// If saveOrUpdate threw, rm is still the initial empty ResultMsg, so the toast
				// shows its message.
				MyToast.show(TakeNotesActivity.this, rm.getMsg());
				break;
			}
		}
	};

	public void onResume() {
		super.onResume();

		// MobclickAgent.onResume and onPause are called as a pair so that analytics sees this
		// screen's session start and end.
		MobclickAgent.onResume(this);
		MyLog.i("note中的Resume");
	}

	public void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}

}
