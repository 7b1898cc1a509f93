/*
 * Posts and reads class-ring messages, comments and praises as utf-8 form posts. getList and
 * addClassRing take the class and user from GlobalVariables.user, so they can run only after a
 * log-in has set it. Each reply's code and msg become a ResultMsg, and getList also builds
 * ClassRing objects with their nested comments and praises.
 */
package com.altetro.zzb.zzbservice;

import com.altetro.zzb.entity.ClassRing;
import com.altetro.zzb.entity.Comments;
import com.altetro.zzb.entity.DataResult;
import com.altetro.zzb.entity.Praise;
import com.altetro.zzb.entity.ResultMsg;
import com.altetro.zzb.entity.User;
import com.altetro.zzb.utils.FormFile;
import com.altetro.zzb.utils.GlobalVariables;
import com.altetro.zzb.utils.HttpUtil;
import com.altetro.zzb.utils.MyLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 班级圈接口，班级和用户取自当前登录用户
 */
public class ClassRingService extends BaseService {

	/**
	 * 班级圈列表，rm 总会设置
	 */
	public DataResult<ClassRing> getList(int pageNum, int pageSize) throws Exception {
		User user = GlobalVariables.user;
		DataResult<ClassRing> dr = new DataResult<ClassRing>();
		ResultMsg rm = new ResultMsg();
		// rm is attached before the request, so the result always carries it; when the reply is
		// null its code and msg are never set.
		dr.setRm(rm);
		Map<String, String> map = new HashMap<String, String>();
		map.put("classId", user.getClassID());
		map.put("userId", user.getUserId());
		map.put("pageNum", pageNum + "");
		map.put("pageSize", pageSize + "");
		String result = HttpUtil.post("http://203.0.113.10:8001/classMessage/getClassMessageInfo", map, "utf-8");
		MyLog.i("班级圈:" + result);
		if (result != null) {
			JSONObject obj = new JSONObject(result);
			rm.setCode(obj.getString("code"));
			rm.setMsg(obj.getString("msg"));
			// The list is set only for code "200"; any other code returns rm with no arr.
			if ("200".equals(rm.getCode())) {
				ArrayList<ClassRing> arr = new ArrayList<ClassRing>();
				JSONArray jarr = obj.getJSONArray("result");
				for (int i = 0; i < jarr.length(); i++) {
					JSONObject jo = jarr.getJSONObject(i);
					ClassRing cr = new ClassRing();
					cr.setClassMessageId(jo.getString("classMessageId"));
					cr.setUserId(jo.getString("userId"));
					cr.setName(jo.getString("name"));
					cr.setHeadUrl(jo.getString("headUrl"));
					cr.setSendTime(jo.getString("sendTime"));
					cr.setType(jo.getString("type"));
					cr.setTitle(jo.getString("title"));
					cr.setFilePath(jo.getString("filePath"));
					// isNull is true both for a missing key and for a JSON null, so either leaves
					// the message with no comments. Every other field here is required, and
					// getString throws on a missing one.
					if (!jo.isNull("comments")) {
						JSONArray cts = jo.getJSONArray("comments");
						for (int j = 0; j < cts.length(); j++) {
							JSONObject c = cts.getJSONObject(j);
							Comments ct = new Comments();
							ct.setName(c.getString("name"));
							ct.setTitle(c.getString("title"));
							ct.setToUser(c.getString("toUser"));
							ct.setToUserId(c.getString("toUserId"));
							// This appends to the list getComments returns, so it must already
							// exist on a new ClassRing.
							cr.getComments().add(ct);
						}
					}
					if (!jo.isNull("praises")) {
						JSONArray prs = jo.getJSONArray("praises");
						for (int j = 0; j < prs.length(); j++) {
							JSONObject p = prs.getJSONObject(j);
							Praise pr = new Praise();
							pr.setName(p.getString("name"));
							pr.setUserId(p.getString("userId"));
							cr.getPraises().add(pr);
						}
					}
					// The flags follow the parsed lists: two comments and no praises give
					// isComments true and isPraise false.
					cr.setIsComments(cr.getComments().size() > 0);
					cr.setIsPraise(cr.getPraises().size() > 0);
					arr.add(cr);
				}
				dr.setArr(arr);
			}
		}
		return dr;
	}

	/**
	 * 评论
	 * @param classMessageId 班级圈消息id
	 * @param content        评论内容
	 * @param type           评论类型
	 * @param toUserId       被评论人
	 */
	public ResultMsg addLeaveMsg(String classMessageId, String content,
			String type, String toUserId) throws Exception {
		ResultMsg rm = new ResultMsg();
		Map<String, String> map = new HashMap<String, String>();
		map.put("classMessageId", classMessageId);
		// The commenter is always the logged-in user, while the praise below takes its userId from
		// the caller.
		map.put("userId", GlobalVariables.user.getUserId());
		map.put("content", content);
		map.put("type", type);
		map.put("toUserId", toUserId);
		String result = HttpUtil.post("http://203.0.113.10:8001/review/saveReview", map, "utf-8");
		MyLog.i("评论:" + result);
		return getReturnMsg(rm, result);
	}

	/**
	 * 赞
	 */
	public ResultMsg addPraise(String classMessageId, String userId,
			String headUrl, String realName) throws Exception {
		ResultMsg rm = new ResultMsg();
		Map<String, String> map = new HashMap<String, String>();
		map.put("classMessageId", classMessageId);
		map.put("userId", userId);
		map.put("headUrl", headUrl);
		map.put("realName", realName);
		String result = HttpUtil.post("http://203.0.113.10:8001/userpraise/addpraise", map, "utf-8");
		MyLog.i("赞:" + result);
		return getReturnMsg(rm, result);
	}

	/**
	 * 发表班级圈
	 * @param type  0:文字 1:图片 2:图文
	 * @param title 文字内容
	 * @param path  图片文件路径（type为1、2时）
	 */
	public ResultMsg addClassRing(String type, String title, String path) throws Exception {
		User user = GlobalVariables.user;
		ResultMsg rm = new ResultMsg();
		Map<String, String> map = new HashMap<String, String>();
		map.put("classId", user.getClassID());
		map.put("userId", user.getUserId());
		map.put("type", type);
		map.put("title", title);
		String result;
		// Types "1" and "2" upload the picture as the "file" field, under a name made from the
		// current time in milliseconds. Any other type posts the form alone and never reads path,
		// so path may be null.
		if (type.equals("1") || type.equals("2")) {
			FormFile file = new FormFile(System.currentTimeMillis() + ".jpg",
					new File(path), "file", "");
			result = HttpUtil.post("http://203.0.113.10:8001/classMessage/saveClassMessageInfo", map, file);
		} else {
			result = HttpUtil.post("http://203.0.113.10:8001/classMessage/saveClassMessageInfo", map, "utf-8");
		}
		MyLog.i("发表班级圈:" + result);
		return getReturnMsg(rm, result);
	}

	/**
	 * 分享到班级圈
	 */
	public ResultMsg shareClassRing(String type, String title, String path) throws Exception {
		// Sharing sends the same request as posting.
		return addClassRing(type, title, path);
	}

}
