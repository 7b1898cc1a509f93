/*
 * Helpers shared by the parent-screen tests, built on ServerTest's login, idleMainUntil and
 * context(). They find lists and on-screen rows, read texts, catch the next activity started
 * through the application shadow, tap dialogs, drag fingers, and send HTTP through another proxy
 * port for failure cases. row(), tapDialog() and drag() idle the main looper themselves, so
 * callers see the results of their own taps. started() polls because activities are often started
 * from worker callbacks. throughProxy() changes a JVM-wide property and always puts back
 * StandInServer.port() afterwards.
 */
package com.altetro.zzb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.altetro.zzb.R;
import com.altetro.zzb.ServerTest;
import com.altetro.zzb.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** What the parent screens' tests share: the home tab in MainActivity, rows, texts, the screens started. */
@Config(qualifiers = "w360dp-h1400dp")
public abstract class ParentScreens extends ServerTest {
	// seed, class 28402, newest first: P3 (复习, doc + xls, collected), P2 (复习, a picture), P1 (预习, voice + ppt, a note)
	static final String P1 = "C5607802-E44A-4DDD-AA8A-424F8EAEB413", P1_TITLE = "预习第十课《秋天的图画》，听老师的朗读，再自己读三遍";

	/** Logs the parent in, opens MainActivity and waits for the home tab's list; returns the tab's view. */
	protected View home() throws Exception {
		login(PARENT, PARENT_PW);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Takes the home fragment from the pager's adapter at index 0; its view exists only
		// because setup() has already attached it.
		View home = ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.vp_component)).getAdapter()).getItem(0).getView();
		ListView lv = list(home, R.id.lv_homepage);
		// Waiting for an adapter alone is not enough: footers count in getCount(), so at least one
		// real row is required.
		idleMainUntil(() -> lv.getAdapter() != null && rows(lv) > 0);
		return home;
	}

	/** The ListView of a PullDownView (or the ListView itself). */
	protected static ListView list(View root, int id) {
		View v = root.findViewById(id);
		// Any other container is assumed to hold its ListView as its second child; a view of
		// another shape throws ClassCastException here.
		return v instanceof ListView ? (ListView) v : (ListView) ((ViewGroup) v).getChildAt(1);
	}

	protected static int rows(ListView lv) {
		// For example, three items plus a loading footer give a getCount() of 4 and 3 rows.
		return lv.getCount() - lv.getFooterViewsCount();
	}

	/** The row on screen showing item i (lays the list out first). */
	protected static View row(ListView lv, int i) {
		// Idling first applies any pending adapter change; the explicit measure and layout at the
		// current bounds then rebuild the children to match it.
		shadowOf(Looper.getMainLooper()).idle();
		lv.measure(View.MeasureSpec.makeMeasureSpec(lv.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(lv.getHeight(), View.MeasureSpec.EXACTLY));
		lv.layout(lv.getLeft(), lv.getTop(), lv.getRight(), lv.getBottom());
		// Children are indexed from the first visible position: with position 2 at the top, item 5
		// is child 3.
		View row = lv.getChildAt(i - lv.getFirstVisiblePosition());
		assertNotNull("row " + i + " not on screen", row);
		return row;
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** All texts under a view, in order, empty ones left out. */
	protected static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		// Buttons are TextViews, so their labels are collected too; an empty leaf adds nothing.
		if (v instanceof TextView && ((TextView) v).length() > 0) {
			out.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	/** The next screen the app starts, waiting for worker threads to answer. */
	protected Intent started() throws Exception {
		// A one-element array holds the result, because the lambda cannot assign a local variable.
		Intent[] next = new Intent[1];
		// getNextStartedActivity() removes the intent it returns, so successive calls yield
		// successive screens and never the same one twice.
		idleMainUntil(() -> (next[0] = shadowOf((Application) context()).getNextStartedActivity()) != null);
		return next[0];
	}

	protected Intent started(Class<?> screen) throws Exception {
		Intent next = started();
		// Compares class names only; an intent with no component fails here with a
		// NullPointerException.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup() runs the activity through create, start, resume and visible before it is
		// returned.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	protected static void tapDialog(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	interface Step {
		void run() throws Exception;
	}

	/** Runs a step with the network down: the proxy port is a closed one, so every request is refused. */
	protected static void offline(Step step) throws Exception {
		throughProxy(1, step);
	}

	/** Runs a step with every request sent to this proxy port instead of the stand-in's. */
	protected static void throughProxy(int port, Step step) throws Exception {
		// The port is read from the system property, so the change affects every request made in
		// the step, on any thread.
		System.setProperty("http.proxyPort", String.valueOf(port));
		try {
			step.run();
		} finally {
			// Restored in finally so that a failing step does not leave later tests offline.
			System.setProperty("http.proxyPort", String.valueOf(StandInServer.port()));
		}
	}

	/** A slow finger drag (no fling) from y0 to y1 across v. */
	protected static void drag(View v, float y0, float y1) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
		// Twenty moves, 40 ms apart, cover the distance in equal steps: from 0 to 400 each step is
		// 20 px and takes 800 ms in all.
		for (int i = 1; i <= 20; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 40, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 20, 0));
		}
		// A last move at the same spot 700 ms later brings the release velocity to about zero, so
		// the list sees no fling.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_MOVE, x, y1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_UP, x, y1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
