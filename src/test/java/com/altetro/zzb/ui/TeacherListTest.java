/*
 * Checks the teaching tab's list of a teacher's messages: pages of 10 rows, a pull that reloads
 * page 1, and recovery when the first load fails while the server is stopped.
 */
package com.altetro.zzb.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.altetro.zzb.activity.MainActivity;
import com.altetro.zzb.entity.User;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.StandInServer;

/** Job 1: the teaching tab lists the teacher's published messages; pull reloads page 1, the bottom adds page 2. */
public class TeacherListTest extends TeacherScreens {

	@Test
	public void theTabListsMyMessagesPullReloadsAndTheBottomAddsTheNextPage() throws Exception {
		User t = login(TEACHER, TEACHER_PW);
		for (int i = 1; i <= 8; i++) {
			published(t, "练习" + i); // with the 4 of the seed: 12 messages, 2 pages of 10
		}
		Activity tab = teachingTab().get();
		assertEquals(10, rows(tab));
		// The regex strips the date and time text, so only the author, type and title are
		// compared.
		assertEquals("[王芳, 语文预习作业, 练习8]", texts(row(tab, 0)).toString().replaceAll(", [0-9-]+ [0-9:]+", ""));

		tapMore(tab);
		idleMainUntil(() -> rows(tab) == 12);
		assertEquals("练习8", title(tab, 0)); // page 2 is added below page 1
		// The seed message is the oldest, so it closes page 2 at index 11.
		assertEquals("预习第十课《秋天的图画》，听老师的朗读，再自己读三遍", title(tab, 11));

		published(t, "明天带尺子");
		pull(tab);
		// The pull replaces the list with page 1 alone, dropping page 2.
		idleMainUntil(() -> rows(tab) == 10);
		assertEquals("明天带尺子", title(tab, 0));
	}

	@Test
	public void aListThatCannotLoadStaysEmptyAndTheNextPullLoadsIt() throws Exception {
		login(TEACHER, TEACHER_PW);
		StandInServer.stop();
		try {
			Activity tab = Robolectric.buildActivity(MainActivity.class).setup().get();
			// Lets the failed first load finish before the rows are counted.
			settle(1000);
			assertEquals(0, rows(tab));
			StandInServer.start();
			pull(tab);
			idleMainUntil(() -> rows(tab) == 4);
		} finally {
			// Started again in case an assertion failed before the inner start.
			StandInServer.start();
		}
	}
}
