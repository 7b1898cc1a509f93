/*
 * Builds request maps for resources of one type in one organization, limited to six office file
 * extensions, and turns the response's result.courseList into Doc objects. The type and code
 * passed to the constructor are sent as "ResType" and "OrganizId" in both the filter map and the
 * page map. getRespCode, getReturnMsg and getReturnType each read one field of the response's
 * "result" object and fall back to a default value when parsing fails. Download URLs are built by
 * joining the resource path onto a fixed base URL.
 */
package com.altetro.zzb.activity.syncCourse.service;

import android.util.Log;

import com.altetro.zzb.activity.syncCourse.util.DataSwitchUtil;
import com.altetro.zzb.entity.Doc;
import com.altetro.zzb.utils.BasicUtils;
import com.altetro.zzb.utils.DateUtil;
import com.altetro.zzb.utils.MyLittleTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocService {

	private MyLittleTools myLittleTools;

	private String type;
	private String code;

	public DocService(String type, String code) {
		this.type = type;
		this.code = code;
		myLittleTools = new MyLittleTools();
	}

	/**
	 * Sends the extension list under the key "ExtensionName". getDocParams uses the lowercase key
	 * "extensionName".
	 */
	public Map<String, String> getFilterParams() {
		String time = BasicUtils.getTimestamp();// 当前时间戳
		String hascode = BasicUtils.getTimeCode(time); // 签名
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("timestamp", time);
		reqMap.put("code", hascode);
		reqMap.put("ResType", type);
		reqMap.put("OrganizId", code);
		// A pipe-separated list of six extensions.
		reqMap.put("ExtensionName", "ppt|pptx|doc|docx|xls|xlsx");// 文件类型
		return reqMap;
	}

	/**
	 * params must supply "coursesId", otherwise a null value is stored. pageSize is sent as
	 * "recCount" and pageNum as "pageNo".
	 */
	public Map<String, String> getDocParams(int pageSize, int pageNum, Map<String, String> params) {
		String time = BasicUtils.getTimestamp();// 当前时间戳
		String hascode = BasicUtils.getTimeCode(time); // 签名
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("timestamp", time);
		reqMap.put("code", hascode);
		reqMap.put("ResType", type);
		reqMap.put("OrganizId", code);
		reqMap.put("extensionName", "ppt|pptx|doc|docx|xls|xlsx");// 文件类型
		reqMap.put("coursesId", params.get("coursesId"));
		reqMap.put("recCount", String.valueOf(pageSize));
		reqMap.put("pageNo", String.valueOf(pageNum));
		return reqMap;
	}

	/**
	 * Returns result.success, or -1 when the text cannot be parsed or the key is missing.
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
	 * Returns result.msg, or "" on failure.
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
	 * Returns result.type. It returns 501 both when the server sends 501 and when parsing fails.
	 */
	public int getReturnType(String s) {
		int resType = 501;
		try {
			JSONObject jsonObj = new JSONObject(s);
			JSONObject resultObj = jsonObj.getJSONObject("result");
			resType = resultObj.getInt("type");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resType;
	}

	/**
	 * Reads the array under result.courseList. Missing fields become "". UpdateTime is reformatted
	 * by DateUtil.getSwitchDate and ResourceSize by DataSwitchUtil.getSwitchData. On any exception
	 * the Docs built so far are returned.
	 */
	public List<Doc> getDocs(String jsonString) {
		List<Doc> docs = new ArrayList<Doc>();
		try {
			JSONObject jsonObj = new JSONObject(jsonString);
			JSONObject res = jsonObj.getJSONObject("result");
			JSONArray jsonArr = res.getJSONArray("courseList");
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject item = jsonArr.getJSONObject(i);
				Doc doc = new Doc();
				doc.setName(getValue("ResourceName", item));
				doc.setId(getValue("ResourceId", item));
				doc.setSize(DataSwitchUtil.getSwitchData(getValue("ResourceSize", item)));
				doc.setCreator(getValue("Creator", item));
				String time = getValue("UpdateTime", item);
				doc.setTime(DateUtil.getSwitchDate(time));
				doc.setExtensionName(getValue("fileType", item));

				// 资源的路径设置
				String str = getValue("ResourceUrl", item);
				// A path that starts with "/" is appended as it is; otherwise a slash is inserted
				// first. Either way, "/a/b.ppt" or "a/b.ppt" both become base + "/a/b.ppt". An
				// empty path gives base + "/".
				if (str.startsWith("/")) {
					doc.setDownloadUrl("http://files.example/fileUpload" + getValue("ResourceUrl", item));
					Log.i("docurl", doc.getDownloadUrl());
				} else {
					doc.setDownloadUrl("http://files.example/fileUpload/" + getValue("ResourceUrl", item));
					Log.i("docurl", doc.getDownloadUrl());
				}

				docs.add(doc);
			}
			return docs;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return docs;
	}

	/**
	 * Returns the value as a string, or "" when the key is absent.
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
