/*
 * Loads the current user's collected resources and shows them in a list that opens a detail screen
 * on tap. onCreate shows a loading dialog and starts a MyTask thread, which fetches the data
 * through ResourceService and stores it in the shared fields dr and rm. The thread then posts a
 * result code to handler, which runs on the main thread, closes the dialog and fills the list or
 * shows a message.
 */
package com.altetro.zzb.activity.resourceDetail;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.altetro.zzb.R;
import com.altetro.zzb.entity.DataResult;
import com.altetro.zzb.entity.Resource;
import com.altetro.zzb.entity.ResultMsg;
import com.altetro.zzb.utils.GlobalVariables;
import com.altetro.zzb.utils.MyToast;
import com.altetro.zzb.view.LoadDialogView;
import com.altetro.zzb.zzbservice.ResourceService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class CollectionActivity extends Activity {

	private Context context;
	private ActionBar actionBar;
	private ListView lv_resource_collect;
	private ArrayList<Resource> arr;
	private ResouceCollectionAdapter mAdapter;
	/**
	 * Task code that MyTask.run checks before fetching; 200 and 500 below are the message codes
	 * posted back to handler.
	 */
	private int collectionData = 1000;
	private final int collectionOk = 200;
	private final int collectionFail = 500;
	/**
	 * rm and dr start as empty objects and are replaced by the worker thread; handler reads them
	 * only after a message is posted.
	 */
	private ResultMsg rm = new ResultMsg();
	private ResourceService rs = new ResourceService();
	private DataResult<Resource> dr = new DataResult<Resource>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.collection_list);
		this.context = this;
		lv_resource_collect = (ListView)findViewById(R.id.lv_resource_collect);
		lv_resource_collect.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				ListView lv = (ListView)parent;
				Resource res = (Resource) lv.getItemAtPosition(position);
				// A null item shows a toast instead of opening the detail screen.
				if(res != null){
					Intent intent = new Intent(context,DetailedActivity.class);
					intent.putExtra("res", res);
					context.startActivity(intent);
				}else{
					MyToast.show(context, "有点异常");
				}
			}
			
		});
		actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(true);//显示左上角图标  
		actionBar.setHomeButtonEnabled(true);//让左上角图标可以点击  
		actionBar.setDisplayHomeAsUpEnabled(true);
		// The dialog is opened before the thread starts, and handler closes it on any result code.
		LoadDialogView.createLoadingDialog(context, "正在加载信息，请稍后...");
		new Thread(new MyTask(collectionData)).start();
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int id = item.getItemId();
		// The settings item is consumed here; home falls through to the superclass after
		// finishing.
		if (id == R.id.action_settings) {
			return true;
		}else if (id == android.R.id.home) {  
            this.finish();// back button  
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
	public final class MyTask implements Runnable {
		private int biz = 0;
		public MyTask(int biz){
			this.biz = biz;
		}
		@Override
		public void run() {
			// MyTask only does work for the collection code; any other value does nothing and
			// posts no message.
			if(biz == collectionData){
				try {
					Log.i("tast", "收藏获取++++++++++++++++++++++++++++++++++");
					dr = rs.resCollectionData(GlobalVariables.user.getUserId());
					rm = dr.getRm();
					// The code is compared as the string "200"; a null code throws, which lands in
					// the catch and posts a failure.
					if (rm.getCode().equals("200")) {
						handler.sendMessage(handler.obtainMessage(collectionOk));
					} else {
						handler.sendMessage(handler.obtainMessage(collectionFail));
					}
				} catch (Exception e) {
					// Failures before rm is reassigned leave the previous rm, so the toast shows
					// its message.
					handler.sendMessage(handler.obtainMessage(collectionFail));
					e.printStackTrace();
				}
			}
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			LoadDialogView.disLoadingDialog();
			super.handleMessage(msg);
			switch (msg.what) {
				case collectionOk:
					arr = dr.getArr();
					// An empty or null list shows a toast and sets no adapter.
					if (arr != null && arr.size() > 0) {
						mAdapter = new ResouceCollectionAdapter(CollectionActivity.this, dr.getArr());
						lv_resource_collect.setAdapter(mAdapter);
					} else {
						MyToast.show(context, "亲~暂无收藏资源！");
					}
					break;
				case collectionFail:
					MyToast.show(context, rm.getMsg());
					break;
			}
		}
	};
}
