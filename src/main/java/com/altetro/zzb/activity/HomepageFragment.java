/*
 * Home screen fragment that shows the signed-in user's name, signature, date and round head image
 * above a paged pull-to-refresh list of resources, with buttons that open other screens. Network
 * work runs on plain threads built from MyAsy; each stores its result in the shared fields dr and
 * rm and then posts a message code to handler on the main thread. The handler stops the refresh
 * and load-more indicators, closes the loading dialog and resets canRequest before acting on the
 * code, so only one list request runs at a time. onRefresh or onMore sets pageNum before the
 * thread starts, and the thread reads it when it builds the request.
 */
package com.altetro.zzb.activity;

import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.TextView;

import com.garmeren.emp.activity.TianTianLianActivity;
import com.altetro.zzb.R;
import com.altetro.zzb.activity.resourceDetail.ResoucesSearchActivity;
import com.altetro.zzb.activity.syncCourse.doc.DocPagerActivity;
import com.altetro.zzb.activity.syncStudy.SyncStudyActivity;
import com.altetro.zzb.activity.teacherSpeack.VideoCenter;
import com.altetro.zzb.adapter.HomepageAdapter;
import com.altetro.zzb.entity.DataResult;
import com.altetro.zzb.entity.Resource;
import com.altetro.zzb.entity.ResultMsg;
import com.altetro.zzb.entity.User;
import com.altetro.zzb.utils.FileUtils;
import com.altetro.zzb.utils.GlobalVariables;
import com.altetro.zzb.utils.ImageHelper;
import com.altetro.zzb.utils.MyLog;
import com.altetro.zzb.utils.MyToast;
import com.altetro.zzb.utils.StringUtil;
import com.altetro.zzb.view.LoadDialogView;
import com.altetro.zzb.view.pushlistview.PullDownView;
import com.altetro.zzb.view.rrtEditText;
import com.altetro.zzb.zzbservice.ResourceService;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 首页
 */
public class HomepageFragment extends Fragment implements View.OnClickListener,PullDownView.OnPullDownListener,AdapterView.OnItemClickListener{
   private View view;
   private FragmentActivity mainActivity;
   private TextView tv_name,tv_time,tv_iSign,tv_title;
   private ImageView iv_headUrl,iv_search,iv_setup;
   private ImageButton Imagebtn_ttl,Imagebtn_tbx,Imagebtn_msj,Imagebtn_jft;
   /**
    * Holds the first page; after a first-page success the adapter is built over it, and later
    * pages are appended through the adapter's own list.
    */
   private ArrayList<Resource> arr=new ArrayList<Resource>();
   private HomepageAdapter adapter;
   private User user;
   private PullDownView  mPullDownView;//下拉刷新
   private ListView lv_homepage;
   private DataResult<Resource> dr;
   /**
    * Request codes given to MyAsy to choose which branch of run() executes.
    */
   private final int reqHeadImage=10000,reqListFirst=100,reqListLast=104;
   /**
    * Message codes posted from the worker thread to handler, each selecting a case in
    * handleMessage.
    */
   private final int hanlistFirstOk=102,hanlistOtherOk=103,hanlistFail=105,hanHeadImageOk=200,hanHeadImageFail=500;
   private RelativeLayout rl_search;
   private rrtEditText et_search;
   private ResourceService rs=new ResourceService();
   /**
    * onRefresh always resets pageNum to 1, and onMore recomputes it from the adapter's count;
    * pageSize goes with every list request.
    */
   private int pageNum=1,pageSize=8;//分页numt:第几页，size：每页显示多少条
   private ResultMsg rm=new ResultMsg();
   /**
    * Lets a pull-down or load-more gesture start a list thread only when none is in flight; it is
    * cleared before a thread starts and set again at the top of handleMessage for any message, the
    * head-image one included.
    */
   private boolean  canRequest=true;
   private String et_search_content="";
   private String title="";
   
//******点击事件************************************************************************************************************
@Override
public void onClick(View v) {
	// Dispatches on the clicked view's id; only the views wired in initCompnent reach here.
	if(v.getId()==R.id.iv_headUrl){
		Intent it=new Intent(getActivity(),MyInfoActivity.class);
		startActivity(it);
	}else if(v.getId()==R.id.iv_search){
		// The search icon toggles the search bar: one tap shows it, the next hides it and, if the
		// box holds text, opens the search screen with that text and an empty pushType.
		if(rl_search.getVisibility()==View.GONE){
			rl_search.setVisibility(View.VISIBLE);
		}else{
			rl_search.setVisibility(View.GONE);
			if(et_search.getText().toString()!=null&&!"".equals(et_search.getText().toString())){
	   			Intent it=new Intent(mainActivity,ResoucesSearchActivity.class);
	   			it.putExtra("pushType", "");
	   			it.putExtra("et_search_content", et_search.getText().toString());
	   			startActivity(it);
	   		}
		}
	}else if(v.getId()==R.id.Imagebtn_jft){
   			// Passes the school and class ids of the global user to the document pager as string
   			// extras.
   			Intent it=new Intent(mainActivity,DocPagerActivity.class);
   			Bundle bundle=new Bundle();
   			bundle.putString("schoolCode", GlobalVariables.user.getSchoolID());
   			bundle.putString("classCode", GlobalVariables.user.getClassID());
   			it.putExtras(bundle);
   			startActivity(it);
	}else if(v.getId()==R.id.Imagebtn_msj){
		Intent it=new Intent(mainActivity,VideoCenter.class);
		startActivity(it);
	}else if(v.getId()==R.id.Imagebtn_ttl){
		Intent it=new Intent(mainActivity,TianTianLianActivity.class);
		startActivity(it);
	}else if(v.getId()==R.id.Imagebtn_tbx){
		Intent it=new Intent(mainActivity,SyncStudyActivity.class);
		startActivity(it);
	}
}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Inflated without attaching, since the fragment host adds the returned view itself.
	view=inflater.inflate(R.layout.activity_homepage,container,false);
	mainActivity=getActivity();
	user=GlobalVariables.user;
	// Views must be looked up before initValue writes the user's fields into them.
	initCompnent(view);
	initValue();
	// handleMessage closes this dialog on whichever message arrives first, and that can be the
	// head-image result rather than the list result.
	LoadDialogView.createLoadingDialog(getActivity(), "正在获取最新消息哦");
	// pageNum is still 1 here, so this loads the first page of 8.
	new Thread(new MyAsy(reqListFirst)).start();
	
	return view;
} 

	private void initValue(){
		// Name and signature are written only when non-empty, otherwise the layout's text stays;
		// onResume later writes them without this check.
		if(user.getRealName()!=null&&!user.getRealName().equals("")){
			tv_name.setText(user.getRealName());
			
		}
		if(user.getiSign()!=null&&!user.getiSign().equals("")){
			tv_iSign.setText(user.getiSign());
			
		}
    	// The head image is fetched on a worker thread only when a URL is present, and its bitmap
    	// comes back as hanHeadImageOk.
    	if(user.getHeadUrl()!=null&&!user.getHeadUrl().equals("")){
    		new Thread(new MyAsy(reqHeadImage)).start();
    	}
    	SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		sDateFormat.format(new Date());
		tv_time.setText(StringUtil.StringData());
	}

	private void initCompnent(View view){
		iv_search=(ImageView)view.findViewById(R.id.iv_search);
		tv_title=(TextView)view.findViewById(R.id.tv_title);
		tv_title.setText("学习园");
		rl_search=(RelativeLayout)view.findViewById(R.id.rl_search);
		et_search=(rrtEditText)view.findViewById(R.id.et_search);
		// The lv_homepage id belongs to the PullDownView wrapper; the real ListView is taken from
		// it and receives the item clicks.
		mPullDownView=(PullDownView)view.findViewById(R.id.lv_homepage);
		mPullDownView.setOnPullDownListener(this);
		lv_homepage=mPullDownView.getListView();
		lv_homepage.setOnItemClickListener(this);
		iv_headUrl=(ImageView)view.findViewById(R.id.iv_headUrl);
		tv_name=(TextView)view.findViewById(R.id.tv_name);
		tv_time=(TextView)view.findViewById(R.id.tv_time);
		tv_iSign=(TextView)view.findViewById(R.id.tv_iSign);
		Imagebtn_ttl=(ImageButton)view.findViewById(R.id.Imagebtn_ttl);
		Imagebtn_tbx=(ImageButton)view.findViewById(R.id.Imagebtn_tbx);
		Imagebtn_msj=(ImageButton)view.findViewById(R.id.Imagebtn_msj);
		Imagebtn_jft=(ImageButton)view.findViewById(R.id.Imagebtn_jft);
		
		iv_headUrl.setOnClickListener(this);
		iv_search.setOnClickListener(this);
		Imagebtn_jft.setOnClickListener(this);
		Imagebtn_msj.setOnClickListener(this);
		Imagebtn_ttl.setOnClickListener(this);
		Imagebtn_tbx.setOnClickListener(this);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
	}
//**下拉刷新*************************************************************************************************************************
	
	@Override
	public void onRefresh() {
		// Pull-down restarts paging at page 1; the new first-page request starts only if no list
		// request is in flight.
		pageNum=1;
		if(canRequest){
			canRequest=false;
		   new Thread(new MyAsy(reqListFirst)).start();
		}
	}

	@Override
	public void onMore() {
		// There is nothing to page until a first page has built an adapter.
		if(adapter!=null){
			int count=adapter.getCount();
			// Pages already loaded are the item count divided by pageSize, rounded up: 16 items
			// gives 2, so page 3 is asked for next, and 17 items gives 3, so page 4.
			int currentPage=(count%pageSize==0)?(count/pageSize):(count/pageSize+1);
			Log.i("msg", "count="+count+",currentpage="+currentPage+",pageSize="+pageSize);
			pageNum=currentPage+1;
			if(canRequest){//是否可以访问
				canRequest=false;				
			   new Thread(new MyAsy(reqListLast)).start();
			}
		}
	}
//******线程处理结果**************************************************************************************************************************
		Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				//1、处理上拉和下拉优先停止
				if(mPullDownView!=null){
					// Both indicators are stopped on every message, so whichever gesture started
					// the request is closed.
					mPullDownView.RefreshComplete();
					mPullDownView.notifyDidMore();
				}
				LoadDialogView.disLoadingDialog();
				canRequest=true;				
				super.handleMessage(msg);
				switch(msg.what){
				case hanlistFirstOk:
					// dr was set by the worker thread before it posted this message, so this reads
					// that response.
					arr=dr.getArr();
					MyLog.i("arr="+arr);
					// An empty or missing first page leaves the previous adapter on screen.
					if(arr!=null&&arr.size()>0){
						adapter=new HomepageAdapter(getActivity(),arr);
			            lv_homepage.setAdapter(adapter);
			            // Auto fetch-more is enabled only after a non-empty first page is shown.
			            mPullDownView.enableAutoFetchMore(true, 1);
						mPullDownView.setHideFooter();
					    mPullDownView.setShowFooter();
					    mPullDownView.setHideHeader(); 
					    mPullDownView.setShowHeader(); 
					}
					break;
				case hanlistOtherOk:
					// Appends the new page to the adapter's current list; adapter exists here
					// because onMore starts this request only when it is non-null.
					ArrayList<Resource> ress=adapter.getArr();
					ress.addAll(dr.getArr());
					 adapter.setArr(ress);
					 adapter.notifyDataSetChanged();
					break;
				case hanlistFail:
					// rm holds the server message of a failed response; after an exception it
					// keeps what it last held, the initial ResultMsg on a first failure.
					MyToast.show(getActivity(), rm.getMsg());
					break;
				case hanHeadImageOk:
					// The downloaded bitmap is rounded before display; a null bitmap leaves the
					// current image.
					Bitmap bit=(Bitmap)msg.obj;
                    if(bit!=null)
    				iv_headUrl.setImageBitmap(ImageHelper.getRoundBitmap(bit));
					break;	
				}
			}
		};
//*****处理页面较重工作线程*******************************************************************************************************************************
		private final class MyAsy implements Runnable{
			/**
			 * Request code fixed at construction; a value matching none of the three codes makes
			 * run() do nothing.
			 */
			private int biz=0;
			public MyAsy(int biz){this.biz=biz;}
			
			@Override
			public void run() {
				if(biz==reqHeadImage){
					try {
						MyLog.i("获取头像>>>>>>>");
						// A failure here is only printed and no message is posted, so the current
						// head image stays.
						Bitmap bit=ImageHelper.getHeadImage(getActivity(), user.getHeadUrl(), FileUtils.getRoot());
						handler.sendMessage(handler.obtainMessage(hanHeadImageOk, bit));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if(biz==reqListFirst) {
					try {
						// Reads pageNum as it stands when the thread runs; the response is left in
						// the shared field dr for the handler.
						dr=rs.resourseData(user.getClassID(), "", pageNum+"", pageSize+"","");
						rm=dr.getRm();
						// Only code "200" counts as success; any other code, a null code, or an
						// exception from the call ends as hanlistFail.
						if(rm.getCode().equals("200")){
							handler.sendMessage(handler.obtainMessage(hanlistFirstOk));	
						}else{
							handler.sendMessage(handler.obtainMessage(hanlistFail));
						}
					}catch(Exception e){
						handler.sendMessage(handler.obtainMessage(hanlistFail));
				   		e.printStackTrace();
					}
				}else if(biz==reqListLast) {
					try {
						// Same call as the first-page branch; only the message code differs, so
						// the handler appends instead of replacing.
						dr=rs.resourseData(user.getClassID(), "", pageNum+"", pageSize+"","");
						rm=dr.getRm();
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
//***处理更换头像***************************************************************************************************************************
	 private void setHead(){
		 // Shows the locally saved head file when it exists, so a head changed elsewhere appears
		 // when this screen resumes.
		 File head=FileUtils.getHead();
			if(head.exists()){
				Bitmap bit=FileUtils.getRoundBitmap(head);
				if(bit!=null){
					iv_headUrl.setImageBitmap(bit);
				}
			}
	 }

		@Override
		public void onResume() {
			super.onResume();
			setHead();
			// These lines read the global user again on each resume, so edits made on other
			// screens show here.
			tv_name.setText(GlobalVariables.user.getRealName());
			tv_iSign.setText(GlobalVariables.user.getiSign());
			// Page tracking starts here and is paired with onPageEnd in onPause.
			MobclickAgent.onPageStart("首页"); //统计页面
		}

		@Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPageEnd("首页"); 
		}
		
}
