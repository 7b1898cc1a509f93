/*
 * Wraps the feedback, note and completion endpoints of one HTTP server. Each method packs its
 * arguments into a string map, posts it with HttpUtil.post as UTF-8, and turns the JSON reply into
 * a ResultMsg, DataResult or PersonalNotes. Write calls hand the raw reply to getReturnMsg from
 * BaseService. Read calls parse the reply themselves and fill their list only when the reply's
 * code is the string "200". The only shared state is the logged-in user in GlobalVariables, which
 * saveOrUpdate reads, so that user must be set before it is called. JSON errors propagate to the
 * caller as exceptions.
 */
package com.altetro.zzb.zzbservice;

import android.util.Log;

import com.altetro.zzb.entity.DataResult;
import com.altetro.zzb.entity.EachMessage;
import com.altetro.zzb.entity.PersonalNotes;
import com.altetro.zzb.entity.ResultMsg;
import com.altetro.zzb.entity.TeacherGetReplayMessage;
import com.altetro.zzb.utils.GlobalVariables;
import com.altetro.zzb.utils.HttpUtil;
import com.altetro.zzb.utils.MyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherFeedBackandNoteService extends BaseService{
	/**
	 * 学生反馈 
	 * @param resourcesPushId
	 * @param userId
	 * @param content
	 */
		public ResultMsg teacherMessage(String resourcesPushId,String userId,String content)throws Exception{
			ResultMsg rm = new ResultMsg();
			Map<String,String> map = new HashMap<String,String>();
			map.put("resourcesPushId", resourcesPushId);
			map.put("userId", userId);
			map.put("content", content);
			// The reply is logged and then passed unparsed to getReturnMsg, which fills rm.
			String result = HttpUtil.post("http://203.0.113.10:8001/feedback/saveStudentFeedback", map, "utf-8");
			Log.i("result", result);
			return getReturnMsg(rm,result);
		}
		
		public DataResult<EachMessage> getTeacherMessage(String resourcesPushId,int pageNum,int pageSize) throws Exception{
			DataResult<EachMessage> dr = new DataResult<EachMessage>();
			ArrayList<EachMessage> arr = new ArrayList<EachMessage>();
			Map<String,String> map = new HashMap<String,String>();
			map.put("resourcesPushId", resourcesPushId);
			// The int page arguments are sent as decimal strings, for example 2 becomes "2".
			map.put("pageNum", pageNum+"");
			map.put("pageSize", pageSize+"");
			String result = HttpUtil.post("http://203.0.113.10:8001/feedback/getStudentFeedbackInfo", map, "utf-8");
			MyLog.i(result);
			// A null reply returns dr with neither rm nor arr set, so callers must check both.
			if (result != null){
				JSONObject obj = new JSONObject(result);
				ResultMsg rm = new ResultMsg();
				rm.setCode(obj.getString("code"));
				rm.setMsg(obj.getString("msg"));
				dr.setRm(rm);
				// The code is compared as text, so a numeric 200 in the JSON still matches because
				// getString converts it. Any other code leaves arr unset while rm carries the code
				// and msg.
				if ("200".equals(rm.getCode())){
				JSONArray message = obj.getJSONArray("result");
				for (int i = 0; i < message.length(); i++) {
					EachMessage emg = new EachMessage();
					// Every element must carry all six keys; a missing one makes getString throw
					// and the whole page is lost.
					emg.setContent(message.getJSONObject(i).getString("content"));									
					emg.setCreateTime(message.getJSONObject(i).getString("createTime"));
					emg.setFeedbackId(message.getJSONObject(i).getString("feedbackId"));
					emg.setIsDone(message.getJSONObject(i).getString("isDone"));
					emg.setName(message.getJSONObject(i).getString("name"));
					emg.setUsersId(message.getJSONObject(i).getString("usersId"));
					arr.add(emg);
				}
				dr.setArr(arr);
				return dr;	
				}				
			}
			return dr;
		}
		/**
		 * 添加学生个人笔记
		 * @param studentId   学生id
		 * @param pushId	         发布资源id
		 * @param notes 笔记内容
		 */
		public ResultMsg saveNotes(String studentId,String pushId,String notes) throws Exception{
			ResultMsg rm = new ResultMsg();
			Map<String,String> map = new HashMap<String,String>();
			map.put("studentId", studentId);
			map.put("pushId", pushId);
			map.put("notes", notes);
			String result = HttpUtil.post("http://203.0.113.10:8001/notes/saveNotes", map, "utf-8");
			MyLog.i(result);
			return getReturnMsg(rm,result);
		}
		/**
		 * 更新学生个人笔记
		 * @param notesId     笔记id
		 * @param pushId      推送表 id
		 * @param notes       内容
		 */
		public ResultMsg saveOrUpdate(String notesId,String pushId,String notes) throws Exception{
			ResultMsg rm = new ResultMsg();
			Map<String,String> map = new HashMap<String,String>();
			// The student id comes from the global user rather than a parameter, so this throws if
			// no user is stored.
			map.put("studentId", GlobalVariables.user.getUserId());
			// A null notesId is sent as an empty string, so the key is always present in the form.
			map.put("notesId", notesId==null?"":notesId);
			map.put("pushId", pushId);
			map.put("notes", notes);
			MyLog.i(map.toString());
			// It posts to the same endpoint as saveNotes; only the extra notesId field differs.
			String result = HttpUtil.post("http://203.0.113.10:8001/notes/saveNotes", map, "utf-8");
			MyLog.i(result);
			return getReturnMsg(rm,result);
		}
		/**
		 * 获取个人笔记内容
		 * @param studentId   学生id
		 * @param pushId      推送表id
		 */
		public PersonalNotes getPersonNote(String studentId,String pushId) throws Exception {
			
			PersonalNotes pn = new PersonalNotes();
			Map<String,String> map = new HashMap<String,String>();
			map.put("studentId", studentId);
			map.put("pushId", pushId);
			String result = HttpUtil.post("http://203.0.113.10:8001/notes/getNotes", map, "utf-8");
			MyLog.i("sss="+result);
			// The fields of pn stay unset on a null reply, and are only partly set when the code
			// is not "200".
			if (result != null){
				JSONObject obj = new JSONObject(result);
				pn.setCode(obj.getString("code"));
				pn.setMsg(obj.getString("msg"));
				if ("200".equals(pn.getCode())){
					// A missing or JSON-null result means no note exists, so pn keeps only its
					// code and msg.
					if (!obj.isNull("result")){
						JSONObject obj1 = obj.getJSONObject("result");
						// The server's notesId is stored through setCommentId.
						pn.setCommentId(obj1.getString("notesId"));
						pn.setCreateTime(obj1.getString("createTime"));
						pn.setNotes(obj1.getString("notes"));
					}
				}
			}
			return pn;
		}
		
		public ResultMsg saveFinished(String pushId,String userId,String type) throws Exception{
			ResultMsg rm = new ResultMsg();
			Map<String,String> map = new HashMap<String,String>();
			map.put("pushId", pushId);
			map.put("userId", userId);
			map.put("type", type);
			String result = HttpUtil.post("http://203.0.113.10:8001/resources/saveFinished", map, "utf-8");	
			// The reply is logged with a prefix and then passed to getReturnMsg like the other
			// write calls.
			MyLog.i("是否完成:"+result);
			return getReturnMsg(rm,result);
		}
		public ResultMsg teacherFeedBack(String pushId,String userId,String subId,String content) throws Exception{
			ResultMsg rm = new ResultMsg();
			Map<String,String> map = new HashMap<String,String>();
			map.put("pushId", pushId);
			map.put("userId", userId);
			map.put("subId", subId);
			map.put("content", content);
			// subId is forwarded as-is; this method does not check any of its four fields.
			String result = HttpUtil.post("http://203.0.113.10:8001/teacher/teacherFeedBack", map, "utf-8");	
			MyLog.i("教师回复:"+result);
			return getReturnMsg(rm,result);
		}
		
		/**
		 * 老师获取学生反馈的信息
		 * @param resourcesPushId
		 * @param userId
		 * @param pageNum
		 * @param pageSize
		 */
		public DataResult<TeacherGetReplayMessage> teacherGetMessage(String resourcesPushId,String userId,String pageNum,String pageSize) throws Exception{
			DataResult<TeacherGetReplayMessage> dr = new DataResult<TeacherGetReplayMessage>();
			ArrayList<TeacherGetReplayMessage> arr = new ArrayList<TeacherGetReplayMessage>();
			Map<String,String> map = new HashMap<String,String>();
			map.put("pushId", resourcesPushId);
			map.put("userId", userId);
			// Unlike getTeacherMessage, the paging values arrive as strings and are sent
			// unchanged, and the push id is sent under the key pushId.
			map.put("pageNum", pageNum);
			map.put("pageSize", pageSize);
			String result = HttpUtil.post("http://203.0.113.10:8001/feedback/getFeedbackInfoByTeacher", map, "utf-8");
			MyLog.i(">>>>"+result);
			if (result != null){
				JSONObject obj = new JSONObject(result);
				ResultMsg rm = new ResultMsg();
				rm.setCode(obj.getString("code"));
				rm.setMsg(obj.getString("msg"));
				dr.setRm(rm);
				if ("200".equals(rm.getCode())){
					// Only the first element of result is read; it holds the finished and
					// unfinished counts and the data array. An empty result array makes
					// getJSONObject(0) throw.
					JSONArray jb = obj.getJSONArray("result");
					// The counts are stored on rm, so callers read them from dr's ResultMsg, not
					// from the list.
					rm.setFinishedCount(jb.getJSONObject(0).getString("finishedCount"));   //完成
					rm.setNoFinishedCount(jb.getJSONObject(0).getString("noFinishedCount")); //未完成
					JSONArray message = jb.getJSONObject(0).getJSONArray("data");
					for (int i = 0; i < message.length(); i++) {
						TeacherGetReplayMessage tr = new TeacherGetReplayMessage();
						ArrayList<EachMessage> res = new ArrayList<EachMessage>();
						// The keys in this reply are capitalised, unlike the lowercase keys in
						// getStudentFeedbackInfo.
						tr.setContent(message.getJSONObject(i).getString("Content"));									
						tr.setCreateTime(message.getJSONObject(i).getString("CreateTime"));
						tr.setPkId(message.getJSONObject(i).getString("PKID"));
						tr.setUsersId(message.getJSONObject(i).getString("UsersID"));
						tr.setRealName(message.getJSONObject(i).getString("RealName"));
						tr.setPushId(message.getJSONObject(i).getString("PushID"));
						JSONArray list = message.getJSONObject(i).getJSONArray("list");
						if (list != null){
							// Each feedback item carries its own reply list, copied into fresh
							// EachMessage objects with RealName mapped to name.
							for (int j = 0; j < list.length(); j++) {
								EachMessage em = new EachMessage();
								em.setPushId(list.getJSONObject(j).getString("PushID"));
								em.setUsersId(list.getJSONObject(j).getString("UsersID"));
								em.setContent(list.getJSONObject(j).getString("Content"));
								em.setName(list.getJSONObject(j).getString("RealName"));
								res.add(em);
							}
							tr.setEachMessage(res);
						}
						arr.add(tr);
					}
					dr.setArr(arr);
					return dr;	
				}				
			}
			return dr;
		}
}
