/*
 * Shows the user's personal note for the resource held by the host DetailedActivity. onCreateView
 * reads the resource and the global user, inflates the layout, opens a loading dialog and starts
 * MyTask on a new thread. MyTask loads the note into pn and posts getNoteOk or getNoteFail to
 * handler, which closes the dialog and, on success, writes the text into tv_noteContent. The host
 * must implement ResourceDetailCallback; its getNote text takes priority over the loaded note in
 * both handler and onResume. pn is shared by the worker thread, handler, onResume and
 * getPersonalNotes.
 */
package com.altetro.zzb.activity.resourceDetail;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altetro.zzb.R;
import com.altetro.zzb.entity.PersonalNotes;
import com.altetro.zzb.entity.Resource;
import com.altetro.zzb.entity.ResultMsg;
import com.altetro.zzb.entity.User;
import com.altetro.zzb.utils.GlobalVariables;
import com.altetro.zzb.utils.MyLog;
import com.altetro.zzb.view.LoadDialogView;
import com.altetro.zzb.zzbservice.TeacherFeedBackandNoteService;
import com.umeng.analytics.MobclickAgent;

/**
 * 个人笔记
 */
public class MyNoteFrgment extends Fragment {
	public static final String TAG = MyNoteFrgment.class.getName();

	private Resource res;

	private Context context;
	private View view;
	private DetailedActivity activity;

	private final int noteData = 1000;

	private LinearLayout ll_note;

	private TextView tv_noteContent;
	private final int getNoteOk = 200;
	private final int getNoteFail = 500;
	private TeacherFeedBackandNoteService teacherService = new TeacherFeedBackandNoteService();
	private ResultMsg rm = new ResultMsg();
	private PersonalNotes pn;
	private User user;
	private ResourceDetailCallback rd;

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the fragment, so
	 * handleMessage runs there; setText needs that to be the UI thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is closed for both outcomes, so it never outlives the request.
			LoadDialogView.disLoadingDialog();
			switch (msg.what) {
			// 笔记获取成功
			case getNoteOk:
				// pn was assigned by MyTask before getNoteOk was sent. A non-empty note from the
				// host is newer than the loaded one, so it stays shown.
				if (rd.getNote() != null && !rd.getNote().equals("")) {
					pn.setNotes(rd.getNote());
				}
				MyLog.i("note=" + pn.getNotes());
				tv_noteContent.setText(pn.getNotes());
				break;
			// 笔记获取失败
			case getNoteFail:
				// On failure the text view keeps its inflated content and no message is shown.
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The host must be a DetailedActivity, or this cast throws ClassCastException.
		activity = (DetailedActivity) getActivity();
		res = activity.getResource();

		// A null user makes user.getUserId() throw inside MyTask, which the catch turns into
		// getNoteFail.
		user = GlobalVariables.user;

		view = inflater.inflate(R.layout.fragment_mynote, container, false);

		ll_note = (LinearLayout) view.findViewById(R.id.ll_note);
		tv_noteContent = (TextView) view.findViewById(R.id.tv_noteContent);

		LoadDialogView.createLoadingDialog(getActivity(), "正在加载中，请稍候...");
		// A new load starts each time the view is created, so a recreated view reloads the note.
		new Thread(new MyTask(noteData)).start();
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		// The host must implement ResourceDetailCallback, or attaching throws ClassCastException.
		rd = (ResourceDetailCallback) activity;
		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		MyLog.i("note中的Resume");
		// A non-empty note from the host replaces the loaded text, in a new pn while none is
		// loaded; a null or empty note keeps what is shown.
		if (rd.getNote() != null && !rd.getNote().equals("")) {
			if (pn == null) {
				pn = new PersonalNotes(res.getResourcesPushId());
			}
			pn.setNotes(rd.getNote());
			tv_noteContent.setText(rd.getNote());
		}
		MobclickAgent.onPageStart("我的笔记");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的笔记");
	}

	/**
	 * 获取个人笔记
	 * 
	 * @return
	 */
	public PersonalNotes getPersonalNotes() {
		// Returns null until MyTask or onResume has assigned pn.
		return pn;
	}

	/**
	 * 异步加载
	 */
	public final class MyTask implements Runnable {
		/**
		 * Only noteData makes run do any work; any other value returns without sending a message.
		 */
		private int biz = 0;

		public MyTask(int biz) {
			this.biz = biz;
		}

		@Override
		public void run() {
			// 个人笔记数据加载
			if (biz == noteData) {
				try {
					// pn is replaced even when the request fails; a null result throws at getCode
					// and is reported as getNoteFail.
					pn = teacherService.getPersonNote(user.getUserId(),
							res.getResourcesPushId());
					// 成功
					if ("200".equals(pn.getCode())) {
						handler.sendMessage(handler.obtainMessage(getNoteOk));
					}
					// 获取笔记失败
					else {
						handler.sendMessage(handler.obtainMessage(getNoteFail));
					}
				} catch (Exception e) {
					MyLog.i("dr=" + 0);
					handler.sendMessage(handler.obtainMessage(getNoteFail));
					e.printStackTrace();
				}
			}
		}
	}

}
