/*
 * Searches the current user's class resources by the push type and keyword passed in the launching
 * intent, and lists the results. onCreate reads the extras, enables up navigation, opens a loading
 * dialog and runs MyAsy on a new thread. MyAsy stores the service result in dr and rm, then posts
 * handOk or handFail to handler. handler closes the dialog, then sets a ResourceAdapter on the
 * list or shows a toast. dr and rm are written on the worker thread before the message is sent,
 * and read on the main thread afterwards.
 */
package com.altetro.zzb.activity.resourceDetail;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.widget.ListView;

import com.altetro.zzb.R;
import com.altetro.zzb.adapter.ResourceAdapter;
import com.altetro.zzb.entity.DataResult;
import com.altetro.zzb.entity.Resource;
import com.altetro.zzb.entity.ResultMsg;
import com.altetro.zzb.utils.GlobalVariables;
import com.altetro.zzb.utils.MyLog;
import com.altetro.zzb.utils.MyToast;
import com.altetro.zzb.view.LoadDialogView;
import com.altetro.zzb.zzbservice.ResourceService;

import java.util.ArrayList;

public class ResoucesSearchActivity extends Activity {

	private final int searchRsData = 1000;
	private final int handOk = 200;
	private final int handFail = 500;

	private String et_search_content;

	private String pushType;
	private Context context;

	private ListView lv_searchRe;

	private DataResult<Resource> dr;
	private ArrayList<Resource> arr;
	private Resource rec;

	private ResourceService resourceService;
	private ResultMsg rm;
	private ActionBar actionBar;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collection_list);
		context = this;
		lv_searchRe = (ListView) findViewById(R.id.lv_resource_collect);
		// getStringExtra returns null for a missing extra, and that null is passed to the search
		// unchanged.
		pushType = getIntent().getStringExtra("pushType");
		et_search_content = getIntent().getStringExtra("et_search_content");
		dr = new DataResult<Resource>();
		resourceService = new ResourceService();
		// rm starts as an empty ResultMsg, so handFail still has an object to read if the request
		// throws before rm is set.
		rm = new ResultMsg();
		rec = new Resource();
		arr = new ArrayList<Resource>();

		actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(true); // 显示ActionBar的图标
		actionBar.setHomeButtonEnabled(true); // Home位置的图标可点击
		actionBar.setDisplayHomeAsUpEnabled(true); // Home位置的图标显示向左的箭头--返回行为

		LoadDialogView.createLoadingDialog(this, "正在搜索请稍后...");
		new Thread(new MyAsy(searchRsData)).start();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The settings item is consumed here; home finishes the activity and then falls through to
		// the default handling.
		if (id == R.id.action_settings) {
			return true;
		} else if (id == android.R.id.home) {
			this.finish();
		}

		return super.onOptionsItemSelected(item);
	}

	private final class MyAsy implements Runnable {

		private int biz;

		public MyAsy(int biz) {
			this.biz = biz;
		}

		@Override
		public void run() {
			// 资源搜索
			if (biz == searchRsData) {
				try {

					// Uses the fixed arguments "1" and "20" with the search text;
					// GlobalVariables.user must be set, or the call throws and handFail follows.
					dr = resourceService.resourseData(GlobalVariables.user.getClassID(), pushType,
							"1", "20", et_search_content);
					MyLog.i(et_search_content+"资源查看-----------------------------" + dr);
					rm = dr.getRm();
					// 请求成功
					if (rm.getCode().equals("200")) {
						handler.sendMessage(handler.obtainMessage(handOk));
					}
					// 请求失败
					else {
						handler.sendMessage(handler.obtainMessage(handFail));
					}
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(handFail));
					e.printStackTrace();
				}
			}
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LoadDialogView.disLoadingDialog();
			super.handleMessage(msg);
			switch (msg.what) {
			// 获取成功
			case handOk:
				// A null or empty result list leads to the "no results" toast instead of an
				// adapter.
				arr = dr.getArr();
				if (arr != null && arr.size() > 0) {
					ResourceAdapter mAdapter = new ResourceAdapter(context,
							dr.getArr());
					// 设置适配
					lv_searchRe.setAdapter(mAdapter);
				} else {
					MyToast.show(context, "亲~没有检索出相关资源！");
				}
				break;
			// 获取失败
			case handFail:
				// After an exception, rm may still be the initial empty object, so the toast text
				// comes from it.
				MyToast.show(context, rm.getMsg());
				break;
			}
		}
	};

}
