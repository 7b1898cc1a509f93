/*
 * Exercises a teacher's message detail and the reply screen against the test server, using the
 * TeacherScreens helpers for the teaching tab, its rows and their texts. details() opens the seed
 * message from the tab and waits for the feedback list's adapter. replyScreen taps reply on the
 * first feedback row, pauses the detail by hand, and builds TeacherReplyMessage from the launched
 * Intent. Resuming the detail afterwards makes it reload, so each test checks the reloaded list
 * only after details.resume().
 */
package com.altetro.zzb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.altetro.zzb.R;
import com.altetro.zzb.activity.teacher.TeacherDetailsActivity;
import com.altetro.zzb.activity.teacher.TeacherReplyMessage;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Job 4: a message's detail (done / not done, the students' feedback and reply threads) and the teacher's reply. */
public class TeacherDetailsTest extends TeacherScreens {

	@Test
	public void theDetailShowsCountsAndFeedbackAndAReplyJoinsTheThread() throws Exception {
		ActivityController<TeacherDetailsActivity> details = details();
		assertEquals("1人 1人", counts(details.get())); // 李四 done, 张三 not
		ListView lv = feedback(details.get());
		// Only the first four texts of row 0 are compared: the feedback and then the first reply
		// in its thread, each after its author label.
		assertEquals(Arrays.asList("李四:", "孩子已经读了三遍，有两个字不会读", "王芳:", "明天课上会重点讲，谢谢家长"),
				texts(row(lv, 0)).subList(0, 4));

		TeacherReplyMessage reply = replyScreen(details);
		((EditText) reply.findViewById(R.id.et_teachermessage)).setText("那两个字课上教");
		reply.findViewById(R.id.tv_messageOk).performClick();
		// A successful send closes the reply screen, so waiting for that ensures the post has
		// finished.
		idleMainUntil(reply::isFinishing);
		assertEquals("回复信息成功", ShadowToast.getTextOfLatestToast());
		// Resuming makes the detail reload from the server, which brings the new reply into the
		// first row's thread.
		details.resume();
		idleMainUntil(() -> texts(row(lv, 0)).containsAll(Arrays.asList("王芳:", "那两个字课上教")));
	}

	@Test
	public void whenTheServerCannotBeReachedTheReplyStaysOpenAndTheDetailShowsNoData() throws Exception {
		ActivityController<TeacherDetailsActivity> details = details();
		TeacherReplyMessage reply = replyScreen(details);
		((EditText) reply.findViewById(R.id.et_teachermessage)).setText("那两个字课上教");
		// Stopped after the reply screen is open, so only the send and the reload meet the
		// unreachable server.
		StandInServer.stop();
		try {
			reply.findViewById(R.id.tv_messageOk).performClick();
			idleMainUntil(() -> "信息回复失败".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(reply.isFinishing());
			// Finished by hand because a failed send leaves the reply screen open.
			reply.finish();
			details.resume();
			idleMainUntil(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
			// With no data the counts read zero rather than the earlier values.
			assertEquals("0人 0人", counts(details.get()));
		} finally {
			// Restarted even when an assertion fails, so later tests still find the server.
			StandInServer.start();
		}
	}

	/** The teaching tab, then a tap on 预习第十课 (the seed's message with feedback). */
	private ActivityController<TeacherDetailsActivity> details() throws Exception {
		Activity tab = teachingTab().get();
		// Row 3 is asserted first, so a reordered seed fails here rather than opening the wrong
		// message.
		assertEquals("预习第十课《秋天的图画》，听老师的朗读，再自己读三遍", title(tab, 3));
		row(tab, 3).performClick();
		ActivityController<TeacherDetailsActivity> details = Robolectric.buildActivity(TeacherDetailsActivity.class,
				shadowOf(tab).getNextStartedActivity()).setup();
		// The adapter is set only after the detail's load returns.
		idleMainUntil(() -> feedback(details.get()).getAdapter() != null);
		return details;
	}

	/** 回复 on the first feedback: TeacherReplyMessage opens as a dialog over the detail, which pauses. */
	private static TeacherReplyMessage replyScreen(ActivityController<TeacherDetailsActivity> details) {
		row(feedback(details.get()), 0).findViewById(R.id.tv_reply).performClick();
		// Paused by hand because Robolectric does not pause an Activity when another one starts.
		details.pause();
		TeacherReplyMessage reply = Robolectric.buildActivity(TeacherReplyMessage.class,
				shadowOf(details.get()).getNextStartedActivity()).setup().get();
		assertTrue(reply.findViewById(R.id.et_teachermessage).isShown());
		return reply;
	}

	private static ListView feedback(Activity details) {
		return (ListView) details.findViewById(R.id.lv_stuMessage);
	}

	/**
	 * The done count and the not-done count, joined by one space.
	 */
	private static String counts(Activity details) {
		return ((TextView) details.findViewById(R.id.tv_complete)).getText() + " "
				+ ((TextView) details.findViewById(R.id.tv_unfinish)).getText();
	}
}
