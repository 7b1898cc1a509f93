/*
 * Base for UI tests that drive screens as a user does, on top of ServerTest's context, log-in and
 * looper waiting. type and tap change views directly; tap and the wait helpers then run the main
 * looper until the expected activity start, toast or dialog appears, because worker threads reach
 * the UI by posting to it. Robolectric only records activity starts, so next fetches a recorded
 * intent and open builds and sets up its activity as the system would.
 */
package com.altetro.zzb.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.altetro.zzb.R;
import com.altetro.zzb.ServerTest;
import com.altetro.zzb.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Drives the account, class and profile screens as a user does: taps, typed text, the screens they open. */
public abstract class AccountScreens extends ServerTest {

	protected Application app() {
		// The cast assumes ServerTest's context is the Application; otherwise it throws
		// ClassCastException.
		return (Application) context();
	}

	/** The activity the app starts next (worker threads post to the main looper first). */
	protected Intent next() throws Exception {
		// A one-element array lets the lambda keep the intent it polled. getNextStartedActivity
		// removes what it returns, so each call consumes one recorded start.
		final Intent[] out = new Intent[1];
		idleMainUntil(() -> (out[0] = shadowOf(app()).getNextStartedActivity()) != null);
		return out[0];
	}

	protected Intent next(Class<?> expected) throws Exception {
		Intent it = next();
		// Compares the component's class name; an intent without a component would throw
		// NullPointerException here.
		assertEquals(expected.getName(), it.getComponent().getClassName());
		return it;
	}

	/** Opens the screen the intent names, as the system does. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T open(Intent it) throws Exception {
		// T is not checked against the named class, so a wrong T fails with ClassCastException in
		// the caller.
		return Robolectric.buildActivity((Class<T>) Class.forName(it.getComponent().getClassName()), it).setup().get();
	}

	protected <T extends Activity> T open(Class<T> c) {
		// Builds the screen from an explicit intent with no extras.
		return Robolectric.buildActivity(c, new Intent(context(), c)).setup().get();
	}

	/**
	 * Only sets the text; no click, key event or looper run follows.
	 */
	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static void tap(View root, int id) throws Exception {
		root.findViewById(id).performClick();
		// The condition is already true, so this is a single wait step after the click; results
		// from worker threads still need next, toast or dialog.
		idleMainUntil(() -> true);
	}

	protected static void tap(Activity a, int id) throws Exception {
		tap(a.getWindow().getDecorView(), id);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** Waits for this toast (worker results arrive through the handler). */
	protected static void toast(String expected) throws Exception {
		try {
			// When the wait gives up with AssertionError, assertEquals fails again so the message
			// shows the expected and the actual toast text.
			idleMainUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
		} catch (AssertionError e) {
			assertEquals(expected, ShadowToast.getTextOfLatestToast());
		}
	}

	/** The views of the dialog shown last, once it shows. */
	protected static View dialog() throws Exception {
		// The latest dialog may be an old, dismissed one, so isShowing is part of the wait.
		idleMainUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/** Logged in (as a successful log-in leaves the app), on the main screen. */
	protected MainActivity logIn(String account, String password) throws Exception {
		// ServerTest's login sets up the user without going through the login screen.
		login(account, password);
		return open(MainActivity.class);
	}

	/** The side menu's views and those of a page of the main pager. */
	protected static View menu(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.id_left_menu_frame).getView();
	}

	protected static View page(MainActivity main, int index) {
		// The tag is the one FragmentPagerAdapter gives each page ("android:switcher:" + pager id
		// + ":" + position); it is null until the pager has created that page.
		return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_component + ":" + index).getView();
	}

	protected boolean autoLogin() {
		// False when the flag was never saved.
		return app().getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("isAutoLogin", false);
	}
}
