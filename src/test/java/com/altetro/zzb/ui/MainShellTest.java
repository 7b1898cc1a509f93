package com.altetro.zzb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.TextView;

import com.altetro.zzb.R;
import com.altetro.zzb.ServerTest;
import com.altetro.zzb.activity.HomepageFragment;
import com.altetro.zzb.activity.LoginActivity;
import com.altetro.zzb.activity.MainActivity;
import com.altetro.zzb.activity.teacher.fragment.TeacherStudentFragment;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The main shell that log-in reaches (the start and its update check are in AccountLoginTest). */
public class MainShellTest extends ServerTest {

	/** Idles the main looper until the app starts another activity (worker threads post back to it). */
	private Intent nextStarted() throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf((Application) context()).getNextStartedActivity();
			if (next != null && next.getComponent() != null && next.getComponent().getClassName().contains("Activity")) {
				return next;
			}
			Thread.sleep(50);
		}
		return null;
	}

	private MainActivity logInFromLoginScreen(String account, String password) throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.login_user_et)).setText(account);
		((TextView) login.findViewById(R.id.login_passwod_et)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		Intent next = nextStarted();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, next).setup().get();
	}

	@Test
	public void parentReachesHomeTabThatSwitchesBySwipeAndTap() throws Exception {
		MainActivity main = logInFromLoginScreen(PARENT, PARENT_PW);
		ViewPager pager = (ViewPager) main.findViewById(R.id.vp_component);
		assertEquals("学习园", ((TextView) main.findViewById(R.id.tv_study)).getText().toString());
		assertTrue(((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.vp_component)).getAdapter()).getItem(0) instanceof HomepageFragment);
		swipeLeft(pager);
		assertEquals(1, pager.getCurrentItem());
		int pressed = main.getResources().getColor(R.color.buttomcolorpress);
		assertEquals(pressed, ((TextView) main.findViewById(R.id.tv_txl)).getCurrentTextColor());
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
		long t = SystemClock.uptimeMillis();
		float y = pager.getHeight() / 2f, x = pager.getWidth() * 0.9f;
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * pager.getWidth() * 0.08f, y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - pager.getWidth() * 0.8f, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
