/*
 * Logs in through the login screen, reaches MainActivity and checks what the shell shows for each
 * role. A parent gets the study tab with HomepageFragment first, and can switch tabs by swiping or
 * by tapping and open the sliding menu. A teacher gets the teaching tab with
 * TeacherStudentFragment as page 0.
 */
package com.altetro.zzb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.TextView;

import com.altetro.zzb.R;
import com.altetro.zzb.activity.HomepageFragment;
import com.altetro.zzb.activity.LoginActivity;
import com.altetro.zzb.activity.MainActivity;
import com.altetro.zzb.activity.teacher.fragment.TeacherStudentFragment;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import org.junit.Test;

/** The main shell that log-in reaches (the start and its update check are in AccountLoginTest). */
public class MainShellTest extends AccountScreens {

	/**
	 * Types both credentials and taps login, then opens MainActivity from the intent the login
	 * screen started. If login does not start MainActivity, the test fails here.
	 */
	private MainActivity logInFromLoginScreen(String account, String password) throws Exception {
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.login_user_et, account);
		type(login, R.id.login_passwod_et, password);
		tap(login, R.id.btn_login);
		return open(next(MainActivity.class));
	}

	@Test
	public void parentReachesHomeTabThatSwitchesBySwipeAndTap() throws Exception {
		MainActivity main = logInFromLoginScreen(PARENT, PARENT_PW);
		ViewPager pager = (ViewPager) main.findViewById(R.id.vp_component);
		assertEquals("学习园", ((TextView) main.findViewById(R.id.tv_study)).getText().toString());
		assertTrue(((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.vp_component)).getAdapter()).getItem(0) instanceof HomepageFragment);
		// The swipe moves the pager from page 0 to page 1, and that tab's label takes the pressed
		// colour.
		swipeLeft(pager);
		assertEquals(1, pager.getCurrentItem());
		int pressed = main.getResources().getColor(R.color.buttomcolorpress);
		assertEquals(pressed, ((TextView) main.findViewById(R.id.tv_txl)).getCurrentTextColor());
		// Tapping a tab goes straight to its page, here 2, with no swipe.
		main.findViewById(R.id.ll_classqu).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertEquals(pressed, ((TextView) main.findViewById(R.id.tv_classqu)).getCurrentTextColor());
		main.findViewById(R.id.btn_menu).performClick();
		assertTrue(((SlidingFragmentActivity) main).getSlidingMenu().isMenuShowing());
	}

	@Test
	public void teacherReachesTeachingTab() throws Exception {
		MainActivity main = logInFromLoginScreen(TEACHER, TEACHER_PW);
		assertEquals("教学苑", ((TextView) main.findViewById(R.id.tv_study)).getText().toString());
		assertTrue(((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.vp_component)).getAdapter()).getItem(0) instanceof TeacherStudentFragment);
	}

	private static void swipeLeft(ViewPager pager) {
		// All events share one down time t, and the moves are spaced 10 ms apart so the pager sees
		// a steady drag.
		long t = SystemClock.uptimeMillis();
		// The finger starts at 90% of the width, at mid-height. Ten moves of 8% each end it at
		// 10%: on a 1000 px pager that is x from 900 to 100, a drag of 800 px.
		float y = pager.getHeight() / 2f, x = pager.getWidth() * 0.9f;
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * pager.getWidth() * 0.08f, y, 0));
		}
		// The up event lands where the last move ended, 120 ms after the down event.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - pager.getWidth() * 0.8f, y, 0));
		// Idling lets the pager finish its settle scroll, so getCurrentItem reports the new page.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
