/*
 * Runs UserService and SendCodeService against the server that StandInServer starts, through the
 * account flows the screens use: log in, register with an SMS code, change and reset a password,
 * join and create a class, edit the profile, and a server that cannot be reached. The services
 * read the logged-in user and role from GlobalVariables, so each test logs in first with logins or
 * the inherited login helper.
 */
package com.altetro.zzb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.altetro.zzb.entity.ClassInfo;
import com.altetro.zzb.entity.CreateClassInfo;
import com.altetro.zzb.entity.DataResult;
import com.altetro.zzb.entity.ResultMsg;
import com.altetro.zzb.entity.User;
import com.altetro.zzb.utils.GlobalVariables;
import com.altetro.zzb.zzbservice.SendCodeService;
import com.altetro.zzb.zzbservice.UserService;

import java.io.File;
import java.net.ConnectException;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

import standin.StandInServer;

/** Log in, register, passwords, class binding and creation, profile (UserService, SendCodeService). */
public class AccountTest extends ServerTest {
	private final UserService us = new UserService();

	@Test
	public void loginGivesTheUserWithClassAndRoleOrTheServersMessage() throws Exception {
		// A successful logins returns the user with class and role and also stores them in
		// GlobalVariables.
		User u = us.logins(PARENT, PARENT_PW);
		assertEquals("200", u.getCode());
		assertEquals("125487", u.getUserId());
		assertEquals("28402", u.getClassID());
		assertEquals("10187", u.getClassNum());
		assertEquals("5", GlobalVariables.role);
		assertEquals(u, GlobalVariables.user);

		User wrong = us.logins(PARENT, "000000");
		assertEquals("300", wrong.getCode());
		assertEquals("密码错误", wrong.getMsg());
		// A wrong password returns code "300" with the server's message and leaves the earlier
		// GlobalVariables.user in place.
		assertEquals(u, GlobalVariables.user);
	}

	@Test
	public void registerWithSmsCodeThenChangeAndResetThePassword() throws Exception {
		String phone = "13912345678";
		// "300" means the phone is not registered yet; the same call gives "200" after registUser.
		assertEquals("300", us.checkAccount(phone).getCode());
		// RegisterActivity sends its own code; the user types in what the SMS brought
		assertEquals("200", new SendCodeService().sendCode(phone, "482913", "2").getCode());
		assertEquals("482913", StandInServer.lastSmsCode(phone));
		ResultMsg reg = us.registUser(phone, "abc123", "周杰", "5");
		assertEquals(reg.getMsg(), "200", reg.getCode());
		assertEquals("200", us.checkAccount(phone).getCode());

		// ChangePasswordActivity type "1" (with the old one), ForgetActivity type "0" after an SMS code
		assertEquals("300", us.changePassword(phone, "def456", "wrong", "1").getCode());
		assertEquals("200", us.changePassword(phone, "def456", "abc123", "1").getCode());
		assertEquals("200", new SendCodeService().sendCode(phone, "100200", "1").getCode());
		assertEquals("200", us.changePassword(phone, "ghi789", "", "0").getCode());
		assertEquals("300", us.logins(phone, "def456").getCode());
		// The register reply carries the new user's id in getData, the same id a later log-in
		// returns.
		assertEquals(reg.getData(), login(phone, "ghi789").getUserId());
	}

	@Test
	public void joinAClassByItsNumber() throws Exception {
		User u = login("13800000003", "333333"); // 赵敏, class 28449
		// Binding takes the account, the class number and the role. The number "10187" resolves to
		// class id "28402", the same pair the first test reads from the parent's log-in.
		ClassInfo c = us.bindclass(u.getAccount(), "10187", GlobalVariables.role);
		assertEquals(c.getMsg(), "200", c.getCode());
		assertEquals("28402", c.getClassId());
		assertEquals("三年级(2)班", c.getClassName());
		// The binding is stored on the server, so the next log-in reports the new class.
		assertEquals("28402", login("13800000003", "333333").getClassID());

		assertEquals("班级不存在，请检查班级号", us.bindclass(u.getAccount(), "99999", GlobalVariables.role).getMsg());
	}

	@Test
	public void createAClassInADistrictPickedFromTheAreaCodes() throws Exception {
		User t = login(TEACHER, TEACHER_PW);
		// ListViewActivity: provinces (flag 0), then the cities and districts under a code (flag 1)
		List<HashMap<String, String>> provinces = us.getAreaInfo("0", "").getArr();
		assertEquals("北京市", provinces.get(0).get("name"));
		DataResult<HashMap<String, String>> cities = us.getAreaInfo("1", provinces.get(0).get("id"));
		// Flag "0" lists provinces, and flag "1" lists the children of the given id, so two calls
		// reach a district; index 2 is simply the third district in the reply.
		HashMap<String, String> district = us.getAreaInfo("1", cities.getArr().get(0).get("id")).getArr().get(2);
		assertEquals("海淀区", district.get("name"));

		CreateClassInfo cc = new CreateClassInfo();
		cc.setAreaCode(district.get("id"));
		cc.setClassName("四年级(1)班");
		cc.setGbId("G07");
		cc.setGradeId("4");
		cc.setGradeName("四年级");
		cc.setSchoolName("海淀实验小学");
		cc.setSchoolType("1");
		cc.setUserId(t.getUserId());
		ClassInfo c = us.createClass(cc);
		assertEquals(c.getMsg(), "200", c.getCode());
		assertEquals("海淀实验小学", c.getSchoolName());
		assertEquals(district.get("id"), c.getAreaCode());
		// The class number returned by createClass is what another user binds with, and it leads
		// back to the same class id.
		assertEquals(c.getClassId(), us.bindclass(PARENT, c.getClassNum(), "5").getClassId());
	}

	@Test
	public void changeAProfileFieldAndTheHeadPhoto() throws Exception {
		User u = login(PARENT, PARENT_PW);
		// MyInfoActivity: 10001 signature, 10002 sex, 10004 name
		assertEquals("200", us.changePersonInfo(u.getUserId(), "10001", "天天向上").getCode());
		File head = file("head.png", new byte[] { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 });
		ResultMsg rm = us.changePersonHead(head.getPath());
		assertEquals("恭喜您，头像更新成功哦！", rm.getMsg());
		User again = login(PARENT, PARENT_PW);
		assertEquals("天天向上", again.getiSign());
		// A new head photo gives the user a different head URL at the next log-in.
		assertNotEquals(u.getHeadUrl(), again.getHeadUrl());
	}

	@Test
	public void anUnreachableServerThrowsSoTheScreensReportAFailure() throws Exception {
		StandInServer.stop();
		try {
			us.logins(PARENT, PARENT_PW);
			fail("no exception");
		} catch (ConnectException e) {
			// SplashActivity, LoginActivity: caught, hanLoginFail
		} finally {
			// The server is restarted in finally so later tests find it running even if this one
			// fails.
			StandInServer.start();
		}
		// The connection error is thrown before any user is stored, so GlobalVariables.user keeps
		// its earlier value, null here.
		assertNull(GlobalVariables.user);
	}
}
