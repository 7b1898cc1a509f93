// Stand-in server for the app (NOT the real server): the in-memory data, loaded from seed.json, and
// every call's answer computed from it and from the request.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class State {

	// ---- the data (field names = seed.json keys) ----
	static final class Update { String version, description, url, splash; }
	static final class Plugin { String curVersion, address, dateTime, upcontent, isUpdate; }
	static final class Area { String code, name, parent; }
	static final class School { String schoolId, schoolName, schoolType, areaCode; }
	static final class Clazz { String classId, classNum, className, gradeId, gradeName, gbId, schoolId; }
	static final class User {
		String userId, account, password, realName, sex, iSign, roleId, headUrl, areasCode, courseName;
		List<String> classIds = new ArrayList<String>();
		List<Att> resources = new ArrayList<Att>(); // a teacher's own material (teacher/getMyResource)
	}
	static final class Att { String title, attType, filePath, date; long size; }
	static final class Push {
		String resourcesPushId, resourseId, classId, teacherId, pushType, courseName, title, sendTime, voicePath, duration;
		List<Att> attachments = new ArrayList<Att>();
	}
	static final class Mark { String userId, pushId, time; } // a collection or a "finished"
	static final class Feedback { String feedbackId, pushId, userId, content, createTime, subId; }
	static final class Note { String notesId, studentId, pushId, notes, createTime; }
	static final class Comment { String userId, title, toUserId; }
	static final class Post {
		String classMessageId, classId, userId, sendTime, type, title, filePath;
		List<Comment> comments = new ArrayList<Comment>();
		List<String> praises = new ArrayList<String>(); // userIds
	}
	static final class Contact { String classId, name, phone; }
	static final class Course { String courseId, name; }
	static final class Doc { String id, resType, organizId, classId, courseId, name, fileType, creator, time, path; long size; }
	static final class Version { String id, name; }
	static final class Subject { String id, name; List<Version> versions = new ArrayList<Version>(); }
	static final class Grade { String gradeId, gradeName; List<Subject> subjects = new ArrayList<Subject>(); }
	static final class Video { String videoId, videoName, videoLength, videoPicPath, videoPath, videoMp4Path, videoPlayCount, videoType; }
	static final class Courseware { String id, gradeId, courseId, versionId, title, fileType, path; long size; } // ECP 电子课件

	static final class Data {
		Update update;
		Plugin plugin;
		String filesBase; // where uploads and documents are served from
		List<Area> areas = new ArrayList<Area>();
		List<School> schools = new ArrayList<School>();
		List<Clazz> classes = new ArrayList<Clazz>();
		List<User> users = new ArrayList<User>();
		List<Contact> contacts = new ArrayList<Contact>();
		List<Push> pushes = new ArrayList<Push>();
		List<Mark> collections = new ArrayList<Mark>();
		List<Mark> finished = new ArrayList<Mark>();
		List<Feedback> feedback = new ArrayList<Feedback>();
		List<Note> notes = new ArrayList<Note>();
		List<Post> posts = new ArrayList<Post>();
		List<Course> courses = new ArrayList<Course>();
		List<Doc> documents = new ArrayList<Doc>(); // school (resType 1) and zone (resType 2) documents
		List<Doc> classDocuments = new ArrayList<Doc>();
		List<Grade> grades = new ArrayList<Grade>();
		List<Video> videos = new ArrayList<Video>();
		List<Courseware> coursewares = new ArrayList<Courseware>();
	}

	static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

	final Data d;
	final Files files = new Files();
	final Map<String, String> smsOutbox = new HashMap<String, String>(); // phone -> last code "sent"
	final Map<String, Map<String, Object>> orders = new LinkedHashMap<String, Map<String, Object>>(); // billing stand-in
	private int seq = 5000;

	State(String seedPath) throws IOException {
		String json = new String(java.nio.file.Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8);
		d = new Gson().fromJson(json, Data.class);
		for (Doc doc : d.documents) {
			files.declareSize(docUrl(doc), doc.size);
		}
		for (Doc doc : d.classDocuments) {
			files.declareSize(docUrl(doc), doc.size);
		}
		for (Push p : d.pushes) {
			for (Att a : p.attachments) {
				files.declareSize(a.filePath, a.size);
			}
		}
		for (User u : d.users) {
			for (Att a : u.resources) {
				files.declareSize(a.filePath, a.size);
			}
		}
		for (Courseware c : d.coursewares) {
			files.declareSize(fileUrl(c.path), c.size);
		}
	}

	// ---- helpers ----
	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	static Map<String, Object> ok(String msg) {
		return obj("code", "200", "msg", msg);
	}

	static Map<String, Object> ok(String msg, Object result) {
		return obj("code", "200", "msg", msg, "result", result);
	}

	static Map<String, Object> fail(String msg) {
		return obj("code", "300", "msg", msg);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	String newId(String prefix) {
		return prefix + (++seq);
	}

	/** pageNum is 1-based; a missing or bad pageSize means "everything". */
	static <T> List<T> page(List<T> all, int pageNum, int pageSize) {
		if (pageSize <= 0) {
			return all;
		}
		int from = (Math.max(pageNum, 1) - 1) * pageSize;
		return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + pageSize));
	}

	static String ext(String url) {
		int dot = url == null ? -1 : url.lastIndexOf('.');
		return dot < 0 || dot < url.lastIndexOf('/') ? "" : url.substring(dot + 1).toLowerCase();
	}

	/** The list from the last added to the first, so that a stable sort by time puts the later of equal times first. */
	static <T> List<T> latestFirst(List<T> list) {
		List<T> copy = new ArrayList<T>(list);
		Collections.reverse(copy);
		return copy;
	}

	static boolean has(String text, String word) {
		return text != null && text.contains(word);
	}

	private static int nextNumber(List<String> ids) {
		int max = 0;
		for (String id : ids) {
			try {
				max = Math.max(max, Integer.parseInt(id));
			} catch (NumberFormatException e) {
				// not a numeric id
			}
		}
		return max + 1;
	}

	String fileUrl(String sub) {
		return d.filesBase + sub;
	}

	String docUrl(Doc doc) {
		return d.filesBase + (doc.path.startsWith("/") ? doc.path : "/" + doc.path);
	}

	User user(String id) {
		for (User u : d.users) {
			if (u.userId.equals(id)) {
				return u;
			}
		}
		return null;
	}

	User userByAccount(String account) {
		for (User u : d.users) {
			if (u.account.equals(account)) {
				return u;
			}
		}
		return null;
	}

	Clazz clazz(String id) {
		for (Clazz c : d.classes) {
			if (c.classId.equals(id)) {
				return c;
			}
		}
		return null;
	}

	Clazz clazzByNum(String num) {
		for (Clazz c : d.classes) {
			if (c.classNum.equals(num)) {
				return c;
			}
		}
		return null;
	}

	School school(String id) {
		for (School s : d.schools) {
			if (s.schoolId.equals(id)) {
				return s;
			}
		}
		return null;
	}

	Push push(String id) {
		for (Push p : d.pushes) {
			if (p.resourcesPushId.equals(id)) {
				return p;
			}
		}
		return null;
	}

	Post post(String id) {
		for (Post p : d.posts) {
			if (p.classMessageId.equals(id)) {
				return p;
			}
		}
		return null;
	}

	Area area(String code) {
		for (Area a : d.areas) {
			if (a.code.equals(code)) {
				return a;
			}
		}
		return null;
	}

	/** "北京市东城区": the names from the province down, a city named like its province once. */
	String areaName(String code) {
		String name = "";
		for (Area a = area(code); a != null; a = area(a.parent)) {
			if (!name.startsWith(a.name)) {
				name = a.name + name;
			}
		}
		return name;
	}

	Clazz firstClass(User u) {
		return u.classIds.isEmpty() ? null : clazz(u.classIds.get(0));
	}

	String areaCodeOf(User u) {
		Clazz c = firstClass(u);
		School s = c == null ? null : school(c.schoolId);
		return s != null ? s.areaCode : u.areasCode;
	}

	boolean isParent(User u) {
		return !"3".equals(u.roleId);
	}

	Map<String, Object> classInfo(Clazz c) {
		School s = school(c.schoolId);
		return obj("areaCode", s == null ? null : s.areaCode, "classId", c.classId, "className", c.className,
				"classNum", c.classNum, "gradeId", c.gradeId, "gradeName", c.gradeName,
				"schoolId", c.schoolId, "schoolName", s == null ? null : s.schoolName);
	}

	void joinClass(User u, Clazz c) {
		if (isParent(u)) {
			u.classIds.clear(); // a parent belongs to one class
		}
		if (!u.classIds.contains(c.classId)) {
			u.classIds.add(c.classId);
		}
	}

	// ---- account calls ----
	Object login(Request r) {
		User u = userByAccount(r.p("account"));
		if (u == null) {
			return fail("账号不存在");
		}
		if (!u.password.equals(r.p("password"))) {
			return fail("密码错误");
		}
		Clazz c = firstClass(u);
		School s = c == null ? null : school(c.schoolId);
		String area = areaCodeOf(u);
		Map<String, Object> res = obj("userId", u.userId, "account", u.account, "areasCode", area, "headUrl", u.headUrl,
				"name", u.realName, "schoolId", s == null ? null : s.schoolId, "schoolName", s == null ? null : s.schoolName,
				"sex", u.sex, "iSign", u.iSign, "roleId", u.roleId, "areasName", area == null ? null : areaName(area));
		if (isParent(u)) {
			res.put("classId", c == null ? "" : c.classId); // the app tests a class id for null or ""
			res.put("className", c == null ? null : c.className);
			res.put("classNum", c == null ? null : c.classNum);
			res.put("gradeId", c == null ? null : c.gradeId);
			res.put("gradeName", c == null ? null : c.gradeName);
		} else {
			List<Object> list = new ArrayList<Object>();
			for (String id : u.classIds) {
				Clazz tc = clazz(id);
				list.add(obj("classId", tc.classId, "className", tc.className, "classNum", tc.classNum,
						"gradeId", tc.gradeId, "gradeName", tc.gradeName));
			}
			res.put("classInfoList", list);
		}
		return ok("登录成功", res);
	}

	private Object addUser(Request r, String role, boolean answerId) {
		String account = r.p("account");
		if (account.isEmpty() || r.p("password").isEmpty()) {
			return fail("账号和密码不能为空");
		}
		if (userByAccount(account) != null) {
			return fail("该手机号已注册");
		}
		if (!role.equals("3") && !role.equals("5")) {
			return fail("身份不正确");
		}
		List<String> ids = new ArrayList<String>();
		for (User u : d.users) {
			ids.add(u.userId);
		}
		User u = new User();
		u.userId = String.valueOf(nextNumber(ids));
		u.account = account;
		u.password = r.p("password");
		u.realName = r.p("realName");
		u.roleId = role;
		u.sex = "";
		u.iSign = "";
		u.headUrl = "";
		u.courseName = "";
		d.users.add(u);
		return answerId ? ok("注册成功", u.userId) : ok("注册成功");
	}

	Object register(Request r) { // userblock/registUserInfo
		return addUser(r, r.p("identity"), true);
	}

	Object registerOld(Request r) { // public/registerinfo
		return addUser(r, "5", false);
	}

	Object sendCode(Request r) {
		String phone = r.p("phone");
		String code = r.p("code");
		if (phone.isEmpty() || code.isEmpty()) {
			return fail("手机号或验证码为空");
		}
		boolean known = userByAccount(phone) != null;
		if (r.p("type").equals("2") && known) {
			return fail("该手机号已注册");
		}
		if (r.p("type").equals("1") && !known) {
			return fail("账号不存在");
		}
		smsOutbox.put(phone, code);
		return ok("验证码已发送至" + phone);
	}

	Object checkAccount(Request r) {
		return userByAccount(r.p("account")) != null ? ok("账号存在") : fail("账号不存在");
	}

	Object changePwd(Request r) {
		User u = userByAccount(r.p("account"));
		if (u == null) {
			return fail("账号不存在");
		}
		if (r.p("password").isEmpty()) {
			return fail("新密码不能为空");
		}
		if (r.p("type").equals("1") && !u.password.equals(r.p("repasswd"))) {
			return fail("原密码错误");
		}
		u.password = r.p("password");
		return ok("密码修改成功");
	}

	Object bindClass(Request r) {
		User u = userByAccount(r.p("account"));
		if (u == null) {
			return fail("账号不存在");
		}
		Clazz c = clazzByNum(r.p("classNum"));
		if (c == null) {
			return fail("班级不存在，请检查班级号");
		}
		joinClass(u, c);
		return ok("绑定成功", classInfo(c));
	}

	Object createClass(Request r) {
		User u = user(r.p("userId"));
		if (u == null) {
			return fail("用户不存在");
		}
		if (r.p("schoolName").isEmpty() || r.p("className").isEmpty() || area(r.p("areaCode")) == null) {
			return fail("学校、地区和班级名称不能为空");
		}
		School s = null;
		for (School x : d.schools) {
			if (x.schoolName.equals(r.p("schoolName")) && x.areaCode.equals(r.p("areaCode"))) {
				s = x;
			}
		}
		if (s == null) {
			s = new School();
			s.schoolId = newId("S");
			s.schoolName = r.p("schoolName");
			s.schoolType = r.p("schoolType");
			s.areaCode = r.p("areaCode");
			d.schools.add(s);
		}
		List<String> ids = new ArrayList<String>();
		List<String> nums = new ArrayList<String>();
		for (Clazz x : d.classes) {
			ids.add(x.classId);
			nums.add(x.classNum);
		}
		Clazz c = new Clazz();
		c.classId = String.valueOf(nextNumber(ids));
		c.classNum = String.valueOf(nextNumber(nums));
		c.className = r.p("className");
		c.gradeId = r.p("gradeId");
		c.gradeName = r.p("gradeName");
		c.gbId = r.p("gbId");
		c.schoolId = s.schoolId;
		d.classes.add(c);
		joinClass(u, c);
		List<Object> res = new ArrayList<Object>();
		res.add(classInfo(c));
		return ok("创建班级成功", res);
	}

	Object areaCodes(Request r) {
		String parent = r.p("flag").equals("0") ? "" : r.p("areaCode");
		List<Object> res = new ArrayList<Object>();
		for (Area a : d.areas) {
			if ((a.parent == null ? "" : a.parent).equals(parent)) {
				res.add(obj("AreasCode", a.code, "AreasName", a.name));
			}
		}
		return ok("", res);
	}

	Object saveUserInfo(Request r) {
		User u = user(r.p("userId"));
		if (u == null) {
			return fail("用户不存在");
		}
		String v = r.p("value");
		switch (r.p("type")) {
		case "10001":
			u.iSign = v;
			return ok("个性签名修改成功");
		case "10002":
			if (!v.equals("0") && !v.equals("1")) {
				return fail("性别不正确");
			}
			u.sex = v.equals("0") ? "男" : "女";
			return ok("性别修改成功");
		case "10003":
			Clazz c = clazzByNum(v);
			if (c == null) {
				return fail("班级不存在，请检查班级号");
			}
			joinClass(u, c);
			return ok("班级修改成功");
		case "10004":
			if (v.isEmpty()) {
				return fail("姓名不能为空");
			}
			u.realName = v;
			return ok("姓名修改成功");
		default:
			return fail("不支持的修改类型");
		}
	}

	Object saveHeadPhoto(Request r) {
		User u = user(r.p("userId"));
		Request.Part f = r.files.get("file");
		if (u == null) {
			return fail("用户不存在");
		}
		if (f == null || f.data.length == 0) {
			return fail("很遗憾，头像更新失败哦！");
		}
		u.headUrl = fileUrl("/head/" + u.userId + "_" + (++seq) + ".png");
		files.store(u.headUrl, f.data);
		return ok("恭喜您，头像更新成功哦！");
	}

	Object addressBook(Request r) {
		Clazz c = clazz(r.p("classId"));
		if (c == null) {
			return fail("班级不存在");
		}
		Map<String, Object> book = new LinkedHashMap<String, Object>(); // phone -> entry
		for (User u : d.users) {
			if (u.classIds.contains(c.classId) && !u.userId.equals(r.p("userId"))) {
				book.put(u.account, obj("realName", u.realName, "account", u.account));
			}
		}
		for (Contact x : d.contacts) {
			String key = x.phone.isEmpty() ? "name:" + x.name : x.phone; // one without a number is known by its name
			if (x.classId.equals(c.classId) && !book.containsKey(key)) {
				book.put(key, obj("realName", x.name, "account", x.phone));
			}
		}
		return ok("", obj("addressBook", new ArrayList<Object>(book.values())));
	}

	Object saveAddressBook(Request r) {
		User u = user(r.p("userId"));
		if (u == null || firstClass(u) == null) {
			return fail(u == null ? "用户不存在" : "您还没有加入班级");
		}
		JsonArray arr;
		try {
			arr = JsonParser.parseString(r.p("addressBook")).getAsJsonArray();
		} catch (RuntimeException e) {
			return fail("通讯录格式不正确");
		}
		String classId = firstClass(u).classId;
		int added = 0;
		for (JsonElement e : arr) {
			JsonObject o = e.getAsJsonObject();
			String phone = o.has("phone") ? o.get("phone").getAsString().replace(" ", "") : "";
			String name = o.has("name") ? o.get("name").getAsString() : "";
			Contact found = null;
			for (Contact x : d.contacts) {
				// the same number, or for one without a number the same name
				if (x.classId.equals(classId) && x.phone.equals(phone) && (!phone.isEmpty() || x.name.equals(name))) {
					found = x;
				}
			}
			if (found == null) {
				found = new Contact();
				found.classId = classId;
				found.phone = phone;
				d.contacts.add(found);
				added++;
			}
			found.name = name;
		}
		return ok("保存成功，新增" + added + "人");
	}

	// ---- pushed resources, collections, finished ----
	static String pushTypeName(String code) {
		return "0".equals(code) ? "预习" : "1".equals(code) ? "复习" : code;
	}

	static String pushTypeCode(String text) {
		return "预习".equals(text) ? "0" : "复习".equals(text) ? "1" : text;
	}

	boolean collected(String userId, String pushId) {
		for (Mark m : d.collections) {
			if (m.userId.equals(userId) && m.pushId.equals(pushId)) {
				return true;
			}
		}
		return false;
	}

	boolean finished(String userId, String pushId) {
		for (Mark m : d.finished) {
			if (m.userId.equals(userId) && m.pushId.equals(pushId)) {
				return true;
			}
		}
		return false;
	}

	Map<String, Object> attJson(Att a, String date) {
		return obj("title", a.title, "attType", a.attType, "filePath", a.filePath, "fileSize", files.size(a.filePath),
				"date", a.date != null ? a.date : date);
	}

	Map<String, Object> pushJson(Push p, String userId) {
		User t = user(p.teacherId);
		String media = p.voicePath == null ? "" : p.voicePath;
		List<Object> atts = new ArrayList<Object>();
		for (Att a : p.attachments) {
			atts.add(attJson(a, p.sendTime));
		}
		return obj("title", p.title, "sendUser", t == null ? "" : t.realName, "sendTime", p.sendTime,
				"pushType", pushTypeName(p.pushType), "resourseId", p.resourseId, "resourcesPushId", p.resourcesPushId,
				"collected", collected(userId, p.resourcesPushId), "headUrl", t == null ? "" : t.headUrl,
				"courseName", p.courseName, "iVoice", !media.isEmpty(), "voicePath", media, "attFileType", ext(media),
				"duration", p.duration == null ? "" : p.duration, "teacherId", p.teacherId, "attachment", atts);
	}

	private boolean matches(Push p, String word) {
		if (word.isEmpty()) {
			return true;
		}
		User t = user(p.teacherId);
		boolean hit = has(p.title, word) || has(p.courseName, word) || (t != null && has(t.realName, word));
		for (Att a : p.attachments) {
			hit |= has(a.title, word);
		}
		return hit;
	}

	private List<Push> newestFirst(List<Push> list) {
		Collections.sort(list, new Comparator<Push>() {
			public int compare(Push a, Push b) {
				return b.sendTime.compareTo(a.sendTime);
			}
		});
		return list;
	}

	Object pushList(Request r) { // resources/getResourcesPushInfo
		if (clazz(r.p("classId")) == null) {
			return fail("您还没有加入班级");
		}
		List<Push> hits = new ArrayList<Push>();
		for (Push p : latestFirst(d.pushes)) {
			if (p.classId.equals(r.p("classId")) && (r.p("pushType").isEmpty() || p.pushType.equals(r.p("pushType")))
					&& matches(p, r.p("keyValue"))) {
				hits.add(p);
			}
		}
		List<Object> res = new ArrayList<Object>();
		for (Push p : page(newestFirst(hits), r.num("pageNum", 1), r.num("pageSize", 0))) {
			res.add(pushJson(p, r.p("userId")));
		}
		return ok(res.isEmpty() ? "暂无数据" : "", res);
	}

	Object teacherPushes(Request r) { // resources/getTeacherResourcesInfo
		User t = user(r.p("userId"));
		if (t == null) {
			return fail("用户不存在");
		}
		List<Push> hits = new ArrayList<Push>();
		for (Push p : latestFirst(d.pushes)) {
			if (p.teacherId.equals(t.userId) && (r.p("pushType").isEmpty() || p.pushType.equals(r.p("pushType")))) {
				hits.add(p);
			}
		}
		List<Object> res = new ArrayList<Object>();
		for (Push p : page(newestFirst(hits), r.num("pageNum", 1), r.num("pageSize", 0))) {
			res.add(pushJson(p, t.userId));
		}
		return ok(res.isEmpty() ? "暂无数据" : "", res);
	}

	Object collect(Request r, boolean on) { // resclt/saveresource, resclt/cancleresource
		if (user(r.p("userId")) == null || push(r.p("pushId")) == null) {
			return fail("用户或资源不存在");
		}
		boolean was = collected(r.p("userId"), r.p("pushId"));
		if (on && !was) {
			Mark m = new Mark();
			m.userId = r.p("userId");
			m.pushId = r.p("pushId");
			m.time = now();
			d.collections.add(m);
		} else if (!on) {
			for (int i = d.collections.size() - 1; i >= 0; i--) {
				Mark m = d.collections.get(i);
				if (m.userId.equals(r.p("userId")) && m.pushId.equals(r.p("pushId"))) {
					d.collections.remove(i);
				}
			}
		}
		return ok(on ? "收藏成功" : "已取消收藏");
	}

	Object collections(Request r) { // resclt/getresource
		if (user(r.p("userId")) == null) {
			return fail("用户不存在");
		}
		List<Mark> mine = new ArrayList<Mark>();
		for (Mark m : latestFirst(d.collections)) {
			if (m.userId.equals(r.p("userId")) && push(m.pushId) != null) {
				mine.add(m);
			}
		}
		Collections.sort(mine, new Comparator<Mark>() {
			public int compare(Mark a, Mark b) {
				return b.time.compareTo(a.time);
			}
		});
		List<Object> res = new ArrayList<Object>();
		for (Mark m : mine) {
			res.add(pushJson(push(m.pushId), m.userId));
		}
		return ok(res.isEmpty() ? "暂无收藏" : "", res);
	}

	Object myResources(Request r) { // teacher/getMyResource
		User t = user(r.p("teacherId"));
		if (t == null || isParent(t)) {
			return fail("老师不存在");
		}
		List<Object> res = new ArrayList<Object>();
		for (Att a : page(t.resources, r.num("pageNum", 1), r.num("pageSize", 0))) {
			res.add(attJson(a, ""));
		}
		return ok("", res);
	}

	Object publish(Request r) { // teacher/saveTeacherPublish
		User t = user(r.p("teacherId"));
		Clazz c = clazz(r.p("classId"));
		if (t == null || isParent(t)) {
			return fail("老师不存在");
		}
		if (c == null) {
			return fail("班级不存在");
		}
		if (!t.classIds.contains(c.classId)) {
			return fail("您不是该班级的老师");
		}
		Push p = new Push();
		p.resourcesPushId = UUID.randomUUID().toString().toUpperCase();
		p.resourseId = UUID.randomUUID().toString().toUpperCase();
		p.classId = c.classId;
		p.teacherId = t.userId;
		p.pushType = pushTypeCode(r.p("pushType"));
		p.courseName = t.courseName;
		p.title = r.p("content");
		p.sendTime = now();
		p.duration = r.p("duration");
		String type = r.p("type");
		if (type.equals("1") || type.equals("2")) {
			Request.Part f = r.files.get("file");
			if (f == null || f.data.length == 0) {
				return fail(type.equals("1") ? "请选择图片" : "请录制语音");
			}
			String e = ext(f.fileName);
			p.voicePath = fileUrl("/push/" + p.resourcesPushId + "." + (e.isEmpty() ? (type.equals("1") ? "jpg" : "3gp") : e));
			files.store(p.voicePath, f.data);
		} else if (!type.equals("0")) {
			return fail("发布类型不正确");
		}
		if (!r.p("jsonInfo").isEmpty()) {
			try {
				JsonElement j = JsonParser.parseString(r.p("jsonInfo"));
				JsonArray arr = j.isJsonArray() ? j.getAsJsonArray() : j.getAsJsonObject().getAsJsonArray("attachment");
				for (JsonElement e : arr) {
					Att a = GSON.fromJson(e, Att.class);
					a.date = p.sendTime;
					p.attachments.add(a);
				}
			} catch (RuntimeException e) {
				return fail("附件信息格式不正确");
			}
		}
		if (p.title.isEmpty() && p.voicePath == null && p.attachments.isEmpty()) {
			return fail("发布内容不能为空");
		}
		d.pushes.add(p);
		return ok("发布成功");
	}

	Object saveFinished(Request r) { // resources/saveFinished
		User u = user(r.p("userId"));
		if (u == null || push(r.p("pushId")) == null) {
			return fail("用户或资源不存在");
		}
		boolean was = finished(u.userId, r.p("pushId"));
		if (r.p("type").equals("1") && !was) {
			Mark m = new Mark();
			m.userId = u.userId;
			m.pushId = r.p("pushId");
			m.time = now();
			d.finished.add(m);
		} else if (r.p("type").equals("0")) {
			for (int i = d.finished.size() - 1; i >= 0; i--) {
				if (d.finished.get(i).userId.equals(u.userId) && d.finished.get(i).pushId.equals(r.p("pushId"))) {
					d.finished.remove(i);
				}
			}
		} else if (!r.p("type").equals("1")) {
			return fail("类型不正确");
		}
		return ok(r.p("type").equals("1") ? "已标记为完成" : "已标记为未完成");
	}

	// ---- feedback and notes ----
	Object saveFeedback(Request r) { // feedback/saveStudentFeedback
		User u = user(r.p("userId"));
		if (u == null || push(r.p("resourcesPushId")) == null) {
			return fail("用户或资源不存在");
		}
		if (r.p("content").isEmpty()) {
			return fail("内容不能为空");
		}
		addFeedback(r.p("resourcesPushId"), u.userId, r.p("content"), "");
		return ok("反馈成功");
	}

	private void addFeedback(String pushId, String userId, String content, String subId) {
		Feedback f = new Feedback();
		f.feedbackId = newId("F");
		f.pushId = pushId;
		f.userId = userId;
		f.content = content;
		f.createTime = now();
		f.subId = subId;
		d.feedback.add(f);
	}

	private List<Feedback> feedbackOf(String pushId, String subId) {
		List<Feedback> list = new ArrayList<Feedback>();
		for (Feedback f : d.feedback) {
			if (f.pushId.equals(pushId) && (subId == null || subId.equals(f.subId))) {
				list.add(f);
			}
		}
		return list; // kept in the order they were written
	}

	private String nameOf(String userId) {
		User u = user(userId);
		return u == null ? "" : u.realName;
	}

	Object feedbackList(Request r) { // feedback/getStudentFeedbackInfo: the whole conversation of one push
		if (push(r.p("resourcesPushId")) == null) {
			return fail("资源不存在");
		}
		List<Object> res = new ArrayList<Object>();
		for (Feedback f : page(feedbackOf(r.p("resourcesPushId"), null), r.num("pageNum", 1), r.num("pageSize", 0))) {
			User u = user(f.userId);
			String done = u == null || !isParent(u) ? "" : finished(f.userId, f.pushId) ? "已完成" : "未完成";
			res.add(obj("content", f.content, "createTime", f.createTime, "feedbackId", f.feedbackId, "isDone", done,
					"name", nameOf(f.userId), "usersId", f.userId));
		}
		return ok(res.isEmpty() ? "暂无反馈" : "", res);
	}

	Object teacherFeedbackList(Request r) { // feedback/getFeedbackInfoByTeacher
		Push p = push(r.p("pushId"));
		if (p == null) {
			return fail("资源不存在");
		}
		int parents = 0;
		int done = 0;
		for (User u : d.users) {
			if (isParent(u) && u.classIds.contains(p.classId)) {
				parents++;
				done += finished(u.userId, p.resourcesPushId) ? 1 : 0;
			}
		}
		List<Object> data = new ArrayList<Object>();
		for (Feedback f : page(feedbackOf(p.resourcesPushId, ""), r.num("pageNum", 1), r.num("pageSize", 0))) {
			List<Object> replies = new ArrayList<Object>();
			for (Feedback x : feedbackOf(p.resourcesPushId, f.feedbackId)) {
				replies.add(obj("PushID", x.pushId, "UsersID", x.userId, "Content", x.content, "RealName", nameOf(x.userId)));
			}
			data.add(obj("Content", f.content, "CreateTime", f.createTime, "PKID", f.feedbackId, "UsersID", f.userId,
					"RealName", nameOf(f.userId), "PushID", f.pushId, "list", replies));
		}
		List<Object> res = new ArrayList<Object>();
		res.add(obj("finishedCount", String.valueOf(done), "noFinishedCount", String.valueOf(parents - done), "data", data));
		return ok("", res);
	}

	Object teacherReply(Request r) { // teacher/teacherFeedBack
		User u = user(r.p("userId"));
		Feedback sub = null;
		for (Feedback f : d.feedback) {
			if (f.feedbackId.equals(r.p("subId")) && f.pushId.equals(r.p("pushId"))) {
				sub = f;
			}
		}
		if (u == null || sub == null) {
			return fail("用户或反馈不存在");
		}
		if (r.p("content").isEmpty()) {
			return fail("内容不能为空");
		}
		addFeedback(sub.pushId, u.userId, r.p("content"), sub.feedbackId);
		return ok("回复成功");
	}

	Object saveNotes(Request r) { // notes/saveNotes (new, or update by notesId / by student+push)
		if (user(r.p("studentId")) == null || push(r.p("pushId")) == null) {
			return fail("用户或资源不存在");
		}
		if (r.p("notes").isEmpty()) {
			return fail("笔记内容不能为空");
		}
		Note n = null;
		for (Note x : d.notes) {
			boolean same = r.p("notesId").isEmpty() ? x.pushId.equals(r.p("pushId")) : x.notesId.equals(r.p("notesId"));
			if (same && x.studentId.equals(r.p("studentId"))) {
				n = x;
			}
		}
		if (n == null && !r.p("notesId").isEmpty()) {
			return fail("笔记不存在");
		}
		if (n == null) {
			n = new Note();
			n.notesId = newId("N");
			n.studentId = r.p("studentId");
			n.pushId = r.p("pushId");
			d.notes.add(n);
		}
		n.notes = r.p("notes");
		n.createTime = now();
		return ok("笔记保存成功");
	}

	Object getNotes(Request r) { // notes/getNotes
		for (Note n : d.notes) {
			if (n.studentId.equals(r.p("studentId")) && n.pushId.equals(r.p("pushId"))) {
				return ok("", obj("notesId", n.notesId, "createTime", n.createTime, "notes", n.notes));
			}
		}
		return ok("暂无笔记", null);
	}

	// ---- class ring ----
	Object ringList(Request r) { // classMessage/getClassMessageInfo
		if (clazz(r.p("classId")) == null) {
			return fail("您还没有加入班级");
		}
		List<Post> hits = new ArrayList<Post>();
		for (Post p : latestFirst(d.posts)) {
			if (p.classId.equals(r.p("classId"))) {
				hits.add(p);
			}
		}
		Collections.sort(hits, new Comparator<Post>() {
			public int compare(Post a, Post b) {
				return b.sendTime.compareTo(a.sendTime);
			}
		});
		List<Object> res = new ArrayList<Object>();
		for (Post p : page(hits, r.num("pageNum", 1), r.num("pageSize", 0))) {
			User u = user(p.userId);
			List<Object> comments = new ArrayList<Object>();
			for (Comment c : p.comments) {
				comments.add(obj("name", nameOf(c.userId), "title", c.title, "toUser", nameOf(c.toUserId), "toUserId", c.toUserId));
			}
			List<Object> praises = new ArrayList<Object>();
			for (String id : p.praises) {
				praises.add(obj("name", nameOf(id), "userId", id));
			}
			res.add(obj("classMessageId", p.classMessageId, "userId", p.userId, "name", nameOf(p.userId),
					"headUrl", u == null ? "" : u.headUrl, "sendTime", p.sendTime, "type", p.type, "title", p.title,
					"filePath", p.filePath == null ? "" : p.filePath, "comments", comments, "praises", praises));
		}
		return ok(res.isEmpty() ? "暂无数据" : "", res);
	}

	Object ringSave(Request r) { // classMessage/saveClassMessageInfo
		User u = user(r.p("userId"));
		if (u == null) {
			return fail("用户不存在");
		}
		Clazz c = r.p("classId").isEmpty() ? firstClass(u) : clazz(r.p("classId"));
		if (c == null || !u.classIds.contains(c.classId)) {
			return fail("您还没有加入该班级");
		}
		String type = r.p("type");
		Post p = new Post();
		p.classMessageId = newId("M");
		p.classId = c.classId;
		p.userId = u.userId;
		p.sendTime = now();
		p.type = type;
		p.title = r.p("title");
		p.filePath = "";
		if (type.equals("1") || type.equals("2")) {
			Request.Part f = r.files.get("file");
			if (f == null || f.data.length == 0) {
				return fail("请选择图片");
			}
			String e = ext(f.fileName);
			p.filePath = fileUrl("/classring/" + p.classMessageId + "." + (e.isEmpty() ? "jpg" : e));
			files.store(p.filePath, f.data);
		} else if (!type.equals("0")) {
			return fail("类型不正确");
		} else if (p.title.isEmpty()) {
			return fail("内容不能为空");
		}
		d.posts.add(p);
		return ok("发表成功");
	}

	Object review(Request r) { // review/saveReview
		Post p = post(r.p("classMessageId"));
		if (p == null || user(r.p("userId")) == null) {
			return fail("用户或班级圈消息不存在");
		}
		if (r.p("content").isEmpty()) {
			return fail("评论内容不能为空");
		}
		Comment c = new Comment();
		c.userId = r.p("userId");
		c.title = r.p("content");
		c.toUserId = r.p("toUserId").isEmpty() ? p.userId : r.p("toUserId");
		p.comments.add(c);
		return ok("评论成功");
	}

	Object praise(Request r) { // userpraise/addpraise
		Post p = post(r.p("classMessageId"));
		if (p == null || user(r.p("userId")) == null) {
			return fail("用户或班级圈消息不存在");
		}
		if (p.praises.contains(r.p("userId"))) {
			return fail("您已经赞过了");
		}
		p.praises.add(r.p("userId"));
		return ok("点赞成功");
	}

	// ---- documents (:8000) ----
	private static Map<String, Object> docResult(int success, int type, String msg, String listKey, Object list) {
		return obj("result", obj("success", success, "type", type, "msg", msg, listKey, list));
	}

	private static boolean extOk(Doc doc, String extensions) {
		if (extensions.isEmpty()) {
			return true;
		}
		for (String e : extensions.split("\\|")) {
			if (e.equalsIgnoreCase(doc.fileType)) {
				return true;
			}
		}
		return false;
	}

	private String courseName(String id) {
		for (Course c : d.courses) {
			if (c.courseId.equals(id)) {
				return c.name;
			}
		}
		return "";
	}

	Object docCourses(Request r) { // newinter/reslist
		if (r.p("ResType").isEmpty()) {
			return docResult(0, 501, "缺少参数ResType", "courseList", new ArrayList<Object>());
		}
		Set<String> ids = new LinkedHashSet<String>();
		for (Doc doc : d.documents) {
			if (doc.resType.equals(r.p("ResType")) && doc.organizId.equals(r.p("OrganizId")) && extOk(doc, r.p("ExtensionName"))) {
				ids.add(doc.courseId);
			}
		}
		List<Object> list = new ArrayList<Object>();
		for (Course c : d.courses) {
			if (ids.contains(c.courseId)) {
				list.add(obj("courseId", c.courseId, "CoursesName", c.name));
			}
		}
		return docResult(1, list.isEmpty() ? 503 : 200, list.isEmpty() ? "暂无数据" : "", "courseList", list);
	}

	private List<Doc> newestDocs(List<Doc> list) {
		Collections.sort(list, new Comparator<Doc>() {
			public int compare(Doc a, Doc b) {
				return b.time.compareTo(a.time);
			}
		});
		return list;
	}

	Object docs(Request r) { // newinter/getres
		if (r.p("ResType").isEmpty()) {
			return docResult(0, 501, "缺少参数ResType", "courseList", new ArrayList<Object>());
		}
		List<Doc> hits = new ArrayList<Doc>();
		for (Doc doc : d.documents) {
			if (doc.resType.equals(r.p("ResType")) && doc.organizId.equals(r.p("OrganizId")) && extOk(doc, r.p("extensionName"))
					&& (r.p("coursesId").isEmpty() || doc.courseId.equals(r.p("coursesId")))) {
				hits.add(doc);
			}
		}
		List<Object> list = new ArrayList<Object>();
		for (Doc doc : page(newestDocs(hits), r.num("pageNo", 1), r.num("recCount", 20))) {
			list.add(obj("ResourceName", doc.name, "ResourceId", doc.id, "ResourceSize", String.valueOf(files.size(docUrl(doc))),
					"Creator", doc.creator, "UpdateTime", doc.time, "fileType", doc.fileType, "ResourceUrl", doc.path));
		}
		return docResult(1, list.isEmpty() ? 503 : 200, list.isEmpty() ? "没有更多数据" : "", "courseList", list);
	}

	Object classDocCourses(Request r) { // resource/getCources
		if (clazz(r.p("classId")) == null) {
			return docResult(0, 501, "班级不存在", "courseList", new ArrayList<Object>());
		}
		Set<String> ids = new LinkedHashSet<String>();
		for (Doc doc : d.classDocuments) {
			if (doc.classId.equals(r.p("classId"))) {
				ids.add(doc.courseId);
			}
		}
		List<Object> list = new ArrayList<Object>();
		for (String id : ids) {
			list.add(obj("courseId", id, "courseName", courseName(id)));
		}
		return docResult(1, list.isEmpty() ? 503 : 200, list.isEmpty() ? "暂无数据" : "", "courseList", list);
	}

	Object classDocs(Request r) { // resource/getClassRes
		if (clazz(r.p("classId")) == null) {
			return docResult(0, 501, "班级不存在", "classResList", new ArrayList<Object>());
		}
		List<Doc> hits = new ArrayList<Doc>();
		for (Doc doc : d.classDocuments) {
			if (doc.classId.equals(r.p("classId")) && (r.p("courseId").isEmpty() || doc.courseId.equals(r.p("courseId")))) {
				hits.add(doc);
			}
		}
		List<Object> list = new ArrayList<Object>();
		for (Doc doc : page(newestDocs(hits), r.num("pageNo", 1), r.num("pageSize", 20))) {
			list.add(obj("resourceName", doc.name, "resId", doc.id, "fileSize", String.valueOf(files.size(docUrl(doc))),
					"createTime", doc.time, "fileType", doc.fileType, "filePath", docUrl(doc)));
		}
		return docResult(1, list.isEmpty() ? 503 : 200, list.isEmpty() ? "没有更多数据" : "", "classResList", list);
	}

	// ---- grade versions, ECP, video search, billing ----
	private static JsonObject json(String s) {
		try {
			return JsonParser.parseString(s).getAsJsonObject();
		} catch (RuntimeException e) {
			return new JsonObject();
		}
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	Object gradeVersion(Request r) { // GetGradeVersion.ashx?Jsonarray={"GradeID":"G04"}
		String gradeId = str(json(r.p("Jsonarray")), "GradeID");
		List<Object> res = new ArrayList<Object>();
		for (Grade g : d.grades) {
			if (g.gradeId.equals(gradeId)) {
				for (Subject s : g.subjects) {
					List<Object> versions = new ArrayList<Object>();
					for (Version v : s.versions) {
						versions.add(obj("VersionValue", v.id, "VersionName", v.name));
					}
					res.add(obj("SubjectId", s.id, "SubjectName", s.name, "Version", versions));
				}
			}
		}
		return obj("Result", res);
	}

	/** /ecp/apk/gcv, JsonInfo={GradeId, CoursesId, VersionId, ExtensionName, Limit, Page_num...}: Result = the grades with
	 *  their courses and versions, ResList = the courseware of that grade/course/version (empty = any) and extensions. */
	Object ecpFilter(Request r) {
		JsonObject q = json(r.p("JsonInfo"));
		List<Object> res = new ArrayList<Object>();
		for (Grade g : d.grades) {
			if (!str(q, "GradeId").isEmpty() && !g.gradeId.equals(str(q, "GradeId"))) {
				continue;
			}
			List<Object> courses = new ArrayList<Object>();
			for (Subject s : g.subjects) {
				if (!str(q, "CoursesId").isEmpty() && !s.id.equals(str(q, "CoursesId"))) {
					continue;
				}
				List<Object> versions = new ArrayList<Object>();
				for (Version v : s.versions) {
					if (str(q, "VersionId").isEmpty() || v.id.equals(str(q, "VersionId"))) {
						versions.add(obj("versionId", v.id, "versionName", v.name));
					}
				}
				courses.add(obj("courseId", s.id, "courseName", s.name, "versionList", versions));
			}
			res.add(obj("gradeId", g.gradeId, "gradeName", g.gradeName, "courseList", courses));
		}
		int limit = 0;
		int pageNum = 1;
		try {
			limit = Integer.parseInt(str(q, "Limit"));
			pageNum = Integer.parseInt(str(q, "Page_num"));
		} catch (NumberFormatException e) {
			// no paging asked
		}
		List<Object> resList = new ArrayList<Object>();
		String exts = "|" + str(q, "ExtensionName").toLowerCase() + "|";
		for (Courseware c : d.coursewares) {
			if ((str(q, "GradeId").isEmpty() || c.gradeId.equals(str(q, "GradeId")))
					&& (str(q, "CoursesId").isEmpty() || c.courseId.equals(str(q, "CoursesId")))
					&& (str(q, "VersionId").isEmpty() || c.versionId.equals(str(q, "VersionId")))
					&& (exts.equals("||") || exts.contains("|" + c.fileType.toLowerCase() + "|"))) {
				resList.add(obj("ResourceId", c.id, "Title", c.title, "ResUrl", fileUrl(c.path),
						"Size", String.valueOf(files.size(fileUrl(c.path))), "ExtensionName", c.fileType.toUpperCase()));
			}
		}
		return obj("Status", "200", "Msg", "", "StreamingNo", str(q, "StreamingNo"), "Count", res.size(),
				"Result", page(res, pageNum, limit), "ResList", page(resList, pageNum, limit));
	}

	Object videoSearch(Request r) { // rrt/sphone/ashx/GetResList.ashx: keyword, pageNum, pageSize
		List<Object> res = new ArrayList<Object>();
		for (Video v : d.videos) {
			if (r.p("keyword").isEmpty() || has(v.videoName, r.p("keyword"))) {
				res.add(obj("videoId", v.videoId, "videoName", v.videoName, "videoLength", v.videoLength,
						"videoSize", String.valueOf(files.size(v.videoMp4Path)), "videoPicPath", v.videoPicPath,
						"videoPath", v.videoPath, "videoMp4Path", v.videoMp4Path, "videoPlayCount", v.videoPlayCount,
						"videoType", v.videoType));
			}
		}
		res = page(res, r.num("pageNum", 1), r.num("pageSize", 0));
		return ok(res.isEmpty() ? "暂无视频" : "", res);
	}

	/** alipay!goToAlipay.do: records the order; the billing stand-in never takes money. */
	String payPage(Request r) {
		String no = r.p("outTradeNo");
		orders.put(no, obj("AppId", r.p("AppId"), "AppName", r.p("AppName"), "TotalFee", r.p("TotalFee"), "Params", r.p("Params")));
		return "<html><head><meta charset=\"utf-8\"><title>支付</title></head><body><p>订单 " + xml(no) + "（" + xml(r.p("AppName"))
				+ "，" + xml(r.p("TotalFee")) + " 元）未支付：这是计费替身，不收款。</p></body></html>";
	}

	/** /ecp_cap/get_alipay_status: always not paid. */
	Object payStatus(Request r) {
		String no = str(json(r.p("JsonInfo")), "OutTradeNo");
		return obj("Status", "0", "Msg", orders.containsKey(no) ? "未支付" : "订单不存在，未支付", "OutTradeNo", no,
				"StreamingNo", str(json(r.p("JsonInfo")), "StreamingNo"));
	}

	/** :8200/public?orderNumber=…: the payment sync; never paid, so never "200". */
	Object paySync(Request r) {
		return obj("code", "300", "msg", orders.containsKey(r.p("orderNumber")) ? "订单未支付" : "订单不存在，未支付");
	}

	// ---- XML ----
	static String xml(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	String updateXml() {
		Update u = d.update;
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<info>\n\t<version>" + xml(u.version) + "</version>\n\t<description>"
				+ xml(u.description) + "</description>\n\t<url>" + xml(u.url) + "</url>\n\t<splash>" + xml(u.splash)
				+ "</splash>\n</info>\n";
	}

	String pluginXml() {
		Plugin p = d.plugin;
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<root>\n\t<curVersion>" + xml(p.curVersion) + "</curVersion>\n\t<address>"
				+ xml(p.address) + "</address>\n\t<dateTime>" + xml(p.dateTime) + "</dateTime>\n\t<upcontent>" + xml(p.upcontent)
				+ "</upcontent>\n\t<isUpdate>" + xml(p.isUpdate) + "</isUpdate>\n</root>\n";
	}
}
