/*
 * Opens TeacherMainActivity and SearchMaxImageActivity directly, since no screen starts them. The
 * first test reads the pager's fragment classes from its adapter. It then taps each bottom cell in
 * turn and checks both the pager page and that the cell's label takes the pressed colour. The
 * second test checks only that SearchMaxImageActivity sets up with one content root.
 */
package com.altetro.zzb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.altetro.zzb.R;
import com.altetro.zzb.activity.addressBook.ContactInfoFragment;
import com.altetro.zzb.activity.classring.ClassRingFragment;
import com.altetro.zzb.activity.teacher.SearchMaxImageActivity;
import com.altetro.zzb.activity.teacher.TeacherMainActivity;
import com.altetro.zzb.activity.teacher.fragment.TeacherCenterFragment;
import com.altetro.zzb.activity.teacher.fragment.TeacherStudentFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 5: TeacherMainActivity (registered, started by nothing) and SearchMaxImageActivity, opened directly. */
public class TeacherMainTest extends TeacherScreens {

	@Test
	public void theTeacherHomeOpensWithItsFourTabs() throws Exception {
		login(TEACHER, TEACHER_PW);
		TeacherMainActivity home = Robolectric.buildActivity(TeacherMainActivity.class).setup().get();
		ViewPager pager = (ViewPager) home.findViewById(R.id.vp_messagecontent);
		List<Class<?>> tabs = new ArrayList<Class<?>>();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			// Only the class of each fragment that getItem returns is compared.
			tabs.add(((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getClass());
		}
		assertEquals(Arrays.asList(TeacherStudentFragment.class, ContactInfoFragment.class, ClassRingFragment.class,
				TeacherCenterFragment.class), tabs);
		idleMainUntil(() -> rows(home) == 4); // the teaching tab lists my messages

		int[] cells = { R.id.ll_txl, R.id.ll_classqu, R.id.ll_personalinformatio, R.id.ll_study };
		int[] labels = { R.id.tv_txl, R.id.tv_classqu, R.id.tv_personalinformatio, R.id.tv_study };
		// The colour a label takes when its cell is selected.
		int pressed = home.getResources().getColor(R.color.buttomcolorpress);
		for (int i = 0; i < cells.length; i++) {
			home.findViewById(cells[i]).performClick();
			// Each cell opens the page one ahead of its index: cell 0 opens page 1, and the last
			// cell wraps to page 0 by (3 + 1) % 4 = 0.
			assertEquals((i + 1) % 4, pager.getCurrentItem());
			assertEquals(pressed, ((TextView) home.findViewById(labels[i])).getCurrentTextColor());
		}
		// The label of the last cell.
		assertEquals("师生圈", ((TextView) home.findViewById(R.id.tv_study)).getText().toString());
		home.findViewById(R.id.ll_personalinformatio).performClick();
		assertTrue(texts(pager).containsAll(Arrays.asList("王芳", TEACHER))); // the "me" tab
	}

	@Test
	public void searchMaxImageActivityOpens() {
		SearchMaxImageActivity screen = Robolectric.buildActivity(SearchMaxImageActivity.class).setup().get();
		// Setup succeeds and the content view holds exactly one root, the screen's layout.
		assertEquals(1, ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildCount());
	}
}
