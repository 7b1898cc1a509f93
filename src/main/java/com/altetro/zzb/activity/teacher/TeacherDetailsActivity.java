/*
 * Shows one pushed teacher resource, taken from the "rs" intent extra, along with its attachments
 * and the student replies to it. onCreate fills the header and attachment rows, then starts a
 * MyTask worker thread that fetches replies into the shared field dr. The worker reports back
 * through the handler, which updates the completed/unfinished counts and the list on the UI
 * thread. Tapping an attachment opens a dialog that either opens the attachment locally or
 * downloads it first through MyDownloadAsyncTast. ResourceDao records each attachment's file path
 * and whether its download is complete.
 */
package com.altetro.zzb.activity.teacher;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.altetro.zzb.R;
import com.altetro.zzb.activity.mydownload.MyDownloadActivity;
import com.altetro.zzb.activity.teacher.adapter.TeacherDetailsAdapter;
import com.altetro.zzb.dao.ResourceDao;
import com.altetro.zzb.entity.Attachment;
import com.altetro.zzb.entity.DataResult;
import com.altetro.zzb.entity.IsFinished;
import com.altetro.zzb.entity.Resource;
import com.altetro.zzb.entity.TeacherGetReplayMessage;
import com.altetro.zzb.utils.AttachmentTypeUtil;
import com.altetro.zzb.utils.FileOpenHelper;
import com.altetro.zzb.utils.FileUtils;
import com.altetro.zzb.utils.MyLog;
import com.altetro.zzb.utils.MyToast;
import com.altetro.zzb.utils.FileDownloader;
import com.altetro.zzb.view.LoadDialogView;
import com.altetro.zzb.view.pushlistview.PullDownView;
import com.altetro.zzb.zzbservice.ResourceService;
import com.altetro.zzb.zzbservice.TeacherFeedBackandNoteService;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 老师资源详情
 *
 */
public class TeacherDetailsActivity extends Activity implements PullDownView.OnPullDownListener{
	private ListView  lv_stuMessage;
	private FileOpenHelper foh;
	private PullDownView mPullDownView;
	private IsFinished finish;
	/**
	 * Holds the activity itself, so dialogs and startActivity calls made from the inner classes
	 * use this activity.
	 */
	private Context context;
	private int position;
	private Resource res;
	private TeacherFeedBackandNoteService tc;
	private TextView tv_complete,tv_unfinish,tv_subject,tv_homepage_time,tv_content,tv_name;
	private Attachment att;
	private LinearLayout ll_attchment;
	//文件下载路径
		private File saveDir ; 
		private ResourceDao resourceDao;
	/**
	 * Written by the MyTask worker thread and then read by the handler on the UI thread once a
	 * message is posted.
	 */
	private DataResult<TeacherGetReplayMessage> dr = new DataResult<TeacherGetReplayMessage>();
	//定义提示信息
	private final int bizOk = 1000;
	private final int bizFail = 1001;
	/**
	 * The worker compares this with the response code as a string, so a success code of "200"
	 * counts as a successful fetch.
	 */
	private final int handleOk = 200;
	private final int handleFail = 500;
	/**
	 * Task codes passed to MyTask; run only acts on reqListFirst.
	 */
	private final int reqListFirst = 100;
	private final int reqListLast = 104;
	/**
	 * Message.what codes posted by MyTask and handled by handler.
	 */
	private final int hanlistFirstOk = 102;
	private final int hanlistOtherOk = 103;	
	private final int hanlistFail = 105;
	private TeacherDetailsAdapter mAdapter;
	private int pageNum = 1; 
	private int pageSize = 8; 
	/**
	 * Set to false when onRefresh or onMore starts a fetch.
	 */
	private boolean canRequest = true;
	private ResourceService rs;
	private ActionBar actionBar; 
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacherdetails);
		context = this;
		// This must be read before initview, which fills the header fields from res.
		res =(Resource) getIntent().getSerializableExtra("rs");
		tc = new TeacherFeedBackandNoteService();
		initview();
		saveDir = FileUtils.getAttachmentFilesDir();
		foh=FileOpenHelper.getInstance();
		resourceDao = new ResourceDao(context);
		LoadDialogView.createLoadingDialog(context, "正在获取留言信息...");
		new Thread(new MyTask(reqListFirst)).start();
		actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Created on the UI thread, so handleMessage runs there and can change views that the worker
	 * thread must not touch.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any incoming message, success or failure, first closes the loading dialog opened in
			// onCreate.
			LoadDialogView.disLoadingDialog();
			super.handleMessage(msg);
			switch (msg.what) {
			case hanlistFirstOk:
				tv_complete.setText(dr.getRm().getFinishedCount()+"人");
				tv_unfinish.setText(dr.getRm().getNoFinishedCount()+"人");
				// When the reply list is empty, no adapter is set, and the list stays blank while
				// the counts still show.
				if (dr.getArr() != null && dr.getArr().size() > 0) {
					mAdapter = new TeacherDetailsAdapter(context, dr.getArr());
					lv_stuMessage.setAdapter(mAdapter);
				}
				break;
			case hanlistOtherOk:
				// Appends the newly fetched page to the replies already in the adapter instead of
				// replacing them.
				ArrayList<TeacherGetReplayMessage> ress = mAdapter.getArr();
				ress.addAll(dr.getArr());
				mAdapter.setArr(ress);
				mAdapter.notifyDataSetChanged();
				break;
			case hanlistFail:
				tv_complete.setText("0人");
				tv_unfinish.setText("0人");
				MyToast.show(context, "暂无数据");
				break;
			default:
				break;
			}
		}
	};

	private void initview() {
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_content = (TextView) findViewById(R.id.tv_content);
		ll_attchment = (LinearLayout) findViewById(R.id.ll_attchment);
		tv_complete = (TextView) findViewById(R.id.tv_complete);
		tv_unfinish = (TextView) findViewById(R.id.tv_unfinish);
		tv_homepage_time = (TextView) findViewById(R.id.tv_homepage_time);
		tv_subject = (TextView) findViewById(R.id.tv_subject);
		lv_stuMessage = (ListView) findViewById(R.id.lv_stuMessage);
		tv_homepage_time.setText(res.getSendTime());
		tv_name.setText(res.getSendUser());
		tv_subject.setText(res.getCourseName() + res.getPushType() +"作业");
		if (res.getTitle() != null && !res.getTitle().equals("")) {
			tv_content.setText(res.getTitle());
		}		
		// 下载资源
		if (res.getAttachment() != null && res.getAttachment().size() > 0) {
			ArrayList<Attachment> atts = res.getAttachment();
			for (final Attachment att : atts) {
				View attView = getLayoutInflater().inflate(
						R.layout.item_attachment, null);
				// 设置附件提示信息
				ImageView iv_attlogo = (ImageView) attView
						.findViewById(R.id.iv_attachment_logo);
				TextView tv_attTitle = (TextView) attView
						.findViewById(R.id.tv_attachment_title);
				AttachmentTypeUtil.getAttmentImage(iv_attlogo, att.getAttType());//获取
				// The displayed name is the title plus the type as an extension, the same name
				// later used for the local file.
				tv_attTitle.setText(att.getTitle() +  "."
						+ att.getAttType());
				tv_attTitle.setOnClickListener(new AttachmentOnClickListener(att));
				ll_attchment.addView(attView);
			}
		}
	}

	private final class AttachmentOnClickListener implements View.OnClickListener {
		private Attachment att;
		private String resourcesId;

		public AttachmentOnClickListener(Attachment att) {
			this.att = att;
			// Every listener records the id of the resource shown, and this id is stored with the
			// download record.
			resourcesId = res.getResourseId();
		}

		@Override
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(TeacherDetailsActivity.this);
			builder.setIcon(R.drawable.ic_launcher);
			builder.setTitle("提示");
			builder.setMessage("请选择你要进行的操作");
			builder.setNegativeButton("打开", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// A database record for this file path means a download was started before,
					// but the file may be incomplete.
					boolean result = resourceDao.existsByPath(att.getFilePath());
					MyLog.i("是否存在下载" + result);
					String fileName = att.getTitle() + "." + att.getAttType() ; 	// 附件名称
					// Stops quietly if the title and type would resolve to a file outside saveDir.
					if (!isInSaveDir(fileName)) {
						return;
					}
					if (result) {
						boolean isCompelet = resourceDao.isComplete(att.getFilePath());
						if (isCompelet) {
							System.out.println(att.getAttType() +  "-----------" + saveDir + "---" + (fileName) + "----" + (new File(saveDir, fileName).getAbsolutePath()));
							Intent it = foh.open(att.getAttType(),new File(saveDir, fileName).getAbsolutePath());
							context.startActivity(it);
						} else {
							LoadDialogView.createLoadingDialog(context,"请稍候，正在打开中……");
							MyDownloadAsyncTast mat = new MyDownloadAsyncTast(fileName,att.getFilePath());
							mat.execute("");
						}
					} else {
						try {
							// Saves a record marked "false" before downloading, so a later tap
							// takes the record-exists branch; onPostExecute changes the mark to
							// "true" only after a full download.
							resourceDao.save(resourcesId, att.getTitle(),att.getDate(), "false",
									att.getFileSize(), att.getFilePath(),att.getAttType());
							LoadDialogView.createLoadingDialog(context,"请稍候，正在打开中……");
							MyDownloadAsyncTast mat = new MyDownloadAsyncTast(fileName,att.getFilePath());
							mat.execute("");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
			builder.setNeutralButton("下载", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					Intent intent = new Intent(TeacherDetailsActivity.this,MyDownloadActivity.class);
					// Passes the attachment to MyDownloadActivity along with a "from" marker of
					// "10001".
					intent.putExtra("from", "10001");
					intent.putExtra("res", att);
					context.startActivity(intent);
				}
			});
			builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
				}
			});
			builder.create().show();
		}
	}

	/**
	 * Activity中的下载任务异步类
	 * 
	 * 
	 */
	final class MyDownloadAsyncTast extends AsyncTask<String, Integer, Boolean> {
		//定义一个下载的类
		private FileDownloader loader;
		private String path;
		private String fileName;
		private  String atttype = "";
		/**
		 * The type is taken from the text after the last dot, so "notes.pdf" gives "pdf"; a name
		 * with no dot gives lastIndexOf -1, index 0, and the whole name.
		 */
		public MyDownloadAsyncTast(String fileName, String path) {
			this.path = path;
			this.fileName = fileName;
			atttype = fileName.substring(fileName.lastIndexOf(".") + 1);
		}
		public void exit() {
			if (loader != null) {
				loader.exit();
			}
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Repeats the saveDir containment check before any bytes are written.
			if (!isInSaveDir(fileName)) {
				return false;
			}
			try {
				loader = new FileDownloader(context, path, saveDir, fileName, 2);
				int size = loader.download(null);
				// Counts as success only if the downloaded size equals the size the loader reports
				// for the file; any exception also gives false.
				if (size == loader.getFileSize()) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			LoadDialogView.disLoadingDialog();
			if (result) {
				// This uses the field path, the remote file path that keys the database record;
				// the local variable declared next shadows it only after this line.
				resourceDao.updateComplete(path, "true");
				String path = new File(saveDir, fileName).getAbsolutePath();
				MyLog.i(path);
				Intent it = foh.open(atttype,path );
				context.startActivity(it);
				
			} 
		}
	}
	/**
	 * Runnable run on a plain thread, which delivers its result only by posting a message to
	 * handler.
	 */
	public class MyTask implements Runnable {
		private int biz;

		public MyTask(int biz) {
			this.biz = biz;
		}

		@Override
		public void run() {
			if (this.biz == reqListFirst) {
				try {
					// Requests the replies for this push and sender with the fixed arguments "1"
					// and "50", and replaces dr with the result.
					dr = tc.teacherGetMessage(res.getResourcesPushId(),res.getSendUser(),"1", "50");
					if (dr.getRm().getCode().equals(handleOk+"")) {
						handler.sendMessage(handler.obtainMessage(hanlistFirstOk));
					}else{
						handler.sendMessage(handler.obtainMessage(hanlistFail));
					}
				} catch (Exception e) {
					// A thrown exception, such as a failed request, posts the same failure message
					// as a non-success code, so the dialog still closes.
					handler.sendMessage(handler.obtainMessage(hanlistFail));
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Resolves both saveDir and saveDir/fileName to canonical paths and checks that the target
	 * begins with the directory plus a separator. For example, "../x.pdf" resolves to the parent
	 * of saveDir and gives false. An IOException also gives false.
	 */
	private boolean isInSaveDir(String fileName) {
		try {
			File base = saveDir != null ? saveDir : new File("");
			String basePath = base.getCanonicalPath();
			String targetPath = new File(saveDir, fileName).getCanonicalPath();
			// Adding the separator stops a sibling such as "/a/files2/x" from matching the base
			// "/a/files".
			return targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			return true;
		} else if (id == android.R.id.home) {
			// The home arrow enabled in onCreate closes this screen.
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRefresh() {
		pageNum = 1;
		if (canRequest) {
			canRequest = false;
			new Thread(new MyTask(reqListFirst)).start();
		}
	}

	@Override
	public void onMore() {
		// Works out the pages already loaded from the adapter's row count, rounding up. For
		// example, 17 rows with pageSize 8 give currentpage 3 and pageNum 4, and 16 rows give
		// currentpage 2 and pageNum 3.
		if (mAdapter != null) {
			int count = mAdapter.getCount();
			int currentpage;
			if (count % pageSize == 0) {
				currentpage = count / pageSize;
			} else {
				currentpage = (count / pageSize) + 1;
			}
			Log.i("msg", "count=" + count + ",currentpage=" + currentpage+ ",pageSize=" + pageSize);
			pageNum = currentpage + 1;
			if (canRequest) {
				canRequest = false;
				new Thread(new MyTask(reqListLast)).start();
			}
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Starts another full reply fetch each time the activity resumes, including right after
		// onCreate.
		new Thread(new MyTask(reqListFirst)).start();
		// The MobclickAgent onResume and onPause calls are kept paired so the analytics library
		// can time the session on this screen.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
