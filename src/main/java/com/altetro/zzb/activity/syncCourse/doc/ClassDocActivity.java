/*
 * Shows the class resources page: it fetches the course list, then pages through the documents of
 * the selected course in a scrolling list. getFilterData posts the course request and, on code 1,
 * refills the courses, marks the one at coursePosition as checked and calls getDocData. Tapping a
 * course or loading more calls getDocData again. The flag isFirstGetData decides whether a reply
 * replaces the list from page 1 or appends the next page, and which refresh indicator is closed.
 * The course index and page number are static, so every instance of this activity shares them.
 */
package com.altetro.zzb.activity.syncCourse.doc;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.altetro.zzb.R;
import com.altetro.zzb.activity.syncCourse.adapter.CourseListAdapter;
import com.altetro.zzb.activity.syncCourse.adapter.DocAdapter;
import com.altetro.zzb.activity.syncCourse.service.ClassDocService;
import com.altetro.zzb.activity.syncCourse.util.DocFileUtils;
import com.altetro.zzb.entity.Doc;
import com.altetro.zzb.entity.filterEntity.Course;
import com.altetro.zzb.utils.BasicUtils;
import com.altetro.zzb.utils.CommonUrl;
import com.altetro.zzb.utils.DateUtil;
import com.altetro.zzb.utils.StringUtil;
import com.altetro.zzb.view.HorizontalListView;
import com.altetro.zzb.view.PullToRefreshBase;
import com.altetro.zzb.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 班级资源
 */
public class ClassDocActivity extends Activity implements
		AdapterView.OnItemClickListener {
	/**
	 * Used as the log tag and as the id under which DocPagerActivity starts this page.
	 */
	public static final String TAG = ClassDocActivity.class.getName();
	
	// <editor-fold desc="View">
	private HorizontalListView hlvCourse;
	private PullToRefreshListView ptfLvDoc;
	// </editor-fold>
	
	// <editor-fold desc="Data">
	private List<Course> courses;   // 当前老师负责的课程（课程筛选项）
	private List<Doc> docs;         // 课程的资源列表
	private CourseListAdapter coursesAdapter;
	private DocAdapter docAdapter;
	
	/**
	 * Index into courses of the selected course. Because it is static it keeps its value across
	 * instances, so a new instance checks this same index when the course list arrives.
	 */
	private static int coursePosition = 0;
	private static int pageSize = 20;  // 服务器每次返回多少条文档
	/**
	 * Set when Volley builds the request body: 1 for a full reload, otherwise one past the
	 * previous request, e.g. 1, then 2, then 3.
	 */
	private static int pageNum = 1;    // 当前请求的页码
	
	private ClassDocService classDocService; // 班级资源相关操作的service
	private RequestQueue requestQueue;       // 本页的请求队列，onDestroy时停止
	/**
	 * True for a full reload (start, course tap, pull-down) and false for a load-more. getParams
	 * and onResponse both read it.
	 */
	private boolean isFirstGetData = true;   // 是否是第一次加载数据
	
	private Activity activity;
	// </editor-fold>
	
	// <editor-fold desc="Activity life">
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rrt_activity_school_doc);
		
		activity = this;
		// Reads the class code held statically by SchoolDocActivity at creation time.
		// DocPagerActivity copies it from its intent before starting this page.
		classDocService = new ClassDocService(SchoolDocActivity.CLASS_CODE);
		requestQueue = Volley.newRequestQueue(this);
		
		initFilterView();
		initDocView();
		
		// Offline, only the toast is shown and no request is queued, so both lists stay empty.
		if(BasicUtils.isNetworkConnected(activity)){
			getFilterData();
		}else{
			Toast.makeText(activity, "网络未连接.", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onDestroy() {
		// These download lists are static fields shared with the sibling pages, so clearing them
		// here also clears them for SchoolDocActivity. Both host activities rebuild them with
		// getDownloadDocs in onCreate.
		SchoolDocActivity.downloadDocs = null;
		SchoolDocActivity.downloadingDocs = null;
		// Stops the queue's dispatchers, so requests still waiting are not sent after the page is
		// gone.
		requestQueue.stop();
		super.onDestroy();
	}
	// </editor-fold>
	
	// <editor-fold desc="Init">
	private void initFilterView(){
		hlvCourse = (HorizontalListView) findViewById(R.id.rrt_course);
		
		courses = new ArrayList<Course>();
		
		coursesAdapter = new CourseListAdapter(activity,courses);
		hlvCourse.setAdapter(coursesAdapter);
		// Taps on course items reach onItemClick, which tells this list apart by the parent's id.
		hlvCourse.setOnItemClickListener(this);
	}
	
	private void initDocView(){
		ptfLvDoc = (PullToRefreshListView) findViewById(R.id.rrt_doc);
		
		// Only scroll loading is turned on; pull-down and pull-up gestures are off. Further pages
		// therefore come through onPullUpToRefresh when scrolling reaches the end.
		ptfLvDoc.setPullLoadEnabled(false);
		ptfLvDoc.setScrollLoadEnabled(true);
		ptfLvDoc.setPullRefreshEnabled(false);
		
		docs = new ArrayList<Doc>();
		docAdapter = new DocAdapter(activity, docs);
		ListView lvDoc = ptfLvDoc.getRefreshableView();
		lvDoc.setAdapter(docAdapter);
		
		setLastUpdateTime();
		ptfLvDoc.setOnRefreshListener(new PageOnRefreshListener());
	}
	
	private void setLastUpdateTime() {
		String text = DateUtil.getCurrentDate();
		ptfLvDoc.setLastUpdatedLabel(text);
	}
	// </editor-fold>
	
	// <editor-fold desc="Events">
	@Override
	public void onItemClick(AdapterView<?> parent, final View view,
			int position, long id) {
		switch (parent.getId()) {
		case R.id.rrt_course: // 课程筛选的单击事件
			coursePosition = position;
			break;
		default:
			// A click from any other list falls back to the first course.
			coursePosition = 0;
		}
		
		doUIThreadUpdate(coursePosition);
		// A newly chosen course starts again at page 1 and replaces the documents shown.
		isFirstGetData = true;
		getDocData();
	}
	
	// </editor-fold>
	
	// <editor-fold desc="Common methods">
	private void doUIThreadUpdate(int coursePosition) {
		// Keeps exactly one course checked: clear all, check the chosen one, then redraw.
		doClearAllCheck();
		courses.get(coursePosition).setChecked(true);
		coursesAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 清空所有选中状态
	 */
	private void doClearAllCheck() {
		for (Course course : courses) {
			course.setChecked(false);
		}
	}

	/**
	 * 获取网络中的课程数据
	 */
	private void getFilterData() {
		StringRequest stringRequset = new StringRequest(Request.Method.POST, 
				CommonUrl.findClassCourseList, new Response.Listener<String>() {
			@Override
			public void onResponse(String resp) {
				if (!StringUtil.isNullorEmpty(resp)) {
					Log.i(TAG, "服务器返回空串");
					return;
				}
				
				// Code 0 only logs the server message; code 1 carries data. Any other code is
				// ignored without a log.
				switch (classDocService.getRespCode(resp)) {
				case 0:
					Log.i(TAG, classDocService.getReturnMsg(resp));
					break;
				case 1:
					try {
						courses.clear();
						// Refilled in place because coursesAdapter holds this same list object.
						courses.addAll(classDocService.getCourseList(resp));
						// Checks the course at the static coursePosition, which may be left over
						// from an earlier instance. Only then are its documents loaded, since
						// getDocData reads the course id at that index.
						doUIThreadUpdate(coursePosition);
						getDocData();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				Log.i(TAG, String.valueOf(error.getMessage()));
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return classDocService.reqCourseInfo();
			}
		};
		requestQueue.add(stringRequset);
	}
	
	/**
	 * 获取网络中的资源数据
	 */
	private void getDocData() {
		StringRequest stringRequset = new StringRequest(Request.Method.POST, 
				CommonUrl.findClassResList, new Response.Listener<String>() {
			@Override
			public void onResponse(String resp) {
				// Closes whichever indicator started this request before the body is examined, so
				// loading ends even when nothing is added.
				if (isFirstGetData) {
					ptfLvDoc.onPullDownRefreshComplete();
				} else {
					ptfLvDoc.onPullUpRefreshComplete();
				}
				
				if (!StringUtil.isNullorEmpty(resp)) {
					return;
				}
				
				switch (classDocService.getRespCode(resp)) {
				case 0:
					Log.i(TAG, classDocService.getReturnMsg(resp));
					break;
				case 1:
					// A full reload replaces the list and a load-more appends to it. For example,
					// 20 shown documents plus a page-2 reply of 20 gives 40.
					if (isFirstGetData) {
						docs.clear();
					}
					docs.addAll(classDocService.getClassResInfo(resp));
					docAdapter.notifyDataSetChanged();
					if (isFirstGetData) {
						docAdapter.notifyDataSetChanged();
					}else{
						Toast.makeText(activity, "已加载所有数据.", Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				Log.i(TAG, String.valueOf(error.getMessage()));
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Runs when Volley builds the body. After a reload sends page 1, three load-mores
				// send pages 2, 3 and 4.
				if (isFirstGetData) {
					pageNum = 1;
				} else {
					pageNum++;
				}
				Map<String, String> res = new HashMap<String, String>();
				// Takes the id of the selected course, so courses must already hold an entry at
				// coursePosition.
				res.put("courseId", 
						courses.get(coursePosition).getCourseId());
				return classDocService.reqClassResInfo(pageSize, pageNum, res);
			}
		};
		requestQueue.add(stringRequset);
	}
	
	public static void getDownloadDocs() {
		SchoolDocActivity.downloadDocs = DocFileUtils.getDownloadDocs();
        if(SchoolDocActivity.downloadDocs == null){
        	SchoolDocActivity.downloadDocs = new ArrayList<Doc>();
        }
    }
	// </editor-fold>
	
	// <editor-fold desc="Inner class">
	protected final class PageOnRefreshListener implements
			PullToRefreshBase.OnRefreshListener<ListView> {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Offline, the indicator is only closed, so the list does not stay in its loading
			// state.
			if(BasicUtils.isNetworkConnected(activity)){
				isFirstGetData = true;
				getDocData();
			}else{
				ptfLvDoc.onPullDownRefreshComplete();
			}
		}
		
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			if(BasicUtils.isNetworkConnected(activity)){
				// Set before the request is queued, because getParams and onResponse both read the
				// flag.
				isFirstGetData = false;
				getDocData();
			}else{
				ptfLvDoc.onPullUpRefreshComplete();
			}
		}
	}
	// </editor-fold>
}
