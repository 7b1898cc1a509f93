/*
 * Binds a list of Resource items to list rows that show sender, title, date, course and
 * attachments. Every row button reports to this adapter's onClick, which reads the row's Resource
 * back from the view tag. Toggling a collection runs MyAsy on a worker thread, which flips the
 * flag in arr and posts to handler so the list redraws. Tapping an attachment title lets the user
 * open, download or cancel. Opening checks the ResourceDao record, then either opens the local
 * file or records and downloads it through MyDownloadAsyncTast. The fields rm, btn_collection, cs
 * and user are shared by all rows and overwritten by each getView or request.
 */
package com.altetro.zzb.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altetro.zzb.R;
import com.altetro.zzb.activity.mydownload.MyDownloadActivity;
import com.altetro.zzb.activity.resourceDetail.DetailedActivity;
import com.altetro.zzb.dao.ResourceDao;
import com.altetro.zzb.entity.Attachment;
import com.altetro.zzb.entity.Resource;
import com.altetro.zzb.entity.ResultMsg;
import com.altetro.zzb.entity.User;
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
import com.altetro.zzb.zzbservice.ClassRingService;
import com.altetro.zzb.zzbservice.ResourceService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ResourceAdapter extends BaseAdapter implements OnClickListener{
	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<Resource> arr;
	private ResourceService rs=new ResourceService();
	private ResultMsg rm=new ResultMsg();
	private Button btn_collection;
	private final int collectionOk = 200;
	private final int collectionFail = 500;
	private final int uncollectionFail = 501;
	/**
	 * MyAsy.run acts only when its biz equals this code, so a MyAsy built with the single-argument
	 * constructor (biz 0) does nothing.
	 */
	private final int collectionData = 10000;

	private boolean iscoll;
	private FileOpenHelper foh;
	private File saveDir;
	private ClassRingService cs;
	private Resource res=new Resource();
	private Attachment att=new Attachment();
	private User user;
	private ResourceDao resourceDao; 
	private int type = 0;
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the adapter, so
	 * worker threads such as MyAsy post here to touch views on that thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case collectionOk:
				// The redraw rebinds every row from arr, so the collection button picks up the
				// flipped isCollected flag. This message is sent even when the server code is not
				// "200", and then the redraw shows the unchanged state.
				ResourceAdapter.this.notifyDataSetChanged();
				break;
				
			case collectionFail:
				// Sent only when the request threw: rm still holds the answer before, if any.
				MyToast.show(context, "操作失败，请稍后重试！");
				
				break;
			case uncollectionFail:
				// Shows the message from whatever ResultMsg the last request stored in the shared
				// rm field.
				MyToast.show(context, rm.getMsg());
				break;
				
			}
		}
	};
	
	public ResourceAdapter(Context context,ArrayList<Resource> arr){
		
		 this.context=context;
		 mInflater=LayoutInflater.from(context);
		 this.arr=arr;
		 foh=FileOpenHelper.getInstance();
		resourceDao = new ResourceDao(context);
		saveDir = FileUtils.getAttachmentFilesDir();
		
	}
	public ArrayList<Resource> getArr() {
		return arr;
	}

	/**
	 * Canonicalizes both paths and requires the target to lie strictly inside saveDir. Appending
	 * the separator stops a sibling folder whose name starts with the base name from matching. A
	 * name like "../x.pdf" resolves to the parent folder and fails the test. An IOException counts
	 * as outside, so callers skip the file.
	 */
	private boolean isInSaveDir(String fileName) {
		try {
			String base = saveDir.getCanonicalPath();
			String target = new File(saveDir, fileName).getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Only swaps the reference; the list shows the new data after the caller calls
	 * notifyDataSetChanged.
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
		// The row id is just the position, so ids are not stable when arr is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;
		// A recycled row already carries its ViewHolder in the tag, which avoids repeating the
		// findViewById lookups.
		if(convertView!=null){
			view=convertView;
			holder=(ViewHolder)view.getTag();
		}
		else{
			view=mInflater.inflate(R.layout.item_resource, null);
			holder=new ViewHolder();
			holder.tv_name=(TextView) view.findViewById(R.id.tv_name);
			holder.tv_title=(TextView) view.findViewById(R.id.tv_title);
			holder.tv_time_day=(TextView) view.findViewById(R.id.tv_time_day);
			holder.tv_time_yearandmonth=(TextView) view.findViewById(R.id.tv_time_yearandmonth);
			holder.tv_subject=(TextView) view.findViewById(R.id.tv_subject);
			holder.download_btn=(Button) view.findViewById(R.id.download_btn);
			holder.btn_search=(Button) view.findViewById(R.id.btn_search);
			holder.btn_collection=(Button) view.findViewById(R.id.btn_collection);
			holder.btn_share=(Button) view.findViewById(R.id.btn_share);
			holder.isShowView=(LinearLayout) view.findViewById(R.id.isShowView);
			holder.layout_onclick=(LinearLayout) view.findViewById(R.id.layout_onclick);
			holder.ll_resource_atts=(LinearLayout) view.findViewById(R.id.ll_resource_atts);
			view.setTag(holder);
		}
		Resource rs=arr.get(position);
		// The position is stored in the Resource so MyAsy can find the same entry in arr later.
		// This relies on arr keeping its order until the request returns.
		rs.setPosition(position);
		cs=new ClassRingService();
		user = GlobalVariables.user;
		TextView tv_name=holder.tv_name;
		TextView tv_title=holder.tv_title;
		TextView tv_time_day=holder.tv_time_day;
		TextView tv_time_yearandmonth=holder.tv_time_yearandmonth;
		Button download_btn=holder.download_btn;
		Button btn_search=holder.btn_search;
		btn_collection=holder.btn_collection;
		Button btn_share=holder.btn_share;
		LinearLayout ll_resource_atts=holder.ll_resource_atts;
		TextView tv_subject=holder.tv_subject;
		
		// Recycled rows still hold the previous item's attachment views, so they are cleared
		// before the current ones are added.
		ll_resource_atts.removeAllViews();
		if(rs.getAttachment()!=null&&rs.getAttachment().size()>0){
			ArrayList<Attachment> atts=rs.getAttachment();
			for (Attachment att : atts) {
				View attView=mInflater.inflate(R.layout.item_attachment, null);
				ImageView iv_attlogo=(ImageView)attView.findViewById(R.id.iv_attachment_logo);
				TextView tv_attTitle=(TextView)attView.findViewById(R.id.tv_attachment_title);
				AttachmentTypeUtil.getAttmentImage(iv_attlogo, att.getAttType());
				tv_attTitle.setText(att.getTitle()+"."+att.getAttType());
				// The title opens the open/download dialog for this attachment and carries the
				// parent resource id for the download record.
				tv_attTitle.setOnClickListener(new AttachmentOnClickListener(att,rs.getResourseId()));
				attView.setOnClickListener(new MyOnClickListener(att.getFilePath()));
				ll_resource_atts.addView(attView);
			}
		}
		
		// Both branches set the background, because a recycled button may still show the previous
		// row's state.
		iscoll=rs.isCollected();
		if(iscoll==true){
			btn_collection.setBackgroundResource(R.drawable.btn_res_shoucang_true);
		}else{
			btn_collection.setBackgroundResource(R.drawable.collection_btn_btn);
		}
		
		tv_name.setText(rs.getSendUser());
		tv_title.setText(rs.getTitle());
		
		// sendTime needs at least 11 characters, or substring throws. For a value shaped
		// yyyy-MM-dd HH:mm, year gets yyyy-MM and day gets dd plus the following space.
		String time=rs.getSendTime();
		String year=time.substring(0,7);
		String day=time.substring(8,11);
		tv_time_day.setText(day);
		tv_time_yearandmonth.setText(year);
		tv_subject.setText(rs.getCourseName());
		
		// All four buttons share this adapter as their listener. onClick tells them apart by view
		// id and gets the row's Resource back from the tag.
		download_btn.setOnClickListener(this);
		download_btn.setTag(rs);
		btn_search.setOnClickListener(this);
		btn_search.setTag(rs);
		btn_collection.setOnClickListener(this);
		btn_collection.setTag(rs);
		btn_share.setOnClickListener(this);
		btn_share.setTag(rs);
		return view;
	}

	static class ViewHolder{
		TextView tv_name;
		TextView tv_title;
		TextView tv_time_day;
		TextView tv_time_yearandmonth;
		Button download_btn;
		Button btn_search;
		Button btn_collection;
		Button btn_share;
		Button btn_feedback;
		LinearLayout isShowView;
		LinearLayout layout_onclick;
		LinearLayout ll_resource_atts;
		TextView tv_subject;
	}
	Handler sharehandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The loading dialog is dismissed before any result code is handled, including unknown
			// ones. Code 200 means success and 202 means failure.
			LoadDialogView.disLoadingDialog();
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				MyToast.show(context, "分享成功");
				break;
			case 202:
				MyToast.show(context, "分享失败");
				break;

			default:
				break;
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.download_btn:
			Resource resourse=(Resource)v.getTag();
			// Covers both a null and an empty attachment list.
			if (resourse.getAttachment()==null||(resourse.getAttachment()!=null&&resourse.getAttachment().size()<=0)) {
				MyToast.show(context, "无附件，没有任何下载哦");
			}else {
				Intent intent = new Intent(context, MyDownloadActivity.class);
				// "10000" marks a whole Resource under "res". The attachment dialog sends "10001"
				// with a single Attachment under the same key.
				intent.putExtra("from", "10000");
				intent.putExtra("res", resourse);
				context.startActivity(intent);
			}
			break;			
		case R.id.btn_search:
			Resource re=(Resource)v.getTag();
			Intent intent1=new Intent(context, DetailedActivity.class);
			intent1.putExtra("res", re);
			context.startActivity(intent1);
			break;
		case R.id.btn_collection:
			Resource res=(Resource)v.getTag();
			// Each tap starts its own thread, so quick repeated taps send overlapping toggle
			// requests.
			new Thread(new MyAsy(collectionData, res)).start();
			break;

		case R.id.btn_share:
			Resource resc=(Resource)v.getTag();
			Bundle params = new Bundle();
			params.putInt("share_type", 0);
			System.out.println(resc.getTitle()+"-----------------------");
			params.putString("title", ShareTextUtil.getStringByClassring(resc.getPushType(), resc.getTitle()));
			params.putString("share_title", "人人通");
			// Reads the class id from GlobalVariables.user, so a user must be set before sharing.
			params.putString("share_text", ShareTextUtil.getStringByZy(resc.getPushType(), resc.getTitle(),GlobalVariables.user.getClassID()));
			params.putString("share_web_url", "http://app.example/client/app.apk");
			ShareFriendDialog.getInstance(context, params).showShareFriendDialog();
			break;

		default:
			break;
		}
	}

	/**
	 * Runs a server request off the UI thread and reports back only through handler, because views
	 * must not be touched here.
	 */
	public final class MyAsy implements Runnable{
		private int biz = 0;
		Resource resources;
		
		public MyAsy(int biz,Resource resources){
			this.biz = biz;
			this.resources = resources;
		}
		public MyAsy(Resource resources){
			this.resources=resources;
		}
		
		@Override
		public void run() {
			try {
				if(biz==collectionData){
					// Overwrites the adapter-wide rm, which the handler later reads for its
					// message.
					rm = rs.iscollectionResouces(resources);
					if (rm.getCode().equals("200")) {
						// The tag holds the same object as arr.get(position), so the current flag
						// decides the flip. A "200" answer turns collected into not collected and
						// the reverse.
						if (resources.isCollected()){
							arr.get(resources.getPosition()).setCollected(false);
						}else{
							arr.get(resources.getPosition()).setCollected(true);
						}
					}
					handler.sendMessage(handler.obtainMessage(collectionOk));
				}
			} catch (Exception e) {
				// Reached when the request or the list lookup throws; the collection flag stays
				// unchanged.
				handler.sendMessage(handler.obtainMessage(collectionFail));
				e.printStackTrace();
			}
		}
		
	}

	private final class ShareOnClickListener implements OnClickListener{
		private String title;
		private Resource res;
		
		public ShareOnClickListener(Resource res){
			this.res=res;
			this.title=title;
		}

		@Override
		public void onClick(View v) {
			// Asks for confirmation. On confirm, it calls shareClassRing on a new thread with type
			// as a string (0 unless changed) and reports 200 or 202 to sharehandler.
			AlertDialog.Builder builder = new AlertDialog.Builder(context); 
			builder.setIcon(R.drawable.ic_launcher);
			builder.setTitle("分享");
			builder.setMessage(res.getTitle());
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							new Thread(new Runnable() {
									@Override
									public void run() {
										try{
											rm = cs.shareClassRing(type+"", title, "");
											sharehandler.sendMessage(sharehandler.obtainMessage(200));
										}catch(Exception e){
											sharehandler.sendMessage(sharehandler.obtainMessage(202));
											e.printStackTrace();
										}
									}
							}).start();
						}
					});
			builder.setNeutralButton("取消",new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
				}
			});
			builder.create().show();
		}
		
	}
	private final class MyOnClickListener implements OnClickListener{
		Integer position;

		public MyOnClickListener(String filePath){
		
		}

		@Override
		public void onClick(View v) {
		}
		
	}
	/**
	 * Offers three choices for one attachment: open it (downloading first if needed), download it
	 * on the download screen, or cancel.
	 */
	private final class AttachmentOnClickListener implements OnClickListener{
		private Attachment att;
		private String resourcesId;
		
		public AttachmentOnClickListener(Attachment att,String resourcesId){
			this.att=att;
			this.resourcesId=resourcesId;
		}

		@Override
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context); 
			builder.setIcon(R.drawable.ic_launcher);
			builder.setTitle("提示");
			builder.setMessage("请选择你要进行的操作");
			builder.setPositiveButton("打开",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							Log.i("filapath", att.getFilePath()+"附件地址"+att.getTitle()+" "+"附件名称");
							// Download records are keyed by the attachment's remote file path.
							boolean result= resourceDao.existsByPath(att.getFilePath());
							MyLog.i("是否存在下载"+result);
							String fileName=att.getTitle()+"."+att.getAttType();
							// Stops without feedback when the built file name would resolve
							// outside saveDir.
							if(!isInSaveDir(fileName)){
								return;
							}
							
							if(result){
								// The record's complete flag becomes "true" only in onPostExecute
								// after a full download.
								boolean isCompelet=resourceDao.isComplete(att.getFilePath());
								
								if(isCompelet){
									Intent it=foh.open(att.getAttType(), new File(saveDir,fileName).getAbsolutePath());
									context.startActivity(it);
								}else{
									LoadDialogView.createLoadingDialog(context, "请稍候，正在打开中……");
									MyDownloadAsyncTast mat=new MyDownloadAsyncTast(fileName,att.getFilePath());
									mat.execute("");
								}
							}else{
								try {
									//保存附件下载信息
									resourceDao.save(resourcesId, att.getTitle(),att.getDate(), "false", att.getFileSize(), att.getFilePath(),att.getAttType());
									LoadDialogView.createLoadingDialog(context, "请稍候，正在打开中……");
									MyDownloadAsyncTast mat=new MyDownloadAsyncTast(fileName, att.getFilePath());
									mat.execute("");
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					
				}
			});
			builder.setNeutralButton("下载",new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					Intent intent = new Intent(context, MyDownloadActivity.class);
					intent.putExtra("from", "10001");
					// Passes the single Attachment instead of the whole Resource, marked by
					// "10001".
					intent.putExtra("res", att);
					context.startActivity(intent);
				}
			});
			builder.create().show();
		}
		
	}
	/**
	 * Downloads one attachment into saveDir behind a loading dialog, then marks its record
	 * complete and opens it.
	 */
	final class MyDownloadAsyncTast extends AsyncTask<String, Integer, Boolean> {
		private String atttype="";
		private FileDownloader loader;
		private String path;
		private String fileName;
		public MyDownloadAsyncTast(String fileName,String path){
			
			this.path=path;
			this.fileName=fileName;
			
			// Takes the text after the last dot, so "notes.pdf" gives "pdf". A name with no dot
			// gives lastIndexOf -1 plus 1, which is 0, so the whole name is used.
			atttype=fileName.substring(fileName.lastIndexOf(".")+1);
		}
		
		public void exit() {
			if (loader != null)
				loader.exit();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				if(!isInSaveDir(fileName)){
					return false;
				}
				loader = new FileDownloader(context, path, saveDir,fileName, 2);
				int size=loader.download(null);
				// Succeeds only when the byte count returned equals the size the loader reports. A
				// partial download returns false, so the dialog closes, nothing opens, and the
				// record stays "false" so the next open retries.
				if(size==loader.getFileSize()){
					return true;
				}else{
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			LoadDialogView.disLoadingDialog();
			if(result){
				// This path is still the remote-path field that keys the record; the next line
				// declares a local path, the absolute local file, which shadows it.
				resourceDao.updateComplete(path, "true");
				String path=new File(saveDir,fileName).getAbsolutePath();
				MyLog.i(path);
				Intent it=foh.open(atttype,path);
				context.startActivity(it);
			}
		}
		
	}
}
