/*
 * Reads pushed resources, collections and teacher attachments, and toggles a collection, all as
 * utf-8 form posts. resourseData and resCollectionData share getResources, which turns a {code,
 * msg, result} reply into Resource objects with nested Attachment lists. teacherResourceList
 * parses the same reply shape into attachments with getAttachment.
 */
package com.altetro.zzb.zzbservice;

import com.altetro.zzb.entity.Attachment;
import com.altetro.zzb.entity.DataResult;
import com.altetro.zzb.entity.Resource;
import com.altetro.zzb.entity.ResultMsg;
import com.altetro.zzb.utils.GlobalVariables;
import com.altetro.zzb.utils.HttpUtil;
import com.altetro.zzb.utils.MyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资源接口：推送的资源、收藏
 */
public class ResourceService extends BaseService {

	/**
	 * 查询推送资源和任务信息
	 * @param classId  班级id
	 * @param pushType 推送类型（""：全部，"0"：预习，"1"：复习）
	 * @param pageNum  页码，从1开始
	 * @param pageSize 每页条数
	 * @param keyValue 检索关键字（""：全部）
	 */
	public DataResult<Resource> resourseData(String classId, String pushType,
			String pageNum, String pageSize, String keyValue) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		map.put("classId", classId);
		// The class comes from the caller but the user from GlobalVariables.user, so a log-in must
		// come first.
		map.put("userId", GlobalVariables.user.getUserId());
		map.put("pushType", pushType);
		map.put("pageNum", pageNum);
		map.put("pageSize", pageSize);
		map.put("keyValue", keyValue);
		String result = HttpUtil.post("http://203.0.113.10:8001/resources/getResourcesPushInfo", map, "utf-8");
		MyLog.i("推送资源:" + result);
		return getResources(result);
	}

	/**
	 * 收藏或取消收藏（已收藏的取消，未收藏的收藏），收藏状态由调用者修改
	 */
	public ResultMsg iscollectionResouces(Resource res) throws Exception {
		ResultMsg rm = new ResultMsg();
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", GlobalVariables.user.getUserId());
		map.put("pushId", res.getResourcesPushId());
		String url;
		// The endpoint is chosen from the collected flag as it is now; this method leaves the flag
		// unchanged, so a second call without the caller's update repeats the same request.
		if (res.isCollected()) {
			url = "http://203.0.113.10:8001/resclt/cancleresource";
		} else {
			url = "http://203.0.113.10:8001/resclt/saveresource";
		}
		String result = HttpUtil.post(url, map, "utf-8");
		MyLog.i("收藏:" + result);
		return getReturnMsg(rm, result);
	}

	/**
	 * 我的收藏
	 */
	public DataResult<Resource> resCollectionData(String userId) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		// Takes the user id as a parameter instead of reading GlobalVariables.user.
		map.put("userId", userId);
		String result = HttpUtil.post("http://203.0.113.10:8001/resclt/getresource", map, "utf-8");
		MyLog.i("我的收藏:" + result);
		return getResources(result);
	}

	/**
	 * 老师的资源（附件）
	 */
	public DataResult<Attachment> teacherResourceList(String teacherId,
			String pageNum, String pageSize) throws Exception {
		DataResult<Attachment> dr = new DataResult<Attachment>();
		ArrayList<Attachment> arr = new ArrayList<Attachment>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("teacherId", teacherId);
		map.put("pageNum", pageNum);
		map.put("pageSize", pageSize);
		String result = HttpUtil.post("http://203.0.113.10:8001/teacher/getMyResource", map, "utf-8");
		MyLog.i("老师资源:" + result);
		// A null reply returns dr with neither rm nor arr set; a code other than "200" sets rm
		// only.
		if (result != null) {
			JSONObject obj = new JSONObject(result);
			ResultMsg rm = new ResultMsg();
			rm.setCode(obj.getString("code"));
			rm.setMsg(obj.getString("msg"));
			dr.setRm(rm);
			if ("200".equals(rm.getCode())) {
				JSONArray jarr = obj.getJSONArray("result");
				for (int i = 0; i < jarr.length(); i++) {
					arr.add(getAttachment(jarr.getJSONObject(i)));
				}
				dr.setArr(arr);
			}
		}
		return dr;
	}

	private DataResult<Resource> getResources(String result) throws Exception {
		DataResult<Resource> dr = new DataResult<Resource>();
		ArrayList<Resource> resourceList = new ArrayList<Resource>();
		// Same rule as teacherResourceList: rm only for a non-null reply, and the list only for
		// code "200".
		if (result != null) {
			JSONObject obj = new JSONObject(result);
			ResultMsg rm = new ResultMsg();
			rm.setCode(obj.getString("code"));
			rm.setMsg(obj.getString("msg"));
			dr.setRm(rm);
			if ("200".equals(rm.getCode())) {
				JSONArray jarr = obj.getJSONArray("result");
				for (int i = 0; i < jarr.length(); i++) {
					JSONObject jo = jarr.getJSONObject(i);
					Resource resource = new Resource();
					resource.setTitle(jo.getString("title"));
					resource.setSendUser(jo.getString("sendUser"));
					resource.setSendTime(jo.getString("sendTime"));
					resource.setPushType(jo.getString("pushType"));
					resource.setResourseId(jo.getString("resourseId"));
					resource.setResourcesPushId(jo.getString("resourcesPushId"));
					// collected and iVoice are read with getBoolean, and every field here must be
					// present or the whole page fails with a JSONException.
					resource.setCollected(jo.getBoolean("collected"));
					resource.setHeadUrl(jo.getString("headUrl"));
					resource.setCourseName(jo.getString("courseName"));
					resource.setiVoice(jo.getBoolean("iVoice"));
					resource.setVoicePath(jo.getString("voicePath"));
					resource.setAttFileType(jo.getString("attFileType"));
					resource.setDuration(jo.getString("duration"));
					resource.setTeacherId(jo.getString("teacherId"));
					// A missing or null attachment key leaves setAttachment uncalled for that
					// resource.
					if (!jo.isNull("attachment")) {
						ArrayList<Attachment> attachmentList = new ArrayList<Attachment>();
						JSONArray atts = jo.getJSONArray("attachment");
						for (int j = 0; j < atts.length(); j++) {
							attachmentList.add(getAttachment(atts.getJSONObject(j)));
						}
						resource.setAttachment(attachmentList);
					}
					resourceList.add(resource);
				}
				dr.setArr(resourceList);
			}
		}
		return dr;
	}

	private Attachment getAttachment(JSONObject att) throws Exception {
		Attachment attachment = new Attachment();
		attachment.setTitle(att.getString("title"));
		attachment.setAttType(att.getString("attType"));
		attachment.setFilePath(att.getString("filePath"));
		// fileSize is read as a number, so a whole number such as 12 becomes 12.0.
		attachment.setFileSize(att.getDouble("fileSize"));
		attachment.setDate(att.getString("date"));
		return attachment;
	}

}
