/*
 * Drives the sync courseware page (page 0 of the hub) and the collection, history and download
 * screens that its top buttons open. syncPage sets the hub, sync and list fields that the other
 * helpers read, so each test calls it first. Opening an item downloads its file from the server,
 * and opened waits for the viewer intent that follows. openFailsWithoutTheServer checks the
 * failure path with the server stopped and always restarts it. removeAfterAsking confirms the
 * removal dialog and checks that the list is empty.
 */
package com.altetro.zzb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.altetro.zzb.R;
import com.altetro.zzb.activity.syncCourse.CoursewareCollctionActivity;
import com.altetro.zzb.activity.syncCourse.CoursewareDownloadActivity;
import com.altetro.zzb.activity.syncCourse.CoursewareHistoryActivity;
import com.altetro.zzb.activity.syncCourse.ElecCourseWareConditionActivity;
import com.altetro.zzb.activity.syncCourse.doc.DocPagerActivity;
import com.altetro.zzb.db.CollectionAttachSQLiteService;
import com.altetro.zzb.utils.FileUtils;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Jobs 4 and 5: sync courseware (the hub's page 0), its collection and history, and the downloaded files. */
public class DocCoursewareTest extends DocBase {

	private DocPagerActivity hub;
	private Activity sync;
	private ListView list;

	/** Page 0 showing the courseware of its first choice, 三年级 语文 人教版. */
	private void syncPage() throws Exception {
		hub = hub();
		sync = page(hub, ElecCourseWareConditionActivity.TAG);
		list = (ListView) sync.findViewById(R.id.lv_courseware);
		// The list fills from a server response, so the test waits for the three rows of the
		// default choice.
		idleMainUntil(() -> list.getCount() == 3);
	}

	private void choose(int strip, String text, int count) throws Exception {
		// strip is one of the horizontal strips (grade, course or version). A real tap reaches the
		// strip's item handler, and the test then waits for the list to refill to count.
		tap((ViewGroup) sync.findViewById(strip), text);
		idleMainUntil(() -> list.getCount() == count);
	}

	/** The viewer started for a file (after its download). */
	private Intent opened() throws Exception {
		// Peek waits without consuming, then get consumes, so the viewer intent is not picked up
		// by a later next.
		idleMainUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
		return shadowOf(app()).getNextStartedActivity();
	}

	/** A list screen of the hub's top buttons, showing the one item. */
	private ListView items(int button, Class<? extends Activity> screen, String item) throws Exception {
		hub.findViewById(button).performClick();
		ListView items = (ListView) next(screen).findViewById(R.id.attach_search_list);
		// The adapter may still be null until the data loads, so it is checked before the count.
		idleMainUntil(() -> items.getAdapter() != null && items.getCount() == 1);
		// A row reads as its delete button followed by the item name.
		assertTexts("[删除, " + item + "]", child(items, item));
		return items;
	}

	/** Opening an item whose file must be downloaded, with the server gone: a message, and nothing opens. */
	private void openFailsWithoutTheServer(ListView items, String item) throws Exception {
		// The finally block restarts the server even if the wait times out, so later tests still
		// have it.
		StandInServer.stop();
		try {
			clickIn(items, item, R.id.open_file_rl);
			idleMainUntil(() -> "亲~附件下载失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			StandInServer.start();
		}
		// No viewer may start after the failed download.
		assertNull(shadowOf(app()).peekNextStartedActivity());
	}

	private void removeAfterAsking(ListView items, String item, String question) {
		clickIn(items, item, R.id.delete_btn);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTexts("[友情提示, " + question + ", 取消, 确定]", d.getWindow().getDecorView());
		d.findViewById(R.id.yes_btn).performClick();
		// Checked without idling: the adapter has already dropped the row when the confirm click
		// returns.
		assertEquals(0, items.getAdapter().getCount());
	}

	@Test
	public void gradeCourseAndVersionChooseTheCourseware() throws Exception {
		syncPage();
		layout(hub);
		// getChildAt(0) only has a row after layout(hub).
		assertTexts("[收藏, 第十课 秋天的图画, 30.0KB]", list.getChildAt(0));
		// Each choice narrows the list; the later steps switch to 数学, then to 一年级, and wait for
		// each new count.
		choose(R.id.hlv_version, "苏教版", 1);
		assertTexts("[收藏, 三年级上册 第1课 课件, 25.0KB]", child(list, "三年级上册 第1课 课件"));
		choose(R.id.hlv_course, "数学", 2);
		child(list, "乘法口诀练习表");
		choose(R.id.hlv_grade, "一年级", 1);
		child(list, "汉语拼音 a o e");
	}

	@Test
	public void collectedCoursewareOpensAndIsRemovedInTheCollection() throws Exception {
		syncPage();
		clickIn(list, "第十一课 找秋天", R.id.btn_collection);
		assertEquals("亲~电子课件收藏成功！", ShadowToast.getTextOfLatestToast());
		// The collection is written to the database in the background. Waiting for the EC1002
		// record makes the collection screen list the item.
		idleMainUntil(() -> !new CollectionAttachSQLiteService(app()).getDataByResId("EC1002").isEmpty());
		ListView items = items(R.id.top_btn_collection, CoursewareCollctionActivity.class, "第十一课 找秋天");
		// The item's file has not been downloaded yet, so opening needs the server. It fails while
		// the server is stopped, then succeeds.
		openFailsWithoutTheServer(items, "第十一课 找秋天");
		clickIn(items, "第十一课 找秋天", R.id.open_file_rl);
		Intent view = opened();
		// Saved in the attachment directory under the item's name with its extension; 40960 is the
		// size checked for the downloaded file.
		assertEquals(new File(FileUtils.getAttachmentFilesDir(), "第十一课 找秋天.pptx").getPath(), view.getData().getPath());
		assertEquals(40960, new File(view.getData().getPath()).length());
		removeAfterAsking(items, "第十一课 找秋天", "亲~确认移除该文件吗？");
		assertEquals("亲~附件移除成功！", ShadowToast.getTextOfLatestToast());
		// Reopening the screen shows the removal was stored, not just dropped from the adapter.
		hub.findViewById(R.id.top_btn_collection).performClick();
		assertEquals(0, ((ListView) next(CoursewareCollctionActivity.class).findViewById(R.id.attach_search_list)).getCount());
	}

	@Test
	public void openedCoursewareOpensAndIsRemovedInTheHistory() throws Exception {
		syncPage();
		clickIn(list, "秋天的图画 教学设计", R.id.open_file_rl);
		Intent first = opened();
		assertEquals("application/msword", first.getType());
		ListView items = items(R.id.top_btn_history, CoursewareHistoryActivity.class, "秋天的图画 教学设计");
		// Deleting the file forces the history screen to download it again, which makes the
		// server-down check meaningful.
		assertTrue(new File(first.getData().getPath()).delete()); // to be downloaded again
		openFailsWithoutTheServer(items, "秋天的图画 教学设计");
		clickIn(items, "秋天的图画 教学设计", R.id.open_file_rl);
		assertEquals("application/msword", opened().getType());
		removeAfterAsking(items, "秋天的图画 教学设计", "亲~确认移除该文件吗？");
		assertEquals("亲~附件历史记录移除成功！", ShadowToast.getTextOfLatestToast());
		hub.findViewById(R.id.top_btn_history).performClick();
		assertEquals(0, ((ListView) next(CoursewareHistoryActivity.class).findViewById(R.id.attach_search_list)).getCount());
	}

	@Test
	public void downloadedFilesOpenAndAreDeletedAfterAsking() throws Exception {
		syncPage();
		clickIn(list, "第十课 秋天的图画", R.id.open_file_rl); // downloaded into the attachment files
		// Consumes the viewer intent, so that next inside items gets the download screen.
		opened();
		ListView items = items(R.id.top_btn_download, CoursewareDownloadActivity.class, "第十课 秋天的图画");
		clickIn(items, "第十课 秋天的图画", R.id.open_file_rl);
		Intent view = opened();
		assertEquals("application/vnd.ms-powerpoint", view.getType());
		assertTrue(new File(view.getData().getPath()).exists());
		// The download screen asks to delete and removes the file itself; the assertion below
		// checks the file is gone.
		removeAfterAsking(items, "第十课 秋天的图画", "亲~确认删除该文件吗？");
		assertFalse(new File(view.getData().getPath()).exists());
	}

	@Test
	public void downloadedFilesListWithoutTheirFolderAndWithADotlessName() throws Exception {
		File root = new File(Environment.getExternalStorageDirectory(), "rrt");
		// rrt exists as a plain file, so no attachment folder can exist under it.
		assertTrue(root.createNewFile()); // a file where the folder goes: no folder of attachments
		Activity screen = start(new Intent(app(), CoursewareDownloadActivity.class));
		ListView items = (ListView) screen.findViewById(R.id.attach_search_list);
		idleMainUntil(() -> items.getAdapter() != null);
		// With no folder, the screen stops loading and shows an empty list.
		assertEquals(View.GONE, screen.findViewById(R.id.pbLoading).getVisibility());
		assertEquals(0, items.getCount());
		// A name without a dot is still listed, under its full name.
		assertTrue(root.delete() && new File(FileUtils.getAttachmentFilesDir(), "说明").createNewFile());
		ListView again = (ListView) start(new Intent(app(), CoursewareDownloadActivity.class)).findViewById(R.id.attach_search_list);
		idleMainUntil(() -> again.getAdapter() != null);
		assertTexts("[删除, 说明]", child(again, "说明"));
	}
}
