/*
 * Shows a paged list of class resources and links to other screens. onCreateView inflates the
 * layout, wires the buttons and the pull-down list, shows a loading dialog and starts a MyAsy
 * worker for page 1. Pulling down (onRefresh) or reaching the end of the list (onMore) starts
 * further workers. Each worker calls ResourceService on its own thread, stores the reply in the
 * shared fields dr and rm, and posts a message code to handler, which runs on the fragment's
 * creating thread and updates the list. The canRequest flag stops a pull or scroll from starting
 * another worker until handler has processed the previous reply.
 */
package com.altetro.zzb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.altetro.zzb.R;
import com.altetro.zzb.activity.resourceDetail.ResoucesSearchActivity;
import com.altetro.zzb.activity.syncCourse.doc.DocPagerActivity;
import com.altetro.zzb.activity.teacherSpeack.VideoCenter;
import com.altetro.zzb.adapter.ResourceAdapter;
import com.altetro.zzb.entity.DataResult;
import com.altetro.zzb.entity.Resource;
import com.altetro.zzb.entity.ResultMsg;
import com.altetro.zzb.utils.GlobalVariables;
import com.altetro.zzb.utils.MyLog;
import com.altetro.zzb.utils.MyToast;
import com.altetro.zzb.view.LoadDialogView;
import com.altetro.zzb.view.pushlistview.PullDownView;
import com.altetro.zzb.view.rrtEditText;
import com.altetro.zzb.zzbservice.ResourceService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 预习
 *
 */
public class PraparationDataFragment extends Fragment implements View.OnClickListener,PullDownView.OnPullDownListener,AdapterView.OnItemClickListener{
	
	private Context context;

	private View view;
	
	private FragmentActivity mainActivity;
	
	private ImageButton ttlImageBtn; //教辅通按钮
	
	private ImageButton tbxImageBtn; //名师讲按钮
	
	private ImageView  iv_headUrl;    //用户头像
	
	private ImageView iv_setup;
	
	private ImageView iv_search;      //搜索图片
	
	private RelativeLayout rl_search;  //搜索搜索框
	
	private rrtEditText et_search;
	
	private PullDownView pv_listview;
	
	private ListView yx_listview;
	
	private ResourceAdapter mAdapter;
	
	private final int getPraparaData = 10000;
	
	private final int getPraparaDataOk = 200;
	
	private final int getPraparaDataFail = 500;
	
	private final int reqHeadImage = 10000;
	
	/**
	 * Worker job codes passed to MyAsy: reqListFirst loads page pageNum as a fresh list, and
	 * reqListLast loads it as an extra page to append.
	 */
	private final int reqListFirst = 100;
	
	private final int reqListLast = 104;
	
	/**
	 * Message codes the worker posts to handler: first page loaded, later page loaded, or failure
	 * (a reply code other than "200", or an exception).
	 */
	private final int hanlistFirstOk = 102;
	
	private final int hanlistOtherOk = 103;
	
	private final int hanlistFail = 105;
	
	/**
	 * 1-based page number the next worker request asks for; onRefresh resets it to 1 and onMore
	 * derives it from the rows already in the adapter.
	 */
	private int pageNum = 1;
	
	private int pageSize = 8;
	
	/**
	 * Cleared just before onRefresh or onMore starts a worker, and set again in handler after any
	 * reply, so gestures during a request start nothing.
	 */
	private boolean canRequest = true;
	
	private String et_search_content = "";
	
	private Resource resource;
	
	private String title = "";
	
	/**
	 * Written by the worker thread and read by handler after the message arrives; each request
	 * replaces the whole object.
	 */
	private DataResult<Resource> dr = new DataResult<Resource>();
	
	private Map<Integer,Boolean> mapIsSelect = new HashMap<Integer, Boolean>();
	
	private Resource rec = new Resource();
	
	private ResultMsg rm = new ResultMsg();
	
	private ResourceService resourceService;
	
	private ArrayList<Resource> arr = new ArrayList<Resource>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = inflater.inflate(R.layout.activity_preparationdata, container, false);
		mainActivity = getActivity();
		resourceService = new ResourceService();
		initview(view);
		onclick();
		// Closed in handler, which every worker outcome reaches because success, a bad code and an
		// exception each post a message.
		LoadDialogView.createLoadingDialog(getActivity(), "正在加载中，请稍候...");
		// pageNum is still 1 here, so the first screen shows the first pageSize rows.
		new Thread(new MyAsy(reqListFirst)).start();  //获取课堂资源列表
		return view;
	}
	
	private void onclick() {
 		ttlImageBtn.setOnClickListener(this);
 		tbxImageBtn.setOnClickListener(this);
	}

	/**
	 * 控件初始化
	 * 
	 * @param view
	 */
	private void initview(View view) {
		ttlImageBtn = (ImageButton)view.findViewById(R.id.ttl_Imagebtn);
		tbxImageBtn = (ImageButton)view.findViewById(R.id.tbx_Imagebtn);
		iv_search = (ImageView) view.findViewById(R.id.iv_search);
		rl_search = (RelativeLayout) view.findViewById(R.id.rl_search);
		et_search = (rrtEditText) view.findViewById(R.id.et_search);
		pv_listview = (PullDownView) view.findViewById(R.id.yx_listview);
		// The pull-down view owns the ListView; refresh and load-more gestures arrive at onRefresh
		// and onMore.
		pv_listview.setOnPullDownListener(this);
		yx_listview = pv_listview.getListView();
		yx_listview.setOnItemClickListener(this);
		
		iv_search.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ttl_Imagebtn: // 教辅通按钮
			// Passes the signed-in user's school and class IDs from GlobalVariables.user to the
			// document screen.
			Intent intent = new Intent(getActivity(),DocPagerActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("schoolCode", GlobalVariables.user.getSchoolID());
			bundle.putString("classCode", GlobalVariables.user.getClassID());
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.tbx_Imagebtn: // 名师讲按钮
			Intent intent1 = new Intent(getActivity(), VideoCenter.class);
			startActivity(intent1);
			break;
		case R.id.iv_search: // 搜索图片
			// The search icon toggles the search box: the first tap only shows it. The next tap
			// hides it and, when the box holds text, opens the search screen with that text and
			// pushType "0".
			if(rl_search.getVisibility() == View.GONE){
				rl_search.setVisibility(View.VISIBLE);
			}else{
				rl_search.setVisibility(View.GONE);
				if(!(et_search.getText().toString() == null || "".equals(et_search.getText().toString()))){
					Intent it = new Intent(mainActivity, ResoucesSearchActivity.class);
					it.putExtra("pushType", "0");
					it.putExtra("et_search_content",et_search.getText().toString());
					startActivity(it);
				}
			}
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
	@Override
	public void onRefresh() {
		// Page 1 is requested again, and handler replaces the adapter with it, dropping any pages
		// loaded by onMore.
		pageNum = 1;
		if(canRequest){
			canRequest = false;
			new Thread(new MyAsy(reqListFirst)).start();  //获取课堂资源列表
		}
	}

	@Override
	public void onMore() {
		// With no adapter yet (the first load was empty or failed) there is nothing to extend, so
		// no request starts.
		if(mAdapter!=null){
			int count = mAdapter.getCount();
			// Counts the full or partial pages already shown and asks for the next one. For
			// example, 16 rows with pageSize 8 gives currentpage 2 and pageNum 3; 13 rows gives
			// 13/8 = 1, plus 1 for the partial page, so again pageNum 3.
			int currentpage = count % pageSize == 0 ? count / pageSize: count / pageSize + 1;
			Log.i("msg", "count=" + count + ",currentpage=" + currentpage + ",pageSize=" + pageSize);
			pageNum = currentpage + 1;
		}else{
			return;
		}
		if(canRequest){
			canRequest = false;
			new Thread(new MyAsy(reqListLast)).start();
		}
	}
	
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// The indicators and dialog are closed and canRequest is restored for every message,
			// before the activity check, so a failed or discarded reply does not leave later
			// requests blocked.
			if(pv_listview != null){
				pv_listview.RefreshComplete();
				pv_listview.notifyDidMore();
			}
			LoadDialogView.disLoadingDialog();
			canRequest = true;
			super.handleMessage(msg);
			// The user left before the answer: there is no screen to show it on.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case hanlistFirstOk: // 获取课堂资源列表成功
				// An empty or missing list leaves the current adapter and rows in place.
				arr = dr.getArr();
				MyLog.i("arr="+arr);
				if(arr != null && arr.size()>0){
					// A new adapter replaces the old one, so after a refresh only the fresh first
					// page is shown.
					mAdapter = new ResourceAdapter(getActivity(),dr.getArr());
					yx_listview.setAdapter(mAdapter);
					pv_listview.enableAutoFetchMore(true, 1);
					pv_listview.setHideFooter();
					pv_listview.setShowFooter();
					pv_listview.setHideHeader();
					pv_listview.setShowHeader();
				}
				break;
			case hanlistOtherOk: // 获取课堂资源列表成功
				// Appends the new page to the adapter's own list and tells the list view the data
				// changed; rows from earlier pages stay ahead of it in order.
				ArrayList	<Resource> ress = mAdapter.getArr();
				ress.addAll(dr.getArr());
				mAdapter.setArr(ress);
				mAdapter.notifyDataSetChanged();
				break;
			case hanlistFail: // 获取课堂资源列表失败
				// Shows the message from rm, the last reply the worker stored.
				MyToast.show(getActivity(),rm.getMsg());
				break;
			default:
				break;
			}
		}
		
	};
	
	private final class MyAsy implements Runnable{

		/**
		 * Chooses between the first-page and next-page requests; any other value makes run do
		 * nothing.
		 */
		private int biz = 0;
		
		public MyAsy(int biz){
			this.biz = biz;
		}
		
		@Override
		public void run() {
			if(biz == reqListFirst){
				try{
					MyLog.i("预习第一次加载数据");
					// Arguments are the user's class ID, a fixed "0", and pageNum and pageSize as
					// strings. pageNum is read when the thread runs, not when the worker was
					// created.
					dr = resourceService.resourseData(GlobalVariables.user.getClassID(),"0",pageNum+"",pageSize+"", "");
					MyLog.i("dr="+dr.getArr().size());
					rm = dr.getRm();
					// Only a reply code of exactly "200" counts as success; a null code throws
					// here and the catch reports it as a failure.
					if(rm.getCode().equals("200")){
						handler.sendMessage(handler.obtainMessage(hanlistFirstOk));
					}else{
						handler.sendMessage(handler.obtainMessage(hanlistFail));
					}
				}catch(Exception e){
					MyLog.i("dr=0");
					handler.sendMessage(handler.obtainMessage(hanlistFail));
					e.printStackTrace();
				}
			}else if(biz == reqListLast){
				try{
					dr = resourceService.resourseData(GlobalVariables.user.getClassID(),"0",pageNum+"",pageSize+"", "");
					rm = dr.getRm();
					if(rm.getCode().equals("200")){
						handler.sendMessage(handler.obtainMessage(hanlistOtherOk));
					}else{
						handler.sendMessage(handler.obtainMessage(hanlistFail));
					}
				}catch(Exception e){
					handler.sendMessage(handler.obtainMessage(hanlistFail));
					e.printStackTrace();
				}
			}
		}

	}
	
	/**
	 * Toggles a collapsible panel and swaps the arrow button's background to match: a hidden panel
	 * is shown with sanjiao_unclick, and a shown one is hidden with sanjiao_onclick.
	 */
	private final class MyOnClickListener implements View.OnClickListener{
		LinearLayout showView;
		Button button;
		public MyOnClickListener(LinearLayout isshow, Button button) {
			this.showView = isshow;
			this.button = button;
		}

		@Override
		public void onClick(View v) {
			if(showView.getVisibility() == View.GONE) {
				button.setBackgroundResource(R.drawable.sanjiao_unclick);
				showView.setVisibility(View.VISIBLE);
			}else {
				button.setBackgroundResource(R.drawable.sanjiao_onclick);
				showView.setVisibility(View.GONE);
			}
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Umeng page tracking for this screen: onPageStart here pairs with onPageEnd in onPause
		// under the same page name.
		MobclickAgent.onPageStart("预习");
	};

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("预习");
	};
}
