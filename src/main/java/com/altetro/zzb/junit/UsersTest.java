/*
 * Manual checks that call UserService, ResourceService, TeacherService and
 * TeacherFeedBackandNoteService with fixed phone numbers, ids and text, then log what comes back.
 * No method name starts with test, so a JUnit 3 runner finds none of them; each runs only when
 * called by name. Every method catches Exception and prints it, so a failed call never fails the
 * case, and results are logged, never asserted. The service objects are fields, created anew for
 * each test-case instance.
 */
package com.altetro.zzb.junit;

import android.test.AndroidTestCase;
import android.util.Log;

import com.altetro.zzb.entity.Attachment;
import com.altetro.zzb.entity.DataResult;
import com.altetro.zzb.entity.ResoucesCollection;
import com.altetro.zzb.entity.Resource;
import com.altetro.zzb.entity.ResultMsg;
import com.altetro.zzb.entity.User;
import com.altetro.zzb.utils.MyLog;
import com.altetro.zzb.zzbservice.ResourceService;
import com.altetro.zzb.zzbservice.TeacherFeedBackandNoteService;
import com.altetro.zzb.zzbservice.TeacherService;
import com.altetro.zzb.zzbservice.UserService;

public class UsersTest extends AndroidTestCase {
	UserService us = new UserService();
	ResourceService res = new ResourceService();
	Resource rs = new Resource();

	ResoucesCollection rc = new ResoucesCollection();

	public void regist() {
		UserService service = new UserService();
		ResultMsg rm;
		try {
			rm = service.registUser("13800000000", "111111", "张三");
			// Either branch logs rm.getMsg(); a null code throws NullPointerException, which the
			// catch below prints.
			if (rm.getCode().equals("200")) {
				Log.i("msg", rm.getMsg());
			} else {
				Log.i("msg", rm.getMsg());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	User user = new User();

	public void Login() {
		User loginUser;
		try {
			loginUser = us.logins("13800000000", "111111");
			// A null user or code throws NullPointerException here, caught and printed like any
			// service error.
			if (loginUser.getCode().equals("200")) {
				Log.i("msg", loginUser.toString());
			} else {
				Log.i("msg", loginUser.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 教师验证 */
	public void TeacherLoging() {
		User teacher;
		try {
			teacher = us.logins("13800000001", "123456");
			if (teacher.getCode().equals("200")) {
				Log.i("msg", teacher.toString());
			} else {
				Log.i("msg", teacher.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void bindClass() {
		try {
			Log.i("msg", us.bindclass("13800000000", "10187", "3").toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void changePassword() {
		try {
			// The third argument is passed as an empty string.
			Log.i("msg", us.changePassword("13800000000", "111111", "", "1").toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getAddressList() {
		try {
			// dr is a raw DataResult; if getArr returns null the size call throws and is only
			// printed.
			DataResult dr = us.getAddressList("28402", "125487");
			Log.i("msg", dr.getRm().toString());
			Log.i("msg", dr.getArr().size() + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	TeacherService ts = new TeacherService();

	public void getReasourseList() {
		try {
			// Same call as getReviewList except the second argument, "0" here and "1" there.
			DataResult<Resource> dr = res.resourseData("28449", "0", "10", "1", "");
			MyLog.i(dr.getArr().size() + "==");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getReviewList() {
		try {
			DataResult<Resource> dr = res.resourseData("28449", "1", "10", "1", "");
			MyLog.i(dr.getArr().size() + "==");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void collection() {

	}

	public void cancelCellection() {

	}

	TeacherFeedBackandNoteService tf = new TeacherFeedBackandNoteService();

	public void teacherFeedBack() {
		try {
			Log.i("msg", tf.teacherMessage("C5607802-E44A-4DDD-AA8A-424F8EAEB413", "13255", "哈哈，不错不错").toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void teacherFeedBackMessage() {
		try {
			// Asks for page 1 with 10 rows and logs only the result message, not the list.
			Log.i("msg",
					tf.getTeacherMessage("C5607802-E44A-4DDD-AA8A-424F8EAEB413", 1, 10).getRm().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void saveNote() {
		try {
			Log.i("msg",
					tf.saveNotes("13255", "C5607802-E44A-4DDD-AA8A-424F8EAEB413", "恩，这次学习啦，很好很好！").toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getNote() {
		try {
			Log.i("msg", tf.getPersonNote("13255", "C5607802-E44A-4DDD-AA8A-424F8EAEB413").toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getCollectionData() {
	}

	public void teacherGetResources() {
		try {
			DataResult<Attachment> dr = res.teacherResourceList("6e2d2138-8306-4443-a62c-736a9131ff6c", "1", "10");
			MyLog.i(dr.getArr().size() + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void teacherPublishMessage() {
		try {
			// The last argument is passed as null and the three before it as empty strings.
			ResultMsg rm = ts.teacherPublishMessage("13255", "发作业啦", "28469", "0", "0", "", "", "", null);
			MyLog.i("教师信息发布" + rm.getMsg());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void teacherGetReplay() {

	}
}
