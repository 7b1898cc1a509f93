package com.altetro.zzb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.altetro.zzb.R;
import com.altetro.zzb.ServerTest;
import com.altetro.zzb.activity.MainActivity;
import com.altetro.zzb.entity.User;
import com.altetro.zzb.view.pushlistview.PullDownView;
import com.altetro.zzb.zzbservice.TeacherService;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Helpers of the teacher screen tests: the teaching tab as a logged-in teacher reaches it, and what it shows. */
public abstract class TeacherScreens extends ServerTest {

	/** A teacher's log-in opens MainActivity; for role "3" its tab 0 is TeacherStudentFragment. */
	protected ActivityController<MainActivity> teachingTab() throws Exception {
		login(TEACHER, TEACHER_PW);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		idleMainUntil(() -> rows(main.get()) > 0);
		return main;
	}

	/** A message published earlier (the setup of a test, not the job under test). */
	protected static void published(User t, String text) throws Exception {
		assertEquals("200", new TeacherService().teacherPublishMessage(t.getUserId(), text, t.getClassID(), "0", "0", "", null, "", null)
				.getCode());
	}

	protected static PullDownView pullView(Activity a) {
		return (PullDownView) a.findViewById(R.id.lv_Teacherhomepage);
	}

	protected static ListView list(Activity a) {
		return pullView(a).getListView();
	}

	/** Rows of the list (header and footer left out). */
	protected static int rows(Activity a) {
		ListView lv = list(a);
		return lv.getAdapter() == null ? 0 : lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** The row view the list shows for position i (scrolled to, as a user does). */
	protected static View row(Activity a, int i) {
		return row(list(a), i);
	}

	protected static View row(ListView lv, int i) {
		shadowOf(Looper.getMainLooper()).idle();
		if (i + lv.getHeaderViewsCount() > lv.getLastVisiblePosition() || i + lv.getHeaderViewsCount() < lv.getFirstVisiblePosition()) {
			lv.setSelection(i + lv.getHeaderViewsCount());
			shadowOf(Looper.getMainLooper()).idle();
		}
		View v = lv.getChildAt(i + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
		assertTrue("row " + i + " not shown", v != null);
		return v;
	}

	protected static String title(Activity a, int i) {
		return ((TextView) row(a, i).findViewById(R.id.tv_contenttext)).getText().toString();
	}

	/** Pulls the list down from its top and lets go. */
	protected static void pull(Activity a) {
		PullDownView v = pullView(a);
		v.getListView().setSelection(0); // scrolled back to the top first
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		float[] ys = { 10, 60, 900, 900 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	/** Taps the "load more" row at the bottom of the list. */
	protected static void tapMore(Activity a) {
		ListView lv = list(a);
		View footer = lv.getAdapter().getView(lv.getCount() - 1, null, lv);
		((ViewGroup) footer).getChildAt(0).performClick();
	}

	/** Runs the main looper for a while. */
	protected static void settle(long ms) throws Exception {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The texts a user sees in a view tree. */
	protected static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
