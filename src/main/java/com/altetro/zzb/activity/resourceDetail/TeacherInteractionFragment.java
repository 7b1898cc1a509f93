/*
 * Shows the message thread for the resource held by the hosting DetailedActivity, loading a single
 * page on a background thread. onCreateView and onResume each show a loading dialog and start
 * MyAsy, which stores the service result in dr and rm and posts a success or failure code to the
 * handler. On success the handler, on the main thread, builds a new MyAdapter over dr's list and
 * sets it on the ListView. The adapter splits rows into two layouts: messages whose usersId
 * matches the logged-in user use the sent layout, and all others use the received layout. The host
 * activity must both be a DetailedActivity and implement ResourceDetailCallback.
 */
package com.altetro.zzb.activity.resourceDetail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.altetro.zzb.R;
import com.altetro.zzb.entity.DataResult;
import com.altetro.zzb.entity.EachMessage;
import com.altetro.zzb.entity.Resource;
import com.altetro.zzb.entity.ResultMsg;
import com.altetro.zzb.entity.User;
import com.altetro.zzb.utils.GlobalVariables;
import com.altetro.zzb.utils.MyLog;
import com.altetro.zzb.utils.MyToast;
import com.altetro.zzb.view.LoadDialogView;
import com.altetro.zzb.zzbservice.TeacherFeedBackandNoteService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class TeacherInteractionFragment extends Fragment {
	public static final String TAG = TeacherInteractionFragment.class.getName();
	/**
	 * Static, so shared by every instance; nothing here changes them, so each load asks for page 1
	 * with 20 rows.
	 */
	private static int pageNum = 1;
	private static int pageSize = 20;
	LinearLayout ll_teacherinteraction;

	private Context context;

	private ResourceDetailCallback rc;

	private View view;
	private TextView tv_name;
	private TextView tv_content;

	private ListView lv_teachermessage;
	private Resource res;
	private DetailedActivity activity;
	private User user;

	private final int getTeacherData = 10000;
	private final int getTeacherDataOk = 200;
	private final int getTeacherDataFail = 500;
	private TeacherFeedBackandNoteService teacherService = new TeacherFeedBackandNoteService();
	/**
	 * Replaced by the worker thread before it posts a message; the handler reads the newest
	 * values.
	 */
	private DataResult<EachMessage> dr = new DataResult<EachMessage>();
	private ResultMsg rm = new ResultMsg();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = inflater.inflate(R.layout.teacher_message, container, false);
		context = getActivity();
		// A host that is not a DetailedActivity throws ClassCastException here.
		activity = (DetailedActivity) getActivity();
		res = activity.getResource();
		lv_teachermessage = (ListView) view.findViewById(R.id.lv_teachermessage);
		user = GlobalVariables.user;
		LoadDialogView.createLoadingDialog(getActivity(), "正在加载中，请稍候...");
		// onResume also starts a load, so the first display runs two requests, and each one
		// replaces dr and the adapter.
		new Thread(new MyAsy(getTeacherData)).start();
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		// A host that does not implement ResourceDetailCallback throws ClassCastException at
		// attach time.
		rc = (ResourceDetailCallback) activity;
		super.onAttach(activity);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@SuppressLint({ "HandlerLeak", "ResourceAsColor" })
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LoadDialogView.disLoadingDialog();
			switch (msg.what) {
			case getTeacherDataOk:
				// A new adapter on each success replaces the previous list instead of appending to
				// it.
				MyAdapter mAdapter = new MyAdapter(context, dr.getArr());
				lv_teachermessage.setAdapter(mAdapter);
				break;
			case getTeacherDataFail:
				// The server's own failure answer, if one came; else the request threw.
				if (rm != null && rm.getMsg() != null && !"200".equals(rm.getCode())) {
					MyToast.show(context, rm.getMsg());
				} else {
					MyToast.show(context, "获取数据失败，请稍后重试！");
				}
				break;
			}
		}
	};

	// 添加数据到ListView中;
	public class MyAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater mInflater;
		private ArrayList<EachMessage> arr;
		/**
		 * ListView passes a recycled row only to a position of the same type, so the tag cast in
		 * getView matches the holder kind.
		 */
		final int VIEW_TYPE_COUNT = 2;
		final int TYPE_SENT = 0;
		final int TYPE_RECEIVED = 1;

		public MyAdapter(Context context, ArrayList<EachMessage> arrayList) {
			this.context = context;
			this.arr = arrayList;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return arr.size();
		}

		@Override
		public Object getItem(int position) {
			return arr.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows sent by the logged-in user use TYPE_SENT, the sent-message layout; all others use
		 * TYPE_RECEIVED. A message with a null usersId throws here.
		 */
		@Override
		public int getItemViewType(int position) {
			if (arr.get(position).getUsersId()
					.equals(GlobalVariables.user.getUserId()))
				return TYPE_SENT;
			else
				return TYPE_RECEIVED;
		}

		@Override
		public int getViewTypeCount() {
			return VIEW_TYPE_COUNT;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			SentViewHolder sentHolder = null;
			ReceivedViewHolder receivedHolder = null;
			// The type is computed first so that a recycled row's tag is cast to the holder class
			// that was stored with it.
			int type = this.getItemViewType(position);
			if (convertView != null) {
				view = convertView;
				switch (type) {
				case TYPE_SENT:
					sentHolder = (SentViewHolder) convertView.getTag();
					break;
				case TYPE_RECEIVED:
					receivedHolder = (ReceivedViewHolder) convertView.getTag();
					break;
				}
			} else {
				switch (type) {
				case TYPE_SENT:
					// Inflated without a parent, so the list gives the row its layout params when
					// it adds it.
					view = mInflater.inflate(R.layout.item_mysendmessage, null);
					sentHolder = new SentViewHolder();
					sentHolder.tv_myname = (TextView) view
							.findViewById(R.id.tv_myname);
					sentHolder.tv_mysendcontent = (TextView) view
							.findViewById(R.id.tv_mysendcontent);
					tv_name = sentHolder.tv_myname;
					tv_content = sentHolder.tv_mysendcontent;
					view.setTag(sentHolder);
					break;
				case TYPE_RECEIVED:
					view = mInflater.inflate(R.layout.item_recivemessage, null);
					receivedHolder = new ReceivedViewHolder();
					receivedHolder.tv_sendname = (TextView) view
							.findViewById(R.id.tv_sendname);
					receivedHolder.tv_recivecontent = (TextView) view
							.findViewById(R.id.tv_recivecontent);
					tv_name = receivedHolder.tv_sendname;
					tv_content = receivedHolder.tv_recivecontent;
					view.setTag(receivedHolder);
					break;
				}
			}

			// Both paths meet here; the holder that is not null for this type gets the name and
			// content.
			EachMessage em = arr.get(position);
			switch (type) {
			case TYPE_SENT:
				sentHolder.tv_myname.setText(em.getName());
				sentHolder.tv_mysendcontent.setText(em.getContent());
				break;
			case TYPE_RECEIVED:
				receivedHolder.tv_sendname.setText(em.getName());
				receivedHolder.tv_recivecontent.setText(em.getContent());
				break;
			}
			return view;
		}
	}

	private final class MyAsy implements Runnable {
		private int biz = 0;

		public MyAsy(int biz) {
			this.biz = biz;
		}

		@Override
		public void run() {
			if (biz == getTeacherData) {
				try {
					// Both values come from the static fields, giving "pageNum=1,pageSize=20"
					// here.
					MyLog.i("详情页分页请求:" + "pageNum=" + pageNum + ",pageSize="
							+ pageSize);
					dr = teacherService.getTeacherMessage(
							res.getResourcesPushId(), pageNum, pageSize);
					// The status travels inside the DataResult; a null rm or code throws below and
					// ends as a failure.
					rm = dr.getRm();
					MyLog.i("em=" + dr.getArr().size());
					MyLog.i(rm.getCode() + "");
					// Only "200" shows the list; any other code posts the failure code, and the
					// handler then shows the server's message.
					if (rm.getCode().equals("200")) {
						handler.sendMessage(handler
								.obtainMessage(getTeacherDataOk));
					} else {
						handler.sendMessage(handler
								.obtainMessage(getTeacherDataFail));
					}
				} catch (Exception e) {
					// Any exception, such as a null response, posts the same failure code, so the
					// handler has to tell the two cases apart.
					MyLog.i("dr=0");
					handler.sendMessage(handler
							.obtainMessage(getTeacherDataFail));
					e.printStackTrace();
				}
			}
		}

	}

	// listview中优化
	static class SentViewHolder {
		TextView tv_myname;
		TextView tv_mysendcontent;
	}

	static class ReceivedViewHolder {
		TextView tv_sendname;
		TextView tv_recivecontent;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume reloads the page, so messages sent from the interaction screen appear when
		// the user comes back.
		LoadDialogView.createLoadingDialog(getActivity(), "正在加载中，请稍候...");
		new Thread(new MyAsy(getTeacherData)).start();

		// Paired with onPageEnd in onPause so page timing in analytics covers only the visible
		// period.
		MobclickAgent.onPageStart("教师互动");
		MyLog.i("jiaoshi Resume");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("教师互动");
	}
}
