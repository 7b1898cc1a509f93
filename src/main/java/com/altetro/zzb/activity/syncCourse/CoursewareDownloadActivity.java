/*
 * Lists the files in the attachment directory and lets the user open or delete them. On creation a
 * background Runnable reads the directory and posts the list, as `MYATTACH`, to `handler`. That
 * handler runs on the thread that created the activity, hides the spinner and builds a new
 * adapter. Each row shows the name without its extension and an icon chosen by extension. A tap
 * opens the file through `FileOpenHelper`; the delete button asks for confirmation, then removes
 * the file from disk, the row from the list and the name from `GlobalVariables.knowledgeAttach`.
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
import com.altetro.zzb.utils.FileOpenHelper;
import com.altetro.zzb.utils.FileUtils;
import com.altetro.zzb.utils.GlobalVariables;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoursewareDownloadActivity extends BaseActivity {

	/* 头部中返回按钮 */
	private Button top_btn_return;

	/**
	 * Message code for a finished directory read; both branches of the loader post it with a list
	 * as `obj`.
	 */
	private static final int MYATTACH = 500;
	/** 菊花转 */
	private ProgressBar pbLoading;
	private ListView attach_search_list;

	private AttachmentMyAttachAdapter myAttachAdapter;

	/**
	 * Built as a field while the activity is constructed, so `handleMessage` runs on that thread
	 * and may touch views. Any exception in it, such as a failed cast of `obj`, only shows a retry
	 * toast.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				// 加载完成后隐藏菊花转
				pbLoading.setVisibility(View.GONE);

				switch (msg.what) {
				case MYATTACH:
					// The cast relies on the loader always posting a list of maps keyed
					// "fileName", including the empty list for a missing directory.
					ArrayList<Map<String, String>> tempList = (ArrayList<Map<String, String>>) msg.obj;
					// A new adapter is made per message, so `myAttachAdapter` always refers to the
					// most recent list; the delete listeners call `notifyDataSetChanged` through
					// this field.
					myAttachAdapter = new AttachmentMyAttachAdapter(
							CoursewareDownloadActivity.this, tempList);
					attach_search_list.setAdapter(myAttachAdapter);
					myAttachAdapter.notifyDataSetChanged();
					break;
				}
			} catch (Exception e) {
				CoursewareDownloadActivity.this.showToast(
						"亲~您的网络出现异常，请退出重试！", Toast.LENGTH_SHORT);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		/* 这句必须放在这里,否则有异常 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.yxt_v2_knowledge_attach_classtoclass_searchlist);

		// Pan mode keeps the window from being resized when a soft keyboard opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// The spinner stays visible until the handler hides it, whatever the load result.
		pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
		pbLoading.setVisibility(View.VISIBLE);
		// Both views are found before the loader thread starts, because the handler uses them as
		// soon as the message arrives.
		attach_search_list = (ListView) findViewById(R.id.attach_search_list);

		// 加载我的附件列表
		new Thread(new LoadMyAttachThread()).start();

		top_btn_return = (Button) findViewById(R.id.top_btn_return);
		top_btn_return.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start here and page end in `onPause` bracket the visible time of this screen for
		// the analytics agent.
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this); // 统计页面时间
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
	}

	/**
	 * Runs off the main thread, so it touches no views and reports only through `handler`.
	 */
	private class LoadMyAttachThread implements Runnable {

		@Override
		public void run() {
			File path = new File(FileUtils.getAttachmentFilesDir().toString());
			// When the directory is missing, an empty list is sent, so the spinner is hidden and
			// the list shows no rows.
			if (!path.exists())
				handler.sendMessage(handler.obtainMessage(MYATTACH, new ArrayList<Map<String, String>>()));
			else {
				// Every entry becomes a row, subdirectories included, in the order `listFiles`
				// returns, which is unsorted.
				File[] file = path.listFiles();
				List<Map<String, String>> attachList = new ArrayList<Map<String, String>>();
				for (File f : file) {
					Map<String, String> tempMap = new HashMap<String, String>();
					tempMap.put("fileName", f.getName());
					attachList.add(tempMap);
				}

				handler.sendMessage(handler.obtainMessage(MYATTACH, attachList));
			}

		}

	}

	/**
	 * Backs the list with maps whose only key is "fileName"; the list object is shared with the
	 * delete listeners, which remove from it directly.
	 */
	class AttachmentMyAttachAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<Map<String, String>> attachList;
		private Context context;

		public AttachmentMyAttachAdapter(Context context,
				List<Map<String, String>> attachList) {
			super();
			this.attachList = attachList;
			this.context = context;
			inflater = LayoutInflater.from(this.context);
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
			// Each call inflates its own row and wires listeners for this position.
			View view = inflater.inflate(
					R.layout.yxt_myattachment_list_item, null);

			RelativeLayout open_file_rl = (RelativeLayout) view
					.findViewById(R.id.open_file_rl);

			TextView attachment_title_tv = (TextView) view
					.findViewById(R.id.attachment_title_tv);

			TextView attachment_type = (TextView) view
					.findViewById(R.id.attachment_type);
			Button delete_btn = (Button) view.findViewById(R.id.delete_btn);

			Map<String, String> attachMap = this.attachList.get(position);

			// The name is split at its last dot: "notes.v2.PPTX" gives the title "notes.v2" and
			// the type "pptx". A name without a dot is the title as a whole.
			String fileTitle = attachMap.get("fileName").lastIndexOf(".") < 0 ? attachMap.get("fileName")
					: attachMap.get("fileName").substring(0, attachMap.get("fileName").lastIndexOf("."));
			// With no dot, `lastIndexOf` gives -1, so the substring starts at 0 and the type is
			// the whole name in lower case: "README" gives "readme", and no icon is set.
			String fileType = attachMap
					.get("fileName")
					.substring(
							attachMap.get("fileName").lastIndexOf(".") + 1,
							attachMap.get("fileName").length()).toLowerCase();

			// Any type other than these six leaves the row's type view with the layout's own
			// background.
			if ("ppt".equals(fileType) || "pptx".equals(fileType))
				attachment_type.setBackgroundResource(R.drawable.ppt);
			else if ("doc".equals(fileType) || "docx".equals(fileType))
				attachment_type.setBackgroundResource(R.drawable.word);
			else if ("xls".equals(fileType) || "xlsx".equals(fileType))
				attachment_type.setBackgroundResource(R.drawable.excel);

			attachment_title_tv.setText(fileTitle);
			// The opener receives the full name, extension included, so it can rebuild the path in
			// the attachment directory.
			open_file_rl.setOnClickListener(new OpenAttachmentFileClickListener(
					attachMap.get("fileName")));

			// The position is fixed at bind time; after a removal `notifyDataSetChanged` rebinds
			// the rows, so later clicks carry updated positions.
			delete_btn.setOnClickListener(new DeleteAttachmentFileListener(
					position));
			// 这里将fileName放在btn的一个属性里面，后期在删除文件时会用到
			delete_btn.setTag(attachMap.get("fileName"));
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
				final Dialog dialog = new Dialog(CoursewareDownloadActivity.this,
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
				dialog_content.setText("亲~确认删除该文件吗？");
				cancelBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog.cancel();
					}
				});
				yesBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The name comes back from the tag set in `getView`, not from the list, so
						// it still matches the tapped row.
						String fileName = v.getTag().toString();
						File path = new File(FileUtils.getAttachmentFilesDir()
								+ "/" + fileName);
						// The steps run in order: the file is deleted, the row is removed, then
						// "name," is cut from the comma-separated global. For example,
						// "a.ppt,b.doc," minus "a.ppt," leaves "b.doc,"; a name with no trailing
						// comma is left in place.
						deleteFile(path);

						attachList.remove(position);

						// 将本文件从存储在GlobalVariables中的附件中剔除
						GlobalVariables.knowledgeAttach = GlobalVariables.knowledgeAttach
								.replace(fileName + ",", "");

						// Goes through the activity field, which holds this same adapter because
						// the handler set it.
						myAttachAdapter.notifyDataSetChanged();
						dialog.cancel();
					}
				});
				dialog.show();

			}

			/**
			 * 删除文件时重用
			 * 
			 * @param file
			 *            要删除的文件
			 */
			public void deleteFile(File file) {
				// For a directory it recurses and calls `delete` only on the plain files found
				// inside; directory entries are never passed to `delete`.
				if (file.exists()) { // 判断文件是否存在
					if (file.isFile()) { // 判断是否是文件
						file.delete(); // 删除文件
					} else if (file.isDirectory()) { // 否则如果它是一个目录
						File[] files = file.listFiles(); // 声明目录下所有的文件 files[];
						for (int i = 0; i < files.length; i++) { // 遍历目录下所有的文件
							deleteFile(files[i]); // 把每个文件用这个方法进行迭代
						}
					}
				} else {
					// A missing path only shows a toast; the caller still removes the row
					// afterwards.
					Toast.makeText(CoursewareDownloadActivity.this.getApplicationContext(),
							"文件不存在！", Toast.LENGTH_LONG).show();// 显示一个toast框提示用户文件不存在
				}
			}

		}

		class OpenAttachmentFileClickListener implements OnClickListener {
			private String fileName;

			public OpenAttachmentFileClickListener(String fileName) {
				super();
				this.fileName = fileName;

			}

			@Override
			public void onClick(View v) {
				// The spinner is hidden again on both the success path and the failure path below.
				pbLoading.setVisibility(View.VISIBLE);

				// The text after the last dot is passed on as is, without the lower-casing used
				// for the icon.
				String fileType = fileName.substring(fileName.lastIndexOf(".")
						+ 1, fileName.length());

				try {
					FileOpenHelper fo = FileOpenHelper.getInstance();
					Intent it = fo.open(fileType,
							FileUtils.getAttachmentFilesDir() + "/" + fileName);
					startActivity(it);
					pbLoading.setVisibility(View.GONE);
				} catch (Exception exception) {
					// Any failure, for example `startActivity` finding no activity for the intent,
					// only hides the spinner and shows no message.
					pbLoading.setVisibility(View.GONE);
				}

			}
		}

	}

}
