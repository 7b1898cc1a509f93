/*
 * Shows a paged list of resources that is loaded on background threads, with pull-to-refresh and
 * load-more. Each worker thread stores the service result in the shared fields dr and rm, then
 * posts a message code to the handler. On the main thread, the handler either replaces the adapter
 * (first page) or appends to it (later pages), and always clears the canRequest flag. The header
 * buttons open other screens. The search icon toggles a search bar, and closing the bar with text
 * in it opens a search screen.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.garmeren.emp.activity.TianTianLianActivity;
import com.altetro.zzb.R;
import com.altetro.zzb.activity.resourceDetail.ResoucesSearchActivity;
import com.altetro.zzb.activity.syncStudy.SyncStudyActivity;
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

public class ReviewDataFragment extends Fragment implements View.OnClickListener,
		PullDownView.OnPullDownListener, android.widget.AdapterView.OnItemClickListener {
	private View view;
	private Context context;
	private ImageButton ttlImageBtn, tbxImageBtn;
	private ImageView iv_headUrl, iv_setup, iv_search;
	private PullDownView pv_listview;
	private ListView fx_lisiview;
	private rrtEditText et_search;
	private RelativeLayout rl_search;
	private FragmentActivity mainActivity;
	private final int getReviewData = 10000;
	private final int getReviewDataOk = 200;
	private final int getReviewDataFail = 500;
	/**
	 * Written by the worker thread before it posts its message and read by the handler afterwards,
	 * so the handler sees the result of the request that posted it.
	 */
	private DataResult<Resource> dr = new DataResult<Resource>();   //资源数据
	private Resource resource;   
	private Resource rec = new Resource();
	private ResultMsg rm = new ResultMsg();

	/**
	 * 1-based page number sent to the service; onRefresh resets it and onMore derives it from how
	 * many rows the adapter holds.
	 */
	private int pageNum = 1;
	private int pageSize = 8;
	/**
	 * Blocks a second refresh or load-more until the handler has processed the previous reply.
	 */
	private boolean canRequest = true;

	private ResourceAdapter mAdapter;
	private ResourceService resourceService;

	private final int reqHeadImage = 10000;
	private final int reqListFirst = 100;
	private final int reqListLast = 104;
	private final int hanlistFirstOk = 102;
	private final int hanlistOtherOk = 103;
	private final int hanlistFail = 105;
	private ArrayList<Resource> arr = new ArrayList<Resource>();
	private String et_search_content = "";
	private String title= "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = inflater.inflate(R.layout.activity_reviewdata, container, false);
		mainActivity = this.getActivity();
		resourceService = new ResourceService();
		initview(view);
		onclick();
		// The handler dismisses this dialog on every reply, success or failure.
		LoadDialogView.createLoadingDialog(getActivity(), "正在加载中，请稍候...");
		new Thread(new MyAsy(reqListFirst)).start();
		return view;
	}

	private void initview(View view) {
		ttlImageBtn = (ImageButton) view.findViewById(R.id.ttl_Imagebtn);
		tbxImageBtn = (ImageButton) view.findViewById(R.id.tbx_Imagebtn);
		iv_search = (ImageView) view.findViewById(R.id.iv_search);
		rl_search = (RelativeLayout) view.findViewById(R.id.rl_search);
		et_search = (rrtEditText) view.findViewById(R.id.et_search);
		pv_listview = (PullDownView) view.findViewById(R.id.fx_lisiview);
		pv_listview.setOnPullDownListener(this);
		fx_lisiview = pv_listview.getListView();
		fx_lisiview.setOnItemClickListener(this);
		iv_search.setOnClickListener(this);
	}

	private void onclick() {
		ttlImageBtn.setOnClickListener(this);
		tbxImageBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ttl_Imagebtn:
				Intent intent = new Intent(getActivity(), TianTianLianActivity.class);
				startActivity(intent);
				break;
			case R.id.tbx_Imagebtn:
				Intent intent1 = new Intent(getActivity(), SyncStudyActivity.class);
				startActivity(intent1);
				break;
			case R.id.iv_search:
				// The first tap only reveals the search bar; the second tap hides it and searches.
				if (rl_search.getVisibility() == View.GONE) {
					rl_search.setVisibility(View.VISIBLE);
				} else {
					rl_search.setVisibility(View.GONE);
					// Only non-empty text opens the search screen, so closing an empty bar does
					// nothing else.
					if(et_search.getText().toString()!=null&&!"".equals(et_search.getText().toString())){
						Intent it =new Intent(mainActivity,ResoucesSearchActivity.class );
						it.putExtra("pushType", "1");
						it.putExtra("et_search_content",et_search.getText().toString());
						startActivity(it);
					}
				}
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
							long id) {

	}

	@Override
	public void onRefresh() {
		// Set before the canRequest check, so a refresh that is ignored still leaves pageNum at 1.
		pageNum = 1;
		if (canRequest) {
			canRequest = false;
			new Thread(new MyAsy(reqListFirst)).start();
		}

	}

	@Override
	public void onMore() {
		// No adapter exists until a first load returned a non-empty list, so load-more is ignored
		// before that.
		if (mAdapter != null) {
			int count = mAdapter.getCount();
			// Ceiling division of rows by page size, for example 17 rows with pageSize 8 gives 17
			// % 8 = 1, so 2 + 1 = 3 pages and pageNum becomes 4; 16 rows gives exactly 2 pages and
			// pageNum 3.
			int currentpage = count % pageSize == 0 ? (count / pageSize)
					: ((count / pageSize) + 1);
			Log.i("msg", "count=" + count + ",currentpage=" + currentpage
					+ ",pageSize=" + pageSize);
			pageNum = currentpage + 1;
			if (canRequest) {
				canRequest = false;
				new Thread(new MyAsy(reqListLast)).start();
			}
		}
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Runs for every reply and before the activity check, so the pull animations stop and
			// canRequest is restored even if the screen is gone.
			if (pv_listview != null) {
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
				case hanlistFirstOk:
					// A first page with a null or empty list leaves any previous adapter and rows
					// in place.
					arr = dr.getArr();
					MyLog.i("arr=" + arr);
					if (arr != null && arr.size() > 0) {
						mAdapter = new ResourceAdapter(getActivity(),
								dr.getArr());
						fx_lisiview.setAdapter(mAdapter);
						pv_listview.enableAutoFetchMore(true, 1);
						pv_listview.setHideFooter();
						pv_listview.setShowFooter();
						pv_listview.setHideHeader();
						pv_listview.setShowHeader();
					}
					break;
				case hanlistOtherOk:
					// Appends the next page to the adapter's own list; mAdapter is non-null here
					// because onMore only starts this request once an adapter exists.
					ArrayList<Resource> ress = mAdapter.getArr();
					ress.addAll(dr.getArr());
					mAdapter.setArr(ress);
					mAdapter.notifyDataSetChanged();
					break;

				case hanlistFail:
					// rm holds the failing response, or if the request threw before assigning it,
					// the value from an earlier reply or the initial empty ResultMsg.
					MyToast.show(getActivity(), rm.getMsg());
					break;
			}
		}

	};

	/**
	 * biz selects the first-page or next-page branch; both call the service with the current
	 * pageNum and pageSize and differ only in the message code, which tells the handler to replace
	 * or append.
	 */
	private final class MyAsy implements Runnable {
		private int biz = 0;

		public MyAsy(int biz) {
			this.biz = biz;
		}

		@Override
		public void run() {
			if (biz == reqListFirst) {
				try {
					MyLog.i("复习第一次加载数据" + GlobalVariables.user.getClassID());
					dr = resourceService.resourseData(GlobalVariables.user.getClassID(), "1",
							pageNum + "", pageSize + "","");
					// If getArr() returns null this throws, and the catch reports a failure even
					// when the response code was "200".
					MyLog.i("dr=" + dr.getArr().size());
					rm = dr.getRm();
					MyLog.i(rm.getCode() + "_______________________");
					// Success is the string "200"; any other code, or a null code that throws, is
					// sent as hanlistFail.
					if (rm.getCode().equals("200")) {
						handler.sendMessage(handler.obtainMessage(hanlistFirstOk));
					} else {
						handler.sendMessage(handler.obtainMessage(hanlistFail));
					}
				} catch (Exception e) {
					MyLog.i("dr=0");
					handler.sendMessage(handler.obtainMessage(hanlistFail));
					e.printStackTrace();
				}
			} else if (biz == reqListLast) {
				try {
					Log.i("tast", " sssssssssssssssssssssssssssssssssssssss");
					dr = resourceService.resourseData(GlobalVariables.user.getClassID(), "1",
							pageNum + "", pageSize + "","");
					rm = dr.getRm();
					if (rm.getCode().equals("200")) {
						handler.sendMessage(handler.obtainMessage(hanlistOtherOk));
					} else {
						handler.sendMessage(handler.obtainMessage(hanlistFail));
					}
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(hanlistFail));
					e.printStackTrace();
				}

			}
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Page analytics are paired by name: this start and the end in onPause must use the same
		// label.
		MobclickAgent.onPageStart("复习");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("复习");
	}
}
