/*
 * Builds the request URL for one Nj and parses the JSON reply into Km subjects, each holding its
 * Jc entries. setNj must come first, because both getReqUrl and getNj read that field.
 */
package com.altetro.zzb.activity.gradeAndPressChoice.service;

import android.content.Context;

import com.altetro.zzb.activity.gradeAndPressChoice.entity.Jc;
import com.altetro.zzb.activity.gradeAndPressChoice.entity.Km;
import com.altetro.zzb.activity.gradeAndPressChoice.entity.Nj;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GradePressService {
	private Nj nj;
	Context context;
	
	public GradePressService(Context context) {
		this.context = context;
	}
	
	public void setNj (Nj nj) {
		this.nj = nj;
	}
	
	/**
	 * 获取要请求的地址的url
	 * @return
	 */
	public String getReqUrl() {
		// The Nj id is embedded inside a JSON object carried in the query string.
		String url = "http://grades.example/CourseWare/Android_Interface/GetGradeVersion.ashx?Jsonarray={\"GradeID\":\""+ nj.getId() +"\"}";
		return url;
	}
	
	/**
	 * Reads the "Result" array. Each element becomes a Km from SubjectId and SubjectName, and its
	 * "Version" array becomes Jc items from VersionValue and VersionName. A missing key throws
	 * JSONException, and an empty array yields an empty list. The result is stored on the same Nj
	 * that was set and returned.
	 */
	public Nj getNj(String jsonStr) throws JSONException {
		JSONArray jsonArray = new JSONObject(jsonStr).getJSONArray("Result");
		List<Km> kmList = new ArrayList<Km>();
		for(int i = 0;i<jsonArray.length();i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			Km km = new Km();
			km.setId(jsonObject.getString("SubjectId"));
			km.setName(jsonObject.getString("SubjectName"));
			JSONArray jArray = jsonObject.getJSONArray("Version");
			List<Jc> jcList = new ArrayList<Jc>();
			for(int j = 0;j<jArray.length();j++) {
				JSONObject jObject = jArray.getJSONObject(j);
				Jc jc = new Jc();
				jc.setId(jObject.getString("VersionValue"));
				jc.setName(jObject.getString("VersionName"));
				jcList.add(jc);
			}
			km.setJcList(jcList);
			kmList.add(km);
		}
		nj.setKmList(kmList);
		return nj;
	}
	
}
