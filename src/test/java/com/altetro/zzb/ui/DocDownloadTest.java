/*
 * Tests the school page's per-row document download. download() taps the row's download button,
 * runs the main looper one message at a time to record each progress text, and waits up to 15
 * seconds for the open button. The tests then open the file with a WPS package installed, and
 * without it, which offers a plug-in downloaded through V2downloadService. Others repeat the
 * download in the tab-based hub, with a row reused mid-download, and with the server stopped. The
 * docs field must be set, by schoolPage or by the tab test, before row or download is used.
 */
package com.altetro.zzb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.altetro.zzb.R;
import com.altetro.zzb.activity.syncCourse.doc.DocPagerActivity;
import com.altetro.zzb.activity.syncCourse.doc.DocTabActivity;
import com.altetro.zzb.activity.syncCourse.doc.SchoolDocActivity;
import com.altetro.zzb.activity.syncCourse.util.DocFileUtils;
import com.altetro.zzb.entity.Doc;
import com.altetro.zzb.service.V2downloadService;
import com.altetro.zzb.utils.GlobalVariables;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Job 3: a school document downloads with its progress shown, then opens with WPS or offers its plug-in. */
public class DocDownloadTest extends DocBase {

	private ListView docs;

	/** The school page, its documents shown; the first is R1002 第十一课 找秋天 教案.doc (15360 bytes). */
	private void schoolPage() throws Exception {
		DocPagerActivity hub = hub();
		hub.findViewById(R.id.tv_tab_two).performClick();
		docs = docList(page(hub, SchoolDocActivity.TAG));
		// The list fills from the server; the wait ends when the first name is the expected one.
		idleMainUntil(() -> DocHubTest.names(docs).startsWith("[第十一课"));
	}

	private View row(int id) {
		// Looked up again on each call because the list may rebind its rows, and child lays the
		// window out first.
		return child(docs, "第十一课 找秋天 教案").findViewById(id);
	}

	private File download() throws Exception {
		row(R.id.btn_doc_download).performClick();
		// The progress area replaces the button as soon as the click returns.
		assertEquals(View.VISIBLE, row(R.id.ll_doc_progress).getVisibility());
		assertEquals(View.GONE, row(R.id.btn_doc_download).getVisibility());
		TextView progress = (TextView) row(R.id.tv_doc_progress);
		List<String> shown = new ArrayList<String>(); // the progress, message by message
		// One task at a time, rather than idle, so every intermediate progress text is seen. The
		// loop sleeps 2 ms while the download thread has posted nothing, and the assertion fails
		// after 15000 ms.
		for (long end = System.currentTimeMillis() + 15000; row(R.id.btn_doc_open).getVisibility() != View.VISIBLE; Thread.sleep(2)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			if (!shadowOf(Looper.getMainLooper()).isIdle()) {
				shadowOf(Looper.getMainLooper()).runOneTask();
				shown.add(progress.getText().toString());
			}
		}
		// The failure message lists every progress text that was shown.
		assertTrue(shown.toString(), shown.contains("已下载：100%"));
		// The file goes into the folder for R1002 under its title, and its length must be the
		// 15360 bytes served.
		File file = new File(DocFileUtils.createDocDir("R1002"), "第十一课 找秋天 教案.doc");
		assertEquals(15360, file.length());
		return file;
	}

	@Test
	public void downloadedDocumentOpensInWps() throws Exception {
		PackageInfo wps = new PackageInfo();
		wps.packageName = "cn.wps.moffice_eng";
		// With a package of this name installed, opening goes straight to WPS.
		shadowOf(app().getPackageManager()).installPackage(wps);
		schoolPage();
		File file = download();
		row(R.id.btn_doc_open).performClick();
		Intent open = shadowOf(app()).getNextStartedActivity();
		assertEquals("cn.wps.moffice.documentmanager.PreStartActivity", open.getComponent().getClassName());
		assertEquals(file.getAbsolutePath(), open.getData().getPath());
		// A second read is null: the click started exactly one activity.
		assertNull(shadowOf(app()).getNextStartedActivity()); // once
	}

	@Test
	public void withoutWpsItsPluginIsOfferedAndDownloaded() throws Exception {
		schoolPage();
		download();
		row(R.id.btn_doc_open).performClick();
		assertTexts("[友情提示, 首次使用，您需要安装飞Young人人通WPS OFFICE插件！, 取消, 安装]", ShadowDialog.getLatestDialog().getWindow().getDecorView());
		// confirmcall is the install button. Its click only records the plug-in download service,
		// which the next lines run.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirmcall).performClick();
		Intent service = shadowOf(app()).getNextStartedService();
		// Robolectric does not run started services, so the recorded intent is built into the
		// service and given one start command.
		Robolectric.buildService(V2downloadService.class, service).create().startCommand(0, 1);
		// Waits for GlobalVariables.isready to be false, taken as the end of the download before
		// the install intent is read.
		idleMainUntil(() -> !GlobalVariables.isready); // downloaded
		Intent install = shadowOf(app()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("WPS OFFICE.apk", new File(install.getData().getPath()).getName());
		// Over 16384 bytes, so a real file was written rather than an empty one.
		assertTrue(new File(install.getData().getPath()).length() > 16384);
	}

	@Test
	@Config(shadows = { DocHubTest.RealTabActivity.class, DocHubTest.RealTabHost.class, DocHubTest.RealTabSpec.class })
	public void aDocumentDownloadsInTheTabHubToo() throws Exception {
		// These statics stay set between tests, so they are set here as a new process and the home
		// screen would leave them.
		SchoolDocActivity.downloadDocs = null; // as in a new process
		SchoolDocActivity.SCHOOL_CODE = login(PARENT, PARENT_PW).getSchoolID(); // as the home screen hands it
		TabActivity hub = (TabActivity) start(new Intent(app(), DocTabActivity.class));
		// Tab 1 is the school page, 校本资源.
		hub.getTabHost().setCurrentTab(1);
		docs = docList(page(hub, "校本资源"));
		idleMainUntil(() -> DocHubTest.names(docs).startsWith("[第十一课"));
		download();
	}

	@Test
	public void aRowReusedForAnotherDocumentWhileDownloadingLeavesBothRight() throws Exception {
		schoolPage();
		Doc first = (Doc) docs.getItemAtPosition(0), second = (Doc) docs.getItemAtPosition(1);
		// A null convertView makes the adapter build a fresh row bound to position 0.
		View row = docs.getAdapter().getView(0, null, docs);
		row.findViewById(R.id.btn_doc_download).performClick();
		// Rebinding the same view to position 1 mirrors list recycling while the first download
		// still runs.
		docs.getAdapter().getView(1, row, docs); // scrolled: the row now shows the second document
		idleMainUntil(() -> !first.isDownloading());
		// The finished download is marked on the Doc it was started for, not on the one the row
		// now shows.
		assertTrue(first.isDownload());
		assertFalse(second.isDownload());
	}

	@Test
	public void aFailedDownloadSaysSoAndOffersItAgain() throws Exception {
		schoolPage();
		StandInServer.stop(); // the server goes away
		try {
			row(R.id.btn_doc_download).performClick();
			idleMainUntil(() -> "下载失败，请重试.".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			StandInServer.start();
		}
		// The download button comes back so the user can try again.
		assertEquals(View.VISIBLE, row(R.id.btn_doc_download).getVisibility());
	}
}
