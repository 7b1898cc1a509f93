/*
 * Posts a filter query to "/ecp/apk/gcv" and returns the raw response. The query carries a
 * 32-character streaming number, a timestamp, the resource species passed in, and fixed paging.
 * Each non-empty response is also written to temp.txt under FileUtils.ROOT_FILE_DIR, overwriting
 * the previous file. The parsers turn a response's top-level "Result" array into a Grade → Course
 * → Version tree, or turn result.courseList into a flat list of Course objects. getCode reads the
 * top-level "Status".
 */
package com.altetro.zzb.activity.syncCourse.service;

import android.util.Log;

import com.altetro.zzb.activity.videoResource.VideoDoucumentResHttpCliet;
import com.altetro.zzb.entity.filterEntity.Course;
import com.altetro.zzb.entity.filterEntity.Grade;
import com.altetro.zzb.entity.filterEntity.Version;
import com.altetro.zzb.utils.FileUtils;
import com.altetro.zzb.utils.MyLittleTools;
import com.altetro.zzb.utils.MyLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取同步互动筛选条件Service
 */
public class SyncCourseFliterService {

	/**
	 * Supplies the random streaming number and the timestamp for each request.
	 */
	MyLittleTools myLittleTools = new MyLittleTools();

	/**
	 * 接口返回的Json字符串
	 * 
	 * @param modelCode
	 * @return
	 * @throws Exception
	 */
	public String getJsonString(String modelCode) throws Exception {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("StreamingNo", myLittleTools.getCharAndNumr(32));
		jsonObject.put("TimeStamp", myLittleTools.getTimeStamp());
		jsonObject.put("GradeId", "");
		jsonObject.put("CoursesId", "");
		jsonObject.put("VersionId", "");
		jsonObject.put("ResourceSpeciesId", modelCode);
		// Grade, course and version are sent as empty strings. Paging is fixed at Limit "10" and
		// Page_num "1".
		jsonObject.put("IsCount_size", "1");
		jsonObject.put("Limit", "10");
		jsonObject.put("Page_num", "1");
		jsonObject.put("Res_channel", "3");
		// Only the exact string "T01,T003;" selects the six office extensions. Any other
		// modelCode, including null, requests PPT only.
		if ("T01,T003;".equals(modelCode)) {
			jsonObject.put("ExtensionName", "PPT|PPTX|DOC|DOCX|XLS|XLSX");
		} else {
			jsonObject.put("ExtensionName", "PPT");
		}
		MyLog.i("筛选条件请求串 = " + jsonObject.toString());
		// The response may be null, in which case the file write is skipped and null is returned.
		String jsonString = VideoDoucumentResHttpCliet.getPostMethod("/ecp/apk/gcv", jsonObject.toString(), "utf-8");
		MyLog.i("筛选条件返回串=" + jsonString);
		if (jsonString != null) {
			try {
				if (!jsonString.equals("")) {
					// Write failures are printed and swallowed, so the response is still returned.
					// getBytes uses the platform default charset.
					File writerFile = new File(FileUtils.ROOT_FILE_DIR + "/temp.txt");
					FileOutputStream fout = new FileOutputStream(writerFile);
					byte[] bytes = jsonString.getBytes();
					try {
						fout.write(bytes);
					} finally {
						// Runs even if the write throws, so the stream is always closed.
						fout.close();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return jsonString;
	}

	/**
	 * 解析返回的Json字段Status,为空时返回null
	 * 
	 * @param jsonString
	 * @return
	 * @throws JSONException
	 */
	public String getCode(String jsonString) throws JSONException {
		// A missing "Status" key throws JSONException instead of returning null.
		JSONObject jsonObject = new JSONObject(jsonString);
		String code = jsonObject.getString("Status");
		if (code == null || code.equals("")) {
			code = null;
		}
		return code;
	}

	/**
	 * Every grade must have a courseList and every course a versionList, otherwise the method
	 * throws. Empty inner arrays give empty lists. An empty "Result" returns null.
	 */
	public List<Grade> getGradeList(String jsonString) throws JSONException {

		List<Grade> gradeList = new ArrayList<Grade>();

		JSONObject jsonObject = new JSONObject(jsonString);
		JSONArray jsGradeList = jsonObject.getJSONArray("Result");
		Log.i("gradelist", jsGradeList.toString());
		if (jsGradeList != null && jsGradeList.length() > 0) {
			// Walks from the last element to the first, so the output reverses the server's order.
			// For example, [G1,G2,G3] becomes [G3,G2,G1].
			for (int i = jsGradeList.length() - 1; i >= 0; i--) {
				JSONObject jsGrade = jsGradeList.getJSONObject(i);
				List<Course> courseList = new ArrayList<Course>();
				JSONArray jsCourseList = jsGrade.getJSONArray("courseList");
				if (jsCourseList != null && jsCourseList.length() > 0) {
					for (int j = 0; j < jsCourseList.length(); j++) {
						JSONObject jsCourse = jsCourseList.getJSONObject(j);
						JSONArray jsVersionList = jsCourse.getJSONArray("versionList");
						List<Version> versionList = new ArrayList<Version>();
						if (jsVersionList != null && jsVersionList.length() > 0) {
							for (int k = 0; k < jsVersionList.length(); k++) {
								JSONObject jsVersion = jsVersionList.getJSONObject(k);
								Version version = new Version();
								version.setVersionId(jsVersion.getString("versionId"));
								version.setVersionName(jsVersion.getString("versionName"));
								versionList.add(version);
							}
						}
						Course course = new Course();
						course.setCourseId(jsCourse.getString("courseId"));
						course.setCourseName(jsCourse.getString("courseName"));
						course.setVersionList(versionList);
						courseList.add(course);
					}
				}
				Grade grade = new Grade();
				grade.setGradeId(jsGrade.getString("gradeId"));
				grade.setGradeName(jsGrade.getString("gradeName"));
				grade.setCourseList(courseList);
				gradeList.add(grade);
				MyLog.i(jsGrade.getString("gradeName"));
			}
			MyLog.i("终于跑完了");
		} else {
			return null;
		}
		return gradeList;
	}

	/**
	 * Reads the course name from "CoursesName" but the id from "courseId". An empty array logs a
	 * message and returns null.
	 */
	public List<Course> getCourseList(String jsonString) throws JSONException {

		List<Course> courseList = new ArrayList<Course>();

		JSONObject jsonObject = new JSONObject(jsonString);
		JSONObject result = jsonObject.getJSONObject("result");
		JSONArray jsCourseList = result.getJSONArray("courseList");
		Log.i("courselist", jsCourseList.toString());
		if (jsCourseList != null && jsCourseList.length() > 0) {
			for (int j = 0; j < jsCourseList.length(); j++) {
				JSONObject jsCourse = jsCourseList.getJSONObject(j);

				Course course = new Course();
				course.setCourseId(jsCourse.getString("courseId"));
				course.setCourseName(jsCourse.getString("CoursesName"));
				courseList.add(course);
			}
		} else {
			Log.i("courselist", "终于跑完了");
			return null;
		}
		return courseList;
	}
}
