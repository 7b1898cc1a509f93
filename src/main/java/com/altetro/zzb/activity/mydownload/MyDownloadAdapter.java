/*
 * List adapter for stored download entries, loaded from ResourceDao when it is built. Each row
 * shows either an open button, for finished entries, or download/pause buttons with a progress
 * bar. Clicks go through MyOnClick. A download starts a MyDownloadAsyncTast and records it in mts
 * by file path, so that the pause button's separate listener can find that same task. When a task
 * succeeds, the entry is marked complete in the DAO, the list is reloaded and the rows redraw with
 * the open button.
 */
package com.altetro.zzb.activity.mydownload;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.altetro.zzb.R;
import com.altetro.zzb.dao.ResourceDao;
import com.altetro.zzb.entity.Attachment;
import com.altetro.zzb.utils.FileOpenHelper;
import com.altetro.zzb.utils.FileUtils;
import com.altetro.zzb.utils.MyLog;
import com.altetro.zzb.utils.DownloadProgressListener;
import com.altetro.zzb.utils.FileDownloader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyDownloadAdapter extends BaseAdapter{
	private Context ctx;
	private LayoutInflater lf;
	private List<Attachment>  arr = new ArrayList<Attachment>();
	/**
	 * Maps a download's file path to its running task. The download and pause listeners share only
	 * this map, and starting the same path again replaces the entry.
	 */
	private Map<String,MyDownloadAsyncTast> mts = new HashMap<String,MyDownloadAsyncTast>();
	private File saveDir;
	private MyDownloadAdapter adapter;
	private FileOpenHelper foh;
	
	
	public MyDownloadAdapter(Context ctx) {
		super();
		this.ctx = ctx;
		lf  = LayoutInflater.from(ctx);
		resourceDao = new ResourceDao(ctx);
		arr = resourceDao.getList();
		saveDir = FileUtils.getAttachmentFilesDir();
		// Kept so the inner task can notify this adapter after reloading the list.
		adapter = this;
		foh = FileOpenHelper.getInstance();
	}
	
	ResourceDao resourceDao ;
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
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		if(convertView != null){
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}else{
			view = lf.inflate(R.layout.item_mydownload, null);
			holder = new ViewHolder();
			holder.ib_download_do  = (Button) view.findViewById(R.id.ib_download_do);
			holder.ib_download_pause  = (Button) view.findViewById(R.id.ib_download_pause);
			holder.ib_download_open  = (Button) view.findViewById(R.id.ib_download_open);
			holder.tv_mydownload_title = (TextView) view.findViewById(R.id.tv_mydownload_title);
			holder.tv_mydownload_time = (TextView) view.findViewById(R.id.tv_mydownload_time);
			holder.pb_download = (ProgressBar) view.findViewById(R.id.pb_mydownload);
			view.setTag(holder);
		}
		
		Attachment att = arr.get(position);
		MyLog.i(att.toString());
		// The flag is compared as text, so only the exact string "true" counts as finished.
		if("true".equals(att.getIsComplete())){
			holder.ib_download_do.setVisibility(View.GONE);
			holder.ib_download_pause.setVisibility(View.GONE);
			holder.ib_download_open.setVisibility(View.VISIBLE);
			holder.pb_download.setVisibility(View.GONE);
		}else{
			holder.ib_download_do.setVisibility(View.VISIBLE);
			holder.ib_download_pause.setVisibility(View.GONE);
			holder.ib_download_open.setVisibility(View.GONE);
			holder.pb_download.setVisibility(View.VISIBLE);
		}
		// Title and type joined with a dot, for example "notes" and "pdf" become "notes.pdf". This
		// is both the shown title and the file name inside saveDir.
		String fileName = att.getTitle()+"."+att.getAttType();
		// Listeners are rebuilt on every bind so that a recycled row acts on the attachment now at
		// this position. The button passed in is the partner whose visibility is swapped on click.
		holder.ib_download_open.setOnClickListener(new MyOnClick(holder.pb_download,att.getFilePath(),fileName,att.getAttType()));
		holder.ib_download_do.setOnClickListener(new MyOnClick(holder.pb_download,att.getFilePath(),fileName,holder.ib_download_pause));
		holder.ib_download_pause.setOnClickListener(new MyOnClick(holder.pb_download,att.getFilePath(),fileName,holder.ib_download_do));
		holder.tv_mydownload_title.setText(fileName);
		holder.tv_mydownload_time.setText(att.getDate());
		
		return view;
	}

	/**
	 * Resolves both paths to canonical form and requires the target to start with the base plus a
	 * separator. For base "/a/files", the name "../x" gives "/a/x", which is rejected. A trailing
	 * separator also stops a sibling like "/a/files2" from matching. Failure to resolve counts as
	 * outside.
	 */
	private boolean isInSaveDir(String name) {
		try {
			String base = saveDir.getCanonicalPath();
			String target = new File(saveDir, name).getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	 static class ViewHolder{
		TextView tv_mydownload_title;
		Button ib_download_do  ;
		Button ib_download_pause;
		Button ib_download_open;
		TextView tv_mydownload_time ;
		ProgressBar pb_download;
	}
	
	final class MyDownloadAsyncTast extends AsyncTask<String, Integer, Boolean>{
		private ProgressBar pb_download;
		private String path;
		private String fileName;
		/**
		 * Volatile because exit is called on the main thread while doInBackground sets and uses
		 * these on a worker thread.
		 */
		private volatile FileDownloader loader;
		// Set by a pause that comes while doInBackground is still creating the loader.
		private volatile boolean exit;
		
		public MyDownloadAsyncTast(ProgressBar pb_download,String fileName,String path) {
			super();
			this.pb_download = pb_download;
			this.path = path;
			this.fileName = fileName;
		}
		/**
		 * Sets the flag first. That way a pause that comes before the loader exists is still seen
		 * once doInBackground creates it.
		 */
		public void exit(){
			exit = true;
			if(loader != null){
				loader.exit();
			}
		}
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				if (!isInSaveDir(fileName)) {
					return false;
				}
				loader = new FileDownloader(ctx, path, saveDir, fileName, 2);
				// Covers a pause that arrived between the directory check and the loader's
				// creation.
				if (exit) {
					loader.exit();
				}
				pb_download.setMax(loader.getFileSize());//设置进度条的最大刻度为文件的长度
				int size = loader.download(new DownloadProgressListener(){
					@Override
					public void onDownloadSize(int size) {
						publishProgress(size);
					}});
				// Success means the total returned equals the reported file size. Any shortfall or
				// exception counts as failure.
				if(size == loader.getFileSize()){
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
			if(result){
				resourceDao.updateComplete(path, "true");
				arr = resourceDao.getList();
				adapter.notifyDataSetChanged();
			}
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
			pb_download.setProgress(values[0]);
		}
		
	}
	
	private final class MyOnClick implements View.OnClickListener{
		private String path;
		private String attType;
		private MyDownloadAsyncTast mt;
		private ProgressBar pb_download;
		private Button btn ;
		private String fileName;
		
		public MyOnClick() {}
		public MyOnClick(ProgressBar pb_download,String path,String fileName,Button btn) {
			super();
			this.btn = btn;
			this.pb_download = pb_download;
			this.path = path;
			this.fileName = fileName;
		}
		public MyOnClick(ProgressBar pb_download,String path,String fileName,String attType) {
			super();
			this.pb_download = pb_download;
			this.path = path;
			this.fileName = fileName;
			this.attType = attType;
		}
		@Override
		public void onClick(View v) {
			// The action is chosen by the clicked view's id, because this class serves all three
			// buttons.
			if(v.getId() == R.id.ib_download_do){
				// A fresh task is created on each start, because an AsyncTask can only be executed
				// once. Storing it under the path lets the pause listener reach it.
				mt = new MyDownloadAsyncTast(pb_download,fileName,path);
				mts.put(path, mt);
				mt.execute("");
				//开始
				v.setVisibility(View.GONE);
				btn.setVisibility(View.VISIBLE);
			}else if (v.getId() == R.id.ib_download_open){
				// The same directory check as the download, applied before the file is handed to
				// another app.
				if (!isInSaveDir(fileName)) {
					return;
				}
				Intent it = foh.open(attType, new File(saveDir,fileName).getAbsolutePath());
				ctx.startActivity(it);
			}else if(v.getId() == R.id.ib_download_pause){
				// Looks up by path the task that the download listener stored. The button is then
				// swapped back to download.
				MyDownloadAsyncTast mt = mts.get(path);
				mt.exit();
				v.setVisibility(View.GONE);
				btn.setVisibility(View.VISIBLE);
			}
		}
	};
}
