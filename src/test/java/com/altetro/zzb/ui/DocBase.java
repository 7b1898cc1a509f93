/*
 * Shared setup and helpers for Robolectric tests of the course-document screens. Each test starts
 * from newProcess, which resets static state. It reaches a screen through fromMain, fromHome or
 * hub, then drives it with next, start, page and the touch helpers. Robolectric only records the
 * activities the app launches: next pops the latest recorded intent, and start builds, resumes and
 * idles that activity. The touch helpers first lay the window out at screen size, because child
 * positions and list rows do not exist until it is measured. texts and assertTexts read back,
 * depth first, what a view shows.
 */
package com.altetro.zzb.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.altetro.zzb.ServerTest;
import com.altetro.zzb.activity.MainActivity;
import com.altetro.zzb.activity.syncCourse.doc.DocPagerActivity;
import com.altetro.zzb.activity.syncCourse.doc.ClassDocActivity;
import com.altetro.zzb.activity.syncCourse.doc.SchoolDocActivity;
import com.altetro.zzb.activity.syncCourse.doc.ZoneDocActivity;
import com.altetro.zzb.utils.GlobalVariables;
import com.altetro.zzb.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The course-document screens, started as the app starts them and driven by taps. */
@Config(shadows = DocBase.SandboxPackage.class)
public abstract class DocBase extends ServerTest {

	/** ActivityThread asks the package manager for the SDK sandbox's name, which Robolectric's lacks. */
	@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
	public static class SandboxPackage extends ShadowApplicationPackageManager {
		/**
		 * Returns a fixed name so ActivityThread's lookup during activity setup gets a value
		 * instead of failing.
		 */
		@Implementation
		protected String getSdkSandboxPackageName() {
			return "com.android.sdksandbox";
		}
	}

	/** A new process (Robolectric keeps statics from test to test) on a phone with its SD card. */
	@Before
	public void newProcess() throws Exception {
		// Each page keeps its chosen course in this static field. Resetting it to 0 stops a course
		// tapped in one test from carrying into the next.
		for (Class<?> c : new Class<?>[] { SchoolDocActivity.class, ClassDocActivity.class, ZoneDocActivity.class }) {
			ReflectionHelpers.setStaticField(c, "coursePosition", 0);
		}
		// Cleared so the zone page starts without a province; zoneDocumentsOpen sets its own.
		SchoolDocActivity.PROVINCE_CODE = "";
		// Reset because DocDownloadTest waits on this flag after the plug-in download.
		GlobalVariables.isready = false;
		// Downloads write to external storage, which must report as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// LocalActivityManager (the hubs' pages) needs ActivityThread's system context, which Robolectric leaves null
		ReflectionHelpers.setField(ReflectionHelpers.callStaticMethod(Class.forName("android.app.ActivityThread"),
				"currentActivityThread"), "mSystemContext", app().getBaseContext());
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Logs in and taps a button of MainActivity's first tab (home for a parent, teaching for a teacher). */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T fromMain(String account, String password, int buttonId) throws Exception {
		// Must come before MainActivity is built, so the screen opens for this account.
		login(account, password);
		// setup runs create, start and resume, so the button exists; its click is only recorded as
		// a started activity.
		Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(buttonId).performClick();
		// Cleared so a later getNextStartedService returns the service the test triggers, not the
		// push service.
		shadowOf(app()).clearStartedServices(); // MainActivity's push service
		// Unchecked cast: a wrong T shows up as ClassCastException at the caller's assignment.
		return (T) next(Activity.class);
	}

	/**
	 * Uses the parent account, whose first tab is home.
	 */
	protected <T extends Activity> T fromHome(int buttonId) throws Exception {
		return fromMain(PARENT, PARENT_PW, buttonId);
	}

	/** The course-documents hub, from home. */
	protected DocPagerActivity hub() throws Exception {
		return fromHome(com.altetro.zzb.R.id.Imagebtn_jft);
	}

	/** The activity the app started last, created and shown. */
	protected static <T extends Activity> T next(Class<T> expected) throws Exception {
		// getNextStartedActivity removes the intent, so each launch is returned once. If nothing
		// was started, start fails on the null intent.
		return expected.cast(start(shadowOf(app()).getNextStartedActivity()));
	}

	protected static Activity start(Intent intent) throws Exception {
		// The class comes from the intent's explicit component, and setup creates and resumes it
		// with that same intent.
		Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		// Runs the work posted during creation so the returned activity has finished its first
		// pass.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/** A page of a hub, whose parent is the hub as on Android (Robolectric's shadow keeps its own). */
	protected static Activity page(ActivityGroup hub, String tag) {
		// Pages are child activities held by the hub's LocalActivityManager under their tags.
		Activity a = hub.getLocalActivityManager().getActivity(tag);
		// Without this, the page's getParent would not reach the hub under Robolectric.
		shadowOf(a).setParent(hub);
		return a;
	}

	protected static ListView docList(Activity page) {
		// The pull-to-refresh wrapper holds the real ListView, whose adapter, items and footers
		// the tests read.
		return ((PullToRefreshListView) page.findViewById(com.altetro.zzb.R.id.rrt_doc)).getRefreshableView();
	}

	/** Lays a window out at the screen size, as a frame does. */
	protected static void layout(View root) {
		// EXACTLY specs force the root to the screen size: a 480-pixel-wide display gives a root
		// exactly 480 wide.
		int w = root.getResources().getDisplayMetrics().widthPixels;
		int h = root.getResources().getDisplayMetrics().heightPixels;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
	}

	protected static void layout(Activity a) {
		layout(a.getWindow().getDecorView());
	}

	/** A finger drag from a view's centre by (dx, dy); at (0, 0) a tap. */
	protected static void drag(View v, float x, float y, float dx, float dy) {
		// t is the down time of every event: moves fall at t+10 through t+100 and the up at t+110.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten equal steps. A dy of -300 moves 30 px per event and reaches y-300 on step 10. When
		// both deltas are 0 the loop is skipped, so a tap is a down and an up at one point.
		for (int i = 1; i <= 10 && (dx != 0 || dy != 0); i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		// Idling runs the click, fling or load posted by the gesture before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void drag(View v, float dx, float dy) {
		// Centre relative to the view. It needs a laid-out view, or both coordinates are 0.
		drag(v, v.getWidth() / 2f, v.getHeight() / 2f, dx, dy);
	}

	/** The shown child of a laid-out group (list, grid, strip) that shows the text. */
	protected static View child(ViewGroup g, String text) {
		// Lays out the whole window so the group's shown children, such as list rows, exist and
		// have positions.
		layout(g.getRootView());
		for (int i = 0; i < g.getChildCount(); i++) {
			// Matches one whole text among those under the child, not a substring.
			if (texts(g.getChildAt(i)).contains(text)) {
				return g.getChildAt(i);
			}
		}
		// The message lists every shown text, so a failure shows what was there instead.
		throw new AssertionError(text + " not in " + texts(g));
	}

	/** A finger tap on the child of a group that shows the text. */
	protected static void tap(ViewGroup g, String text) {
		View c = child(g, text);
		// Child coordinates are relative to the group, as dispatchTouchEvent on the group expects,
		// so the tap goes through the group's real touch handling.
		drag(g, c.getLeft() + c.getWidth() / 2f, c.getTop() + c.getHeight() / 2f, 0, 0);
	}

	/** Taps the item of a list or grid that shows the text. */
	protected static void clickItem(AdapterView<?> av, String text) {
		View c = child(av, text);
		// Unlike tap, this calls the item listener directly with the child's adapter position and
		// id, bypassing touch handling.
		int pos = av.getPositionForView(c);
		av.performItemClick(c, pos, av.getItemIdAtPosition(pos));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the view of a list row (the row that shows the text). */
	protected static void clickIn(ListView lv, String text, int id) {
		// Clicks a sub-view of the row by id, such as a download or delete button. A row without
		// that id fails with NullPointerException.
		child(lv, text).findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of the shown TextViews under a view, in layout order. */
	protected static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		// A hidden view hides its whole subtree. Empty texts are left out, so blank labels never
		// appear as "".
		if (v.getVisibility() == View.VISIBLE && v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		// Parent first, then children in index order: a pre-order walk, so a row reads as, for
		// example, button, then title, then size.
		for (int i = 0; v.getVisibility() == View.VISIBLE && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		}
		return out;
	}

	protected static void assertTexts(String expected, View v) {
		// Compared as the list's toString, so expected strings separate texts with ", " inside
		// brackets.
		assertEquals(expected, texts(v).toString());
	}
}
