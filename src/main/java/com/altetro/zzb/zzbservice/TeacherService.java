/*
 * Teacher-side calls to the same server: publishing a message as text, picture or voice, and
 * paging through the teacher's published resources. Publishing chooses plain or multipart posting
 * by the type code and attaches at most one file, named from the current time. The reply goes to
 * getReturnMsg from BaseService. Reading posts the paging fields and, when the reply code is
 * "200", builds one Resource per array element. Each Resource gets its attachment list only when
 * that element's attachment field is present and not null.
 */
package com.altetro.zzb.zzbservice;

import com.altetro.zzb.entity.Attachment;
import com.altetro.zzb.entity.DataResult;
import com.altetro.zzb.entity.Resource;
import com.altetro.zzb.entity.ResultMsg;
import com.altetro.zzb.utils.FormFile;
import com.altetro.zzb.utils.HttpUtil;
import com.altetro.zzb.utils.MyLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 教师接口
 */
public class TeacherService extends BaseService {
	/**
	 * 老师发布消息
	 * 
	 * @param teacherId
	 *            ：老师id
	 * @param content
	 *            ：老师消息内容
	 * @param classId
	 *            ：班级id
	 * @param pushType
	 *            ：推送类型
	 * @param type
	 *            ：发布类型(0:文本类型，1:图片，2：语音)
	 * @param jsonInfo
	 *            ：附件信息(JSON)
	 * @param path
	 *            ：图片文件路径
	 * @param recodeTime
	 *            ：语音时长
	 * @param voicePath
	 *            ：语音文件路径
	 */
	public ResultMsg teacherPublishMessage(String teacherId, String content,
			String classId, String pushType, String type, String jsonInfo,
			String path, String recodeTime, String voicePath) throws Exception {
		ResultMsg rm = new ResultMsg();
		// Starts empty so that a type other than "0", "1" or "2" sends nothing and getReturnMsg
		// receives an empty string.
		String result = "";
		Map<String, String> map = new HashMap<String, String>();
		map.put("teacherId", teacherId);
		map.put("content", content);
		map.put("classId", classId);
		map.put("type", type);
		map.put("pushType", pushType);
		map.put("jsonInfo", jsonInfo);
		// The recording length is sent under the key duration for every type, including text and
		// picture posts.
		map.put("duration", recodeTime);
		// A null type throws here, before any request is made.
		if (type.equals("0")) {// 文字信息
			// Text messages use postRequest with form fields only; path and voicePath are ignored.
			result = HttpUtil.postRequest(
					"http://203.0.113.10:8001/teacher/saveTeacherPublish", map);
		} else if (type.equals("1")) {// 图片
			File file = new File(path);
			// The upload name is the current time in milliseconds plus ".jpg", so two posts in the
			// same millisecond get the same name. The form field is named "file".
			FormFile files = new FormFile(System.currentTimeMillis() + ".jpg",
					file, "file", "");
			result = HttpUtil.post(
					"http://203.0.113.10:8001/teacher/saveTeacherPublish", map,
					new FormFile[] { files });
		} else if (type.equals("2")) {// 语音
			// Voice uses voicePath, not path, and a ".3gp" name built the same way as the picture
			// name.
			File file = new File(voicePath);
			FormFile files = new FormFile(System.currentTimeMillis() + ".3gp",
					file, "file", "");
			result = HttpUtil.post(
					"http://203.0.113.10:8001/teacher/saveTeacherPublish", map,
					new FormFile[] { files });
		}
		return getReturnMsg(rm, result);

	}

	/**
	 * 老师获取发布消息
	 * 
	 * @param userId
	 *            :用户Id
	 * @param pushType
	 *            ：推送类型
	 */
	public DataResult<Resource> teacherGetPublishMessage(String userId,
			String pushType, Integer pageNum, Integer pageSize)
			throws Exception {
		DataResult<Resource> dr = new DataResult<Resource>();
		ArrayList<Resource> resourceList = new ArrayList<Resource>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("pushType", pushType);
		// A null pageSize or pageNum throws NullPointerException at toString before posting.
		map.put("pageSize", pageSize.toString());
		map.put("pageNum", pageNum.toString());
		String result = HttpUtil.post(
				"http://203.0.113.10:8001/resources/getTeacherResourcesInfo", map, "utf-8");
		MyLog.i("教师资源获取:" + result);
		// A null reply returns dr with neither rm nor arr set.
		if (result != null) {
			JSONObject obj = new JSONObject(result);
			ResultMsg rm = new ResultMsg();
			rm.setCode(obj.getString("code"));
			rm.setMsg(obj.getString("msg"));
			dr.setRm(rm);
			if ("200".equals(rm.getCode())) {
				JSONArray result2 = obj.getJSONArray("result");
				for (int i = 0; i < result2.length(); i++) {
					// jo and result2.getJSONObject(i) refer to the same element; the setters below
					// re-fetch it while the attachment check uses jo.
					JSONObject jo = result2.getJSONObject(i);
					Resource resource = new Resource();
					ArrayList<Attachment> attachmentList = new ArrayList<Attachment>();
					resource.setTitle(result2.getJSONObject(i).getString(
							"title"));
					resource.setSendTime(result2.getJSONObject(i).getString(
							"sendTime"));
					resource.setPushType(result2.getJSONObject(i).getString(
							"pushType"));
					resource.setResourcesPushId(result2.getJSONObject(i)
							.getString("resourcesPushId"));
					resource.setResourseId(result2.getJSONObject(i).getString(
							"resourseId"));
					resource.setSendUser(result2.getJSONObject(i).getString(
							"sendUser"));
					resource.setHeadUrl(result2.getJSONObject(i).getString(
							"headUrl"));
					resource.setCourseName(result2.getJSONObject(i).getString(
							"courseName"));
					resource.setTeacherId(result2.getJSONObject(i).getString(
							"teacherId"));
					resource.setVoicePath(result2.getJSONObject(i).getString(
							"voicePath"));
					resource.setAttFileType(result2.getJSONObject(i).getString(
							"attFileType"));
					resource.setDuration(result2.getJSONObject(i).getString(
							"duration"));
					// iVoice must be a JSON boolean or a "true"/"false" string, or getBoolean
					// throws.
					resource.setiVoice(result2.getJSONObject(i).getBoolean(
							"iVoice"));
					// Without attachments, the Resource's attachment list is left unset rather
					// than set to an empty list.
					if (!jo.isNull("attachment")) {
						// 如果不为空
						JSONArray arr = jo.getJSONArray("attachment");
						for (int j = 0; j < arr.length(); j++) {
							Attachment attachment = new Attachment();
							JSONObject att = arr.getJSONObject(j);
							attachment.setTitle(att.getString("title"));
							attachment.setAttType(att.getString("attType"));
							attachment.setFilePath(att.getString("filePath"));
							// fileSize is read as a double, so a numeric string also parses; a
							// missing key throws.
							attachment.setFileSize(att.getDouble("fileSize"));
							attachmentList.add(attachment);
						}
						resource.setAttachment(attachmentList);
					}
					resourceList.add(resource);
				}
				// The list is set only on code "200"; other codes return dr carrying just rm.
				dr.setArr(resourceList);
				return dr;
			}

		}
		return dr;
	}

}
