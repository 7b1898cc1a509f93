/*
 * Builds the request parameters for one class's course list and its paged resource list, and
 * parses the JSON responses, which carry a "result" object. Each request map pairs a timestamp
 * from CommonUtil with a code that CommonUtil.getTimeCode derives from that same timestamp. The
 * class id held in the field is sent as "classId" in both maps. The parsers read the success flag,
 * the message, course entries and resource entries into Course and Doc objects.
 */
package com.altetro.zzb.activity.syncCourse.service;

import android.util.Log;

import com.altetro.zzb.activity.syncCourse.util.CommonUtil;
import com.altetro.zzb.activity.syncCourse.util.DataSwitchUtil;
import com.altetro.zzb.entity.Doc;
import com.altetro.zzb.entity.filterEntity.Course;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassDocService {

	/**
	 * Sent as "classId". It stays null when the object is built with the no-argument constructor.
	 */
	private String code;

	public ClassDocService() {}

	public ClassDocService(String code) {
		this.code = code;
	}

	/**
	 * Returns result.success as an int, for example 1 for {"result":{"success":1}}. If the text is
	 * not JSON or lacks either key, the exception is printed and -1 is returned.
	 */
	public int getRespCode(String s) {
		int result = -1;
		try {
			JSONObject jsonObj = new JSONObject(s);
			JSONObject resultObj = jsonObj.getJSONObject("result");
			result = resultObj.getInt("success");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns result.msg. On any parse failure it returns an empty string.
	 */
	public String getReturnMsg(String s) {
		String resMsg = "";
		try {
			JSONObject jsonObj = new JSONObject(s);
			JSONObject resultObj = jsonObj.getJSONObject("result");
			resMsg = resultObj.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resMsg;
	}

	/**
	 * The same timestamp string is both sent and passed to getTimeCode, so "code" and "timestamp"
	 * always match each other.
	 */
	public Map<String, String> reqCourseInfo() {
		String time = CommonUtil.getTimestamp();
		String hascode = CommonUtil.getTimeCode(time);
		Map<String, String> resMap = new HashMap<String, String>();
		resMap.put("code", hascode);
		resMap.put("timestamp", time);
		resMap.put("classId", code);
		return resMap;
	}

	public Map<String, String> reqClassResInfo(int pageSize, int pageNum, Map<String, String> params) {
		String time = CommonUtil.getTimestamp();// 当前时间戳
		String hascode = CommonUtil.getTimeCode(time); // 签名
		Map<String, String> resMap = new HashMap<String, String>();
		resMap.put("code", hascode);
		resMap.put("timestamp", time);
		resMap.put("classId", code);
		// If params has no "courseId", the HashMap stores a null value. A null params throws.
		resMap.put("courseId", params.get("courseId"));
		resMap.put("pageSize", String.valueOf(pageSize));
		// The page number is sent under the key "pageNo". For example, pageSize 20 and pageNum 2
		// give "20" and "2".
		resMap.put("pageNo", String.valueOf(pageNum));
		return resMap;
	}

	/**
	 * A missing result or courseList, or an item without courseId or courseName, throws
	 * JSONException. An empty array returns null, not an empty list, so callers must check for
	 * null.
	 */
	public List<Course> getCourseList(String jsonString) throws JSONException {

		List<Course> courseList = new ArrayList<Course>();

		JSONObject jsonObject = new JSONObject(jsonString);
		JSONObject result = jsonObject.getJSONObject("result");
		JSONArray jsCourseList = result.getJSONArray("courseList");
		if (jsCourseList != null && jsCourseList.length() > 0) {
			for (int j = 0; j < jsCourseList.length(); j++) {
				JSONObject jsCourse = jsCourseList.getJSONObject(j);

				Course course = new Course();
				course.setCourseId(jsCourse.getString("courseId"));
				course.setCourseName(jsCourse.getString("courseName"));
				courseList.add(course);
			}
		} else {
			return null;
		}
		return courseList;
	}

	/**
	 * This method never returns null. If an error occurs partway through, the exception is printed
	 * and the Docs parsed so far are returned. fileSize is passed through
	 * DataSwitchUtil.getSwitchData before it is stored.
	 */
	public List<Doc> getClassResInfo(String jsonString) {
		List<Doc> docs = new ArrayList<Doc>();
		// Logs the whole response body.
		Log.i("classres", jsonString);
		try {
			JSONObject jsonObj = new JSONObject(jsonString);
			JSONObject res = jsonObj.getJSONObject("result");
			JSONArray jsonArr = res.getJSONArray("classResList");
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject item = jsonArr.getJSONObject(i);
				Doc doc = new Doc();
				doc.setName(getValue("resourceName", item));
				doc.setId(getValue("resId", item));
				doc.setSize(DataSwitchUtil.getSwitchData(getValue("fileSize", item)));
				doc.setTime(getValue("createTime", item));
				doc.setExtensionName(getValue("fileType", item));
				doc.setDownloadUrl(getValue("filePath", item));
				docs.add(doc);
			}
			return docs;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return docs;
	}

	/**
	 * An absent key maps to "", so one missing field does not abort the whole item.
	 */
	private String getValue(String key, JSONObject item) throws JSONException {
		if (item.has(key)) {
			if (item.getString(key) != null) {
				return item.getString(key);
			} else {
				return "";
			}
		} else {
			return "";
		}
	}

}
