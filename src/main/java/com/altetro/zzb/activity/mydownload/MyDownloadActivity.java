/*
 * Screen that records new download entries and lists every stored entry with download, pause and
 * open controls. The launching intent's "from" extra chooses one of two ways to save. The first
 * saves one row per attachment of a Resource. The second saves one Attachment under a given
 * resource id. Saving happens before the adapter is built, because the adapter reads the DAO's
 * full list in its constructor, and that order lets new rows appear at once.
 */
package com.altetro.zzb.activity.mydownload;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.altetro.zzb.R;
import com.altetro.zzb.dao.ResourceDao;
import com.altetro.zzb.entity.Attachment;
import com.altetro.zzb.entity.Resource;
import com.umeng.analytics.MobclickAgent;

public class MyDownloadActivity extends Activity {
    
	private ListView  lv_mydownload;
	private MyDownloadAdapter adapter;
	private String from;
	private Resource res;
	private Attachment att;
	private String resourcesId;
	/**
	 * What codes for the handler: one carries a progress value, the other reports failure.
	 */
	private static final int hanPbSizeOk = 100;
	private static final int hanPbSizeFail = 102;
	private ActionBar actionBar;
	private ResourceDao resourceDao;
	
	
	/**
	 * Runs on the main thread. A progress message carries "size" and the target ProgressBar in its
	 * data bundle. A toast is shown once the bar reaches its max.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			float num = 0;
			ProgressBar pb = null;
			switch (msg.what) {
			case hanPbSizeOk:
				int size =  msg.getData().getInt("size");
				 pb = (ProgressBar) msg.getData().get("pb");
				pb.setProgress(size);
				num = (float) pb.getProgress()/pb.getMax();
				int result = (int)(num * 100);
				if(pb.getProgress() == pb.getMax()){
					Toast.makeText(getApplicationContext(), "下载成功！", Toast.LENGTH_LONG).show();
				}
				break;
			case hanPbSizeFail:
				Toast.makeText(getApplicationContext(), "失败", Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}
		}
	};
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_download);
		resourceDao = new ResourceDao(this);
		from = getIntent().getStringExtra("from");
		lv_mydownload = (ListView)findViewById(R.id.lv_mydownload);
		// Only the values "10000" and "10001" save anything. Any other value just lists what the
		// DAO already holds.
		if(from.equals("10000")){
			res = (Resource) getIntent().getSerializableExtra("res");
			save();
		}else if(from.equals("10001")){
			att = (Attachment) getIntent().getSerializableExtra("res");
			resourcesId = (String) getIntent().getSerializableExtra("resourcesId");
			// Both branches fill their fields from the intent before calling the save method,
			// because those methods read the fields.
			backgroundSave();
		}
		// Built after saving so that its DAO query includes the rows just added.
		adapter = new MyDownloadAdapter(this);
		lv_mydownload.setAdapter(adapter);
		
		actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}
	/**
	 * Every attachment is saved with the complete flag "false" under the resource's id and send
	 * time. With a null resource nothing is saved.
	 */
	public void save(){
		if(res != null ){
			for(Attachment att : res.getAttachment()){
				resourceDao.save(res.getResourseId(),att.getTitle(),res.getSendTime(),"false",att.getFileSize(),att.getFilePath(),att.getAttType());		
			}
		}
	}
	/**
	 * Uses the attachment's own date, unlike save, which uses the resource's send time.
	 */
	public void backgroundSave(){
		if(att != null ){
				resourceDao.save(resourcesId, att.getTitle(), att.getDate(), "false", att.getFileSize(), att.getFilePath(),att.getAttType());		
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.my_download, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			return true;
		}
		// The up button in the action bar closes the screen.
		if(id == android.R.id.home){
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
