/*
 * Shows a small reply form for a message handed in by the caller and sends the typed reply on a
 * background thread. onCreate reads the message object from the intent extra "tr" and creates the
 * service; tapping OK checks the text, shows a loading dialog and starts a MyTast worker. The
 * worker posts a success or failure code to the handler, which hides the dialog, shows a toast
 * and, on success, closes the screen.
 */
package com.altetro.zzb.activity.teacher;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.altetro.zzb.R;
import com.altetro.zzb.entity.ResultMsg;
import com.altetro.zzb.entity.TeacherGetReplayMessage;
import com.altetro.zzb.utils.GlobalVariables;
import com.altetro.zzb.utils.MyToast;
import com.altetro.zzb.view.LoadDialogView;
import com.altetro.zzb.zzbservice.TeacherFeedBackandNoteService;

public class TeacherReplyMessage extends Activity implements View.OnClickListener {
	private EditText et_teachermessage;
	private TextView tv_messageOk, tv_messageCancel;
	private String et_content = "";
	private Context context;
	private TeacherFeedBackandNoteService ts;
	private TeacherGetReplayMessage tr;
	private ResultMsg rm;
	private final int handleOk = 200;
	private final int handleFail = 500;

	/**
	 * Built as a field while the activity is constructed on the main thread, so handleMessage runs
	 * there, where toasts and finish can be called; the loading dialog is dismissed first on every
	 * path.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			LoadDialogView.disLoadingDialog();
			super.handleMessage(msg);
			switch (msg.what) {
			case handleOk:
				MyToast.show(context, "回复信息成功");
				TeacherReplyMessage.this.finish();
				break;
			case handleFail:
				MyToast.show(context, "信息回复失败");
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_dialog);
		context = TeacherReplyMessage.this;
		tr = (TeacherGetReplayMessage) this.getIntent().getSerializableExtra(
				"tr");
		ts = new TeacherFeedBackandNoteService();
		rm = new ResultMsg();
		initView();
	}

	private void initView() {
		et_teachermessage = (EditText) findViewById(R.id.et_teachermessage);
		tv_messageCancel = (TextView) findViewById(R.id.tv_messageCancel);
		tv_messageOk = (TextView) findViewById(R.id.tv_messageOk);
		tv_messageCancel.setOnClickListener(this);
		tv_messageOk.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_messageCancel:
			this.finish();
			break;
		case R.id.tv_messageOk:
			// Only an exactly empty text is refused; a reply made of spaces is sent.
			if (et_teachermessage.getText().toString().equals("")) {
				MyToast.show(this, "内容不能为空，请重新输入！");
			} else {
				et_content = et_teachermessage.getText().toString();
				LoadDialogView.createLoadingDialog(this, "请稍后,正在回复!");
				// The service call runs off the main thread; the dialog opened just before stays
				// up until the handler dismisses it.
				new Thread(new MyTast(tr,et_content)).start();
			}

			break;
		default:
			break;
		}

	}

	final class MyTast implements Runnable {
		private String message;
		private TeacherGetReplayMessage tr;

		public MyTast(TeacherGetReplayMessage tr, String content) {
			message = content;
			this.tr = tr;
		}

		@Override
		public void run() {
			try {
				rm = ts.teacherFeedBack(tr.getPushId(), GlobalVariables.user.getUserId(),
						tr.getPkId(), message);
				// The reply counts as sent only when the result code is the string "200"; any
				// other code, or any exception, such as from a null tr, user or code, ends in
				// handleFail.
				if (rm.getCode().equals("200")) {
					handler.sendMessage(handler.obtainMessage(handleOk));
				} else {
					handler.sendMessage(handler.obtainMessage(handleFail));
				}
			} catch (Exception e) {
				handler.sendMessage(handler.obtainMessage(handleFail));
				e.printStackTrace();
			}
		}
	}
}
