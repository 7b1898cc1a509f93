/*
 * Composes a teacher's message and publishes it to the teacher's class. onCreate reads the type
 * and path extras, shows the picture or the recording panel to match, and starts AttTask on a
 * worker thread to fetch the teacher's resources as selectable attachments. The worker tasks store
 * their results in the shared fields dr and rm, then post a code to handler, which closes the
 * loading dialog and updates the UI on the main thread. The send button stops any running
 * recording, checks the input, and starts SendTask with the text, the review flag and the checked
 * attachments as JSON.
 */
package com.altetro.zzb.activity.teacher;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.altetro.zzb.R;
import com.altetro.zzb.activity.teacher.adapter.TeacherMessageSendAdapter;
import com.altetro.zzb.entity.Attachment;
import com.altetro.zzb.entity.DataResult;
import com.altetro.zzb.entity.ResultMsg;
import com.altetro.zzb.entity.User;
import com.altetro.zzb.utils.FileUtils;
import com.altetro.zzb.utils.GlobalVariables;
import com.altetro.zzb.utils.MyLog;
import com.altetro.zzb.utils.MyToast;
import com.altetro.zzb.view.LoadDialogView;
import com.altetro.zzb.zzbservice.ResourceService;
import com.altetro.zzb.zzbservice.TeacherService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * 老师发布消息：extra "type" 为 "tex"(文字)、"pic"(图片，extra "path")或 "3gp"(语音，在此录制)，
 * 可勾选自己的资料作为附件，发布到自己的班级。成功后 setResult(RESULT_OK) 并关闭。
 */
public class TeacherMessageSendActivity extends Activity implements View.OnClickListener {
	private Context context;
	private User user;
	private TeacherService ts;
	private ResourceService rs;
	private EditText et_content;
	private ImageView iv_pic;
	private LinearLayout ll_record;
	private Button btn_record, btn_send;
	private TextView tv_record;
	private RadioButton rb_review;
	private ListView lv_courseware;
	private TeacherMessageSendAdapter adapter;
	/**
	 * Set by AttTask before it posts hanAttOk; the handler reads it only in that case.
	 */
	private DataResult<Attachment> dr;
	/**
	 * Set by SendTask, or reset to null on an exception, before hanSendFail is posted, so the
	 * failure toast falls back to a generic text when there is no server message.
	 */
	private ResultMsg rm;
	private String type;
	private String path;
	// 录音
	private MediaRecorder recorder;
	private File voiceFile;
	/**
	 * Non-null only after a recording has stopped successfully; the "3gp" send check relies on it,
	 * and stopRecord clears it when the clip is unusable.
	 */
	private String voicePath;
	/**
	 * Length of the recording in whole seconds, as text, and never below "1" once set; it stays
	 * empty for text and picture messages and is passed to the server as it is.
	 */
	private String recodeTime = "";
	private long startTime;
	/**
	 * Codes posted to handler: attachment list loaded or failed, and publish succeeded or failed.
	 */
	private final int hanAttOk = 100, hanAttFail = 101, hanSendOk = 200, hanSendFail = 201;

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Every code marks the end of a worker task, so the loading dialog is dismissed before
			// the switch.
			LoadDialogView.disLoadingDialog();
			super.handleMessage(msg);
			switch (msg.what) {
			case hanAttOk:
				// The adapter is only created after a successful load; until then getJsonInfo
				// sends no attachments.
				adapter = new TeacherMessageSendAdapter(context, dr.getArr());
				lv_courseware.setAdapter(adapter);
				break;
			case hanAttFail:
				MyLog.i("老师附件加载失败");
				break;
			case hanSendOk:
				MyToast.show(context, "发布成功");
				// Tells the screen that started this one that a message was published.
				setResult(RESULT_OK);
				finish();
				break;
			case hanSendFail:
				if (rm != null && rm.getMsg() != null) {
					MyToast.show(context, rm.getMsg());
				} else {
					MyToast.show(context, "发布失败,请重试");
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_message_send);
		context = this;
		user = GlobalVariables.user;
		ts = new TeacherService();
		rs = new ResourceService();
		type = getIntent().getStringExtra("type");
		path = getIntent().getStringExtra("path");
		initView();
		LoadDialogView.createLoadingDialog(this, "请稍后,正在加载附件...");
		new Thread(new AttTask()).start();
	}

	private void initView() {
		et_content = (EditText) findViewById(R.id.et_content);
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		ll_record = (LinearLayout) findViewById(R.id.ll_record);
		btn_record = (Button) findViewById(R.id.btn_record);
		tv_record = (TextView) findViewById(R.id.tv_record);
		rb_review = (RadioButton) findViewById(R.id.rb_review);
		lv_courseware = (ListView) findViewById(R.id.lv_courseware);
		lv_courseware.setEmptyView(findViewById(R.id.tv_courseware_empty));
		btn_send = (Button) findViewById(R.id.btn_send);
		if ("pic".equals(type)) {
			iv_pic.setVisibility(View.VISIBLE);
			iv_pic.setImageBitmap(BitmapFactory.decodeFile(path));
		} else if ("3gp".equals(type)) {
			ll_record.setVisibility(View.VISIBLE);
		}
		btn_record.setOnClickListener(this);
		btn_send.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_record:
			// The button toggles: a null recorder means idle, so one press starts recording and
			// the next press stops it.
			if (recorder == null) {
				startRecord();
			} else {
				stopRecord();
			}
			break;
		case R.id.btn_send:
			// Stops an unfinished recording so that its file is closed and voicePath is set before
			// the checks below.
			if (recorder != null) {
				stopRecord();
			}
			String content = et_content.getText().toString();
			// Only plain text messages need non-empty content; a picture or voice message may go
			// out with empty text.
			if ("tex".equals(type) && content.trim().equals("")) {
				MyToast.show(context, "内容不能为空，请输入内容！");
				return;
			}
			if ("3gp".equals(type) && voicePath == null) {
				MyToast.show(context, "请先录制语音");
				return;
			}
			LoadDialogView.createLoadingDialog(this, "请稍后,正在发布...");
			// The review radio button gives pushType "1" when checked and "0" otherwise; the
			// attachments are collected here on the main thread before the worker starts.
			new Thread(new SendTask(content, rb_review.isChecked() ? "1" : "0", getJsonInfo())).start();
			break;
		default:
			break;
		}
	}

	/** 录音到语音文件夹下的 .3gp 文件 */
	private void startRecord() {
		// The file is named after the current time in milliseconds, so each recording gets a new
		// file.
		voiceFile = new File(FileUtils.getVoiceDir(), System.currentTimeMillis() + ".3gp");
		recorder = new MediaRecorder();
		try {
			// MediaRecorder needs the source, then the output format, then the encoder and output
			// file, in this order before prepare.
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(voiceFile.getAbsolutePath());
			recorder.prepare();
			recorder.start();
			startTime = System.currentTimeMillis();
			btn_record.setText("停止录音");
			tv_record.setText("正在录音...");
		} catch (Exception e) {
			e.printStackTrace();
			recorder.release();
			recorder = null;
			MyToast.show(context, "录音失败，请检查麦克风");
		}
	}

	private void stopRecord() {
		// Integer division drops the remainder: 2,700 ms gives 2 seconds, and anything under 1,000
		// ms gives 0, which is then reported as 1.
		long seconds = (System.currentTimeMillis() - startTime) / 1000;
		try {
			recorder.stop();
			voicePath = voiceFile.getAbsolutePath();
			recodeTime = String.valueOf(seconds < 1 ? 1 : seconds);
			tv_record.setText("已录制" + recodeTime + "秒");
		} catch (Exception e) {
			// 录音时间过短时 stop 会抛异常，文件不可用
			e.printStackTrace();
			voicePath = null;
			recodeTime = "";
			tv_record.setText("录音时间太短，请重新录制");
		}
		// The recorder is released and reset whether or not stop succeeded, which returns the
		// button to its idle toggle state.
		recorder.release();
		recorder = null;
		btn_record.setText("重新录音");
	}

	/** 勾选的附件：[{"title","attType","filePath","fileSize"}]，没有勾选时为"" */
	private String getJsonInfo() {
		// The adapter is still null when the attachment load failed or has not finished, so no
		// attachments are sent.
		if (adapter == null) {
			return "";
		}
		JSONArray arr = new JSONArray();
		try {
			for (Attachment att : adapter.getArr()) {
				if (att.isCheck()) {
					JSONObject jo = new JSONObject();
					jo.put("title", att.getTitle());
					jo.put("attType", att.getAttType());
					jo.put("filePath", att.getFilePath());
					jo.put("fileSize", att.getFileSize());
					arr.put(jo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Example: two checked items give a two-element array string, while none checked give ""
		// rather than "[]".
		return arr.length() == 0 ? "" : arr.toString();
	}

	/** 老师自己的资料，供勾选为附件 */
	private final class AttTask implements Runnable {
		@Override
		public void run() {
			try {
				// Requests page "1" with a size of "50" from the teacher's resources.
				dr = rs.teacherResourceList(user.getUserId(), "1", "50");
				if (dr.getRm() != null && "200".equals(dr.getRm().getCode())) {
					handler.sendMessage(handler.obtainMessage(hanAttOk));
				} else {
					handler.sendMessage(handler.obtainMessage(hanAttFail));
				}
			} catch (Exception e) {
				handler.sendMessage(handler.obtainMessage(hanAttFail));
				e.printStackTrace();
			}
		}
	}

	private final class SendTask implements Runnable {
		private String content, pushType, jsonInfo;

		public SendTask(String content, String pushType, String jsonInfo) {
			this.content = content;
			this.pushType = pushType;
			this.jsonInfo = jsonInfo;
		}

		@Override
		public void run() {
			// 0:文本类型，1:图片，2：语音
			String sendType = "pic".equals(type) ? "1" : "3gp".equals(type) ? "2" : "0";
			try {
				// path is only meaningful for pictures, and voicePath and recodeTime only for
				// voice; other types pass them as null or empty.
				rm = ts.teacherPublishMessage(user.getUserId(), content, user.getClassID(), pushType,
						sendType, jsonInfo, path, recodeTime, voicePath);
				if ("200".equals(rm.getCode())) {
					handler.sendMessage(handler.obtainMessage(hanSendOk));
				} else {
					handler.sendMessage(handler.obtainMessage(hanSendFail));
				}
			} catch (Exception e) {
				rm = null;
				handler.sendMessage(handler.obtainMessage(hanSendFail));
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Releases a recorder that is still running when the screen closes, so the microphone is
		// freed.
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
		super.onDestroy();
	}
}
