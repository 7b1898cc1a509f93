/*
 * Shows each received message as a list row with the sender's real name, the text and a nested
 * list of replies, and lets the teacher reply. In each row, tapping the reply text opens the
 * TeacherReplyMessage screen with that message attached. replayMessageDialog gives a second route:
 * an input dialog whose text goes to TeacherFeedBackandNoteService on a background thread through
 * MyTast. The result returns to the UI thread as a handler message, which closes the loading
 * dialog, shows a toast and redraws the list. The dialog, the worker and the handler share the
 * message and rm fields.
 */
package com.altetro.zzb.activity.teacher.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altetro.zzb.R;
import com.altetro.zzb.activity.teacher.TeacherReplyMessage;
import com.altetro.zzb.entity.EachMessage;
import com.altetro.zzb.entity.ResultMsg;
import com.altetro.zzb.entity.TeacherGetReplayMessage;
import com.altetro.zzb.utils.GlobalVariables;
import com.altetro.zzb.utils.MyLog;
import com.altetro.zzb.utils.MyToast;
import com.altetro.zzb.view.LoadDialogView;
import com.altetro.zzb.zzbservice.TeacherFeedBackandNoteService;

import java.util.ArrayList;

public class TeacherDetailsAdapter extends BaseAdapter {
	private LayoutInflater lf;
	private Context context;
	private ArrayList<TeacherGetReplayMessage> arr;
	private TeacherFeedBackandNoteService ts;
	private ResultMsg rm;
	AlertDialog.Builder builder;
	private String message = "";
	private final int biz_message = 10001;
	private final int handleOk = 200;
	private final int handleFail = 500;

	public TeacherDetailsAdapter(Context context,ArrayList<TeacherGetReplayMessage> arr) {
		this.context = context;
		this.arr=arr;
		lf = LayoutInflater.from(context);
		ts = new TeacherFeedBackandNoteService();
		rm = new ResultMsg();
	}
	
	

	/**
	 * Returns the list object itself, so callers can change the rows and then call
	 * notifyDataSetChanged.
	 */
	public ArrayList<TeacherGetReplayMessage> getArr() {
		return arr;
	}


	public void setArr(ArrayList<TeacherGetReplayMessage> arr) {
		this.arr = arr;
	}


	public int getCount() {
		return arr.size();
	}

	public Object getItem(int position) {
		return arr.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Field set aside for reply choices; nothing in getView or the listeners reads it.
	 */
	private String[] replyOptions;

	/**
	 * Uses the view-holder pattern: a new row is inflated once and its child views are cached in
	 * the tag, so recycled rows skip findViewById.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHoldel holdel;
		if (convertView != null) {
			view = convertView;
			holdel = (ViewHoldel) view.getTag();
		} else {
			view = lf.inflate(R.layout.item_teacherdetails, null);
			holdel = new ViewHoldel();

			holdel.tv_studentName = (TextView) view
					.findViewById(R.id.tv_studentName);
			holdel.tv_studentContent = (TextView) view
					.findViewById(R.id.tv_studentContent);
			holdel.tv_teacher = (TextView) view.findViewById(R.id.tv_teacher);

			holdel.ll_showMessageContent = (LinearLayout) view.findViewById(R.id.ll_showMessageContent);

			holdel.rl_teacherReply = (RelativeLayout) view.findViewById(R.id.rl_teacherReply);

			holdel.tv_reply = (TextView) view.findViewById(R.id.tv_reply);
			view.setTag(holdel);
		}

		LinearLayout  ll_showMessageContent = holdel.ll_showMessageContent;
		TextView tv_studentName = holdel.tv_studentName;
		TextView tv_studentContent = holdel.tv_studentContent;
		TextView tv_teacher = holdel.tv_teacher;
		TextView tv_teacherContent = holdel.tv_teacherContent;
		TextView tv_reply = holdel.tv_reply;
		RelativeLayout rl_teacherReply = holdel.rl_teacherReply;

		final TeacherGetReplayMessage tr = arr.get(position);
		// Recycled rows still hold the reply views of their last item, so without this call
		// replies would build up across scrolls.
		ll_showMessageContent.removeAllViews();
		tv_studentName.setText(tr.getRealName() + ':');
		tv_studentContent.setText(tr.getContent());
		
		// Both views share one listener class, but onClick only acts on the tv_reply id, so a tap
		// on rl_teacherReply does nothing.
		tv_reply.setOnClickListener(new MyOnclickListern(tr));
		rl_teacherReply.setOnClickListener(new MyOnclickListern(tr));

		// A null or empty reply list leaves the container empty, which the removeAllViews above
		// makes sure of.
		if (tr.getEachMessage() != null && tr.getEachMessage().size() > 0) {
			for (EachMessage em : tr.getEachMessage()) {
				View attView = lf.inflate(R.layout.item_replaymessagecontent,null);
				TextView tv_tc = (TextView) attView.findViewById(R.id.tv_teacher);
				TextView tv_cn = (TextView) attView.findViewById(R.id.tv_teacherGetContent);
				MyLog.i(tv_cn+"================================");
				// Replies from other users show as "name:"; replies written by the logged-in user
				// show as "<own real name>回复<name>". When the name is null or empty, neither label
				// nor content is set, so the new view keeps the layout's default text.
				if (GlobalVariables.user.getUserId() != em.getUsersId()) {
					if (em.getName() != null && !em.getName().equals("")) {
						tv_tc.setText(em.getName() + ":");
						tv_cn.setText(em.getContent());
					}
				}else{
					if (em.getName() != null && !em.getName().equals("")) {
						tv_tc.setText(GlobalVariables.user.getRealName()+"回复"+em.getName());
						tv_cn.setText(em.getContent());
					}
				}
				ll_showMessageContent.addView(attView);
			}
		}
		return view;
	}
	
	/**
	 * Both buttons close the dialog. On confirm, empty input only shows a toast, and any other
	 * text starts a MyTast thread behind a loading dialog.
	 */
	private void replayMessageDialog(final TeacherGetReplayMessage tr) {
		final EditText et_content = new EditText(context);
		et_content.setFocusable(true);
		builder = new AlertDialog.Builder(context);
		builder.setTitle("回复留言");
		builder.setNegativeButton("取消", null);
		builder.setView(et_content);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The text is stored in the shared field so that the handler can read the last
				// sent reply after the worker ends.
				message = et_content.getText().toString();
				if (message.equals("")) {
					MyToast.show(context, "内容不能为空，请重新输入！");
				}else{
					LoadDialogView.createLoadingDialog(context, "请稍后,正在回复!");
					new Thread(new MyTast(tr,message)).start();
				}
			}
		});
		builder.show();
	}
	
	/**
	 * Runs the network call away from the UI thread and reports back only through handler
	 * messages, never by touching views.
	 */
	final class MyTast implements Runnable {
		private String message;
		private TeacherGetReplayMessage tr;
		public MyTast(TeacherGetReplayMessage tr ,String message) {
			this.message = message;
			this.tr = tr;
		}
		public void run() {
			try {
				rm = ts.teacherFeedBack(tr.getPushId(),GlobalVariables.user.getUserId(),tr.getPkId(), message);
				// A null code causes a NullPointerException here, which the catch below turns into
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
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the adapter, so the
	 * adapter must be created on the UI thread for the toasts and the refresh to run there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The loading dialog is closed before the switch, so it goes away on success and on
			// failure alike.
			LoadDialogView.disLoadingDialog();
			super.handleMessage(msg);
			switch (msg.what) {
			case handleOk:
				MyToast.show(context, "信息回复成功");
				TeacherGetReplayMessage tec = new TeacherGetReplayMessage();
				tec.setContent(message);
				tec.setRealName(GlobalVariables.user.getRealName());
				TeacherDetailsAdapter.this.notifyDataSetChanged();
				break;

			case handleFail:
				MyToast.show(context, "信息回复失败");
		break;

			}
		};
	};

	static class ViewHoldel {
		TextView tv_studentName, tv_studentContent, tv_teacher,
				tv_teacherContent,  tv_reply;
		LinearLayout  ll_showMessageContent;
		RelativeLayout  rl_teacherReply;
	}
	
	
	public class MyOnclickListern implements View.OnClickListener{
		private TeacherGetReplayMessage tr;
		
		public MyOnclickListern(TeacherGetReplayMessage tr) {
			this.tr = tr;
		}
		
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_reply:
				Intent it = new Intent(context, TeacherReplyMessage.class);
				it.putExtra("tr", tr);
				context.startActivity(it);
				break;

			default:
				break;
			}
		}
	}
	
	

}
