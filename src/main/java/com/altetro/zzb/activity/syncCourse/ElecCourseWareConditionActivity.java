/*
 * Runs a three-level filter (grade, subject, version) that decides which courseware documents are
 * listed, then opens or collects them. Network work runs on plain threads that report back only
 * through handler, so lists and adapters are touched only on the UI thread. Selection cascades: a
 * loaded filter selects grade 0, a grade selects its first subject, a subject selects its first
 * version, and a version starts the courseware request tagged with resRequestNo. Opening a row
 * downloads the file into the attachment folder unless it is already there, records watch history,
 * and then hands the file to another app.
 */
package com.altetro.zzb.activity.syncCourse;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altetro.zzb.R;
import com.altetro.zzb.activity.syncCourse.adapter.CourseListAdapter;
import com.altetro.zzb.activity.syncCourse.adapter.GradeListAdapter;
import com.altetro.zzb.activity.syncCourse.adapter.VersionListAdapter;
import com.altetro.zzb.activity.syncCourse.service.SyncCourseFliterService;
import com.altetro.zzb.activity.syncCourse.util.DataSwitchUtil;
import com.altetro.zzb.activity.videoResource.VideoDoucumentResHttpCliet;
import com.altetro.zzb.db.AttachHistorySQLiteService;
import com.altetro.zzb.db.CollectionAttachSQLiteService;
import com.altetro.zzb.entity.filterEntity.Course;
import com.altetro.zzb.entity.filterEntity.Grade;
import com.altetro.zzb.entity.filterEntity.Version;
import com.altetro.zzb.utils.BasicUtils;
import com.altetro.zzb.utils.DialogHelper;
import com.altetro.zzb.utils.FileDownloader;
import com.altetro.zzb.utils.FileOpenHelper;
import com.altetro.zzb.utils.FileUtils;
import com.altetro.zzb.utils.MyLittleTools;
import com.altetro.zzb.utils.MyLog;
import com.altetro.zzb.utils.MyToast;
import com.altetro.zzb.utils.StringUtil;
import com.altetro.zzb.view.HorizontalListView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 同步课堂：按年级、科目、版本筛选电子课件，打开（下载后记入观看历史）或收藏。
 * DocPagerActivity / DocTabActivity 的第一页，也可单独打开。
 */
public class ElecCourseWareConditionActivity extends Activity implements AdapterView.OnItemClickListener {

	public static final String TAG = ElecCourseWareConditionActivity.class.getName();

	/** 资源类型：电子课件（办公文档全部类型） */
	private static final String MODEL_CODE = "T01,T003;";
	/** 收藏、观看历史中的功能类型：电子课件 */
	private static final String FUNCTION_TYPE = "1";

	/**
	 * These are the codes of the messages that worker threads send to handler. Each value must
	 * stay distinct because handleMessage switches on it.
	 */
	private static final int FILTER_SUCCESS = 100; // 筛选条件获取成功
	private static final int FILTER_FAIL = 101; // 筛选条件获取失败
	private static final int RES_SUCCESS = 200; // 课件获取成功
	private static final int RES_FAIL = 201; // 课件获取失败
	private static final int OPEN_FILE = 300; // 打开文件
	private static final int OPEN_FILE_NO = 600; // 文件打开失败

	private Activity activity;
	private HorizontalListView hlvGrade;
	private HorizontalListView hlvCourse;
	private HorizontalListView hlvVersion;
	private ListView lvCourseware;
	private TextView tvEmpty;
	/** 菊花转 */
	private ProgressBar pbLoading;

	/**
	 * These four lists are the very objects the adapters hold. They are only ever cleared and
	 * refilled in place, never replaced, and only on the UI thread.
	 */
	private List<Grade> grades = new ArrayList<Grade>();
	private List<Course> courses = new ArrayList<Course>();
	private List<Version> versions = new ArrayList<Version>();
	private List<Map<String, String>> coursewares = new ArrayList<Map<String, String>>();
	private GradeListAdapter gradeAdapter;
	private CourseListAdapter courseAdapter;
	private VersionListAdapter versionAdapter;
	private CoursewareAdapter coursewareAdapter;

	/**
	 * Supplies the filter JSON, its result code and the grade tree. ResRunnable also uses it to
	 * read the code of the courseware response.
	 */
	private SyncCourseFliterService fliterService = new SyncCourseFliterService();
	private MyLittleTools myLittleTools = new MyLittleTools();
	/** 收藏的业务层 */
	private CollectionAttachSQLiteService collectionService;
	/** 观看历史的业务层 */
	private AttachHistorySQLiteService attachHistoryService;

	/**
	 * These are the indexes of the checked grade and subject. selectVersion reads both to build
	 * its request, so they must be set before it runs.
	 */
	private int gradePosition = 0;
	private int coursePosition = 0;
	/** 课件请求的序号，只显示最后一次选择的课件 */
	private int resRequestNo = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_elec_course_ware_condition);
		activity = this;
		collectionService = new CollectionAttachSQLiteService(this);
		attachHistoryService = new AttachHistorySQLiteService(this);

		initView();

		// Without a network the filter is never requested, and the three bars stay empty.
		if (BasicUtils.isNetworkConnected(activity)) {
			pbLoading.setVisibility(View.VISIBLE);
			// The filter request runs off the UI thread, and its result comes back as
			// FILTER_SUCCESS or FILTER_FAIL.
			new Thread(new FilterRunnable()).start();
		} else {
			MyToast.show(activity, "网络未连接.");
		}
	}

	private void initView() {
		hlvGrade = (HorizontalListView) findViewById(R.id.hlv_grade);
		hlvCourse = (HorizontalListView) findViewById(R.id.hlv_course);
		hlvVersion = (HorizontalListView) findViewById(R.id.hlv_version);
		lvCourseware = (ListView) findViewById(R.id.lv_courseware);
		tvEmpty = (TextView) findViewById(R.id.tv_empty);
		pbLoading = (ProgressBar) findViewById(R.id.pbLoading);

		gradeAdapter = new GradeListAdapter(activity, grades);
		courseAdapter = new CourseListAdapter(activity, courses);
		versionAdapter = new VersionListAdapter(activity, versions);
		coursewareAdapter = new CoursewareAdapter(activity, coursewares);
		hlvGrade.setAdapter(gradeAdapter);
		hlvCourse.setAdapter(courseAdapter);
		hlvVersion.setAdapter(versionAdapter);
		lvCourseware.setAdapter(coursewareAdapter);
		hlvGrade.setOnItemClickListener(this);
		hlvCourse.setOnItemClickListener(this);
		hlvVersion.setOnItemClickListener(this);
	}

	/**
	 * 嵌在ActivityGroup（DocPagerActivity、DocTabActivity）中时，对话框要用外层Activity
	 */
	private Context getDialogContext() {
		return getParent() == null ? this : getParent();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// All three bars share this listener, so the bar is identified by its view id. The
		// courseware list has no item listener because its rows handle clicks themselves.
		switch (parent.getId()) {
		case R.id.hlv_grade:
			selectGrade(position);
			break;
		case R.id.hlv_course:
			selectCourse(position);
			break;
		case R.id.hlv_version:
			selectVersion(position);
			break;
		default:
			break;
		}
	}

	/**
	 * 选中年级，显示它的科目，并选中第一个科目
	 */
	private void selectGrade(int position) {
		// The index is stored first because the cascade below ends in selectVersion, which reads
		// gradePosition.
		gradePosition = position;
		// Clearing every flag before setting one leaves exactly one grade checked.
		for (Grade grade : grades) {
			grade.setChecked(false);
		}
		grades.get(position).setChecked(true);
		gradeAdapter.notifyDataSetChanged();

		// courses is refilled in place because courseAdapter holds this same list object.
		courses.clear();
		courses.addAll(grades.get(position).getCourseList());
		courseAdapter.notifyDataSetChanged();
		// A grade with no subjects empties the version bar and shows the empty hint instead of
		// requesting anything.
		if (courses.size() > 0) {
			selectCourse(0);
		} else {
			versions.clear();
			versionAdapter.notifyDataSetChanged();
			showCoursewares(new ArrayList<Map<String, String>>());
		}
	}

	/**
	 * 选中科目，显示它的版本，并选中第一个版本
	 */
	private void selectCourse(int position) {
		// This must come before selectVersion(0), which reads coursePosition.
		coursePosition = position;
		for (Course course : courses) {
			course.setChecked(false);
		}
		courses.get(position).setChecked(true);
		courseAdapter.notifyDataSetChanged();

		versions.clear();
		versions.addAll(courses.get(position).getVersionList());
		versionAdapter.notifyDataSetChanged();
		if (versions.size() > 0) {
			selectVersion(0);
		} else {
			showCoursewares(new ArrayList<Map<String, String>>());
		}
	}

	/**
	 * 选中版本，获取该年级、科目、版本的电子课件
	 */
	private void selectVersion(int position) {
		for (Version version : versions) {
			version.setChecked(false);
		}
		versions.get(position).setChecked(true);
		versionAdapter.notifyDataSetChanged();

		// Bumping the number first makes every earlier ResRunnable stale. For example, if version
		// A started request 3 and version B then starts request 4, a late reply tagged 3 is
		// ignored by handler.
		resRequestNo++;
		// Old rows are removed and the empty hint is hidden while loading, so earlier results
		// never appear under the new selection.
		coursewares.clear();
		coursewareAdapter.notifyDataSetChanged();
		tvEmpty.setVisibility(View.GONE);
		pbLoading.setVisibility(View.VISIBLE);
		// The ids are read here on the UI thread and passed in, so the worker never reads the
		// shared lists.
		new Thread(new ResRunnable(resRequestNo, grades.get(gradePosition).getGradeId(),
				courses.get(coursePosition).getCourseId(), versions.get(position).getVersionId())).start();
	}

	/**
	 * The new rows are copied into coursewares rather than swapping the list, because the adapter
	 * keeps that list object. The empty hint shows exactly when the result has no rows.
	 */
	private void showCoursewares(List<Map<String, String>> list) {
		coursewares.clear();
		coursewares.addAll(list);
		coursewareAdapter.notifyDataSetChanged();
		tvEmpty.setVisibility(coursewares.size() > 0 ? View.GONE : View.VISIBLE);
	}

	/**
	 * 获取筛选条件（年级、科目、版本）
	 */
	private class FilterRunnable implements Runnable {

		@Override
		public void run() {
			try {
				// Only a non-null response whose code is "200" counts as success. Anything else,
				// including an exception, falls through to FILTER_FAIL.
				String jsonString = fliterService.getJsonString(MODEL_CODE);
				if (jsonString != null && "200".equals(fliterService.getCode(jsonString))) {
					List<Grade> gradeList = fliterService.getGradeList(jsonString);
					// A null grade list becomes an empty one, so the handler's addAll succeeds and
					// the empty hint is shown.
					if (gradeList == null) {
						gradeList = new ArrayList<Grade>();
					}
					handler.obtainMessage(FILTER_SUCCESS, gradeList).sendToTarget();
					// Returning here stops the failure message below from also being sent.
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			handler.sendEmptyMessage(FILTER_FAIL);
		}
	}

	/**
	 * 获取选中年级、科目、版本的电子课件
	 */
	private class ResRunnable implements Runnable {
		private int requestNo;
		private String gradeId;
		private String courseId;
		private String versionId;

		/**
		 * requestNo is the value resRequestNo had when this request was created. It travels back
		 * in arg1 so that handler can drop stale replies.
		 */
		public ResRunnable(int requestNo, String gradeId, String courseId, String versionId) {
			this.requestNo = requestNo;
			this.gradeId = gradeId;
			this.courseId = courseId;
			this.versionId = versionId;
		}

		@Override
		public void run() {
			List<Map<String, String>> list = null;
			try {
				JSONObject jsonObject = new JSONObject();
				// Every request gets a fresh value of length 32 from getCharAndNumr as its
				// StreamingNo.
				jsonObject.put("StreamingNo", myLittleTools.getCharAndNumr(32));
				jsonObject.put("TimeStamp", myLittleTools.getTimeStamp());
				jsonObject.put("GradeId", gradeId);
				jsonObject.put("CoursesId", courseId);
				jsonObject.put("VersionId", versionId);
				jsonObject.put("ResourceSpeciesId", MODEL_CODE);
				// Page_num 1 with Limit 100 is the only page requested; this screen never asks for
				// another.
				jsonObject.put("IsCount_size", "1");
				jsonObject.put("Limit", "100");
				jsonObject.put("Page_num", "1");
				jsonObject.put("Res_channel", "3");
				// Only these office extensions are requested, which are the same six types
				// CoursewareAdapter has icons for.
				jsonObject.put("ExtensionName", "PPT|PPTX|DOC|DOCX|XLS|XLSX");
				MyLog.i(TAG, "电子课件请求串 = " + jsonObject.toString());
				String jsonString = VideoDoucumentResHttpCliet.getPostMethod("/ecp/apk/gcv", jsonObject.toString(), "utf-8");
				MyLog.i(TAG, "电子课件返回串 = " + jsonString);
				// A code other than 200 leaves list null, and that is reported as RES_FAIL, the
				// same as an exception.
				if (jsonString != null && "200".equals(fliterService.getCode(jsonString))) {
					list = new ArrayList<Map<String, String>>();
					JSONArray jsResList = new JSONObject(jsonString).getJSONArray("ResList");
					for (int i = 0; i < jsResList.length(); i++) {
						JSONObject jsRes = jsResList.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();
						// getString throws if an item lacks any of these keys. The catch then
						// discards the whole list instead of showing part of it.
						map.put("ResourceId", jsRes.getString("ResourceId"));
						map.put("Title", jsRes.getString("Title"));
						map.put("ResUrl", jsRes.getString("ResUrl"));
						map.put("Size", jsRes.getString("Size"));
						map.put("ExtensionName", jsRes.getString("ExtensionName"));
						list.add(map);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				list = null;
			}
			// arg1 carries the request number. An empty ResList still gives RES_SUCCESS with an
			// empty list.
			handler.obtainMessage(list == null ? RES_FAIL : RES_SUCCESS, requestNo, 0, list).sendToTarget();
		}
	}

	/**
	 * 下载（已下载过的直接用缓存）并记入观看历史后打开
	 */
	private class OpenFileRunnable implements Runnable {
		private Map<String, String> dataMap;

		public OpenFileRunnable(Map<String, String> dataMap) {
			this.dataMap = dataMap;
		}

		@Override
		public void run() {
			// 缓存文件：附件目录/标题.类型，与收藏、观看历史打开时相同
			String fileType = dataMap.get("ExtensionName").toLowerCase();
			// For example, Title "Lesson 1" with ExtensionName "PPTX" gives "Lesson 1.pptx".
			String fileName = dataMap.get("Title") + "." + fileType;
			File cacheFile = new File(FileUtils.getAttachmentFilesDir(), fileName);
			// A file that already exists is reused without downloading it again.
			if (!cacheFile.exists()) {
				FileDownloader fd = new FileDownloader(activity, dataMap.get("ResUrl"),
						FileUtils.getAttachmentFilesDir(), fileName, 2);
				try {
					// Download errors are only printed. Whether the file now exists decides
					// between OPEN_FILE and OPEN_FILE_NO.
					fd.download(null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (cacheFile.exists()) {
				// History is recorded only when the file exists, so a failed download leaves no
				// entry.
				attachHistoryService.insert(dataMap, FUNCTION_TYPE);
				// The message carries the lower-case type and then the absolute path, which
				// OPEN_FILE reads as file[0] and file[1].
				handler.obtainMessage(OPEN_FILE, new String[] { fileType, cacheFile.getAbsolutePath() }).sendToTarget();
			} else {
				handler.sendEmptyMessage(OPEN_FILE_NO);
			}
		}
	}

	/**
	 * This handler is created on the UI thread together with the activity, so handleMessage runs
	 * on the main looper. It is the only place where worker results reach views and lists.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FILTER_SUCCESS:
				pbLoading.setVisibility(View.GONE);
				grades.clear();
				grades.addAll((List<Grade>) msg.obj);
				gradeAdapter.notifyDataSetChanged();
				// An empty filter result shows the empty hint. Otherwise, selecting grade 0 starts
				// the cascade down to the first courseware request.
				if (grades.size() > 0) {
					selectGrade(0);
				} else {
					showCoursewares(new ArrayList<Map<String, String>>());
				}
				break;
			case FILTER_FAIL:
				pbLoading.setVisibility(View.GONE);
				MyToast.show(activity, "筛选条件获取失败，请重试.");
				break;
			case RES_SUCCESS:
				// A reply whose number is not the latest is dropped, and the spinner is left for
				// the request still running.
				if (msg.arg1 == resRequestNo) {
					pbLoading.setVisibility(View.GONE);
					showCoursewares((List<Map<String, String>>) msg.obj);
				}
				break;
			case RES_FAIL:
				if (msg.arg1 == resRequestNo) {
					pbLoading.setVisibility(View.GONE);
					MyToast.show(activity, "电子课件获取失败，请重试.");
				}
				break;
			case OPEN_FILE:
				// Closes the loading dialog opened by the row click; the failure path below does
				// the same.
				DialogHelper.cancelDialog();
				String[] file = (String[]) msg.obj;
				try {
					startActivity(FileOpenHelper.getInstance().open(file[0], file[1]));
				} catch (ActivityNotFoundException e) {
					MyToast.show(activity, "亲~没有可以打开该文件的应用！");
				}
				break;
			case OPEN_FILE_NO:
				DialogHelper.cancelDialog();
				MyToast.show(activity, "亲~附件下载失败，请重试！");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Rows show the shared coursewares list. Each getView inflates a new row and ignores
	 * convertView, so click listeners and collection state are set afresh on every bind.
	 */
	class CoursewareAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<Map<String, String>> dataList;

		public CoursewareAdapter(Context context, List<Map<String, String>> dataList) {
			this.dataList = dataList;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(R.layout.activity_elec_course_ware_condition_item, null);
			RelativeLayout open_file_rl = (RelativeLayout) view.findViewById(R.id.open_file_rl);
			TextView tvType = (TextView) view.findViewById(R.id.tv_courseware_type);
			TextView tvTitle = (TextView) view.findViewById(R.id.tv_courseware_title);
			TextView tvSize = (TextView) view.findViewById(R.id.tv_courseware_size);
			Button btnCollection = (Button) view.findViewById(R.id.btn_collection);

			final Map<String, String> dataMap = dataList.get(position);
			String fileType = dataMap.get("ExtensionName").toLowerCase();
			// Only the six office extensions get an icon. Any other type keeps the layout's
			// default background.
			if ("ppt".equals(fileType) || "pptx".equals(fileType))
				tvType.setBackgroundResource(R.drawable.ppt);
			else if ("doc".equals(fileType) || "docx".equals(fileType))
				tvType.setBackgroundResource(R.drawable.word);
			else if ("xls".equals(fileType) || "xlsx".equals(fileType))
				tvType.setBackgroundResource(R.drawable.excel);
			tvTitle.setText(dataMap.get("Title"));
			// Size is a byte count formatted by DataSwitchUtil, so "1536" shows as 1.5KB.
			tvSize.setText(DataSwitchUtil.getSwitchData(dataMap.get("Size")));

			open_file_rl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// When the screen is embedded, the dialog uses the outer activity. It stays up
					// until handler receives OPEN_FILE or OPEN_FILE_NO.
					DialogHelper.createLoadingDialog(getDialogContext(), "亲~正在为您打开附件，请稍候...").show();
					// dataMap is this row's final map, so the download uses this row's title, type
					// and URL.
					new Thread(new OpenFileRunnable(dataMap)).start();
				}
			});

			// 已收藏的显示为已收藏样式，不能再点
			if (StringUtil.isNullorEmpty(collectionService.getDataByResId(dataMap.get("ResourceId")))) {
				btnCollection.setBackgroundResource(R.drawable.collection_btn_click);
				btnCollection.setClickable(false);
			} else {
				btnCollection.setOnClickListener(new CollectionFileClickListener(activity, dataMap, FUNCTION_TYPE,
						btnCollection));
			}
			return view;
		}
	}
}
