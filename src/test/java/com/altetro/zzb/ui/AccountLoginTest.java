/*
 * Drives the app's start, log-in, registration, forgotten-password and change-password screens as
 * a user would. Each test checks the toasts, field errors and next screens they produce, and what
 * StandInServer holds afterwards. Each test opens a screen through the AccountScreens helpers,
 * then types and taps. It then waits on the main looper for the result that worker threads post
 * back. Screens with an SMS-code button must be added to countdowns before the button is tapped,
 * so the @After step can cancel their Timer.
 */
package com.altetro.zzb.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import com.altetro.zzb.R;
import com.altetro.zzb.activity.BindclassActivity;
import com.altetro.zzb.activity.ChangePasswordActivity;
import com.altetro.zzb.activity.ForgetActivity;
import com.altetro.zzb.activity.LoginActivity;
import com.altetro.zzb.activity.MainActivity;
import com.altetro.zzb.activity.RegisterActivity;
import com.altetro.zzb.activity.SplashActivity;
import com.altetro.zzb.service.V2UpdateService;
import com.altetro.zzb.utils.FileUtils;
import com.altetro.zzb.utils.GlobalVariables;
import com.altetro.zzb.zzbservice.UserService;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import standin.StandInServer;

/** Jobs 1 to 5: start and update, log in, register, forgotten password, change password, from their screens. */
public class AccountLoginTest extends AccountScreens {
	/**
	 * The number used for registration and code requests; it must differ from PARENT and TEACHER,
	 * and the refused-code test relies on it having no account until registration succeeds.
	 */
	private static final String PHONE = "13912345678";
	/**
	 * Activities whose private "timer" field is cancelled after each test; filled by
	 * registerScreenWithCode and the forgotten-password test.
	 */
	private final List<Activity> countdowns = new ArrayList<Activity>();

	/** The code buttons count down on a Timer that outlives the screen: stop it before the next test. */
	@After
	public void stopCountdowns() throws Exception {
		// The field is read by reflection on the activity's own class, so getDeclaredField throws
		// NoSuchFieldException for a listed activity without a "timer" field; a null timer, when
		// the button was never tapped, is skipped.
		for (Activity a : countdowns) {
			Field f = a.getClass().getDeclaredField("timer");
			f.setAccessible(true);
			if (f.get(a) != null) {
				((Timer) f.get(a)).cancel();
			}
		}
	}

	/**
	 * Opens a fresh login screen, fills both fields and taps log-in; it returns before any result
	 * arrives, so callers wait with next or toast.
	 */
	private LoginActivity logInOnScreen(String account, String password) throws Exception {
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.login_user_et, account);
		type(login, R.id.login_passwod_et, password);
		tap(login, R.id.btn_login);
		return login;
	}

	/**
	 * Fills the new password and its repeat, then taps change; the old-password field is left as
	 * it is, so callers type it first when that row shows.
	 */
	private static void newPassword(ChangePasswordActivity change, String pw, String again) throws Exception {
		type(change, R.id.change_passwod_et, pw);
		type(change, R.id.again_passwod_et, again);
		tap(change, R.id.btn_changepasswod);
	}

	@Test
	public void newerVersionOffersTheUpdateAndYesDownloadsTheApkForTheInstaller() throws Exception {
		// Setting the server's version to "2" is what makes the splash screen show the update
		// dialog checked below.
		StandInServer.setUpdateVersion("2");
		open(SplashActivity.class);
		View d = dialog();
		assertEquals("发现新版本", text(d, R.id.title));
		assertEquals("1.修复若干问题\n2.优化班级圈", text(d, R.id.updatecontent));
		tap(d, R.id.yes_btn);
		shadowOf(app()).getNextStartedService(); // AppLockService, at every start
		// The update service is taken as the second recorded start, after the one discarded above,
		// so the order of startService calls matters here.
		Intent service = shadowOf(app()).getNextStartedService();
		assertEquals(V2UpdateService.class.getName(), service.getComponent().getClassName());
		next(LoginActivity.class); // no saved account

		// startService only records the intent, so the same intent is replayed into a service
		// built by Robolectric; startCommand runs the download, and the service then starts the
		// installer activity that next() returns.
		Robolectric.buildService(V2UpdateService.class, service).create().startCommand(0, 1);
		Intent install = next();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals("app.apk", apk.getName());
		// Compared byte for byte with what the server serves at that URL, so a partial or altered
		// download fails.
		assertArrayEquals(fetch("http://app.example/client/app.apk"), Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void newSplashImageIsDownloadedAndShownAtTheNextStart() throws Exception {
		String url = "http://res.example/client/splash-autumn.png";
		StandInServer.setSplashUrl(url);
		open(SplashActivity.class);
		next(LoginActivity.class);
		File splash = FileUtils.getSplashbg();
		// The "splash" preference in "config" equal to the URL marks the download as done, so the
		// file is only read after this wait.
		idleMainUntil(() -> url.equals(app().getSharedPreferences("config", 0).getString("splash", "")));
		assertArrayEquals(fetch(url), Files.readAllBytes(splash.toPath()));

		// A second SplashActivity, opened once the file exists, is the next start whose background
		// must come from that file.
		BitmapDrawable bg = (BitmapDrawable) open(SplashActivity.class).findViewById(R.id.initbackground).getBackground();
		// Robolectric's MediaStore.Images.Media.getBitmap gives a stand-in bitmap that names its uri
		assertEquals("Bitmap for " + Uri.fromFile(splash), shadowOf(bg.getBitmap()).getDescription());
	}

	@Test
	public void loginSavesTheAccountAndTheNextStartLogsInByItself() throws Exception {
		LoginActivity login = logInOnScreen(PARENT, PARENT_PW);
		next(MainActivity.class);
		// A successful log-in finishes the login screen and turns on isAutoLogin in "config".
		assertTrue(login.isFinishing());
		assertTrue(autoLogin());

		// Clearing the in-memory user shows that the second start logs in again from the saved
		// account rather than reusing the earlier session.
		GlobalVariables.user = null;
		open(SplashActivity.class);
		next(MainActivity.class);
		assertEquals("张三", GlobalVariables.user.getRealName());
	}

	@Test
	public void emptyFieldsShowTheirErrorAndAWrongPasswordTheServersMessage() throws Exception {
		// Fields are checked in order: with both empty only the account error is set, and the
		// password error shows only once an account is typed.
		LoginActivity login = logInOnScreen("", "");
		assertEquals("用户名不能为空！", ((EditText) login.findViewById(R.id.login_user_et)).getError().toString());
		type(login, R.id.login_user_et, PARENT);
		tap(login, R.id.btn_login);
		assertEquals("密码不能为空！", ((EditText) login.findViewById(R.id.login_passwod_et)).getError().toString());

		type(login, R.id.login_passwod_et, "000000");
		tap(login, R.id.btn_login);
		// A wrong password shows the server's message, starts no screen and leaves auto-login off.
		toast("密码错误");
		assertNull(shadowOf(app()).getNextStartedActivity());
		assertFalse(autoLogin());
		// The top button closes the login screen.
		tap(login, R.id.login_top_btn);
		assertTrue(login.isFinishing());
	}

	/**
	 * Opens registration, records it for timer cancelling, requests a code for PHONE and fills
	 * name and password; the code field and role are left to the caller. The toast wait ensures
	 * the code was sent, so lastSmsCode afterwards returns it.
	 */
	private RegisterActivity registerScreenWithCode() throws Exception {
		RegisterActivity reg = open(RegisterActivity.class);
		countdowns.add(reg);
		type(reg, R.id.edt_phone, PHONE);
		tap(reg, R.id.btn_regist_getCode);
		toast("验证码已发送至" + PHONE);
		type(reg, R.id.edt_name, "周杰");
		type(reg, R.id.edt_password, "abc123");
		return reg;
	}

	@Test
	public void parentRegistersWithTheSmsCodeJoinsAClassAndReachesMain() throws Exception {
		RegisterActivity reg = registerScreenWithCode();
		// The code is the one StandInServer last recorded for PHONE.
		type(reg, R.id.et_regist_vacode, StandInServer.lastSmsCode(PHONE));
		tap(reg, R.id.rb_parent);
		tap(reg, R.id.btn_regist);
		toast("恭喜您，注册成功哦！");
		// next returns the intent and open builds the bind-class screen from it, so that screen
		// can be driven.
		BindclassActivity bind = open(next(BindclassActivity.class));
		type(bind, R.id.edt_classNum, "10187");
		tap(bind, R.id.btn_save);
		next(MainActivity.class);
		// Binding stores the class number on the logged-in user kept in GlobalVariables.
		assertEquals("10187", GlobalVariables.user.getClassNum());
		assertEquals("学习园", text(open(MainActivity.class), R.id.tv_study)); // the parent's tab
	}

	@Test
	public void aWrongCodeIsRefusedTheRightOneRegistersATeacher() throws Exception {
		RegisterActivity reg = registerScreenWithCode();
		type(reg, R.id.et_regist_vacode, "000000");
		tap(reg, R.id.btn_regist);
		toast("验证码输入不正确！");
		assertNull(shadowOf(app()).getNextStartedActivity());
		// The refused attempt leaves the server answering checkAccount for PHONE with code "300".
		assertEquals("300", new UserService().checkAccount(PHONE).getCode());
		type(reg, R.id.edt_phone, "13912345679"); // not the phone the code went to
		type(reg, R.id.et_regist_vacode, StandInServer.lastSmsCode(PHONE));
		tap(reg, R.id.btn_regist);
		toast("手机号与接收验证码的手机号不一致！");
		// The phone is restored so the right code matches the number it went to.
		type(reg, R.id.edt_phone, PHONE);

		type(reg, R.id.et_regist_vacode, StandInServer.lastSmsCode(PHONE));
		tap(reg, R.id.btn_regist); // "我是老师" is checked at first
		next(BindclassActivity.class);
		// A fresh log-in as the new account reads back the role that the default radio choice
		// registered.
		assertEquals("3", login(PHONE, "abc123").getRoleId());
	}

	@Test
	public void forgottenPasswordUnknownPhoneRefusedKnownOneGetsTheCodeAndANewPassword() throws Exception {
		TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY); // a phone with a SIM
		// Registered for timer cancelling before the code button is tapped.
		ForgetActivity forget = open(ForgetActivity.class);
		countdowns.add(forget);
		// An unknown number is refused before any code is sent.
		type(forget, R.id.phone_et, "13999999999");
		tap(forget, R.id.sendmessageagain);
		toast("账号不存在！");

		type(forget, R.id.phone_et, PARENT);
		tap(forget, R.id.sendmessageagain);
		toast("验证码发送成功");
		type(forget, R.id.testCode, StandInServer.lastSmsCode(PARENT));
		type(forget, R.id.phone_et, TEACHER); // not the phone the code went to
		tap(forget, R.id.btn_next);
		toast("手机号与接收验证码的手机号不一致！");
		// A number mismatch starts no screen.
		assertNull(shadowOf(app()).getNextStartedActivity());
		type(forget, R.id.phone_et, PARENT);
		tap(forget, R.id.btn_next);
		ChangePasswordActivity change = open(next(ChangePasswordActivity.class));
		// Reached from the forgotten-password flow, the change screen hides the old-password row;
		// opened from the side menu (next test) it shows it.
		assertEquals(View.GONE, change.findViewById(R.id.rl_oldPassword).getVisibility());
		newPassword(change, "newpw1", "newpw1");
		toast("修改成功");
		// After the change, the app opens the login screen, where the new password is then used.
		open(next(LoginActivity.class));
		logInOnScreen(PARENT, "newpw1");
		next(MainActivity.class);
	}

	@Test
	public void changePasswordFromTheSideMenuNeedsTheRightOldOneAndTwoMatchingNewOnes() throws Exception {
		// logIn logs in through the service and opens MainActivity directly, without the login
		// screen.
		MainActivity main = logIn(PARENT, PARENT_PW);
		tap(main, R.id.btn_menu);
		tap(menu(main), R.id.rl_updatepassword);
		ChangePasswordActivity change = open(next(ChangePasswordActivity.class));
		assertEquals(View.VISIBLE, change.findViewById(R.id.rl_oldPassword).getVisibility());
		newPassword(change, "newpw1", "newpw1");
		// The checks run in order: empty old password, then wrong old password (from the server),
		// then two new passwords that differ. Each failure leaves the same change screen open for
		// the next try.
		toast("原密码不能为空！");
		type(change, R.id.et_old_password, "wrong");
		newPassword(change, "newpw1", "newpw1");
		toast("原密码错误");
		type(change, R.id.et_old_password, PARENT_PW);
		newPassword(change, "newpw1", "newpw2");
		toast("两次输入的密码不相同！");
		newPassword(change, "newpw1", "newpw1");
		toast("修改成功");
		// Success sends the user to the login screen, and the server accepts the new password.
		next(LoginActivity.class);
		assertEquals("张三", login(PARENT, "newpw1").getRealName());
	}
}
