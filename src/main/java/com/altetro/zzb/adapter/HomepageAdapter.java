/*
 * Binds a list of Resource items to feed rows showing sender, subject, title, time, avatar, an
 * optional voice clip or picture, and attachment entries, with download, view, collect and share
 * buttons. getView reuses rows through ViewHolder and tags image views with their URL, so late
 * ImageLoader callbacks skip rows that were rebound. Tapping an attachment title offers open or
 * download; open checks ResourceDao, records new files and runs MyDownloadAsyncTast, which saves
 * into saveDir and then opens the file. Collecting runs MyAsy on a new thread, which flips the
 * item's flag in arr and messages handler to refresh. One MediaPlayer, playState and ad serve all
 * rows.
 */
package com.altetro.zzb.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altetro.zzb.R;
import com.altetro.zzb.activity.classring.PicviewActivity;
import com.altetro.zzb.activity.mydownload.MyDownloadActivity;
import com.altetro.zzb.activity.resourceDetail.DetailedActivity;
import com.altetro.zzb.dao.ResourceDao;
import com.altetro.zzb.entity.Attachment;
import com.altetro.zzb.entity.Resource;
import com.altetro.zzb.entity.ResultMsg;
import com.altetro.zzb.sharefriend.ShareTextUtil;
import com.altetro.zzb.sharefriend.ui.ShareFriendDialog;
import com.altetro.zzb.utils.AttachmentTypeUtil;
import com.altetro.zzb.utils.FileOpenHelper;
import com.altetro.zzb.utils.FileUtils;
import com.altetro.zzb.utils.GlobalVariables;
import com.altetro.zzb.utils.ImageHelper;
import com.altetro.zzb.utils.ImageLoadCallBack;
import com.altetro.zzb.utils.ImageLoader;
import com.altetro.zzb.utils.MyLog;
import com.altetro.zzb.utils.MyToast;
import com.altetro.zzb.utils.FileDownloader;
import com.altetro.zzb.view.LoadDialogView;
import com.altetro.zzb.zzbservice.ResourceService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class HomepageAdapter extends BaseAdapter {
	private Context context;// 上下问对象
	private ArrayList<Resource> arr;// 资源集合
	private LayoutInflater lf;// 资源布局
	private ImageLoader loader;// 加载器
	private FileOpenHelper foh;// 用于打开文件
	private ResourceDao resourceDao;// 查询数据库的
	private File saveDir;// 存储文件的目录
	/**
	 * A single player for all rows; it is released and replaced each time a clip starts.
	 */
	private MediaPlayer mMediaPlayer;
	/**
	 * True from just before a clip starts until it completes or is tapped again; it decides
	 * whether a voice tap starts or stops playback.
	 */
	private boolean playState = false;

	/**
	 * arr is kept as given, not copied, so changes the caller makes to that list show on the next
	 * refresh. saveDir is both the download target and the base that isInsideSaveDir checks names
	 * against.
	 */
	public HomepageAdapter(Context context, ArrayList<Resource> arr) {
		this.context = context;
		this.arr = arr;
		lf = LayoutInflater.from(context);
		loader = new ImageLoader();
		foh = FileOpenHelper.getInstance();
		resourceDao = new ResourceDao(context);
		saveDir = FileUtils.getAttachmentFilesDir();
	}

	public ArrayList<Resource> getArr() {
		return arr;
	}

	/**
	 * Only swaps the list; nothing here calls notifyDataSetChanged, so the caller must do that for
	 * the rows to change.
	 */
	public void setArr(ArrayList<Resource> arr) {
		this.arr = arr;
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
		// The id is just the position, so ids are not stable when arr changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;// 用于重用
		final ImageView iv_homepage_head;

		final ImageView Iv_studentcontentImageView;
		final LinearLayout ll_studentvoice;
		// A recycled row comes back with the holder set by setTag and the previous item's visibility,
		// children and listeners, so every branch below must set them again.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
			ll_studentvoice = holder.ll_studentvoice;
			Iv_studentcontentImageView = holder.Iv_studentcontentImageView;
			iv_homepage_head = holder.iv_homepage_head;
			
		} else {
			convertView = lf.inflate(R.layout.item_homepage, null);
			holder = new ViewHolder();
			holder.iv_homepage_head = (ImageView) convertView
					.findViewById(R.id.iv_homepage_head);// 头像

			holder.tv_homepage_name = (TextView) convertView
					.findViewById(R.id.tv_homepage_name);// 名字加上班级推送类型

			holder.tv_subject = (TextView) convertView
					.findViewById(R.id.tv_subject_home);// 学科

			holder.tv_homepage_title = (TextView) convertView
					.findViewById(R.id.tv_homepage_title);// 标题

			holder.tv_homepage_time = (TextView) convertView
					.findViewById(R.id.tv_homepage_time);// 日期
			
			
			holder.download_btn = (Button) convertView
					.findViewById(R.id.download_btn);// 下载按钮

			holder.btn_search = (Button) convertView
					.findViewById(R.id.btn_search);// 查看按钮
			
			holder.btn_collection = (Button) convertView
					.findViewById(R.id.btn_collection);// 收藏按钮
			holder.btn_share = (Button) convertView
					.findViewById(R.id.btn_share);// 分享按钮
			holder.ll_homepage_content= (LinearLayout) convertView
					.findViewById(R.id.ll_homepage_content);// 内容布局
			holder.ll_homepage_atts= (LinearLayout) convertView
					.findViewById(R.id.ll_homepage_atts);// 附件布局
			holder.Iv_studentcontentImageView=(ImageView) convertView.findViewById(R.id.Iv_studentcontentImageView);
			holder.Iv_studentvoiceImage=(ImageView) convertView.findViewById(R.id.Iv_studentvoiceImage);
			holder.tv_studentsayVoicetime=(TextView) convertView.findViewById(R.id.tv_studentsayVoicetime);
			holder.ll_studentvoice=(LinearLayout) convertView.findViewById(R.id.ll_studentvoice);
			ll_studentvoice = holder.ll_studentvoice;
			Iv_studentcontentImageView = holder.Iv_studentcontentImageView;
			iv_homepage_head = holder.iv_homepage_head;
			convertView.setTag(holder);
		}
		final Resource rs = arr.get(position);
		// Records the row position in the Resource so that MyAsy can find the same item in arr
		// when the collect request returns.
		rs.setPosition(position);
		// A load finishing after the row was bound to another item shows nothing: the tags name
		// the item the row shows now.
		Iv_studentcontentImageView.setTag(rs.getVoicePath());
		iv_homepage_head.setTag(rs.getHeadUrl());
		if(rs.isiVoice()){
			// getAttFileType must be non-null when isiVoice is true. "3gp" shows the tappable
			// voice bar; any other type shows a picture loaded from getVoicePath instead.
			if(rs.getAttFileType().equals("3gp")){
				holder.ll_studentvoice.setVisibility(View.VISIBLE);
				holder.Iv_studentcontentImageView.setVisibility(View.GONE);
				MyLog.i("语音的时间长度："+rs.getDuration());
				// The duration is shown followed by a ” mark.
				holder.tv_studentsayVoicetime.setText(rs.getDuration()+"”");
				ll_studentvoice.setOnClickListener(new MyOnClickListener(rs));
			}else{
				holder.Iv_studentcontentImageView.setVisibility(View.VISIBLE);
				holder.ll_studentvoice.setVisibility(View.GONE);
				// Only paths starting with "http" are fetched: first from the loader's cache,
				// otherwise over the network with the view cleared until the bitmap arrives.
				if(rs.getVoicePath()!=null&&rs.getVoicePath().startsWith("http")){
					final Bitmap bit1=loader.getBitmapFromCache(rs.getVoicePath());
					if(bit1!=null){
						 setImage(Iv_studentcontentImageView,bit1);
					 }else{
						 Iv_studentcontentImageView.setImageDrawable(null);
						 loader.loadNetImage(rs.getVoicePath(), new ImageLoadCallBack() {
								
								@Override
								public void getBiamap(Bitmap bit) {
									if(bit!=null&&rs.getVoicePath().equals(Iv_studentcontentImageView.getTag())){
										setImage(Iv_studentcontentImageView,bit);
									}
								}
							});
					 }
				}
			}
		}else{
			holder.Iv_studentcontentImageView.setVisibility(View.GONE);
			holder.ll_studentvoice.setVisibility(View.GONE);
		}
		final LinearLayout ll_homepage_atts=holder.ll_homepage_atts;
		// Cleared first because a recycled row still holds the previous item's attachment views.
		ll_homepage_atts.removeAllViews();
		if (rs.getAttachment() != null && rs.getAttachment().size() > 0) {
			for (final Attachment att : rs.getAttachment()) {
				// Title and type joined by a dot, e.g. "notes" and "pdf" give "notes.pdf". The
				// same name is shown and used as the file name under saveDir.
				String fileName = att.getTitle() + "." + att.getAttType();
				View attView = lf.inflate(R.layout.item_attachment, null);
				ImageView iv_attlogo = (ImageView) attView
						.findViewById(R.id.iv_attachment_logo);//附件图片
				final TextView tv_attTitle=(TextView) attView.findViewById(R.id.tv_attachment_title);//附件标题
				tv_attTitle.setText(fileName);
				AttachmentTypeUtil.getAttmentImage(iv_attlogo, att.getAttType());
				attView.setOnClickListener(new MyOnClickListener(att.getFilePath()));
				// Tapping the title opens the dialog offering open, download or cancel for this
				// attachment.
				tv_attTitle.setOnClickListener(new AttachmentOnClickListener(att,rs.getResourseId()));
				ll_homepage_atts.addView(attView);
			}
		}

		if(rs.isCollected()){
			holder.btn_collection.setBackgroundResource(R.drawable.btn_res_shoucang_true);
		}else{
			holder.btn_collection.setBackgroundResource(R.drawable.collection_btn_btn);
		}
		if(rs.getHeadUrl()!=null&&rs.getHeadUrl().startsWith("http")){
			Bitmap bit=loader.getBitmapFromCache(rs.getHeadUrl());
			 if(bit!=null){
				 holder.iv_homepage_head.setImageBitmap(ImageHelper.getRoundBitmap(bit));
				 iv_homepage_head.setImageBitmap(ImageHelper.getRoundBitmap(bit));
			 }else{
				iv_homepage_head.setImageResource(R.drawable.defaultheadimage);
				loader.loadNetImage(rs.getHeadUrl(), new ImageLoadCallBack() {
					
					@Override
					public void getBiamap(Bitmap bit) {
						// The row may have been rebound while loading; if its tag no longer
						// matches this URL, the result is dropped.
						if(!rs.getHeadUrl().equals(iv_homepage_head.getTag())){
							return;
						}
						if(bit!=null){
							iv_homepage_head.setImageBitmap(ImageHelper.getRoundBitmap(bit));
						}else{
							iv_homepage_head.setImageResource(R.drawable.defaultheadimage);	
						}
					}
				});
			 }
		}else{
			iv_homepage_head.setImageResource(R.drawable.defaultheadimage);
		}
		holder.tv_homepage_name.setText(rs.getSendUser() + "--"
				+ rs.getPushType());
		holder.tv_subject.setText(rs.getCourseName());
		holder.tv_homepage_title.setText(rs.getTitle());
		// sendTime must not be null, and when non-empty it needs at least 5 characters. The first
		// five are dropped, so a 16-character value shows its last 11.
		holder.tv_homepage_time.setText(rs.getSendTime().equals(""
				) ? ""
				: rs.getSendTime().substring(5,
						rs.getSendTime().length()));
		// Fresh listeners are created on each bind so that each one carries the Resource this row
		// shows now.
		holder.download_btn.setOnClickListener(new MyOnClickListener(rs));
		holder.btn_search.setOnClickListener(new MyOnClickListener(rs));
		holder.btn_collection.setOnClickListener(new MyOnClickListener(rs));
		// This listener carries no Resource. It reads the row's Resource from the button tag,
		// which is set again on every bind, just below.
		holder.btn_share.setOnClickListener(new MyOnClickListener());
		holder.ll_studentvoice.setOnClickListener(new MyOnClickListener(rs));
		// Read back by the share branch of MyOnClickListener.
		holder.btn_share.setTag(rs);
		return convertView;
	}

	
	
	/**
	 * 设置图片
	 * @param iv_pic
	 * @param bit
	 */
	private void setImage(ImageView iv_pic,Bitmap bit){
		// bit must be non-null. Portrait images get 350x500 and square ones 400x400. Landscape
		// images keep the current layout size.
		iv_pic.setVisibility(View.VISIBLE);
		int width = bit.getWidth();
		int height = bit.getHeight();
		if (height > width) {
			ViewGroup.LayoutParams para;
			para = iv_pic.getLayoutParams();
			para.height = 500;
			para.width = 350;
			iv_pic.setLayoutParams(para);
		} else if (width == height) {
			ViewGroup.LayoutParams para;
			para = iv_pic.getLayoutParams();
			para.height = 400;
			para.width = 400;
			iv_pic.setLayoutParams(para);
		}
		// The listener matches on the view id, so the tap opens PicviewActivity only for
		// Iv_studentcontentImageView, with this bitmap as extra.
		iv_pic.setOnClickListener(new MyOnClickListener(context, bit));
		iv_pic.setImageBitmap(bit);
	}

	/**
	 * 判断文件名是否位于存储目录之内
	 * @param fileName
	 * @return
	 */
	private boolean isInsideSaveDir(String fileName) {
		try {
			// With no saveDir, the base is the process's current directory.
			File base = saveDir != null ? saveDir : new File("");
			// Canonical paths resolve ".." and symbolic links before the comparison.
			String basePath = base.getCanonicalPath();
			String targetPath = new File(base, fileName).getCanonicalPath();
			// The base must end in a separator so that a sibling such as "/dir/attx" does not pass
			// as inside "/dir/att". For example, "a.pdf" resolves inside and passes, while "../x"
			// resolves outside and fails.
			return targetPath.startsWith(basePath.endsWith(File.separator)
					? basePath : basePath + File.separator);
		} catch (IOException e) {
			// If a path cannot be resolved, the name is treated as outside.
			return false;
		}
	}
	/**
	 *附件点击事件，包括打开
	 *
	 */
	private final class AttachmentOnClickListener implements
			View.OnClickListener {
		private Attachment att;
		private String resourcesId;

		public AttachmentOnClickListener(Attachment att,String resourcesId) {
			this.att = att;
			this.resourcesId=resourcesId;
		}

		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setIcon(R.drawable.ic_launcher);
			builder.setTitle("提示");
			builder.setMessage("请选择你要进行的操作");
			builder.setPositiveButton("打开", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// Download records are keyed by the attachment's remote file path.
					boolean result = resourceDao.existsByPath(att.getFilePath());
					MyLog.i("是否存在下载" + result);
					final String fileName = att.getTitle() + "."
							+ att.getAttType();
					// Names that resolve outside saveDir are dropped silently, before anything is
					// saved or downloaded.
					if (!isInsideSaveDir(fileName)) {
						return;
					}
					if (result) {//已经下载
						boolean isCompelet = resourceDao
								.isComplete(att.getFilePath());
						if (isCompelet) {//并且已经下载完成
							// foh.open builds a viewing Intent from the type and the local
							// absolute path.
							Intent it = foh.open(att.getAttType(), new File(
									saveDir, fileName).getAbsolutePath());
							context.startActivity(it);
						} else {
							//已经下载但是还没有下载完成
							LoadDialogView.createLoadingDialog(context, "请稍候，正在打开中……");
							// An unfinished download starts again as a new task. The loading
							// dialog shown here is closed in onPostExecute.
							MyDownloadAsyncTast mat = new MyDownloadAsyncTast(
									fileName, att.getFilePath());
							mat.execute("");
						}
					} else {//没有下载
						try {
							// The record is saved with complete set to "false" before the
							// download. onPostExecute sets it to "true" only on success. If save
							// throws, no dialog is shown and no download starts.
							resourceDao
									.save(resourcesId,
											att.getTitle(),
											att.getDate(),
											"false",
											att.getFileSize(),
											att.getFilePath(),
											att.getAttType());
							LoadDialogView.createLoadingDialog(context, "请稍候，正在打开中……");
							MyDownloadAsyncTast mat = new MyDownloadAsyncTast(
									fileName, att.getFilePath());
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
					Intent intent=new Intent(context,MyDownloadActivity.class);
					// The "from" extra tells MyDownloadActivity whether "res" holds an Attachment
					// (10001) or a Resource (10000, from the download button).
					intent.putExtra("from", "10001");
					// "10001" marks res as a single Attachment. The download button sends "10000"
					// with a whole Resource.
					intent.putExtra("res", att);
					context.startActivity(intent);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {

				}
			});
			Dialog dialog = builder.create();
			dialog.show();
		}

	}

	/**
	 * 
	 * 文件下载异步任务类
	 *
	 */
	final class MyDownloadAsyncTast extends AsyncTask<String, Integer, Boolean> {
		/**
		 * This downloader field hides the adapter's ImageLoader field of the same name inside this
		 * task.
		 */
		private FileDownloader loader;// 文件下载器
		private String path;// 文件地址
		private String fileName;// 文件名称
		private String atttype="";

		public MyDownloadAsyncTast(String fileName, String path) {
			this.path = path;
			this.fileName = fileName;
			// The type is the text after the last dot, e.g. "notes.pdf" gives "pdf". A name with
			// no dot yields the whole name.
			atttype = fileName.substring(fileName.lastIndexOf(".")+1);
		}

		/**
		 * 关闭
		 */
		public void exit() {
			if (loader != null)
				loader.exit();
		}

		@Override
		protected Boolean doInBackground(String... params) {

			try {
				// Checked again on the background thread before any file is written.
				if (!isInsideSaveDir(fileName)) {
					return false;
				}
				loader = new FileDownloader(context, path, saveDir,
						fileName, 2);
				int size = loader.download(null);
				// Success only when the byte count returned equals the size the downloader
				// reports. A shorter count or an exception yields false.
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
			// The dialog closes on both outcomes. On failure the record stays "false", so the next
			// open downloads again.
			LoadDialogView.disLoadingDialog();
			if (result) {
				// Here path is still the remote path field, which keys the record. The local on
				// the next line hides it only afterwards.
				resourceDao.updateComplete(path, "true");
				String path=new File(saveDir, fileName).getAbsolutePath();
				MyLog.i(path);
				Intent it = foh.open(atttype,
						path);
				context.startActivity(it);
			}
		}

	}

	/**
	 * 接口回调，进行callBack显示
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case collectionOk:
				// Redraws rows after a collect request. This is also sent when the server code is
				// not "200", in which case the rows redraw unchanged.
				HomepageAdapter.this.notifyDataSetChanged();
				break;
			case collectionFail:
				// Sent only when the request threw, so there is no server message to show.
				MyToast.show(context, "操作失败，请稍后重试！");
				break;
			case uncollectionFail:
				MyToast.show(context, rm.getMsg());
				break;
			}
		}
	};
	/**
	 * Inside getView the name rs refers to the local Resource, which hides this service field.
	 */
	private ResourceService rs = new ResourceService();
	/**
	 * Written on the MyAsy thread and read by handler when it shows the message.
	 */
	private ResultMsg rm;// 错误信息
	private final int collectionOk = 200;// 收藏或取消收藏成功
	private final int collectionFail = 500;// 收藏失败(该资源无法操作)
	private final int uncollectionFail = 501;// 取消收藏失败
	/**
	 * The only biz value MyAsy acts on. The one-argument constructor leaves biz at 0, so that task
	 * does nothing.
	 */
	private final int collectionData = 10000;// 收藏或取消收藏数据请求标识
	/**
	 * 请求是否收藏异步任务
	 */
	public final class MyAsy implements Runnable {
		private int biz=0;
		Resource resources;

		public MyAsy(int biz, Resource resources) {
			this.biz = biz;
			this.resources = resources;
		}
		public MyAsy(Resource resources) {
			this.resources = resources;
		}

		@Override
		public void run() {
			try {
				if (biz == collectionData) {
					// 请求对应数据
					rm = rs.iscollectionResouces(resources);
					// The flag flips only on code "200", for example collected true becomes false.
					// The item is found in arr through the position that getView recorded.
					if (rm.getCode().equals("200")) {
						if (resources.isCollected()) {
							arr.get(resources.getPosition()).setCollected(false);
						} else {
							arr.get(resources.getPosition()).setCollected(true);
						}
					}
					// Sent whatever code the server returned.
					handler.sendMessage(handler.obtainMessage(collectionOk));
				}

			} catch (Exception e) {
				// Any exception lands here, including a null rm.
				handler.sendMessage(handler.obtainMessage(collectionFail));
				e.printStackTrace();
			}
		}
	}
	private final class MyOnClickListener implements View.OnClickListener {
		private Resource res;
		private String filepath;
		private Context context1;
		private Bitmap bit;
		public MyOnClickListener(Resource res) {
			this.res = res;
		}
		public MyOnClickListener(Context context,Bitmap bit){
			this.context1=context;
			this.bit=bit;
		}

		public MyOnClickListener() {
		}

		public MyOnClickListener(String filePath) {
			this.filepath = filePath;
		}

		@Override
		public void onClick(View v) {
			// One listener class serves every control. Each constructor fills only the field its
			// branch reads: res, bit or filepath.
			if (v.getId() == R.id.download_btn) {
				// Without attachments there is nothing to download, so only a toast appears.
				if (res.getAttachment() != null
						&& res.getAttachment().size() > 0) {
					Intent intent = new Intent(context,
							MyDownloadActivity.class);
					intent.putExtra("from", "10000");
					intent.putExtra("res", res);
					context.startActivity(intent);
				}else{
					MyToast.show(context,"无附件，没有任何下载哦");
				}
			} else if (v.getId() == R.id.btn_share) {
				// The Resource comes from the button tag that getView sets on each bind.
				Resource resc=(Resource) v.getTag();
					Bundle params = new Bundle();
					params.putString("title",ShareTextUtil.getStringByClassring(resc.getPushType(), resc.getTitle()));
					params.putInt("share_type", 0);
					params.putString("share_title","人人通");
					// GlobalVariables.user must be set, since its class id goes into the shared
					// text.
					params.putString("share_text", ShareTextUtil.getStringByZy(resc.getPushType(), resc.getTitle(), GlobalVariables.user.getClassID()));
					params.putString("share_web_url","http://files.example/client/app.apk");
					ShareFriendDialog.getInstance(context,params).showShareFriendDialog();

			} else if (v.getId() == R.id.btn_search) {
				MyLog.i("2131165550查看------" + v.getId());
				Intent intentOne = new Intent(context, DetailedActivity.class);
				intentOne.putExtra("res", res);
				context.startActivity(intentOne);
			}else if(v.getId() == R.id.btn_collection){
				
				// The request runs off the calling thread, and its result returns through handler.
				new Thread(new MyAsy(collectionData, res)).start();//收藏不收藏请求
			}else if(v.getId()==R.id.Iv_studentcontentImageView){
				Intent it=new Intent(context, PicviewActivity.class);
				it.putExtra("bit", bit);
				context.startActivity(it);
			}else if(v.getId()==R.id.ll_studentvoice){
				if (playState == false) {
					// ad is one field for all rows: the tapped row's voice icon, which play and
					// stop animate. The player of the clip before is released first.
					ad = (AnimationDrawable) v.findViewById(R.id.Iv_studentvoiceImage).getBackground();
					if (mMediaPlayer != null) {
						mMediaPlayer.release();
					}
					mMediaPlayer = new MediaPlayer();
					try {
						// prepare is synchronous. playState turns true only after it succeeds, so
						// a clip that fails leaves playState false and the next tap tries again.
						mMediaPlayer.setDataSource(res.getVoicePath());
						mMediaPlayer.prepare();
						playState = true;//放在开始播放前
						mMediaPlayer.start();
						ad.start();
						mMediaPlayer
								.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

									@Override
									public void onCompletion(MediaPlayer mp) {
										if (playState) {
											playState = false;//放在播放完成后
											ad.stop();
										}
									}
								});
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}else{
					//在语音播放过程中
					if(mMediaPlayer.isPlaying()){
						mMediaPlayer.stop();
						playState=false;
						ad.stop();
					}else{
						playState=false;
						ad.stop();
					}
				}
			}
		}
	}
	/**
	 * The shared animation of the last started voice icon. Completion or a second tap stops it.
	 */
	private AnimationDrawable ad;

	/**
	 * Caches the row's child views so a recycled row needs no new findViewById lookups.
	 */
	static class ViewHolder {
		ImageView iv_homepage_head,Iv_studentcontentImageView,Iv_studentvoiceImage;
		TextView tv_homepage_name, tv_subject, tv_homepage_title,
				tv_homepage_time,tv_studentsayVoicetime;
		Button download_btn, btn_search, btn_feedback,btn_collection,btn_share;
		LinearLayout ll_homepage_content,ll_homepage_atts,ll_studentvoice;

	}

}
