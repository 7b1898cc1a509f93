/*
 * Lists the locally collected files of one functionType taken from the intent, loaded
 * synchronously from CollectionAttachSQLiteService into a row adapter. Tapping a row shows a
 * loading dialog and starts OpenFileThread. That thread reuses a cached copy named title.type in
 * the attachment directory or downloads one, then posts to a main-thread handler that closes the
 * dialog and launches the viewer intent from FileOpenHelper. Removing a row asks for confirmation,
 * deletes the record by resId, and drops the entry from the list that the adapter shares with the
 * activity.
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
import com.altetro.zzb.db.CollectionAttachSQLiteService;
import com.altetro.zzb.utils.DialogHelper;
import com.altetro.zzb.utils.FileDownloader;
import com.altetro.zzb.utils.FileOpenHelper;
import com.altetro.zzb.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CoursewareCollctionActivity extends BaseActivity {

	private ListView attach_search_list;
	private Button top_btn_return;
	private List<Map<String, String>> dataListMap = new ArrayList<Map<String, String>>();
	private AttachmentMyAttachAdapter myAttachAdapter;
	private ProgressBar pbLoading;
	private String functionType;
	
	private CollectionAttachSQLiteService collectionService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 隐藏标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The no-title request above has to come before setContentView, or Android throws when the
		// feature is requested.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yxt_sync_collection_searchlist);
		// 使键盘不会挡住输入框
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
		// initData runs synchronously within this same onCreate call and hides the bar again
		// before it returns.
		pbLoading.setVisibility(View.VISIBLE);

		// 获取传递过来的值
		functionType = getIntent().getStringExtra("functionType");
	
		
		attach_search_list = (ListView) findViewById(R.id.attach_search_list);

		// The service must exist before initData, because initData queries it.
		collectionService = new CollectionAttachSQLiteService(this);
		// 初始化数据
		initData();

		top_btn_return = (Button) findViewById(R.id.top_btn_return);
		top_btn_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	

	private void initData() {
		
		// Replaces the initial empty list; the adapter keeps this same list object, so removals
		// made by DeleteAttachmentFileListener change it as well.
		dataListMap = collectionService.getDataListByTypeId(functionType);
		
		// Collection 适配器
		myAttachAdapter = new AttachmentMyAttachAdapter(CoursewareCollctionActivity.this, dataListMap);
		
		attach_search_list.setAdapter(myAttachAdapter);

		myAttachAdapter.notifyDataSetChanged();
		
		
		pbLoading.setVisibility(View.GONE);

	}

	class AttachmentMyAttachAdapter extends BaseAdapter {
		private List<Map<String, String>> attachList;
		private Context context;
		private LayoutInflater inflater;
		/**
		 * Message codes for myHandler; only OPEN_FILE and OPEN_FILE_NO are ever sent.
		 */
		private static final int OPEN_FILE = 300;
		private static final int DOWNLOAD_FILE = 400;
		private static final int FILE_ALREADY_EXISTS = 500;
		private static final int OPEN_FILE_NO = 600;
	
		public AttachmentMyAttachAdapter(Context context, List<Map<String, String>> mydata) {
			this.attachList = mydata;
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return attachList.size();
		}

		@Override
		public Object getItem(int position) {
			return attachList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored, so the listeners and
			// tag on each row always belong to its current position.
			View view = inflater.inflate(R.layout.yxt_myattachment_list_item, null);
			RelativeLayout open_file_rl = (RelativeLayout) view.findViewById(R.id.open_file_rl);// 打开文件布局
			TextView attachment_title_tv = (TextView) view.findViewById(R.id.attachment_title_tv);// 附件名
			
			TextView attachment_type = (TextView) view.findViewById(R.id.attachment_type);// 文件类型
			Button delete_btn = (Button) view.findViewById(R.id.delete_btn);// 删除文件按钮

			// 取出对应的map对象
			Map<String, String> attachMap = attachList.get(position);
			
			String fileTitle = attachMap.get("resTitle");
			
			// For example, a 20-character title shows its first 13 characters followed by "...";
			// the full title is still passed to the open listener as the file name.
			if (fileTitle.length() > 13) {
				fileTitle = fileTitle.substring(0, 13) + "...";
			}
			
			// 文件类型
			String fileType = attachMap.get("resFileType").toLowerCase();
			// 只为PPT、WORD、EXCEL类型的文件设置图标
			if ("ppt".equals(fileType) || "pptx".equals(fileType)) {
				// The type is lowercased first, so "PPTX" also gets the ppt icon; any other type
				// keeps the background defined in the layout.
				attachment_type.setBackgroundResource(R.drawable.ppt);			
			} else if ("doc".equals(fileType) || "docx".equals(fileType)) {
				attachment_type.setBackgroundResource(R.drawable.word);			
			} else if ("xls".equals(fileType) || "xlsx".equals(fileType)) {
				attachment_type.setBackgroundResource(R.drawable.excel);			
			}

			attachment_title_tv.setText(fileTitle);// 文件名

			// The full title, URL and lowercased type are captured here and later form the cache
			// path name.type.
			open_file_rl.setOnClickListener(new OpenAttachmentFileClickListener(attachMap.get("resTitle"), attachMap.get("resUrl").toString(), fileType));
			delete_btn.setOnClickListener(new DeleteAttachmentFileListener(position));
			// resId is stored as the button tag, and the confirm handler reads it back from the
			// clicked view.
			delete_btn.setTag(attachMap.get("resId"));

			
			return view;
		}

		/**
		 * 删除文件
		 * 
		 */
		class DeleteAttachmentFileListener implements View.OnClickListener {
			/**
			 * The position is fixed when getView runs; notifyDataSetChanged after a removal
			 * rebuilds the rows, so later listeners get the shifted positions.
			 */
			private int position;

			public DeleteAttachmentFileListener(int position) {
				this.position = position;
			}

			@Override
			public void onClick(final View v) {
				final Dialog dialog = new Dialog(CoursewareCollctionActivity.this, R.style.loading_dialog);
				dialog.setContentView(R.layout.rrt_dialog_green);
				Window window = dialog.getWindow();
				Button cancelBtn = (Button) window.findViewById(R.id.cancel_btn);// 取消按钮
				Button yesBtn = (Button) window.findViewById(R.id.yes_btn);// 确认按钮
				TextView title = (TextView) window.findViewById(R.id.title);// 标题
				TextView dialog_content = (TextView) window.findViewById(R.id.dialog_content);// 内容
				
				title.setText("友情提示");// 标题
				dialog_content.setText("亲~确认移除该文件吗？");// 内容
				// 取消按钮
				cancelBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						dialog.cancel();
					}
				});
				// 确认按钮
				yesBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						
							// The database row is deleted before the in-memory entry, so a later
							// query returns the same set the list shows.
							String resId = v.getTag().toString();// 从按钮的Tag中取出Id
							deleteFile(resId);// 从数据库中删除

							attachList.remove(position);// 从数据源中移除
							myAttachAdapter.notifyDataSetChanged();// 更新
							
							dialog.cancel();
						}
					});
				dialog.show();
			}

			/**
			 * 删除文件
			 */
			public void deleteFile(String resId) {
				collectionService.deleteResByResId(resId);
				
				Toast.makeText(CoursewareCollctionActivity.this, "亲~附件移除成功！", Toast.LENGTH_LONG).show();
				
			}

		}

		/**
		 * 打开文件
		 * 
		 */
		class OpenAttachmentFileClickListener implements View.OnClickListener {
			private String fileName;// 文件名
			private String resUrl;// 文件url
			private String fileType;// 文件种类

			/**
			 * 传递参数
			 */
			public OpenAttachmentFileClickListener(String fileName, String resUrl, String fileType) {
				this.fileName = fileName;
				this.resUrl = resUrl;
				this.fileType = fileType;
			}

			/*
			 * (非 Javadoc)
			 * 
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View v) {
				// This local reference is not kept; the dialog is closed later by
				// DialogHelper.cancelDialog inside myHandler.
				Dialog dialog = DialogHelper.createLoadingDialog(context, "亲~正在为您打开附件，请稍候...");
				dialog.show();
				new Thread(new OpenFileThread(fileName, resUrl, fileType)).start();
			}
		}

		/**
		 * 下载文件的线程
		 * 
		 */
		class OpenFileThread implements Runnable {

			private String fileName;// 文件名
			private String resUrl;// 文件url
			private String fileType;// 文件种类

			public OpenFileThread(String fileName, String resUrl, String fileType) {
				this.fileName = fileName;
				this.resUrl = resUrl;
				this.fileType = fileType;
			}

			/**
			 * 文件下载完成，线程之间发消息，关闭等待对话框，打开文件
			 */
			Handler myHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// The loading dialog is closed first, whatever the message code.
					DialogHelper.cancelDialog();
					try {
						super.handleMessage(msg);
						switch (msg.what) {
						case OPEN_FILE:
							// 打开文件
							DialogHelper.cancelDialog();// 取消加载对话框
							String localpath = (String) msg.obj;
							FileOpenHelper fo = FileOpenHelper.getInstance();
							// If opening fails, for instance because no app can handle the intent,
							// the exception is swallowed by the catch below.
							Intent it = fo.open(fileType, localpath);
							context.startActivity(it);
							break;
						case OPEN_FILE_NO:
							Toast.makeText(context, "亲~附件下载失败，请重试！", Toast.LENGTH_SHORT).show();
							break;
						}
					} catch (Exception e) {
						// 文件打开异常
					}
				}
			};

			@Override
			public void run() {
				// 如果要下载的文件已经存在, 则不再下载, 直接打开
				File cacheFile = new File(FileUtils.getAttachmentFilesDir() + "/" + fileName + "." + fileType);

				// Only existence is checked, so any file already at this path is opened without a
				// new download.
				if (!cacheFile.exists()) {// 如果文件不存在
					// Saves into the same directory and name as cacheFile, so the next tap finds
					// the cached copy.
					FileDownloader fd = new FileDownloader(context, resUrl, FileUtils.getAttachmentFilesDir(), fileName + "." + fileType, 2);
					try {
						// 下载文件
						fd.download(null);

					} catch (Exception e) {
						// Download exceptions are only printed; whether the file now exists
						// decides between OPEN_FILE and OPEN_FILE_NO.
						e.printStackTrace();
					}
					// 下载失败时文件不存在，提示失败而不打开
					Message msg = fd.getFile().exists() ? myHandler.obtainMessage(OPEN_FILE, fd.getFile().getAbsolutePath()) : myHandler.obtainMessage(OPEN_FILE_NO); // 发消息
					msg.sendToTarget();
				} else {// 文件存在
					// The path is rebuilt the same way as cacheFile's, so the handler opens the
					// file that was just found.
					Message msg = myHandler.obtainMessage(OPEN_FILE, FileUtils.getAttachmentFilesDir() + "/" + fileName + "." + fileType); // 发消息
					msg.sendToTarget();
				}
			}
		}

	}
}
