/*
 * Shows one pushed resource in detail: sender and type, title, a row per attachment, a collect
 * toggle, a share button and a two-page pager holding a teacher-interaction fragment and a note
 * fragment. The Resource comes in as the "res" intent extra, and onCreate reads it before initView
 * and initViewPager, which both depend on it. Tapping an attachment offers open, download or
 * cancel. Opening consults the download record in ResourceDao and either launches the local file
 * or downloads it first through MyDownloadAsyncTast. Collect requests run on a worker thread and
 * report back through handler, while results from the teacher and note screens are kept in em and
 * note and exposed through the ResourceDetailCallback getters.
 */
package com.altetro.zzb.activity.resourceDetail;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altetro.zzb.R;
import com.altetro.zzb.activity.mydownload.MyDownloadActivity;
import com.altetro.zzb.dao.ResourceDao;
import com.altetro.zzb.entity.Attachment;
import com.altetro.zzb.entity.EachMessage;
import com.altetro.zzb.entity.PersonalNotes;
import com.altetro.zzb.entity.Resource;
import com.altetro.zzb.entity.ResultMsg;
import com.altetro.zzb.sharefriend.ShareTextUtil;
import com.altetro.zzb.sharefriend.ui.ShareFriendDialog;
import com.altetro.zzb.utils.AttachmentTypeUtil;
import com.altetro.zzb.utils.FileOpenHelper;
import com.altetro.zzb.utils.FileUtils;
import com.altetro.zzb.utils.GlobalVariables;
import com.altetro.zzb.utils.MyLog;
import com.altetro.zzb.utils.MyToast;
import com.altetro.zzb.utils.FileDownloader;
import com.altetro.zzb.view.LoadDialogView;
import com.altetro.zzb.zzbservice.ResourceService;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DetailedActivity extends FragmentActivity implements
		View.OnClickListener, ResourceDetailCallback {


	private FileOpenHelper foh;
	/**
	 * Directory attachments are saved to and opened from; it is assigned after initView, so it is
	 * still null while the views are built, and isInSaveDir and the download task read it only at
	 * click time.
	 */
	private File saveDir;
	private Context context;
	private Activity mActivity;
	// 资源信息
	private Resource res;
	/**
	 * Page order matters: index 0 is the teacher fragment and index 1 the note fragment, which
	 * initCursor, onClick and onActivityResult all assume.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();

	/**
	 * ViewPager中Fragment页面的适配器
	 */
	private FragmentPagerAdapter mAdapter;

	private TextView tv_tab_one_teacher;
	private TextView tv_tab_two_note;
	private ViewPager vp_rescontent;
	private RelativeLayout rl_teacher, rl_note, rl_collect, rl_share;
	private ImageView iv_collection,Im_back;
	private ImageView ivCursor;
	private TextView tv_name_type, tv_rs_title, tv_att_title;
	private int cursorWidth = 0;
	private int offset = 0;
	private LinearLayout ll_resource_atts;
	private ArrayList<Resource> arr;
	private ResourceDao resourceDao;
	private List<View> views;
	private ActionBar actionBar;
	private TextView txt_0,txt_1;
	private TeacherInteractionFragment tab1;
	private MyNoteFrgment tab2;
	/**
	 * Message codes for MyAsy and handler; collectionData selects the MyAsy branch and
	 * collectionOk is the only code handler acts on.
	 */
	private final int collectionData = 1000;
	private final int collectionOk = 200;
	private final int collectionFail = 500;
	private final int uncollectionFail = 501;
	private ResultMsg rm;

	/**
	 * Cleared on every activity result and refilled from the returned intent; getNote and
	 * getMessage return null when nothing came back.
	 */
	private String note = null;
	private EachMessage em = null;

	private ResourceService rs = new ResourceService();

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_v2details);
		mActivity = this;
		// The extra must be present, because the log call below and initView dereference res at
		// once.
		res = (Resource) getIntent().getSerializableExtra("res");
		rm = new ResultMsg();

		MyLog.i(res.toString()
				);
		context = this;
		// initView must run first because it looks up vp_rescontent, which initViewPager uses.
		initView(); // 控件初始化
		initViewPager();
		saveDir = FileUtils.getAttachmentFilesDir();
		foh = FileOpenHelper.getInstance();

		resourceDao = new ResourceDao(context);

		// Shows the home button as up; onOptionsItemSelected finishes the screen on
		// android.R.id.home.
		actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	public Resource getResource() {
		return res;
	}

	/**
	 * Resolves name against saveDir and compares canonical paths, so a name with "../" parts or a
	 * link leading out of the directory gives false. A separator is appended to the base before
	 * the prefix test, so a base of /data/att does not accept /data/attX/f. An IOException while
	 * resolving also gives false, and with a null saveDir the base becomes the working directory.
	 */
	private boolean isInSaveDir(String name) {
		try {
			File base = saveDir != null ? saveDir : new File("");
			String basePath = base.getCanonicalPath();
			String target = new File(saveDir, name).getCanonicalPath();
			return target.startsWith(basePath.endsWith(File.separator)
					? basePath : basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed with no action; home closes the screen and then still
		// falls through to super.
		if (id == R.id.action_settings) {
			return true;
		} else if (id == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	private void initViewPager() {
		tab1 = new TeacherInteractionFragment();
		tab2 = new MyNoteFrgment();
		mFragments.add(tab1);
		mFragments.add(tab2);

		// Returns the two held fragment instances rather than building new ones for each position.
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}
		};

		vp_rescontent.setAdapter(mAdapter);
		vp_rescontent.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Keeps the tab highlight in step when the user swipes between pages.
				initCursor(position);
			}

		});
	}

	// 初始化界面,附件列表
	private void initView() {// 名字--类型
		tv_name_type = (TextView) findViewById(R.id.tv_name_type);
		tv_rs_title = (TextView) findViewById(R.id.tv_rs_title);
		tv_name_type.setText(res.getSendUser() + "---" + res.getPushType());
		tv_rs_title.setText(res.getTitle());
		ll_resource_atts = (LinearLayout) findViewById(R.id.ll_resource_atts);
		Im_back=(ImageView) findViewById(R.id.Im_back);
		txt_0=(TextView) findViewById(R.id.txt_0);
		txt_1=(TextView) findViewById(R.id.txt_1);
		vp_rescontent = (ViewPager) findViewById(R.id.vp_rescontent);
		tv_tab_one_teacher = (TextView) findViewById(R.id.tv_tab_one_teacher);
		tv_tab_two_note = (TextView) findViewById(R.id.tv_tab_two_note);
		rl_teacher = (RelativeLayout) findViewById(R.id.rl_teacher);
		rl_note = (RelativeLayout) findViewById(R.id.rl_note);
		rl_collect = (RelativeLayout) findViewById(R.id.rl_collect);
		iv_collection = (ImageView) findViewById(R.id.iv_collection);
		rl_share = (RelativeLayout) findViewById(R.id.rl_share_1);

		// Each attachment gets its own inflated row; only the title text is clickable, and its
		// listener captures that attachment.
		if (res.getAttachment() != null && res.getAttachment().size() > 0) {
			ArrayList<Attachment> atts = res.getAttachment();
			for (Attachment att : atts) {
				View attView = this.getLayoutInflater().inflate(
						R.layout.item_attachment, null);
				ImageView iv_attlogo = (ImageView) attView
						.findViewById(R.id.iv_attachment_logo);
				TextView tv_attTitle = (TextView) attView
						.findViewById(R.id.tv_attachment_title);
				AttachmentTypeUtil.getAttmentImage(iv_attlogo, att.getAttType());
				// A title "lesson" with type "pdf" shows "lesson.pdf", the same name later used
				// for the local file.
				tv_attTitle.setText(att.getTitle() + "." + att.getAttType());
				tv_attTitle.setOnClickListener(new AttachmentOnClickListener(att
						));
				ll_resource_atts.addView(attView);
			}
		}

		
		
		// The icon reflects the incoming flag; handler and onRestoreInstanceState keep it in step
		// afterwards.
		boolean iscoll=res.isCollected();
		if(iscoll){
			MyLog.i((res.isCollected()+"详情页面。。。。。。。。。。。。。。"));
			iv_collection.setBackgroundResource(R.drawable.btn_shoucang_true);
		}else{
			MyLog.i(res.isCollected()+"详情页面++++++++++++++++++++++++++++++++");
			iv_collection.setBackgroundResource(R.drawable.lh_shoucang_click);
		}
		
		Im_back.setOnClickListener(this);
		rl_teacher.setOnClickListener(this);
		rl_note.setOnClickListener(this);
		rl_collect.setOnClickListener(this);
		rl_share.setOnClickListener(this);
		tv_tab_one_teacher.setOnClickListener(this);
		tv_tab_two_note.setOnClickListener(this);
	}

	/**
	 * Resets both tabs to white underline and black text, then highlights index 0 or 1; any other
	 * index leaves both plain.
	 */
	private void initCursor(int index) {
		txt_0.setBackgroundColor(Color.WHITE);
		txt_1.setBackgroundColor(Color.WHITE);
		tv_tab_one_teacher.setTextColor(Color.BLACK);
		tv_tab_two_note.setTextColor(Color.BLACK);
		if (index == 0) {
			tv_tab_one_teacher.setTextColor(Color.parseColor("#00b7ee"));
			txt_0.setBackgroundColor(Color.parseColor("#00b7ee"));
		} else if (index == 1) {
			txt_1.setBackgroundColor(Color.parseColor("#00b7ee"));
			tv_tab_two_note.setTextColor(Color.parseColor("#00b7ee"));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Im_back:
			finish();
			break;
		case R.id.tv_tab_one_teacher:
			// Colors the tabs directly as well, since setCurrentItem on the page already shown
			// does not fire onPageSelected.
			vp_rescontent.setCurrentItem(0);
			txt_0.setBackgroundColor(Color.parseColor("#00b7ee"));
			txt_1.setBackgroundColor(Color.WHITE);
			tv_tab_one_teacher.setTextColor(Color.parseColor("#00b7ee"));
			tv_tab_two_note.setTextColor(Color.BLACK);
			break;
		case R.id.tv_tab_two_note:
			vp_rescontent.setCurrentItem(1);
			txt_1.setBackgroundColor(Color.parseColor("#00b7ee"));
			txt_0.setBackgroundColor(Color.WHITE);
			tv_tab_two_note.setTextColor(Color.parseColor("#00b7ee"));
			tv_tab_one_teacher.setTextColor(Color.BLACK);
			break;
		case R.id.rl_teacher:
			// Request codes 100 and 200 are the ones onActivityResult distinguishes.
			Intent intent = new Intent(DetailedActivity.this,
					TeacherInteractionActivity.class);
			intent.putExtra("res", res);
			startActivityForResult(intent, 100);
			break;
		case R.id.rl_note:
			Intent note = new Intent(DetailedActivity.this,
					TakeNotesActivity.class);
			// 传递笔记
			PersonalNotes p = tab2.getPersonalNotes();
			if (p != null) {
				p.setResId(res.getResourcesPushId());
			} else {
				p = new PersonalNotes(res.getResourcesPushId());
			}
			note.putExtra("pn", p);
			startActivityForResult(note, 200);
			break;
		case R.id.rl_collect:
			// The network call runs off the main thread and posts its outcome to handler.
			new Thread(new MyAsy(collectionData)).start();

			break;
		case R.id.rl_share_1:
			// Bundle keys read by ShareFriendDialog; the title and text are built from the push
			// type and title, the text also using the user's class id.
			Bundle params = new Bundle();
			params.putString("title",ShareTextUtil.getStringByClassring(res.getPushType(), res.getTitle()));
			params.putInt("share_type", 0);
			params.putString("share_title", "人人通");
			params.putString("share_text", ShareTextUtil.getStringByZy(res.getPushType(), res.getTitle(),GlobalVariables.user.getClassID()));
			params.putString("share_web_url", "http://app.example/client/client.apk");
			ShareFriendDialog.getInstance(context, params).showShareFriendDialog();
			break;
		case R.id.backhome:
				finish();
			break;
		}
	}
	
	// 收藏/取消收藏成功后切换收藏状态
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case collectionOk:
				
				if (DetailedActivity.this.res.isCollected()) {
					DetailedActivity.this.res.setCollected(false);
					iv_collection.setBackgroundResource(R.drawable.lh_shoucang_click);
					MyToast.show(context, "已取消收藏");
				} else {
					DetailedActivity.this.res.setCollected(true);
					iv_collection.setBackgroundResource(R.drawable.btn_shoucang_true);
					MyToast.show(context, "已收藏");
				}
					
				break;
			}
		}
	};

	/**
	 * Captures the attachment and the resource id when the row is built.
	 */
	private final class AttachmentOnClickListener implements View.OnClickListener {
		private Attachment att;
		private String resourcesId;

		public AttachmentOnClickListener(Attachment att ) {
			this.att = att;
			this.resourcesId = res.getResourseId();
		}

		@Override
		public void onClick(View v) {
			// 弹出一个dialog 对话框 让用户进行选择 是打开 还是下载
			// 创建的用户提示信息窗口的AlertDialog的构建者,Builder是AlertDialog的一个内部类
			AlertDialog.Builder builder = new AlertDialog.Builder(
					DetailedActivity.this);
			builder.setIcon(R.drawable.ic_launcher);
			builder.setTitle("提示");
			builder.setMessage("请选择你要进行的操作");
			builder.setNegativeButton("打开", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The download record is keyed by the attachment's remote file path.
					boolean result = resourceDao.existsByPath(att
							.getFilePath());// 数据库中是否存在下载这一项
					MyLog.i("是否存在下载"+result);
					
					String fileName=att.getTitle()+"."+att.getAttType();
					// A name that would resolve outside saveDir makes the open button do nothing.
					if (!isInSaveDir(fileName)) {
						return;
					}
					// Three cases: a complete record opens the local file, an incomplete record
					// downloads again and then opens, and no record saves one with complete
					// "false" before downloading. The flag becomes "true" only in onPostExecute.
					if (result) {
						// 存在这一条记录
						boolean isCompelet = resourceDao.isComplete(att
								.getFilePath());
						if (isCompelet) {
							// 查询下载完成
							System.out.println(att.getAttType()+"-----------"+saveDir+"---"+fileName+"----"+new File(
									saveDir, fileName).getAbsolutePath());
						
							Intent it = foh.open(att
									.getAttType(), new File(
									saveDir, fileName)
									.getAbsolutePath());
							context.startActivity(it);
						} else {
							// 未下载完成
							LoadDialogView.createLoadingDialog(context, "请稍候，正在打开中……");
							MyDownloadAsyncTast mat = new MyDownloadAsyncTast(
									fileName,
									att.getFilePath());
							mat.execute("");

						}

					} else {
						// 不存在
						try {
							// If saving the record throws, the download is never started and only
							// the stack trace is printed.
							resourceDao.save(resourcesId,
									att.getTitle(),
									att.getDate(), "false",
									att.getFileSize(),
									att.getFilePath(),
									att.getAttType());
							LoadDialogView.createLoadingDialog(context, "请稍候，正在打开中……");
							MyDownloadAsyncTast mat = new MyDownloadAsyncTast(
									fileName,
									att.getFilePath());
							mat.execute("");
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}
			});

			builder.setNeutralButton("下载", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The download choice hands the attachment to MyDownloadActivity with a "from"
					// value of "10001".
					Intent intent = new Intent(context, MyDownloadActivity.class);
					intent.putExtra("from", "10001");
					intent.putExtra("res", att);
					context.startActivity(intent);
				}
			});
			builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			// 使用builder创建出对话框对象
			AlertDialog dialog = builder.create();
			// 显示对话框
			dialog.show();
		}
	}

	/**
	 * Runs on a plain Thread and acts only on collectionData; the ResultMsg is kept in rm, a "200"
	 * code posts collectionOk, and an exception posts collectionFail.
	 */
	public final class MyAsy implements Runnable {
		private int biz;

		public MyAsy(int biz) {
			this.biz = biz;
		}

		@Override
		public void run() {
			if(biz==collectionData){
				try {
					rm=rs.iscollectionResouces(res);
					if(rm.getCode().equals("200")){
						handler.sendMessage(handler.obtainMessage(collectionOk));
					}
					
					handler.sendMessage(handler.obtainMessage(collectionFail));
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(collectionFail));
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// This runs after onCreate, so the views were built from the intent's copy. It then
		// replaces the field with the saved copy, including a collected flag toggled earlier, and
		// shows that flag's icon.
		res=(Resource) savedInstanceState.getSerializable("res");
		iv_collection.setBackgroundResource(res.isCollected() ? R.drawable.btn_shoucang_true : R.drawable.lh_shoucang_click);
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves the current res, including any collected flag toggled since launch, for
		// onRestoreInstanceState.
		outState.putSerializable("res", res);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent data) {
		super.onActivityResult(requestCode, responseCode, data);
		// Both are cleared first so a result without data leaves them null instead of keeping an
		// older value.
		em = null;
		note = null;
		if (data != null) {
			if (requestCode == 100) {
				// 互动老师
				em = (EachMessage) data.getSerializableExtra("em");
				vp_rescontent.setCurrentItem(0);
			} else if (requestCode == 200) {
				// 笔记
				note = data.getStringExtra("note");
				vp_rescontent.setCurrentItem(1);
			}
		}
		MyLog.i("onResult>>>>>>>>>>>>>>");
	}

	@Override
	public String getNote() {
		return note;
	}

	@Override
	public EachMessage getMessage() {
		return em;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Analytics session tracking, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Downloads the remote path into saveDir under fileName, then marks the record complete and
	 * opens the file. The type is the text after the last dot, so "lesson.pdf" gives "pdf", and a
	 * name with no dot gives the whole name since lastIndexOf returns -1.
	 */
	final class MyDownloadAsyncTast extends AsyncTask<String, Integer, Boolean> {
		private String path;
		private String fileName;
		private FileDownloader loader;
		private String atttype="";
		public MyDownloadAsyncTast(String fileName,String path) {
			this.path=path;
			this.fileName=fileName;
			atttype=fileName.substring(fileName.lastIndexOf(".")+1);
		}

		/**
		 * Stops a running download; before doInBackground creates the loader it does nothing.
		 */
		public void exit() {
			if (loader != null) {
				loader.exit();
			}
		}

		@Override
		protected Boolean doInBackground(String... params) {
			
			// The directory check is repeated here on the background thread before any file is
			// written.
			if (!isInSaveDir(fileName)) {
				return false;
			}
			try {
				loader = new FileDownloader(context, path,
						saveDir, fileName, 2);
				int size = loader.download(null);
				// Success needs the downloaded size to equal the size the loader reports, so a
				// short download returns false and leaves the record incomplete.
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
			// The loading dialog is closed whether or not the download succeeded; on failure
			// nothing else is shown.
			LoadDialogView.disLoadingDialog();
			if (result) {
				// Uses the field path, the remote key, because the local path declared on the next
				// line shadows it from there on.
				resourceDao.updateComplete(path, "true");
				String path=new File(saveDir, fileName).getAbsolutePath();
				MyLog.i(path);
				Intent it = foh.open(atttype,
						path);
				context.startActivity(it);
			}

		}

	}
}
