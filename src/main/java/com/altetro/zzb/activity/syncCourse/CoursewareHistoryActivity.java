/*
 * Shows the attachment viewing history that `AttachHistorySQLiteService` returns for the
 * "functionType" intent extra, and lets the user reopen or remove entries. Each row map supplies
 * "resTitle", "resFileType", "resUrl" and "resId". Opening a row shows a loading dialog and starts
 * `OpenFileThread`. That thread downloads "title.type" into the attachment directory if it is
 * missing, then posts either the local path or a failure code to its handler. The handler closes
 * the dialog and either starts a viewer intent or shows a failure toast. Removing a row deletes
 * only its history record.
 */
package com.altetro.zzb.activity.syncCourse;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.altetro.zzb.R;
import com.altetro.zzb.adapter.BaseActivity;
import com.altetro.zzb.db.AttachHistorySQLiteService;
import com.altetro.zzb.utils.DialogHelper;
import com.altetro.zzb.utils.FileDownloader;
import com.altetro.zzb.utils.FileOpenHelper;
import com.altetro.zzb.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CoursewareHistoryActivity extends BaseActivity {

	/* 头部中返回按钮 */
	private Button top_btn_return;
	/** 菊花转 */
	private ProgressBar pbLoading;
	private ListView attach_search_list;

	private AttachmentMyAttachAdapter myAttachAdapter;
	/**
	 * Replaced by the service's list in `initData`; the adapter then shares that list object and
	 * removes rows from it.
	 */
	private List<Map<String, String>> dataListMap = new ArrayList<Map<String, String>>();
	/** 附件HISTORY服务对象 */
	private AttachHistorySQLiteService attachHistoryService;

	/**
	 * Passed unchanged to the history query as the type filter; it is null if the starting intent
	 * lacks the extra.
	 */
	private String functionType;

	private TextView v2title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		/* 这句必须放在这里,否则有异常 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.yxt_sync_collection_searchlist);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
		pbLoading.setVisibility(View.VISIBLE);
		functionType = this.getIntent().getStringExtra("functionType");
		attach_search_list = (ListView) findViewById(R.id.attach_search_list);
		// Must exist before `initData`, which queries it at once.
		attachHistoryService = new AttachHistorySQLiteService(this);

		initData();

		v2title = (TextView) findViewById(R.id.v2title);
		v2title.setText("观看历史");

		top_btn_return = (Button) findViewById(R.id.top_btn_return);
		top_btn_return.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}

	/**
	 * 读取附件观看历史
	 */
	private void initData() {
		// The query runs on the calling thread inside `onCreate`, and the spinner is hidden when
		// this method ends.
		dataListMap = attachHistoryService.getAttachListByTypeId(functionType);
		myAttachAdapter = new AttachmentMyAttachAdapter(
				CoursewareHistoryActivity.this, dataListMap);
		attach_search_list.setAdapter(myAttachAdapter);
		myAttachAdapter.notifyDataSetChanged();
		pbLoading.setVisibility(View.GONE);
	}

	/**
	 * The delete and open listeners are inner classes, so they reach this adapter's list and
	 * context, and `OpenFileThread` uses the message codes below.
	 */
	class AttachmentMyAttachAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<Map<String, String>> attachList;
		private Context context;
		/**
		 * Of these codes, only OPEN_FILE and OPEN_FILE_NO (a failed download) are posted and handled.
		 */
		private static final int OPEN_FILE = 300; // 打開文件
		private static final int DOWNLOAD_FILE = 400; // 下載文件
		private static final int FILE_ALREADY_EXISTS = 500; // 文件已存在
		private static final int OPEN_FILE_NO = 600; // 文件打开失败

		public AttachmentMyAttachAdapter(Context context,
				List<Map<String, String>> attachList) {
			super();
			this.attachList = attachList;
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {

			return this.attachList.size();
		}

		@Override
		public Object getItem(int position) {

			return this.attachList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater
					.inflate(R.layout.yxt_myattachment_list_item, null);

			RelativeLayout open_file_rl = (RelativeLayout) view
					.findViewById(R.id.open_file_rl);

			TextView attachment_title_tv = (TextView) view
					.findViewById(R.id.attachment_title_tv);

			TextView attachment_type = (TextView) view
					.findViewById(R.id.attachment_type);
			Button delete_btn = (Button) view.findViewById(R.id.delete_btn);

			Map<String, String> attachMap = this.attachList.get(position);

			// Titles longer than 13 characters are cut to 13 and given "...": "Intro to Algebra
			// Basics" shows as "Intro to Alge...".
			String fileTitle = attachMap.get("resTitle");
			if (fileTitle.length() > 13) {
				fileTitle = new StringBuilder().append(
						fileTitle.substring(0, 13)).append("...").toString();
			}
			// The lower-cased type is used for the icon, the cached file name and the opener's
			// type argument alike.
			String fileType = attachMap.get("resFileType").toLowerCase();

			if ("ppt".equals(fileType) || "pptx".equals(fileType))
				attachment_type.setBackgroundResource(R.drawable.ppt);
			else if ("doc".equals(fileType) || "docx".equals(fileType))
				attachment_type.setBackgroundResource(R.drawable.word);
			else if ("xls".equals(fileType) || "xlsx".equals(fileType))
				attachment_type.setBackgroundResource(R.drawable.excel);

			attachment_title_tv.setText(fileTitle);
			// The full, untruncated title goes to the opener because it forms the base of the
			// cached file name.
			open_file_rl.setOnClickListener(new OpenAttachmentFileClickListener(
					attachMap.get("resTitle"), attachMap.get("resUrl")
							.toString(), fileType));

			// The tag set just below carries "resId", which identifies the history record to
			// delete.
			delete_btn.setOnClickListener(new DeleteAttachmentFileListener(
					position));
			// 这里将resId放在btn的一个属性里面，后期在删除文件时会用到
			delete_btn.setTag(attachMap.get("resId"));

			return view;
		}

		class DeleteAttachmentFileListener implements OnClickListener {

			private int position;

			public DeleteAttachmentFileListener(int position) {
				super();
				this.position = position;
			}

			@Override
			public void onClick(final View v) {

				// 点击用户将要删除自己文件的时候，弹出确认框
				final Dialog dialog = new Dialog(CoursewareHistoryActivity.this,
						R.style.loading_dialog);// 创建自定义样式dialog
				dialog.setContentView(R.layout.rrt_dialog_green);// 设置布局
				Window window = dialog.getWindow();
				Button cancelBtn = (Button) window
						.findViewById(R.id.cancel_btn);
				Button yesBtn = (Button) window.findViewById(R.id.yes_btn);
				TextView title = (TextView) window.findViewById(R.id.title);
				TextView dialog_content = (TextView) window
						.findViewById(R.id.dialog_content);
				title.setText("友情提示");
				dialog_content.setText("亲~确认移除该文件吗？");
				cancelBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog.cancel();
					}
				});
				yesBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The record id is read from the tag set in `getView`.
						String resId = v.getTag().toString();
						// Only the history record is removed; any downloaded copy in the
						// attachment directory stays.
						deleteFile(resId);

						// This is the list handed in by `initData`, so removing from it and
						// notifying refreshes the view without a new query.
						attachList.remove(position);
						myAttachAdapter.notifyDataSetChanged();
						dialog.cancel();
					}
				});
				dialog.show();

			}

			/**
			 * 删除历史时重用
			 * 
			 * @param resId
			 *            要移除的附件ID
			 */
			public void deleteFile(String resId) {
				// The success toast is shown right after the service call, whatever that call did.
				attachHistoryService.deleteResByResId(resId);
				Toast.makeText(CoursewareHistoryActivity.this, "亲~附件历史记录移除成功！",
						Toast.LENGTH_LONG).show();
			}

		}

		class OpenAttachmentFileClickListener implements OnClickListener {
			private String fileName;

			private String resUrl;

			private String fileType;

			public OpenAttachmentFileClickListener(String fileName,
					String resUrl, String fileType) {
				super();
				this.fileName = fileName;
				this.resUrl = resUrl;
				this.fileType = fileType;
			}

			@Override
			public void onClick(View v) {
				// The loading dialog is closed by `DialogHelper.cancelDialog` when the thread's
				// handler receives a result.
				DialogHelper
						.createLoadingDialog(
								AttachmentMyAttachAdapter.this.context,
								"亲~正在为您打开附件，请稍候...").show();
				new Thread(new OpenFileThread(this.fileName, this.resUrl,
						this.fileType)).start();

			}
		}

		/**
		 * Works off the main thread to find or fetch the file, and hands the path back through
		 * `myHandler`.
		 */
		class OpenFileThread implements Runnable {

			private String fileName;
			private String resUrl;
			private String fileType;

			public OpenFileThread(String fileName, String resUrl, String fileType) {
				super();
				this.fileName = fileName;
				this.resUrl = resUrl;
				this.fileType = fileType;
			}

			@Override
			public void run() {
				// The cache name is title, a dot, then the lower-cased type: "Lesson 1" with
				// "PPTX" gives "Lesson 1.pptx". The download below writes to the same name, so a
				// second tap finds the file and skips the fetch.
				File cacheFile = new File(FileUtils.getAttachmentFilesDir()
						+ "/" + fileName + "." + fileType);
				if (cacheFile.exists() == false) {
					FileDownloader fd = new FileDownloader(
							AttachmentMyAttachAdapter.this.context, resUrl,
							FileUtils.getAttachmentFilesDir(), fileName + "."
									+ fileType, 2);

					// A failed download leaves no file, and then OPEN_FILE_NO is posted instead of
					// the target path.
					try {
						// The exception is only printed; whether a file now exists decides which
						// message is posted.
						fd.download(null);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Message msg = fd.getFile().exists() ? myHandler.obtainMessage(OPEN_FILE,
							fd.getFile().getAbsolutePath()) : myHandler.obtainMessage(OPEN_FILE_NO);

					msg.sendToTarget();
				} else {
					Message msg = myHandler.obtainMessage(OPEN_FILE,
							FileUtils.getAttachmentFilesDir() + "/" + fileName
									+ "." + fileType);

					msg.sendToTarget();
				}

			}

			/**
			 * This field is initialised when the thread object is constructed in the click
			 * listener, so `handleMessage` runs on the main thread and may show toasts and start
			 * activities.
			 */
			Handler myHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// The dialog is closed first for every message code, including ones the switch
					// ignores.
					DialogHelper.cancelDialog();
					// Anything thrown below, for example by `startActivity` when no viewer matches
					// the intent, is swallowed and no message is shown.
					try {
						super.handleMessage(msg);

						switch (msg.what) {
						case OPEN_FILE:
							DialogHelper.cancelDialog();
							String localpath = (String) msg.obj;
							FileOpenHelper fo = FileOpenHelper.getInstance();
							// The type comes from the enclosing `OpenFileThread`, not from the
							// message, and the path comes from `obj`.
							Intent it = fo.open(fileType, localpath);
							AttachmentMyAttachAdapter.this.context
									.startActivity(it);

							break;
						// Posted only when no file exists after the download attempt.
						case OPEN_FILE_NO:
							Toast.makeText(AttachmentMyAttachAdapter.this.context,
									"亲~附件下载失败，请重试！", Toast.LENGTH_SHORT).show();
							break;
						default:
							break;
						}
					} catch (Exception exception) {

					}
				}
			};

		}

	}

}
