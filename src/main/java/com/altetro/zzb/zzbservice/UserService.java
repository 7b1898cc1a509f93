/*
 * Wraps the app's user-related server calls: registration, login, class creation and binding,
 * password and profile changes, head photo upload, address book, account check and area lookup.
 * Each method puts its arguments into a string map, posts it through HttpUtil and reads the JSON
 * reply. The code and msg fields are always read, and the result field is read only when code is
 * "200". A successful logins stores the user and role in GlobalVariables. createClass and
 * changePersonInfo send that role and changePersonHead reads that user, so they depend on a prior
 * login. In the methods that parse the reply themselves, a null reply leaves the returned object
 * unfilled.
 */
package com.altetro.zzb.zzbservice;

import com.altetro.zzb.activity.addressBook.CharacterParser;
import com.altetro.zzb.entity.ClassInfo;
import com.altetro.zzb.entity.ContactInfo;
import com.altetro.zzb.entity.CreateClassInfo;
import com.altetro.zzb.entity.DataResult;
import com.altetro.zzb.entity.ResultMsg;
import com.altetro.zzb.entity.TeacherRelationClass;
import com.altetro.zzb.entity.User;
import com.altetro.zzb.utils.FormFile;
import com.altetro.zzb.utils.GlobalVariables;
import com.altetro.zzb.utils.HttpUtil;
import com.altetro.zzb.utils.MyLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserService extends BaseService {
	private List<Map<String, Object>> addressBookList = new ArrayList<Map<String, Object>>();

	/**
	 * Hands an empty ResultMsg and the raw reply to getReturnMsg from the base class. The overload
	 * below also sends a role and parses the reply itself.
	 */
	public ResultMsg registUser(String account, String password, String realName)
			throws Exception {
		ResultMsg rm = new ResultMsg();
		Map<String, String> map = new HashMap<String, String>();
		map.put("account", account);
		map.put("password", password);
		map.put("realName", realName);
		String result = HttpUtil.postRequest("http://203.0.113.10:8001/public/registerinfo", map);
		return getReturnMsg(rm, result);
	}
	// 手机号码----用于初始化教师或者家长信息
	public ResultMsg registUser(String account, String password, String realName,String role)
			throws Exception {
		ResultMsg rm = new ResultMsg();
		Map<String, String> map = new HashMap<String, String>();
		map.put("account", account);
		map.put("password", password);
		// The role argument goes to the server under the key identity, not under role as in
		// createClass and bindclass.
		map.put("identity", role);
		map.put("realName", realName);
		String result = HttpUtil.postRequest("http://203.0.113.10:8001/userblock/registUserInfo", map);
		// getString throws JSONException when code or msg is missing, so such a reply fails the
		// call instead of returning. The result string is copied into data only on code 200.
		if (result != null) {
			JSONObject obj = new JSONObject(result);
			rm.setCode(obj.getString("code"));
			rm.setMsg(obj.getString("msg"));
			if ((rm.getCode()).equals("200")) {
				rm.setData(obj.getString("result"));
			}
		}
		return rm;
	}

	/**
	 * Builds the request from the fields of cc plus GlobalVariables.role. On code 200 only the
	 * first element of the result array supplies the class details, so any further elements are
	 * ignored, and an empty array makes getJSONObject(0) throw.
	 */
	public ClassInfo createClass(CreateClassInfo cc) throws Exception {
		ClassInfo rm = new ClassInfo();
		Map<String, String> map = new HashMap<String, String>();
		map.put("schoolName", cc.getSchoolName());
		map.put("schoolType", cc.getSchoolType());
		map.put("areaCode", cc.getAreaCode());
		map.put("userId", cc.getUserId());
		map.put("gradeId", cc.getGradeId());
		map.put("gradeName", cc.getGradeName());
		map.put("gbId", cc.getGbId());
		map.put("className", cc.getClassName());
		map.put("role", GlobalVariables.role);
		String result = HttpUtil.postRequest("http://203.0.113.10:8001/userblock/createClass", map);
		if (result != null) {
			MyLog.i(result);
			JSONObject obj = new JSONObject(result);
			rm.setCode(obj.getString("code"));
			rm.setMsg(obj.getString("msg"));
			if ("200".equals(rm.getCode())) {
				JSONObject j = obj.getJSONArray("result").getJSONObject(0);
				rm.setAreaCode(j.getString("areaCode"));
				rm.setClassId(j.getString("classId"));
				rm.setClassName(j.getString("className"));
				rm.setClassNum(j.getString("classNum"));
				rm.setGradeId(j.getString("gradeId"));
				rm.setGradeName(j.getString("gradeName"));
				rm.setSchoolId(j.getString("schoolId"));
				rm.setSchoolName(j.getString("schoolName"));
			}
		}
		return rm;
	}

	/**
	 * On code 200 the parsed user becomes GlobalVariables.user and its roleId becomes
	 * GlobalVariables.role, which later calls in this class send or read. Every listed key must be
	 * present under result, since a missing one makes getString throw.
	 */
	public User logins(String account, String password) throws Exception {
		User user = new User();
		Map<String, String> map = new HashMap<String, String>();
		map.put("account", account);
		map.put("password", password);
		String result = HttpUtil.post("http://203.0.113.10:8001/public/teacherLogin", map, "utf-8");
		MyLog.i(result + "教师登录+++++++++++++学生登录");
		if (result != null) {
			JSONObject obj = new JSONObject(result);
			user.setCode(obj.getString("code"));
			user.setMsg(obj.getString("msg"));
			if ("200".equals(user.getCode())) {
				JSONObject obj2 = obj.getJSONObject("result");
				user.setUserId(obj2.getString("userId"));
				user.setAccount(obj2.getString("account"));
				user.setAreasCode(obj2.getString("areasCode"));
				user.setHeadUrl(obj2.getString("headUrl"));
				user.setRealName(obj2.getString("name"));
				user.setSchoolID(obj2.getString("schoolId"));
				user.setSchoolName(obj2.getString("schoolName"));
				user.setSex(obj2.getString("sex"));
				user.setiSign(obj2.getString("iSign"));
				user.setRoleId(obj2.getString("roleId"));
				user.setAreasName(obj2.getString("areasName"));
				// Role id "3" carries a classInfoList array. Every entry becomes a
				// TeacherRelationClass, and the first entry is copied into the user's own class
				// fields. For example, entries for classes A and B give a teacher list of two and
				// class A as the user's class. Other roles read one set of class fields straight
				// from result.
				if ("3".equals(user.getRoleId())) {
					JSONArray jArray = obj2.getJSONArray("classInfoList");
					ArrayList<TeacherRelationClass> res = new ArrayList<TeacherRelationClass>();
					if (jArray != null && jArray.length() > 0) {
						for (int i = 0; i < jArray.length(); i++) {
							TeacherRelationClass trc = new TeacherRelationClass();
							trc.setClassId(jArray.getJSONObject(i)
									.get("classId").toString());
							trc.setClassName(jArray.getJSONObject(i)
									.get("className").toString());
							trc.setClassNum(jArray.getJSONObject(i)
									.get("classNum").toString());
							trc.setGradeId(jArray.getJSONObject(i).getString(
									"gradeId"));
							trc.setGradeName(jArray.getJSONObject(i).getString(
									"gradeName"));
							res.add(trc);
						}
						if (res != null && res.size() > 0) {
							TeacherRelationClass teach = res.get(0);
							user.setClassID(teach.getClassId());
							user.setClassName(teach.getClassName());
							user.setClassNum(teach.getClassNum());
							user.setGradeID(teach.getGradeId());
							user.setGradeName(teach.getGradeName());
						}
					}
					// The list is set even when empty, so a role-3 user with no classes gets an
					// empty teacher list and no class fields.
					user.setTeacherList(res);
				} else {
					user.setClassID(obj2.getString("classId"));
					user.setClassName(obj2.getString("className"));
					user.setClassNum(obj2.getString("classNum"));
					user.setGradeID(obj2.getString("gradeId"));
					user.setGradeName(obj2.getString("gradeName"));
				}
				GlobalVariables.user = user;
				GlobalVariables.role = user.getRoleId();
			}
		}
		return user;
	}


	/**
	 * Unlike createClass, a success reply here holds result as a single object rather than an
	 * array.
	 */
	public ClassInfo bindclass(String account, String classNum, String role)
			throws Exception {
		ClassInfo rm = new ClassInfo();
		Map<String, String> map = new HashMap<String, String>();
		map.put("account", account);
		map.put("classNum", classNum);
		map.put("role", role);
		String result = HttpUtil.postRequest("http://203.0.113.10:8001/public/newBindClass", map);
		if (result != null) {
			MyLog.i(result);
			JSONObject obj = new JSONObject(result);
			rm.setCode(obj.getString("code"));
			rm.setMsg(obj.getString("msg"));
			if ("200".equals(rm.getCode())) {
				JSONObject j = obj.getJSONObject("result");
				rm.setAreaCode(j.getString("areaCode"));
				rm.setClassId(j.getString("classId"));
				rm.setClassName(j.getString("className"));
				rm.setClassNum(j.getString("classNum"));
				rm.setGradeId(j.getString("gradeId"));
				rm.setGradeName(j.getString("gradeName"));
				rm.setSchoolId(j.getString("schoolId"));
				rm.setSchoolName(j.getString("schoolName"));
			}
		}
		return rm;
	}

	/**
	 * Both password and repasswd are sent unchanged along with type; no comparison between them is
	 * made here.
	 */
	public ResultMsg changePassword(String account, String password,
			String repasswd, String type) throws Exception {
		ResultMsg rm = new ResultMsg();
		Map<String, String> map = new HashMap<String, String>();
		map.put("account", account);
		map.put("password", password);
		map.put("repasswd", repasswd);
		map.put("type", type);
		String result = HttpUtil.postRequest("http://203.0.113.10:8001/public/changepwd", map);
		return getReturnMsg(rm, result);
	}

	/**
	 * Changes the one profile field named by type to value. It sends GlobalVariables.role, so
	 * logins must have succeeded first, and it logs the request map and the reply.
	 */
	public ResultMsg changePersonInfo(String userId,  String type, String value) throws Exception {
		ResultMsg rm = new ResultMsg();
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("type", type);
		map.put("value", value);
		map.put("role", GlobalVariables.role);
		MyLog.i(map.toString()); 
		String result = HttpUtil.post("http://203.0.113.10:8001/userblock/saveNewUserInfo", map);
		MyLog.i(result);
		return getReturnMsg(rm, result);
	}

	/**
	 * Needs GlobalVariables.user from a successful logins, because userId and areaCode are taken
	 * from it. The file at headpath is wrapped in a FormFile named head.png and posted together
	 * with those two values.
	 */
	public ResultMsg changePersonHead(String headpath) throws Exception {
		ResultMsg rm = new ResultMsg("200","恭喜您，头像更新成功哦！");
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", GlobalVariables.user.getUserId());
		map.put("areaCode", GlobalVariables.user.getAreasCode());
		MyLog.i(map.toString()); 
		File f = new File(headpath);
		FormFile file = new FormFile("head.png", f, "file", "");
		String str = HttpUtil.post("http://203.0.113.10:8001/userblock/saveHeadPhoto", map, file);
		MyLog.i("更新头像返回" + str);
		// A non-null reply is passed to getReturnMsg along with the preset code-200 result. A null
		// reply replaces it with a code-400 failure result.
		if(str != null ) {
			rm = getReturnMsg(rm, str);
		}else {
			rm = new ResultMsg("400","很遗憾，头像更新失败哦！");
		}
		return rm;
	}

	@SuppressWarnings("unused")
	public DataResult getAddressList(String classId, String userId)
			throws Exception {
		// Each address book entry becomes a ContactInfo with realName as its name and account as
		// its phone. dr gets its ResultMsg only when a reply arrives, and gets its list only on
		// code 200 with a non-null addressBook, so callers must handle both being unset.
		DataResult dr = new DataResult();
		ArrayList<ContactInfo> arr = new ArrayList<ContactInfo>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("classId", classId);
		map.put("userId", userId);
		String result = HttpUtil.post("http://203.0.113.10:8001/public/newGetAddressBook", map, "utf-8");
		MyLog.i(result);
		if (result != null) {
			JSONObject obj = new JSONObject(result);
			ResultMsg rm = new ResultMsg();
			rm.setCode(obj.getString("code"));
			rm.setMsg(obj.getString("msg"));
			dr.setRm(rm);
			if ("200".equals(rm.getCode())) {
				JSONObject obj2 = obj.getJSONObject("result");
				if (!obj2.isNull("addressBook")) {
					JSONArray book = obj2.getJSONArray("addressBook");
					for (int i = 0; i < book.length(); i++) {
						ContactInfo con = new ContactInfo();
						con.setName(book.getJSONObject(i)
								.getString("realName"));
						con.setPhone(book.getJSONObject(i).getString("account"));
						// The sort letter is the first character of CharacterParser's getSelling
						// output for the name, uppercased. Output starting with "w" gives "W",
						// while a digit or other non-letter gives "#". Null or empty names go to
						// "#" without calling the parser.
						if (con.getName() != null
								&& !con.getName().equals("")) {
							CharacterParser ch = CharacterParser.getInstance();
							String sortString = ch.getSelling(con.getName())
									.substring(0, 1).toUpperCase();
							if (sortString.matches("[A-Z]")) {
								con.setSortLetters(sortString.toUpperCase());
							} else {
								con.setSortLetters("#");
							}
						} else {
							con.setSortLetters("#");
						}
						arr.add(con);
					}
					dr.setArr(arr);
				}
			}
		}
		return dr;
	}

	/**
	 * Sends only the account and leaves the reading of the reply to getReturnMsg.
	 */
	public ResultMsg checkAccount(String account) throws Exception {
		ResultMsg rm = new ResultMsg();
		Map<String, String> map = new HashMap<String, String>();
		map.put("account", account);
		String result = HttpUtil.postRequest("http://203.0.113.10:8001/public/checkaccount", map);
		return getReturnMsg(rm, result);
	}
	
	/**
	 * Turns each result entry into a small map, storing AreasCode under id and AreasName under
	 * name. For example, an entry with AreasCode "X1" and AreasName "Y" yields {id=X1, name=Y}.
	 * The list is attached only on code 200, and the ResultMsg only when a reply arrives.
	 */
	public DataResult<HashMap<String, String>> getAreaInfo(String flag,String areaCode)throws Exception{
		DataResult<HashMap<String, String>> dr = new DataResult<HashMap<String,String>>();
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String,String>>();
		Map<String,String> map = new HashMap<String, String>();
		map.put("flag", flag);
		map.put("areaCode", areaCode);
		String result = HttpUtil.post("http://203.0.113.10:8001/userblock/getAreaCodes", map, "utf-8");
		if(result!=null){
			JSONObject obj = new JSONObject(result);
			ResultMsg rm = new ResultMsg();
			rm.setCode(obj.getString("code"));
			rm.setMsg(obj.getString("msg"));
			dr.setRm(rm);
			if("200".equals(rm.getCode())){
				JSONArray arr = obj.getJSONArray("result");
				for (int i = 0; i < arr.length(); i++) {
					JSONObject jb = arr.getJSONObject(i);
					HashMap<String, String> m = new HashMap<String, String>();
					m.put("id", jb.getString("AreasCode"));
					m.put("name", jb.getString("AreasName"));
					list.add(m);
				}
				dr.setArr(list);
			}
		}
		return dr;
	}

}
