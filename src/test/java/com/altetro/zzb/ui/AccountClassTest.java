/*
 * Drives account screens end to end through the helpers of AccountScreens. A newly registered
 * parent joins a class by its number. The same kind of parent creates a class through a form whose
 * choices come from ListViewActivity. An existing parent changes the class number and must log in
 * again. Robolectric does not deliver a child screen's result by itself, so the tests pass results
 * back with receiveResult. Accounts and class numbers come from the server's seed, which is reset
 * before each test.
 */
package com.altetro.zzb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.altetro.zzb.R;
import com.altetro.zzb.activity.BindclassActivity;
import com.altetro.zzb.activity.ChangeClassNumActivity;
import com.altetro.zzb.activity.LoginActivity;
import com.altetro.zzb.activity.MainActivity;
import com.altetro.zzb.activity.MyInfoActivity;
import com.altetro.zzb.activity.createclass.CreateclassActivity;
import com.altetro.zzb.activity.createclass.ListViewActivity;
import com.altetro.zzb.activity.createclass.ShareClassNumActivity;
import com.altetro.zzb.entity.User;
import com.altetro.zzb.zzbservice.UserService;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Jobs 6 (join or create a class from the personal centre) and 7 (change the class number from My info). */
public class AccountClassTest extends AccountScreens {

	/** A newly registered parent, who has no class yet, on the main screen's personal-centre page. */
	private MainActivity newParentOnPersonalCentre() throws Exception {
		// Registration calls the service directly rather than a screen, so the test starts from a
		// parent with no class.
		assertEquals("200", new UserService().registUser("13912345678", "abc123", "周杰", "5").getCode());
		MainActivity main = logIn("13912345678", "abc123");
		tap(main, R.id.ll_personalinformatio);
		assertEquals("您还未加入班级圈，点击我加入哦~", text(page(main, 3), R.id.tv_updateClassNumContent));
		return main;
	}

	/** Taps the button, picks the row of that name on the list screen it opens and hands the pick back. */
	private void pick(Activity form, int button, String row) throws Exception {
		tap(form, button);
		Intent it = next(ListViewActivity.class);
		ListViewActivity list = open(it);
		ListView lv = (ListView) list.findViewById(R.id.listView);
		// The wait is needed because the list's rows arrive from the server after the screen
		// opens.
		idleMainUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0); // areas come from the server
		ListAdapter a = lv.getAdapter();
		int pos = 0;
		// Finds the row by its shown text; a name missing from the list runs pos past the last row
		// and ends in an exception from getView.
		while (!row.equals(((TextView) a.getView(pos, null, lv).findViewById(R.id.list_text)).getText().toString())) {
			pos++;
		}
		lv.performItemClick(a.getView(pos, null, lv), pos, pos);
		ShadowActivity done = shadowOf(list);
		assertTrue(list.isFinishing());
		// The list screen's result code and intent are passed to the form by hand, and this sets
		// the button text checked next.
		shadowOf(form).receiveResult(it, done.getResultCode(), done.getResultIntent());
		assertEquals(row, text(form, button));
	}

	@Test
	public void joinAClassByNumberFromThePersonalCentre() throws Exception {
		MainActivity main = newParentOnPersonalCentre();
		tap(page(main, 3), R.id.rl_updateClassNum);
		Intent it = next(BindclassActivity.class);
		BindclassActivity bind = open(it);
		type(bind, R.id.edt_classNum, "99999");
		tap(bind, R.id.btn_save);
		// An unknown number keeps the screen open with only a toast, so the same screen is used
		// again for the valid number.
		toast("班级不存在，请检查班级号");

		type(bind, R.id.edt_classNum, "10187");
		tap(bind, R.id.btn_save);
		toast("亲，恭喜您，成功加入班级圈哦！");
		assertTrue(bind.isFinishing());
		// The result is passed back as cancelled with no data, and the personal-centre text still
		// shows the new number.
		shadowOf(main).receiveResult(it, Activity.RESULT_CANCELED, null);
		assertEquals("班级号：10187。请分享到小伙伴哦~", text(page(main, 3), R.id.tv_updateClassNumContent));
	}

	@Test
	public void createAClassAndShareItsNumber() throws Exception {
		MainActivity main = newParentOnPersonalCentre();
		tap(page(main, 3), R.id.rl_updateClassNum);
		BindclassActivity bind = open(next(BindclassActivity.class));
		tap(bind, R.id.tv_createclass);
		CreateclassActivity create = open(next(CreateclassActivity.class));

		type(create, R.id.et_schoolname, "天河区第一小学");
		type(create, R.id.et_classname, "一年级(1)班");
		// Grade, city and district each need the choice before them, and each warns with a toast
		// when tapped too early.
		tap(create, R.id.btn_grade);
		toast("请先选择学校类型哦！");
		tap(create, R.id.btn_city);
		toast("请先选择省份哦！");
		tap(create, R.id.btn_quxian);
		toast("请先选择城市哦！");
		pick(create, R.id.btn_schooltype, "小学");
		pick(create, R.id.btn_grade, "一年级");
		pick(create, R.id.btn_shen, "广东省");
		pick(create, R.id.btn_city, "广州市");
		pick(create, R.id.btn_quxian, "天河区");
		// Picking the school type again clears the grade, so saving now fails until the grade is
		// chosen once more.
		pick(create, R.id.btn_schooltype, "小学"); // clears the grade
		tap(create, R.id.btn_save_createclass);
		toast("年级不能为空哦！");
		pick(create, R.id.btn_grade, "一年级");
		tap(create, R.id.btn_save_createclass);
		toast("恭喜您，创建班级成功哦，赶快去分享吧！");
		ShareClassNumActivity share = open(next(ShareClassNumActivity.class));
		String classNum = text(share, R.id.tv_classNumShare);
		// A fresh login shows that the server stored the new class under the number shown for
		// sharing.
		User u = login("13912345678", "abc123");
		assertEquals(classNum, u.getClassNum());
		assertEquals("一年级(1)班", u.getClassName());
	}

	@Test
	public void changeTheClassNumberFromMyInfoAndLogInAgain() throws Exception {
		logIn(PARENT, PARENT_PW);
		MyInfoActivity info = open(MyInfoActivity.class);
		tap(info, R.id.rl_person_classnum);
		ChangeClassNumActivity change = open(next(ChangeClassNumActivity.class));
		type(change, R.id.edt_classNum, "10188");
		tap(change, R.id.btn_save);
		toast("班级号更新成功，需要重新登录哦！");
		// The change ends by opening the login screen, and a fresh login then reports the new
		// number.
		next(LoginActivity.class);
		assertEquals("10188", login(PARENT, PARENT_PW).getClassNum());
	}
}
