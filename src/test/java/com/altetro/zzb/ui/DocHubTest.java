/*
 * Tests the two hub forms and the document lists inside them: DocPagerActivity pages through a
 * ViewPager, and DocTabActivity uses a TabHost. names reads the Doc names of a list without its
 * footers. dispatchers counts live Volley NetworkDispatcher threads, which the tests compare
 * against a baseline to check that pages do not leave request queues running. scrollToEnd drags a
 * list upward to load the next page. The Real* classes are named in @Config by the tests that need
 * the real tab classes.
 */
package com.altetro.zzb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.altetro.zzb.R;
import com.altetro.zzb.activity.syncCourse.CoursewareCollctionActivity;
import com.altetro.zzb.activity.syncCourse.CoursewareDownloadActivity;
import com.altetro.zzb.activity.syncCourse.CoursewareHistoryActivity;
import com.altetro.zzb.activity.syncCourse.ElecCourseWareConditionActivity;
import com.altetro.zzb.activity.syncCourse.doc.ClassDocActivity;
import com.altetro.zzb.activity.syncCourse.doc.DocPagerActivity;
import com.altetro.zzb.activity.syncCourse.doc.DocTabActivity;
import com.altetro.zzb.activity.syncCourse.doc.SchoolDocActivity;
import com.altetro.zzb.activity.syncCourse.doc.ZoneDocActivity;
import com.altetro.zzb.entity.Doc;
import com.android.volley.NetworkDispatcher;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 1 and 2: the course-documents hub; the documents of the school and of the class, by course and page. */
public class DocHubTest extends DocBase {

	// Robolectric's TabActivity/TabHost shadows are fakes (getTabHost() is not the layout's): these let the real ones run
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}

	/**
	 * An empty shadow, so TabHost's own methods run while ShadowViewGroup still covers the group.
	 */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	static String names(ListView lv) {
		List<String> out = new ArrayList<String>();
		// Footer rows, such as the load-more row, are skipped. Every other item is cast to Doc.
		for (int i = 0; i < lv.getCount() - lv.getFooterViewsCount(); i++) {
			out.add(((Doc) lv.getItemAtPosition(i)).getName());
		}
		return out.toString();
	}

	/** Volley's network threads alive: a request queue runs four until it is stopped. */
	static long dispatchers() {
		// Counts threads across the whole JVM, including those left by earlier tests, which is why
		// callers compare against a count taken first.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
	}

	/** The list scrolled to its end: the next page, or "all loaded". */
	private void scrollToEnd(ListView docs, String expected) throws Exception {
		// The list must be laid out for the drag to hit it. With a null expected, the test waits
		// for the toast that says no more data.
		layout(docs.getRootView());
		drag(docs, 0, -300);
		idleMainUntil(() -> expected == null ? "已加载所有数据.".equals(ShadowToast.getTextOfLatestToast()) : names(docs).equals(expected));
	}

	@Test
	public void hubFromHomeByTabAndSwipeWithItsButtons() throws Exception {
		DocPagerActivity hub = hub();
		ViewPager pager = (ViewPager) hub.findViewById(R.id.viewpager);
		ListView sync = (ListView) page(hub, ElecCourseWareConditionActivity.TAG).findViewById(R.id.lv_courseware);
		ListView school = docList(page(hub, SchoolDocActivity.TAG));
		ListView klass = docList(page(hub, ClassDocActivity.TAG));
		// All three pages load as soon as the hub opens, three items each.
		idleMainUntil(() -> sync.getCount() == 3 && school.getCount() == 3 && klass.getCount() == 3);
		hub.findViewById(R.id.tv_tab_two).performClick();
		assertEquals(1, pager.getCurrentItem());
		layout(hub);
		// A drag of 60% of the width to the left moves the pager from item 1 to item 2.
		drag(pager, -pager.getWidth() * 0.6f, 0); // swipe: the class page
		assertEquals(2, pager.getCurrentItem());

		hub.findViewById(R.id.top_btn_download).performClick();
		// The download screen gets ACTIVITY_TYPE 2 from this hub; the tab hub below passes 1.
		assertEquals(2, next(CoursewareDownloadActivity.class).getIntent().getIntExtra("ACTIVITY_TYPE", -1));
		hub.findViewById(R.id.top_btn_collection).performClick();
		assertEquals("1", next(CoursewareCollctionActivity.class).getIntent().getStringExtra("functionType"));
		hub.findViewById(R.id.top_btn_history).performClick();
		assertEquals("观看历史", ((TextView) next(CoursewareHistoryActivity.class).findViewById(R.id.v2title)).getText());
		hub.findViewById(R.id.backhome).performClick();
		// backhome finishes the hub.
		assertTrue(hub.isFinishing());
	}

	@Test
	@Config(shadows = { RealTabActivity.class, RealTabHost.class, RealTabSpec.class })
	public void tabHubHasTheSamePagesAndButtons() throws Exception {
		TabActivity hub = (TabActivity) start(new Intent(app(), DocTabActivity.class));
		assertEquals(3, hub.getTabWidget().getTabCount());
		hub.getTabWidget().getChildTabViewAt(1).performClick();
		assertEquals(1, hub.getTabHost().getCurrentTab());
		TextView label = (TextView) hub.getTabWidget().getChildTabViewAt(1).findViewById(R.id.tvTab);
		assertEquals("校本资源", label.getText());
		// The selected tab's label takes the blue tab colour.
		assertEquals(hub.getResources().getColor(R.color.tab_color_blue), label.getCurrentTextColor());
		hub.findViewById(R.id.top_btn_download).performClick();
		assertEquals(1, next(CoursewareDownloadActivity.class).getIntent().getIntExtra("ACTIVITY_TYPE", -1));
	}

	@Test
	public void zoneDocumentsOpen() throws Exception {
		// The zone page's request needs a province code.
		SchoolDocActivity.PROVINCE_CODE = "11000000";
		// Baseline taken before the page creates its request queue.
		long before = dispatchers();
		ActivityController<ZoneDocActivity> zone = Robolectric.buildActivity(ZoneDocActivity.class).setup();
		ListView docs = docList(zone.get());
		idleMainUntil(() -> names(docs).equals("[北京市三年级语文期中复习]"));
		zone.destroy();
		// After destroy, the page's dispatcher threads must be gone.
		idleMainUntil(() -> dispatchers() <= before); // the page's requests end with it
	}

	@Test
	public void schoolDocumentsOfACoursePageByPage() throws Exception {
		// With one document per page, each scroll loads exactly one more. The finally block
		// restores 20, because static fields outlive the test.
		ReflectionHelpers.setStaticField(SchoolDocActivity.class, "pageSize", 1); // one document a page
		try {
			DocPagerActivity hub = hub();
			hub.findViewById(R.id.tv_tab_two).performClick();
			Activity school = page(hub, SchoolDocActivity.TAG);
			ListView docs = docList(school);
			idleMainUntil(() -> names(docs).equals("[第十一课 找秋天 教案]"));
			// Baseline taken once the first page has loaded.
			long threads = dispatchers();
			scrollToEnd(docs, "[第十一课 找秋天 教案, 第十课 秋天的图画 课件]");
			// The third scroll finds nothing more and shows the all-loaded toast.
			scrollToEnd(docs, null);
			ViewGroup courses = (ViewGroup) school.findViewById(R.id.rrt_course);
			assertTexts("[语文, 数学, 英语]", courses);
			tap(courses, "数学");
			idleMainUntil(() -> names(docs).equals("[两位数乘法 课件]"));
			scrollToEnd(docs, "[两位数乘法 课件, 两位数乘法 练习]");
			// Several page loads and a course change must not add dispatcher threads.
			assertTrue(dispatchers() <= threads); // no request queue of its own per request
		} finally {
			ReflectionHelpers.setStaticField(SchoolDocActivity.class, "pageSize", 20);
		}
	}

	@Test
	public void classDocumentsOfACourseFromTheTeachingTab() throws Exception {
		// The teacher's first tab is teaching, whose button opens the same hub.
		DocPagerActivity hub = fromMain(TEACHER, TEACHER_PW, R.id.Ibtn_jft);
		hub.findViewById(R.id.tv_tab_three).performClick();
		Activity klass = page(hub, ClassDocActivity.TAG);
		ListView docs = docList(klass);
		idleMainUntil(() -> names(docs).equals("[秋游作文范文, 秋天的图画 生字卡]"));
		long threads = dispatchers();
		scrollToEnd(docs, null);
		ViewGroup courses = (ViewGroup) klass.findViewById(R.id.rrt_course);
		assertTexts("[语文, 数学]", courses);
		tap(courses, "数学");
		idleMainUntil(() -> names(docs).equals("[乘法口诀表]"));
		assertTrue(dispatchers() <= threads);
	}

	@Test
	public void withoutNetworkThePagesSaySo() throws Exception {
		// A null active network counts as no connection.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		DocPagerActivity hub = hub();
		assertEquals("网络未连接.", ShadowToast.getTextOfLatestToast());
		// The school list stays empty.
		assertEquals("[]", names(docList(page(hub, SchoolDocActivity.TAG))));
	}
}
