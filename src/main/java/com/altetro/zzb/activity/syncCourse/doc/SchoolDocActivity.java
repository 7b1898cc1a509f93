/*
 * Shows a school's course documents: a horizontal strip of courses on top and a paged document
 * list below, both filled by POST requests on this activity's own Volley queue. onCreate builds
 * both views and, when online, calls getFilterData. Its success handler refills courses, checks
 * the course at coursePosition and calls getDocData, which loads page one. Course taps and
 * pull-down set isFirstGetData and reload page one, while pull-up clears it so getParams moves on
 * to the next page. The static codes and download lists are shared with ZoneDocActivity, which
 * reads PROVINCE_CODE and clears SCHOOL_CODE and both lists when it is destroyed.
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
import com.altetro.zzb.activity.syncCourse.service.DocService;
import com.altetro.zzb.activity.syncCourse.service.SyncCourseFliterService;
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

public class SchoolDocActivity extends Activity implements AdapterView.OnItemClickListener {

	public static final String TAG = SchoolDocActivity.class.getName();

	/**
	 * 文档列表
	 */
	private List<Doc> docs; // 页面显示
	/**
	 * True when the next document response replaces the list (page one), false when it appends
	 * another page. It also decides which refresh-complete call ends the loading indicator.
	 */
	private boolean isFirstGetData = true;

	/**
	 * 下载文档列表
	 */
	public static List<Doc> downloadDocs;
	// 其中包含正在下载的doc和下载完成的doc
	public static List<Doc> downloadingDocs;

	/**
	 * These codes are static so other screens can read them. SCHOOL_CODE is read only once, in
	 * onCreate, to build the DocService, so it has to be set before this activity starts.
	 */
	public static String PROVINCE_CODE = "";
	public static String SCHOOL_CODE = "";
	public static String CLASS_CODE = "";

	/**
	 * 课程列表
	 */
	private static int coursePosition = 0;
	/**
	 * Backing list shared with coursesAdapter. It is cleared and refilled in place, so the adapter
	 * keeps seeing the same list object.
	 */
	private List<Course> courses; // 页面显示

	private Activity activity;
	private HorizontalListView hlvCourse;
	private CourseListAdapter coursesAdapter;
	private PullToRefreshListView ptfLvDoc;
	private DocAdapter docAdapter;
	private DocService docService;
	/** 本页的请求队列，onDestroy时停止 */
	private RequestQueue requestQueue;

	/**
	 * Page size and page counter are static, so every instance of this class shares them. pageNum
	 * is set back to 1 for a first load and incremented for each further page inside getParams.
	 */
	private static int pageSize = 20;
	private static int pageNum = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rrt_activity_school_doc);
		activity = this;
		// Type "1" plus the school code. All request parameters and all response parsing on this
		// screen go through this one service.
		docService = new DocService("1", SCHOOL_CODE);
		// Each activity gets its own queue, so onDestroy stops only this screen's requests.
		requestQueue = Volley.newRequestQueue(this);

		initFilterView();
		initDocView();

		// Offline, nothing is requested and both lists stay empty. The first document load is
		// reached only through the course response.
		if (BasicUtils.isNetworkConnected(activity)) {
			getFilterData();
		} else {
			Toast.makeText(activity, "网络未连接.", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Resets the shared static codes and download lists so a later screen starts without this
	 * school's values, then stops the request queue.
	 */
	@Override
	protected void onDestroy() {
		// 刷新内存数据
		this.PROVINCE_CODE = "";
		this.SCHOOL_CODE = "";
		this.CLASS_CODE = "";
		this.downloadDocs = null;
		this.downloadingDocs = null;
		requestQueue.stop();
		super.onDestroy();
	}

	/**
	 * 初始化课程列表控件
	 */
	private void initFilterView() {
		hlvCourse = (HorizontalListView) findViewById(R.id.rrt_course);
		courses = new ArrayList<Course>();
		coursesAdapter = new CourseListAdapter(activity, courses);
		hlvCourse.setAdapter(coursesAdapter);
		hlvCourse.setOnItemClickListener(this);
	}

	/**
	 * 初始化文档列表控件
	 */
	private void initDocView() {
		// 1.将docList 初始化
		// 2.将docAdapter 初始化
		// 3.为ptrlvDoc 设置adapter.
		// 4.设置LastUpdate更新时间为当前时间.
		// 5.设置刷新监听器.
		ptfLvDoc = (PullToRefreshListView) findViewById(R.id.rrt_doc);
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
		// 设置最后刷新时间
		String text = DateUtil.getCurrentDate();
		ptfLvDoc.setLastUpdatedLabel(text);
	}

	/**
	 * Taps on any view other than the course strip fall back to the first course. Example: tapping
	 * the third course sets coursePosition to 2, checks that course and requests page one of its
	 * documents.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 点击对应课程, 获取该课程的文档.
		switch (parent.getId()) {
		case R.id.rrt_course:
			// 记录用户点击了哪门课程.
			coursePosition = position;
			break;
		default:
			coursePosition = 0;
			break;
		}
		doUIThreadUpdate(coursePosition);
		isFirstGetData = true;
		// 获取该课程对应的文档.
		getDocData();
	}

	/**
	 * 更新课程点击事件的UI主线程
	 * 
	 * @param position 被选中课程的位置
	 */
	private void doUIThreadUpdate(int position) {
		// Clearing every flag first keeps exactly one course checked. position must be a valid
		// index into courses, otherwise get throws.
		doClearAllCheck();
		this.courses.get(position).setChecked(true);
		this.coursesAdapter.notifyDataSetChanged();
	}

	/**
	 * 将课程列表中的所有课程的checked属性设置为false
	 */
	private void doClearAllCheck() {
		for (Course course : this.courses) {
			course.setChecked(false);
		}
	}

	/**
	 * 获取过滤的数据
	 */
	@SuppressWarnings("deprecation")
	private void getFilterData() {
		// 发送请求获取过滤的数据(课程列表)
		StringRequest request = new StringRequest(Request.Method.POST,
				CommonUrl.findCourseList, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// 根据REspCode判断服务器返回信息.
						Log.i("LZLZRRT", docService.getRespCode(response) + "----------");
						if (!StringUtil.isNullorEmpty(response)) {
							Log.i(TAG, "服务器返回空串");
						} else {
							// Only codes 0 and 1 are handled; any other code leaves the lists
							// unchanged.
							switch (docService.getRespCode(response)) {
							case 0: {// 不成功
								Log.i(TAG, docService.getReturnMsg(response));
								break;
							}
							case 1: {// 成功
								try {
									// When the return type is 503, the current course list is kept
									// and no documents are requested.
									if (docService.getReturnType(response) != 503) {
										courses.clear();
										SyncCourseFliterService ser = new SyncCourseFliterService();
										courses.addAll(ser.getCourseList(response));
										// Applies the saved selection to the new list, then loads
										// that course's documents. Any exception from parsing or
										// from this index is caught below and only printed.
										doUIThreadUpdate(coursePosition);
										getDocData();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							}
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						Log.i("LZLZrrt", "这里进来了！");
						Log.i(TAG, String.valueOf(error.getMessage()));
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// The body comes from DocService, which was built from the type and code passed in
				// onCreate.
				return docService.getFilterParams();
			}
		};

		requestQueue.add(request);
	}

	private void getDocData() {
		// 获取课程类型TYPE, 学校编号SCHO01, 课程编号course
		// 发送请求获取该类型的课程文件列表.
		StringRequest request = new StringRequest(Request.Method.POST,
				CommonUrl.findResList, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.i("LZLZrrT", docService.getRespCode(response) + "----------");
						// The indicator is closed before the response is inspected, so it also
						// ends when the code is not a success.
						if (isFirstGetData) {
							ptfLvDoc.onPullDownRefreshComplete();
						} else {
							ptfLvDoc.onPullUpRefreshComplete();
						}
						if (!StringUtil.isNullorEmpty(response)) {
							Log.i(TAG, "服务器返回空串");
						} else {
							switch (docService.getRespCode(response)) {
							case 0: {// 不成功
								Log.i(TAG, docService.getReturnMsg(response));
								break;
							}
							case 1: {// 成功
								Log.i(TAG, "成功.");
								// 添加返回的所有文件
								if (isFirstGetData) {
									// 清空原有数据
									docs.clear();
								}
								// New documents are appended first. On a first load the list was
								// cleared just above, so this replaces page one.
								docs.addAll(docService.getDocs(response));
								docAdapter.notifyDataSetChanged();
								// 判断是否有下一页，没有下一页则为最后一页
								if (docService.getReturnType(response) == 503) {
									Log.i(TAG, "暂无数据");
									if (isFirstGetData) {
										docs.clear();
										docAdapter.notifyDataSetChanged();
									} else {
										// 提示没有更多数据.
										Toast.makeText(activity, "已加载所有数据.",
												Toast.LENGTH_SHORT).show();
									}
								}
								break;
							}
							}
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
				// Volley calls this when it builds the request body, so pageNum changes at send
				// time. Example: a first load sends 1, two scroll loads then send 2 and 3, and a
				// pull-down goes back to 1.
				if (isFirstGetData) {
					pageNum = 1;
				} else {
					pageNum++;
				}
				Map<String, String> filterData = new HashMap<String, String>();
				// Uses the course that is selected when the request is sent, not when it was
				// queued.
				filterData.put("coursesId",
						courses.get(coursePosition).getCourseId());
				return docService.getDocParams(pageSize, pageNum, filterData);
			}
		};

		requestQueue.add(request);
	}

	/**
	 * 分页刷新监听器
	 */
	protected final class PageOnRefreshListener implements
			PullToRefreshBase.OnRefreshListener<ListView> {

		// 下拉刷新调用的方法,刷新第一页数据
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// 设置当前更新状态为刷新，获取第一页数据
			if (BasicUtils.isNetworkConnected(activity)) {
				// Offline, the indicator is closed right away, because no response will come to
				// close it.
				isFirstGetData = true;
				getDocData();
			} else {
				ptfLvDoc.onPullDownRefreshComplete();
			}
		}

		// 上拉刷新，获取下一页数据
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 判断当前状态，获取下一页
			if (BasicUtils.isNetworkConnected(activity)) {
				isFirstGetData = false;
				getDocData();
			} else {
				ptfLvDoc.onPullUpRefreshComplete();
			}
		}

	}

	/**
	 * 更新本地文档
	 */
	public static void getDownloadDocs() {
		// 得到本地已下载文件名
		downloadDocs = DocFileUtils.getDownloadDocs();
		// 判空
		if (downloadDocs == null) {
			// null is replaced by an empty list, so callers can add finished downloads without a
			// null check.
			downloadDocs = new ArrayList<Doc>();
		}
	}

}
