/*
 * Backs a list of Resource items. Each row shows the sender, time, subject line and title, and may
 * also show a voice clip or a picture, plus a list of attachment titles. getView reuses rows
 * through ViewHolder, binds one Resource to the row and attaches listeners. A row tap opens
 * TeacherDetailsActivity, a picture tap opens PicviewActivity, and an attachment tap opens a
 * dialog that either opens a local copy, downloading it first with MyDownloadAsyncTast if needed,
 * or hands off to MyDownloadActivity. playState, mMediaPlayer and ad are adapter fields shared by
 * every voice listener, so all rows share one playback.
 */
package com.altetro.zzb.activity.teacher.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altetro.zzb.R;
import com.altetro.zzb.activity.classring.PicviewActivity;
import com.altetro.zzb.activity.mydownload.MyDownloadActivity;
import com.altetro.zzb.activity.teacher.TeacherDetailsActivity;
import com.altetro.zzb.dao.ResourceDao;
import com.altetro.zzb.entity.Attachment;
import com.altetro.zzb.entity.Resource;
import com.altetro.zzb.utils.AttachmentTypeUtil;
import com.altetro.zzb.utils.FileOpenHelper;
import com.altetro.zzb.utils.FileUtils;
import com.altetro.zzb.utils.ImageLoadCallBack;
import com.altetro.zzb.utils.ImageLoader;
import com.altetro.zzb.utils.MyLog;
import com.altetro.zzb.utils.FileDownloader;
import com.altetro.zzb.view.LoadDialogView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class TeacherContentAdapter extends BaseAdapter {
	private LayoutInflater lf;
	/**
	 * True from a successful start until a stop tap or the completion callback. It is read and
	 * written by every MyOnclickListen of this adapter.
	 */
	private boolean playState = false;
	private ArrayList<Resource> arr;
	private Context context;
	/**
	 * Animation of the voice row whose playback was started last; stop taps and completion stop
	 * this one.
	 */
	private AnimationDrawable ad;
	private ImageLoader loader;
	private MediaPlayer mMediaPlayer;
	private ResourceDao resourceDao;
	private int tv_content_number;
	private FileOpenHelper foh;
	/**
	 * Directory that attachments are downloaded into and opened from. isInSaveDir checks each name
	 * against it.
	 */
	private File saveDir;

	/**
	 * Keeps the given list itself. getCount and getItem read whichever list setArr last stored,
	 * and rows only redraw after notifyDataSetChanged.
	 */
	public TeacherContentAdapter(Context conext, ArrayList<Resource> arr) {
		this.context = conext;
		this.arr = arr;
		lf = LayoutInflater.from(context);
		foh = FileOpenHelper.getInstance();
		resourceDao = new ResourceDao(context);
		saveDir = FileUtils.getAttachmentFilesDir();
		loader = new ImageLoader();

	}

	public ArrayList<Resource> getArr() {
		return arr;
	}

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
		// The id is just the position, so it is not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view;
		// A reused row already holds its ViewHolder, which was stored as its tag on first inflate,
		// so no findViewById calls are repeated.
		if (convertView != null) {
			view = convertView;
			holder = (ViewHolder) view.getTag();

		} else {

			view = lf.inflate(R.layout.item_teacherstudenthomepager, null);

			holder = new ViewHolder();

			/** 得到各个控件的对象 */
			holder.layout_onclick = (LinearLayout) view
					.findViewById(R.id.layout_onclick);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.tv_homepage_time = (TextView) view
					.findViewById(R.id.tv_homepage_time);
			holder.tv_subject = (TextView) view
					.findViewById(R.id.tv_subject_detail);

			holder.tv_saytime = (TextView) view.findViewById(R.id.tv_sayVoicetime);
			holder.ll_voice = (LinearLayout) view.findViewById(R.id.ll_voice);

			holder.ll_showatt = (LinearLayout) view
					.findViewById(R.id.ll_showatt);

			// 内容声音/图片等
			holder.Iv_contentImageView = (ImageView) view
					.findViewById(R.id.Iv_contentImageView);
			holder.iv_sayanimation = (ImageView) view
					.findViewById(R.id.Iv_voiceImage);

			holder.tv_contenttext = (TextView) view.findViewById(R.id.tv_contenttext);

			view.setTag(holder);

		}
		TextView tv_name = holder.tv_name;
		TextView tv_homepage_time = holder.tv_homepage_time;
		TextView tv_subject = holder.tv_subject;
		
		TextView tv_saytime = holder.tv_saytime;
		
		LinearLayout layout_onclick = holder.layout_onclick;
		LinearLayout ll_voice = holder.ll_voice;
		final ImageView Iv_contentImageView = holder.Iv_contentImageView;
		ImageView iv_sayanimation = holder.iv_sayanimation;

		LinearLayout ll_showatt = holder.ll_showatt;
		TextView tv_contenttext = holder.tv_contenttext;
		
		// 设置布局
		final Resource rs = arr.get(position);
		// Writes the current row index into the item on every bind, so the item holds the position
		// it was last shown at.
		rs.setPosition(position);
		// The picture view is tagged with the item's path, so a late load for an earlier item is not shown.
		Iv_contentImageView.setTag(rs.getVoicePath());
		// A reused row still carries the previous item's attachment views. Clearing them first
		// stops them from piling up.
		ll_showatt.removeAllViews();

		// isiVoice marks an item with media. Type "3gp" shows the voice bar, and any other type is
		// treated as a picture at getVoicePath.
		if(rs.isiVoice()){// 设置音频文件或照片文件
			if(rs.getAttFileType().equals("3gp")){
				ll_voice.setVisibility(View.VISIBLE);
				Iv_contentImageView.setVisibility(View.GONE);
				// The duration is followed by a closing quote mark, e.g. 12 becomes 12”.
				tv_saytime.setText(rs.getDuration()+"”");
				// A fresh listener on each bind, tied to this row's animation view and clip path.
				ll_voice.setOnClickListener(new MyOnclickListen(context,iv_sayanimation,rs.getVoicePath()));
			}else{
				Iv_contentImageView.setVisibility(View.VISIBLE);
				ll_voice.setVisibility(View.GONE);
				
				// Only paths starting with http are fetched. A cached bitmap is shown at once;
				// otherwise the callback sets it once loading finishes, unless the row has been
				// reused for another item by then, and a null result leaves the view untouched.
				if(rs.getVoicePath()!=null&&rs.getVoicePath().startsWith("http")){
					Bitmap bit1 = loader.getBitmapFromCache(rs.getVoicePath());
					if(bit1!=null){
					setImage(Iv_contentImageView, bit1);
					}else{
						loader.loadNetImage(rs.getVoicePath(), new ImageLoadCallBack() {
							public void getBiamap(Bitmap bit) {
								if(bit!=null&&rs.getVoicePath().equals(Iv_contentImageView.getTag())){
									setImage(Iv_contentImageView, bit);
								}
							}
						});
					}
				}
			}
		}else{
			
			Iv_contentImageView.setVisibility(View.GONE);
			ll_voice.setVisibility(View.GONE);
		}
		
		// 问题附件列表
		if (rs.getAttachment() != null && rs.getAttachment().size() > 0){

			// One item_attachment view per attachment. The title reads title.type, e.g. "notes"
			// and "pdf" give "notes.pdf", and that same string is the file name used when opening.
			for (Attachment att : rs.getAttachment()) {
				View attView = lf.inflate(R.layout.item_attachment, null);
				ImageView iv_attlogo = (ImageView) attView
						.findViewById(R.id.iv_attachment_logo);
				TextView tv_attTitle = (TextView) attView.findViewById(R.id.tv_attachment_title);
				AttachmentTypeUtil.getAttmentImage(iv_attlogo, att.getAttType());
				tv_attTitle.setText(att.getTitle() + "." + att.getAttType());
				tv_attTitle.setOnClickListener(new AttachmentOnClickListener(att, rs.getResourseId()));
				ll_showatt.addView(attView);
			}
		}

		tv_homepage_time.setText(rs.getSendTime());
		tv_name.setText(rs.getSendUser());
		tv_contenttext.setText(rs.getTitle());
		// Course name, push type and the fixed suffix are joined with no separators.
		tv_subject.setText(rs.getCourseName() + rs.getPushType() +"作业");

		
		// The whole Resource goes to the details screen as extra "rs".
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent(context,TeacherDetailsActivity.class);
				it.putExtra("rs", rs);
				context.startActivity(it);
			}
		});
		return view;
	}
	
	/**
	 * Sizes the view in pixels by the bitmap's shape. Portrait gets 350 by 500 (e.g. a 600x800
	 * bitmap), square gets 400 by 400, and landscape keeps the layout's current params. A tap then
	 * opens the bitmap full-size.
	 */
	private void setImage(ImageView iv_pic, Bitmap bit1) {
		iv_pic.setVisibility(View.VISIBLE);
		int width = bit1.getWidth();
		int height = bit1.getHeight();
		if(height>width){
			ViewGroup.LayoutParams para = iv_pic.getLayoutParams();
			para.height = 500;
			para.width = 350;
			iv_pic.setLayoutParams(para);
		}else if(width==height){
			ViewGroup.LayoutParams para = iv_pic.getLayoutParams();
			para.height = 400;
			para.width = 400;
			iv_pic.setLayoutParams(para);
		}
		iv_pic.setOnClickListener(new MyOnclickListen(context, bit1));
		iv_pic.setImageBitmap(bit1);
	}

	/**
	 * Resolves the base and saveDir/fileName to canonical paths and requires the target to sit
	 * under the base plus a separator. For example, with base /d/att and name "../x.pdf" the
	 * target is /d/x.pdf, which fails the check. An IOException also yields false.
	 */
	private boolean isInSaveDir(String fileName) {
		try {
			File base = saveDir != null ? saveDir : new File("");
			String basePath = base.getCanonicalPath();
			String target = new File(saveDir, fileName).getCanonicalPath();
			return target.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Shows an open, cancel or download dialog for one attachment. resourcesId is the owning
	 * resource's id, used when a download record is first saved.
	 */
	private final class AttachmentOnClickListener implements View.OnClickListener {
		
		private String resourcesId;
		private Attachment att;

		public AttachmentOnClickListener(Attachment att, String resourcesId) {
			this.att = att;
			this.resourcesId = resourcesId;
		}

		@Override
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setIcon(R.drawable.ic_launcher);
			builder.setTitle("提示");
			builder.setMessage("请选择你要进行的操作");
			builder.setPositiveButton("打开",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							Log.i("filapath", att.getFilePath() + "附件地址"+ att.getTitle() +" "+"附件名称");
							// ResourceDao is keyed by the remote file path. A record that is
							// marked complete opens the local file at once. An incomplete record
							// downloads again, then opens. No record saves one first, then
							// downloads.
							boolean result = resourceDao.existsByPath(att.getFilePath());
							MyLog.i("是否存在下载"+result);
							String fileName =att.getTitle()+"."+att.getAttType();
							// A name that would resolve outside saveDir ends the tap here, before
							// any record is written or any download starts.
							if(!isInSaveDir(fileName)){
								return;
							}
							if(result){
								boolean isCompelet = resourceDao.isComplete(att.getFilePath());
								if(isCompelet){
									Intent it = foh.open(att.getAttType(),new File(saveDir, fileName).getAbsolutePath());
									context.startActivity(it);
								}else{
									// This loading dialog is dismissed in onPostExecute, whatever
									// the download result.
									LoadDialogView.createLoadingDialog(context, "请稍候，正在打开中……");
									MyDownloadAsyncTast mat = new MyDownloadAsyncTast(fileName, att.getFilePath());
									mat.execute("");
								}
							}else{
								try {
									// The record is saved with completion "false". onPostExecute
									// changes it to "true" only after a full download. If save
									// throws, no dialog or download follows.
									resourceDao.save(resourcesId, att.getTitle(),
											att.getDate(), "false",att.getFileSize(), att.getFilePath(),att.getAttType());
									LoadDialogView.createLoadingDialog(context, "请稍候，正在打开中……");
									MyDownloadAsyncTast mat = new MyDownloadAsyncTast(fileName, att.getFilePath());
									mat.execute("");
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
				public void onClick(DialogInterface arg0, int arg1) {
						}
			});
			builder.setNeutralButton("下载", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface arg0, int arg1) {
					Intent intent = new Intent(context,MyDownloadActivity.class);
					// Hands the attachment to MyDownloadActivity instead of opening it here.
					intent.putExtra("from", "10001");
					intent.putExtra("res", att);
					context.startActivity(intent);
				}
			});

			builder.create().show();
		}

	}
	
	/**
	 * Downloads path into saveDir/fileName in doInBackground, then on the UI thread marks the
	 * record complete and opens the file. atttype is the text after the last dot, e.g. "notes.pdf"
	 * gives "pdf".
	 */
	final class MyDownloadAsyncTast extends AsyncTask<String, Integer, Boolean> {
		private String atttype = "";
		private FileDownloader loader;
		private String fileName;
		private String path;
		  public MyDownloadAsyncTast(String fileName, String path) {
				this.path = path;
				this.fileName = fileName;
				atttype = fileName.substring(fileName.lastIndexOf(".") + 1);
			}

			/**
			 * Has an effect only once doInBackground has created the downloader.
			 */
			public void exit() {
				if (loader != null)
					loader.exit();
			}

			@Override
			protected Boolean doInBackground(String... params) {
				try {
					loader = new FileDownloader(context, path, saveDir,
							fileName, 2);
					int size = loader.download(null);

					// Success requires the byte count returned by download to equal the size the
					// downloader reports. A short count or an exception gives false.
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
					// Here path is still the remote path used as the DAO key. The local variable
					// declared next shadows it with the local file's absolute path.
					resourceDao.updateComplete(path,"true");
					String path = new File(saveDir, fileName)
							.getAbsolutePath();
					MyLog.i(path);
					Intent it = foh.open(atttype, path );
					context.startActivity(it);
				}
			}
	}

	/**
	 * Acts on the clicked view's id. The picture id opens PicviewActivity with the bitmap, and the
	 * voice bar toggles playback using the adapter's shared fields.
	 */
	public class MyOnclickListen implements View.OnClickListener {

		private String path;//音频
		
		private ImageView Iv_voiceImage;
		private int position;
		private Context context;
		private Bitmap bit;
		private LinearLayout ll_voice;

		public MyOnclickListen(Context context, Bitmap bit) {
			this.bit = bit;
			this.context = context;
		}

		public MyOnclickListen(Context context, LinearLayout layout,String voicePath) {

		}

		public MyOnclickListen(Context context,ImageView iv_sayanimation,String voicePath) {
			this.context = context;
			this.path = voicePath;
			Iv_voiceImage = iv_sayanimation;
		}
		
		@Override
		public void onClick(View v) {
			MyLog.i("声音的点击事件:");
			switch (v.getId()) {
			case R.id.Iv_contentImageView:
				Intent it = new Intent(context, PicviewActivity.class);
				// The bitmap itself travels as a Parcelable extra.
				it.putExtra("bit", bit);
				context.startActivity(it);
				break;
			case R.id.ll_voice:
				// playState is shared by all rows, so while any clip plays, a tap on any voice row
				// stops that clip instead of starting another.
				if (playState == false) {
					// The row's animation view must have an AnimationDrawable background, or this
					// cast fails.
					ad = (AnimationDrawable) Iv_voiceImage.getBackground();
					mMediaPlayer = new MediaPlayer();
					try {
						mMediaPlayer.setDataSource(path);
						// prepare() runs synchronously on the calling thread. If setDataSource or
						// prepare throws, playState stays false, the animation is not started and the
						// player is released.
						mMediaPlayer.prepare();
						playState = true;
						mMediaPlayer.start();
						ad.start();
						mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
									@Override
									public void onCompletion(MediaPlayer mp) {
										// This resets the state only if a stop tap has not already
										// done so. The finished player is released.
										if (playState) {
											playState = false;
											ad.stop();
										}
										mp.release();
									}
								});
					}catch (IllegalArgumentException e) {
						e.printStackTrace();
						mMediaPlayer.release();
					} catch (IllegalStateException e) {
						e.printStackTrace();
						mMediaPlayer.release();
					} catch (IOException e) {
						e.printStackTrace();
						mMediaPlayer.release();
					}
				} else {
					// Stops the player only if it is still playing. Either way the flag and
					// animation are reset and the player is released, so the next tap builds a new
					// one.
					if (mMediaPlayer.isPlaying()) {
						mMediaPlayer.stop();
						playState = false;
						ad.stop();
					} else {
						playState = false;
						ad.stop();
					}
					mMediaPlayer.release();
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Caches a row's child views once per inflated row, so that binding skips the lookups.
	 */
	static class ViewHolder {

		TextView tv_name;

		TextView tv_homepage_time;

		TextView tv_fjcontent;

		TextView tv_content;

		LinearLayout layout_onclick;
		TextView tv_subject;
		// 语音/图片
		LinearLayout ll_voice;
		TextView tv_saytime;
		ImageView Iv_contentImageView;
		ImageView iv_sayanimation;

		// 附件
		LinearLayout ll_showatt;

		TextView tv_contenttext;
	}
}
