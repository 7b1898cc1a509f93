/*
 * Runs each screen-less helper once and checks its result: the two document HTTP clients, the
 * payment helper, app listing and launching, the grade and subject converters, and the local
 * SQLite services. The tests share the static user in GlobalVariables and the server that
 * ServerTest provides. Where a helper saves something, the test reads it back through the same
 * helper.
 */
package com.altetro.zzb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;

import com.altetro.zzb.ServerTest;
import com.altetro.zzb.activity.videoResource.VideoDoucumentResHttpCliet;
import com.altetro.zzb.db.AttachHistorySQLiteService;
import com.altetro.zzb.db.CollectionAttachSQLiteService;
import com.altetro.zzb.db.DBOpenHelper;
import com.altetro.zzb.db.PraiseHistorySQLiteService;
import com.altetro.zzb.db.V2StudyResourceSQLiteService;
import com.altetro.zzb.entity.AppInfo;
import com.altetro.zzb.entity.PaymentMode;
import com.altetro.zzb.entity.UserInfo;
import com.altetro.zzb.entity.V2VideoInfo;
import com.altetro.zzb.utils.AppHelper;
import com.altetro.zzb.utils.ConvertUtil;
import com.altetro.zzb.utils.DoucumentResHttpCliet;
import com.altetro.zzb.utils.GlobalVariables;
import com.altetro.zzb.zzbservice.AppInfoService;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 8: the helpers without a screen, each run once against the stand-in (or the device). */
public class HelpersTest extends ServerTest {

	@Test
	public void documentClientsPostTheirJsonInfo() throws Exception {
		// The same query object is reused below: only GradeId is overwritten, so the second post
		// keeps the course, version and extension values.
		JSONObject q = new JSONObject().put("GradeId", "G06").put("CoursesId", "K01").put("VersionId", "V02").put("ExtensionName", "PPT");
		JSONObject a = new JSONObject(DoucumentResHttpCliet.getPostMethod("/ecp/apk/gcv", q.toString(), "utf-8"));
		assertEquals("200", a.getString("Status"));
		assertEquals("三年级上册 第1课 课件", a.getJSONArray("ResList").getJSONObject(0).getString("Title"));
		// JSONObject.put returns the object itself, so the video client gets the changed query.
		// Its answer has a Result array where the document client's answer has ResList.
		JSONObject v = new JSONObject(VideoDoucumentResHttpCliet.getPostMethod("/ecp/apk/gcv", q.put("GradeId", "G04").toString(), "utf-8"));
		assertEquals("一年级", v.getJSONArray("Result").getJSONObject(0).getString("gradeName"));
	}

	@Test
	public void paymentReachesTheBillingStandInWhichAnswersUnpaid() throws Exception {
		// The user is held in a static field, so the account and id set here stay visible to
		// anything that reads them later in the same run.
		GlobalVariables.userInfo = new UserInfo();
		GlobalVariables.userInfo.setAccount(PARENT);
		GlobalVariables.userInfo.setUserId("125487");
		String page = PaymentMode.paymentMethod("A01", "同步课堂", "0.01");
		// outTradeNo is read after paymentMethod returns, so the page must quote the order number
		// that the call left there. Passing the page as the message prints the whole page when the
		// check fails.
		assertTrue(page, page.contains("订单 " + PaymentMode.outTradeNo) && page.contains("未支付"));
		assertEquals("0", PaymentMode.searchPaymentState("A01")); // not paid
		PaymentMode.dataSynchronous(context());
		// The result arrives as a toast posted to the main looper, so the main thread is idled
		// until one exists before its text is read.
		idleMainUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("失败！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void installedAppsAreListedAndOneIsOpened() throws Exception {
		PackageInfo gone = new PackageInfo(); // hidden from the user with its data kept: listed, but not found without the flag
		gone.packageName = "cn.hidden.keptdata";
		gone.applicationInfo = new ApplicationInfo();
		gone.applicationInfo.packageName = gone.packageName;
		shadowOf(context().getPackageManager()).installPackage(gone);
		context().getPackageManager().setApplicationHiddenSettingAsUser(gone.packageName, true, android.os.Process.myUserHandle());
		PackageInfo wps = new PackageInfo();
		wps.packageName = "cn.wps.moffice_eng";
		wps.versionName = "9.1";
		wps.applicationInfo = new ApplicationInfo();
		wps.applicationInfo.packageName = wps.packageName;
		wps.applicationInfo.nonLocalizedLabel = "WPS Office";
		shadowOf(context().getPackageManager()).installPackage(wps);

		// Each app becomes "name package version", ending in " user;" only when isUserApp is true.
		// One contains check therefore covers all four fields: a system app would end in plain
		// ";".
		String apps = "";
		for (AppInfo app : new AppInfoService(context()).getAppInfos()) {
			apps += app.getAppName() + " " + app.getPackageName() + " " + app.getVersionName() + (app.isUserApp() ? " user;" : ";");
		}
		assertTrue(apps, apps.contains("WPS Office cn.wps.moffice_eng 9.1 user;"));

		assertTrue(AppHelper.isAppInStalled(context(), "cn.wps.moffice_eng"));
		// A package never installed in the shadow package manager reports false.
		assertFalse(AppHelper.isAppInStalled(context(), "com.ftsd.liveplayer"));
		AppHelper.openAppWithIntent(context(), null, "cn.wps.moffice_eng", "cn.wps.moffice.documentmanager.PreStartActivity");
		// Robolectric records started activities instead of launching them, and
		// getNextStartedActivity takes the intent that openAppWithIntent sent.
		Intent open = shadowOf((android.app.Application) context()).getNextStartedActivity();
		assertEquals("cn.wps.moffice_eng/cn.wps.moffice.documentmanager.PreStartActivity", open.getComponent().flattenToString());
		// assertEquals on the whole flag word requires NEW_TASK and no other flag bits. A start
		// from a non-activity context needs that flag.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, open.getFlags());
	}

	@Test
	public void conversions() {
		ConvertUtil c = new ConvertUtil();
		// The converters are chained: G06 becomes a name, 1 becomes a code and then a name, and 14
		// becomes G09. A shift in either table changes this one string.
		assertEquals("三年级 七年级 G09", c.convertToGradeName("G06") + " " + c.convertToGradeName(c.convertIntToGradeCode(1)) + " " + c.convertIntToGradeCode(14));
		assertEquals("错题本 鉴赏 创新", c.convertToColumn(26) + " " + c.convertToLevel(2, 2) + " " + c.convertToLevel(4, 3));
		// Round trip: subject 3 goes to its name and back, and must give 3 again.
		assertEquals(3, c.convertToSubject(c.convertToSubjectName(3)));
	}

	@Test
	public void localDatabaseServicesStoreAndReadBack() {
		// The first open creates the tables at the current schema. Lowering the stored version and
		// closing means the first service below reopens the database at an older version number.
		SQLiteDatabase old = new DBOpenHelper(context()).getWritableDatabase();
		old.setVersion(5); // an install of an older version, with the history tables already there: upgraded on open
		old.close();
		V2VideoInfo video = new V2VideoInfo();
		video.setVideoId("VD1001");
		video.setVideoName("秋天的图画 课文朗读");
		video.setVideoLength("03:20");
		video.setVideoType("1");

		V2StudyResourceSQLiteService study = new V2StudyResourceSQLiteService(context());
		// An insert followed by an update on the same category id must leave a single row holding
		// the newer JSON.
		study.insert("C1", "[1]");
		study.update("C1", "[1,2]");
		assertEquals(1, study.getCountTotal("C1"));
		assertEquals("[1,2]", study.getDataByCateId("C1"));
		// getAllData filters by video type, and this video was given type "1", so it comes back
		// first.
		study.insert(video);
		List<V2VideoInfo> videos = study.getAllData("1");
		assertEquals("秋天的图画 课文朗读 03:20", videos.get(0).getVideoName() + " " + videos.get(0).getVideoLength());

		AttachHistorySQLiteService history = new AttachHistorySQLiteService(context());
		history.insertVideo(video);
		// The history row stores the video length under the resFileSize key, which is why "03:20"
		// is read from there.
		assertEquals("03:20", history.getVideoList().get(0).get("resFileSize"));
		// The return value is the number of rows deleted, here the one video inserted above.
		assertEquals(1, history.deleteVideoHistoryByResId("VD1001"));

		CollectionAttachSQLiteService collection = new CollectionAttachSQLiteService(context());
		// The video is filed under type id "3", and its listing reports the file type as MP4.
		collection.insertVideo(video, "3");
		assertEquals("VD1001", collection.getDataByResId("VD1001"));
		assertEquals("MP4", collection.getDataListByTypeId("3").get(0).get("resFileType"));

		PraiseHistorySQLiteService praise = new PraiseHistorySQLiteService(context());
		praise.insert("M1001");
		// When a row exists, getDataByResId returns the id itself.
		assertEquals("M1001", praise.getDataByResId("M1001"));
	}
}
