/*
 * Shows a selectable list of string maps and returns the tapped entry to the caller. onCreate
 * reads optId from the intent. For 99 or 100 the list arrives ready in the "data" extra. For 102
 * to 104 a MyAsy thread fetches it through UserService.getAreaInfo while a loading dialog shows,
 * and handler then fills the ListView on the UI thread. A tap finishes with result code 20,
 * carrying optId and the chosen map, so the caller can use optId to tell which list answered.
 */
package com.altetro.zzb.activity.createclass;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.altetro.zzb.R;
import com.altetro.zzb.entity.DataResult;
import com.altetro.zzb.view.LoadDialogView;
import com.altetro.zzb.zzbservice.UserService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class ListViewActivity extends Activity {
        private ListView mlist;//显示数据的组件
		private ArrayList<HashMap<String, String>> arr;
		private DataResult<HashMap<String, String>> dr;
		private UserService us;
		private ListViewAdapter listAdatper;//配置数据
		//定义不同数据的标识
		private int schoolBiz=99;//学校标识
		private int gradeBiz=100;//年级标识
		private int classbiz=101;
		
		private int shenbiz=102;//省
		private int citybiz=103;//市
		private int quxianbiz=104;//区县
	   
		private static final int bizSuccess = 200;// 接口调用返回成功标志
		private static final int bizFail = 400;// 接口调用返回失败标志
		
		/**
		 * Copied from the "optId" extra in onCreate (0 when absent) and put back into the result
		 * intent, so the caller can match the reply to its request.
		 */
		private int optId=0;//进行的操作标志
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.yxt_common_list);
			us=new UserService();
			mlist=(ListView) findViewById(R.id.listView);
			
			Intent it=getIntent();
			
			optId=it.getIntExtra("optId", 0);
			
			
			// Any optId outside 99, 100 and 102 to 104 loads nothing and leaves the list without
			// an adapter.
			if(optId ==schoolBiz || optId==gradeBiz){//证明是学校类型或年级，之前数据已经存在，直接加载就OK
				arr = (ArrayList<HashMap<String,String>>) it.getSerializableExtra("data");
				listAdatper=new ListViewAdapter(this, arr);
				mlist.setAdapter(listAdatper);
			}else if(optId==shenbiz){//省级网络上获取
				LoadDialogView.createLoadingDialog(this, "正在加载行政区划，请稍后哦！");
				// Passes flag "0" with an empty area code; the branch below passes "1" with the
				// code from the "id" extra.
				new Thread(new MyAsy("0","")).start();
			}else if(optId==citybiz ||optId==quxianbiz){
				LoadDialogView.createLoadingDialog(this, "正在加载行政区划，请稍后哦！");
				String code=it.getStringExtra("id");
				new Thread(new MyAsy("1",code)).start();
			}
			
			
			
			mlist.setOnItemClickListener(new MyOnItemClickListener());
		}

		private void finishmethod() {
			// 将数据放到会话域中
			Intent it = new Intent();
			it.putExtra("optId", optId);
			setResult(20, it);
			finish();
		}

		@Override
		public void onBackPressed() {
			super.onBackPressed();
			finish();
		}
		
		
		final class MyOnItemClickListener implements OnItemClickListener {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView view1 = (TextView) view.findViewById(R.id.list_text);// 就是LN中的一个textview
				Intent it = new Intent();
				it.putExtra("optId", optId);
				// position indexes arr directly, which holds because the adapter was built from
				// this same list.
				HashMap<String,String> map=arr.get(position);
				
				it.putExtra("data", map);
				setResult(20, it);
				finish();
			}
			
		}
		public final class MyAsy implements Runnable{
			//定义标识
			String flag=null;
			String areaCode=null;
			public MyAsy(String flag,String areaCode){
				this.flag=flag;
				this.areaCode=areaCode;
			}
			
			@Override
			public void run() {
				try {
					dr = us.getAreaInfo(flag,areaCode);
					arr=dr.getArr();
					handler.sendMessage(handler.obtainMessage(bizSuccess));// 给UI 线程一个通知
				}catch (Exception e){
					handler.sendMessage(handler.obtainMessage(bizFail));// 给UI 线程一个通知
					e.printStackTrace();
				}

			}

		}
		

		@Override
		public void onResume() {
			super.onResume();
			MobclickAgent.onPageStart(getClass().getName());
			 MobclickAgent.onResume(this);
		}

		@Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPageEnd(getClass().getName());
			 MobclickAgent.onPause(this);
		}
		
		@SuppressLint("HandlerLeak")
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// 关闭Dialog
				LoadDialogView.disLoadingDialog();
				// The loading dialog is closed for either outcome; on bizFail the list keeps no
				// adapter and only a toast is shown.
				switch (msg.what) {
				case bizSuccess: {
					
					listAdatper=new ListViewAdapter(ListViewActivity.this, arr);
					mlist.setAdapter(listAdatper);
					
				}
					break;
				case bizFail: {
					Toast.makeText(ListViewActivity.this, "获取行政区划失败！",
							Toast.LENGTH_LONG).show();
				}
					break;
				}
			}

		};	

		
		

}
