/*
 * Tests DetailedActivity for the item in the third row of the parent's home list: its header,
 * attachments and collect toggle, the teacher-interaction and note tabs, and loads that go
 * offline, fail or are refused. Screens that the detail page starts for a result are run
 * in-process by forResult. It pauses the page, drives the child, and feeds the child's result code
 * and intent back. What the screens saved is then read from the server through the service
 * classes, not only from the views.
 */
package com.altetro.zzb.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.altetro.zzb.R;
import com.altetro.zzb.activity.mydownload.MyDownloadActivity;
import com.altetro.zzb.activity.resourceDetail.DetailedActivity;
import com.altetro.zzb.activity.resourceDetail.TakeNotesActivity;
import com.altetro.zzb.activity.resourceDetail.TeacherInteractionActivity;
import com.altetro.zzb.entity.PersonalNotes;
import com.altetro.zzb.entity.Resource;
import com.altetro.zzb.zzbservice.ResourceService;
import com.altetro.zzb.zzbservice.TeacherFeedBackandNoteService;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The detail page (DetailedActivity) of P1: header, attachments, collect, the teacher-interaction and note tabs. */
public class ParentDetailTest extends ParentScreens {
	/**
	 * A service client that reads the server's record of feedback and notes, separately from what
	 * the screens show.
	 */
	private final TeacherFeedBackandNoteService fs = new TeacherFeedBackandNoteService();

	/** "查看" on P1's row of the home tab. */
	private ActivityController<DetailedActivity> detail() throws Exception {
		// The click records the intent for DetailedActivity, and the page is built from that same
		// intent, so it gets exactly the extras the list row put in.
		row(list(home(), R.id.lv_homepage), 2).findViewById(R.id.btn_search).performClick();
		return Robolectric.buildActivity(DetailedActivity.class, started(DetailedActivity.class)).setup();
	}

	/**
	 * Lets a driving step throw checked exceptions, which a Runnable or Consumer could not.
	 */
	interface Drive {
		void on(Activity screen) throws Exception;
	}

	/** Runs the screen the detail page started for a result (user drives it) and hands its result back. */
	private void forResult(ActivityController<DetailedActivity> c, Class<? extends Activity> screen, Drive user) throws Exception {
		// This takes the intent the detail page has just started, so the caller must click the
		// launching control first.
		Intent it = started(screen);
		// Pause and stop give the parent page the lifecycle it would have while the child is on
		// top.
		c.pause().stop();
		Activity child = open(screen, it);
		user.on(child);
		// The result code and intent are final only once the child calls finish, so the test waits
		// for that.
		idleMainUntil(child::isFinishing);
		c.restart().start();
		// The result is delivered after restart and start but before resume, the order in which
		// onActivityResult normally arrives.
		shadowOf(c.get()).receiveResult(it, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		c.resume();
	}

	@Test
	public void headerAttachmentsAndCollect() throws Exception {
		View d = detail().get().findViewById(android.R.id.content);
		assertEquals("王芳---预习", text(d, R.id.tv_name_type));
		assertEquals(P1_TITLE, text(d, R.id.tv_rs_title));
		assertEquals("[秋天的图画.ppt]", texts(d.findViewById(R.id.ll_resource_atts)).toString());
		d.findViewById(R.id.rl_collect).performClick();
		idleMainUntil(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));
		// resCollectionData asks the server for the user's collection; P1 at its head shows the
		// collect reached the server.
		assertEquals(P1, new ResourceService().resCollectionData("125487").getArr().get(0).getResourcesPushId());
		d.findViewById(R.id.rl_collect).performClick();
		idleMainUntil(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, new ResourceService().resCollectionData("125487").getArr().size()); // P3 only, as seeded
	}

	@Test
	public void feedbackIsListedDoneIsMarkedAndANewMessagePosted() throws Exception {
		ActivityController<DetailedActivity> c = detail();
		ListView talk = (ListView) c.get().findViewById(R.id.lv_teachermessage);
		// Feedback loads off the main thread, so the test idles until the adapter is set and holds
		// both rows.
		idleMainUntil(() -> talk.getAdapter() != null && talk.getCount() == 2);
		assertEquals("[李四, 孩子已经读了三遍，有两个字不会读]", texts(row(talk, 0)).toString());
		assertEquals("[王芳, 明天课上会重点讲，谢谢家长]", texts(row(talk, 1)).toString());

		c.get().findViewById(R.id.rl_teacher).performClick();
		forResult(c, TeacherInteractionActivity.class, t -> {
			// finishedCount asks the server directly, so each tap on complete or uncomplete is
			// checked as saved, not just shown.
			assertEquals("1", finishedCount()); // 李四, in the seed
			t.findViewById(R.id.rb_comple).performClick();
			idleMainUntil(() -> "2".equals(finishedCount()));
			t.findViewById(R.id.rb_uncomple).performClick();
			idleMainUntil(() -> "1".equals(finishedCount()));
			t.findViewById(R.id.btn_put).performClick();
			// An empty message is rejected with a toast at once, before any request is made.
			assertEquals("亲，内容不能为空！", ShadowToast.getTextOfLatestToast());
			((TextView) t.findViewById(R.id.editText2)).setText("读完了，会背了");
			t.findViewById(R.id.btn_put).performClick();
		});
		// After the child returns, the list reloads, and the posted message is its third row.
		idleMainUntil(() -> talk.getCount() == 3);
		View mine = row(talk, 2); // on the parent's own side
		assertEquals("张三 读完了，会背了", text(mine, R.id.tv_myname) + " " + text(mine, R.id.tv_mysendcontent));
	}

	/** The done count the teacher's screen reads. */
	private String finishedCount() {
		// Wraps the checked exception as an AssertionError so this can be called from lambdas and
		// wait conditions, and failing there fails the test with the cause.
		try {
			return fs.teacherGetMessage(P1, "13255", "1", "20").getRm().getFinishedCount();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void theNoteIsShownAndANewOneSaved() throws Exception {
		ActivityController<DetailedActivity> c = detail();
		TextView note = (TextView) c.get().findViewById(R.id.tv_noteContent);
		// The note arrives from the server after the page opens; waiting for its text shows that
		// it loaded.
		idleMainUntil(() -> "注意“图画”的“画”字笔顺".equals(note.getText().toString()));

		c.get().findViewById(R.id.rl_note).performClick();
		forResult(c, TakeNotesActivity.class, t -> {
			TextView et = (TextView) t.findViewById(R.id.et_mynote);
			// The editor opens holding the existing note that the detail page passed to it.
			assertEquals("注意“图画”的“画”字笔顺", et.getText().toString());
			et.setText("");
			t.findViewById(R.id.btn_note_submit).performClick();
			assertEquals("笔记不能为空！", ShadowToast.getTextOfLatestToast());
			et.setText("“画”字笔顺记住了");
			t.findViewById(R.id.btn_note_submit).performClick();
		});
		// On return the content pager is on page 1, the note tab, and it shows the saved text.
		assertEquals(1, ((ViewPager) c.get().findViewById(R.id.vp_rescontent)).getCurrentItem());
		assertEquals("“画”字笔顺记住了", note.getText().toString());
		// The server's copy of the user's note must match what was typed.
		assertEquals("“画”字笔顺记住了", fs.getPersonNote("125487", P1).getNotes());
	}

	@Test
	public void aNoteWrittenWhenTheOldOneCouldNotBeLoadedIsShownAndKept() throws Exception {
		row(list(home(), R.id.lv_homepage), 2).findViewById(R.id.btn_search).performClick();
		Intent it = started(DetailedActivity.class);
		// A lambda may only read effectively final locals, so the controller built inside is
		// passed out as the list's first element.
		List<ActivityController<DetailedActivity>> c = new ArrayList<>();
		// With the network down the note request fails. The sleep gives the background load time
		// to fail, and idling then runs its callback on the main thread.
		offline(() -> { // while the page loads
			c.add(Robolectric.buildActivity(DetailedActivity.class, it).setup());
			Thread.sleep(500);
			shadowOf(Looper.getMainLooper()).idle();
		});
		c.get(0).get().findViewById(R.id.rl_note).performClick();
		forResult(c.get(0), TakeNotesActivity.class, t -> {
			((TextView) t.findViewById(R.id.et_mynote)).setText("读了三遍");
			t.findViewById(R.id.btn_note_submit).performClick();
		});
		// The old note never loaded, yet the new one shows after return.
		assertEquals("读了三遍", ((TextView) c.get(0).get().findViewById(R.id.tv_noteContent)).getText().toString());
		c.get(0).get().findViewById(R.id.rl_note).performClick(); // to write on: the note goes along
		// The next editor launch carries the note in the "pn" extra, so the editor starts from the
		// saved text.
		assertEquals("读了三遍", ((PersonalNotes) started(TakeNotesActivity.class).getSerializableExtra("pn")).getNotes());
	}

	@Test
	public void leavingBeforeAFailedLoadAnswers() throws Exception {
		row(list(home(), R.id.lv_homepage), 2).findViewById(R.id.btn_search).performClick();
		Intent it = started(DetailedActivity.class);
		// Port 0 takes any free port, and binding to loopback keeps the socket local to the test.
		ServerSocket failing = new ServerSocket(0, 50, InetAddress.getLoopbackAddress()); // drops each request after 300 ms
		new Thread(() -> {
			try {
				// The for header closes each accepted socket after the sleep, with no reply
				// written. When failing.close() runs, accept throws and the thread ends through
				// the catch.
				for (Socket s; (s = failing.accept()) != null; s.close()) {
					Thread.sleep(300);
				}
			} catch (Exception e) {
				// closed
			}
		}).start();
		try {
			throughProxy(failing.getLocalPort(), () -> {
				// The page is set up and torn down in one chain, so its load fails only after the
				// activity is destroyed.
				Robolectric.buildActivity(DetailedActivity.class, it).setup().pause().stop().destroy(); // at once
				idleMainUntil(() -> ShadowToast.shownToastCount() > 0); // the failure is told, on no screen
			});
		} finally {
			// Closing in finally also ends the accept thread if the wait above fails.
			failing.close();
		}
	}

	@Test
	public void aLoadTheServerRefusesShowsItsMessage() throws Exception {
		row(list(home(), R.id.lv_homepage), 2).findViewById(R.id.btn_search).performClick();
		Intent it = started(DetailedActivity.class);
		Resource gone = (Resource) it.getSerializableExtra("res");
		// The changed extra is put back into the intent, so the page asks the server for a push id
		// the server does not have.
		gone.setResourcesPushId("withdrawn"); // a push the server no longer has
		Robolectric.buildActivity(DetailedActivity.class, it.putExtra("res", gone)).setup();
		// showedToast matches any toast shown so far, not only the latest, so a later toast cannot
		// hide the message.
		idleMainUntil(() -> ShadowToast.showedToast("资源不存在"));
	}

	@Test
	public void openDownloadsAnAttachmentThenOpensItWithItsViewer() throws Exception {
		View d = detail().get().findViewById(android.R.id.content);
		// Both passes must end in a view intent for the same 30720-byte PowerPoint file.
		for (int i = 0; i < 2; i++) { // the first time downloads it, the second opens the local copy
			d.findViewById(R.id.tv_attachment_title).performClick();
			tapDialog(DialogInterface.BUTTON_NEGATIVE); // "打开"
			Intent view = started();
			assertEquals(Intent.ACTION_VIEW + " application/vnd.ms-powerpoint", view.getAction() + " " + view.getType());
			File f = new File(view.getData().getPath());
			assertEquals("秋天的图画.ppt 30720", f.getName() + " " + f.length());
		}
		d.findViewById(R.id.tv_attachment_title).performClick();
		tapDialog(DialogInterface.BUTTON_NEUTRAL); // "下载"
		assertEquals("10001", started(MyDownloadActivity.class).getStringExtra("from"));
	}
}
