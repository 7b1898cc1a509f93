/*
 * Tests the system settings screen (version line, update offer, feedback, function introduction,
 * log out) and the rows of the side menu and of the personal centre page. settings waits until the
 * version line is filled in from the server before returning, so row taps see the current version
 * state. Log out is checked from two places through confirmLogOut. Auto-login is saved first each
 * time, so clearing it can be seen.
 */
package com.altetro.zzb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;

import com.altetro.zzb.R;
import com.altetro.zzb.activity.ChangePasswordActivity;
import com.altetro.zzb.activity.LoginActivity;
import com.altetro.zzb.activity.MainActivity;
import com.altetro.zzb.activity.MyInfoActivity;
import com.altetro.zzb.activity.mydownload.MyDownloadActivity;
import com.altetro.zzb.activity.mysecret.MySecretActivity;
import com.altetro.zzb.activity.resourceDetail.CollectionActivity;
import com.altetro.zzb.activity.setting.FunctionIntroduceActivity;
import com.altetro.zzb.activity.setting.SystemSettingsActivity;
import com.altetro.zzb.service.V2UpdateService;
import com.altetro.zzb.utils.GlobalVariables;
import com.umeng.fb.FeedbackActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** Job 9 (settings, log out) and job 10 (the rows of the side menu and of the personal centre). */
public class AccountSettingsTest extends AccountScreens {

	private SystemSettingsActivity settings(String versionLine) throws Exception {
		SystemSettingsActivity s = open(SystemSettingsActivity.class);
		// The line is filled after the version check returns, so this waits for the expected text
		// rather than reading it at once.
		idleMainUntil(() -> versionLine.equals(text(s, R.id.tv_version)));
		return s;
	}

	private void saveAutoLogin() {
		// Writes the flag autoLogin reads, plus the saved account and password; commit writes
		// synchronously, so the flag is set before the screen opens.
		app().getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("isAutoLogin", true)
				.putString("account", PARENT).putString("password", PARENT_PW).commit();
	}

	/** Confirms the log-out dialog: auto-login is off and the login screen opens. */
	private void confirmLogOut() throws Exception {
		View d = dialog();
		assertEquals("亲~确定注销当前账号吗？", text(d, R.id.tv_content));
		tap(d, R.id.btn_yes);
		// Confirming clears the flag before the login screen is started.
		assertFalse(autoLogin());
		next(LoginActivity.class);
	}

	@Test
	public void versionLineSaysWhetherANewerVersionIsOutAndTheRowOffersTheUpdate() throws Exception {
		tap(settings("已是最新版本"), R.id.rl_system_settings_version);
		// With no newer version, tapping the row opens no dialog at all.
		assertNull(ShadowDialog.getLatestDialog());

		StandInServer.setUpdateVersion("2");
		SystemSettingsActivity s = settings("发现新版本");
		tap(s, R.id.rl_system_settings_version);
		View d = dialog();
		assertEquals("1.修复若干问题\n2.优化班级圈", text(d, R.id.updatecontent));
		tap(d, R.id.yes_btn);
		// Yes starts V2UpdateService and leaves the APK URL in GlobalVariables.downloadUrl; the
		// service itself is not run here.
		assertEquals(V2UpdateService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
		assertEquals("http://app.example/client/app.apk", GlobalVariables.downloadUrl);
	}

	@Test
	public void feedbackAndFunctionIntroductionOpen() throws Exception {
		SystemSettingsActivity s = settings("已是最新版本");
		tap(s, R.id.rl_system_settings_problem);
		// Both rows are tapped on the same settings screen; each start is consumed by next before
		// the next tap.
		open(next(FeedbackActivity.class));
		tap(s, R.id.rl_system_settings__introduce);
		assertEquals("功能介绍", open(next(FunctionIntroduceActivity.class)).getTitle());
	}

	@Test
	public void logOutFromSettingsOrThePersonalCentreClearsAutoLogin() throws Exception {
		saveAutoLogin();
		tap(settings("已是最新版本"), R.id.rl_system_settings_account);
		confirmLogOut();

		saveAutoLogin();
		MainActivity main = logIn(PARENT, PARENT_PW);
		tap(main, R.id.ll_personalinformatio);
		// Page 3 of the main pager is the one the ll_personalinformatio tab shows; page returns
		// null until that page exists.
		tap(page(main, 3), R.id.rl_zhuxiao);
		confirmLogOut();
	}

	/** Taps each row and opens the screen it starts. */
	private void rowsOpenTheirScreens(View rows) throws Exception {
		// ids and screens pair by index, so both arrays must keep the same order and length.
		int[] ids = { R.id.rl_shoucang, R.id.rl_download, R.id.rl_updatepassword, R.id.rl_shezhi, R.id.rl_mysecret,
				R.id.rl_feedback, R.id.img_head };
		Class<?>[] screens = { CollectionActivity.class, MyDownloadActivity.class, ChangePasswordActivity.class,
				SystemSettingsActivity.class, MySecretActivity.class, FeedbackActivity.class, MyInfoActivity.class };
		for (int i = 0; i < ids.length; i++) {
			tap(rows, ids[i]);
			// Building each screen also checks that it does not finish itself as soon as it opens.
			assertFalse(open(next(screens[i])).isFinishing());
		}
	}

	@Test
	public void sideMenuRowsOpenTheirScreens() throws Exception {
		MainActivity main = logIn(PARENT, PARENT_PW);
		tap(main, R.id.btn_menu);
		// The menu button must open the sliding menu before its rows can be tapped.
		assertTrue(main.getSlidingMenu().isMenuShowing());
		rowsOpenTheirScreens(menu(main));
	}

	@Test
	public void personalCentreRowsOpenTheirScreens() throws Exception {
		MainActivity main = logIn(PARENT, PARENT_PW);
		tap(main, R.id.ll_personalinformatio);
		rowsOpenTheirScreens(page(main, 3));
	}
}
