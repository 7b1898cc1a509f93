/*
 * Drives the preparation and review resource fragments as a logged-in parent, each inside a bare
 * FragmentActivity. It checks their lists, the search that passes the fragment's pushType on to
 * ResoucesSearchActivity, the download row written to the resource table, collecting, and teardown
 * before the list arrives. host() must come first in the list tests: it logs in, attaches the
 * fragment and waits for its adapter. search() then works on the view that host() returns. Login,
 * row and intent helpers come from ParentScreens and the server base beneath it.
 */
package com.altetro.zzb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.altetro.zzb.R;
import com.altetro.zzb.activity.PraparationDataFragment;
import com.altetro.zzb.activity.ReviewDataFragment;
import com.altetro.zzb.activity.resourceDetail.ResoucesSearchActivity;
import com.altetro.zzb.db.ResourceDBHelper;
import com.altetro.zzb.entity.Resource;
import com.altetro.zzb.zzbservice.ResourceService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** PraparationDataFragment (预习, pushType "0") and ReviewDataFragment (复习, "1"): nothing hosts them, so a plain activity does. */
public class ParentPrepReviewTest extends ParentScreens {

	/**
	 * Logs in before the fragment exists, because its list request starts as soon as it is
	 * attached.
	 */
	private View host(Fragment f, int listId) throws Exception {
		login(PARENT, PARENT_PW);
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commit() only queues the transaction; without executePendingTransactions() the fragment
		// has no view yet, and f.getView() below would be null.
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		ListView lv = list(f.getView(), listId);
		// The adapter is set only once the worker thread's answer reaches the main looper, so the
		// test idles until then.
		idleMainUntil(() -> lv.getAdapter() != null);
		return f.getView();
	}

	/**
	 * The icon is tapped both before and after the word is typed. The started activity must be
	 * ResoucesSearchActivity carrying the expected pushType, which proves the fragment searches
	 * within its own kind.
	 */
	private ListView search(View v, String word, String type) throws Exception {
		v.findViewById(R.id.iv_search).performClick();
		((TextView) v.findViewById(R.id.et_search)).setText(word);
		v.findViewById(R.id.iv_search).performClick();
		Intent it = started(ResoucesSearchActivity.class);
		assertEquals(type, it.getStringExtra("pushType"));
		// The search screen's list is returned without waiting; callers wait for its adapter
		// themselves.
		return (ListView) open(ResoucesSearchActivity.class, it).findViewById(R.id.lv_resource_collect);
	}

	@Test
	public void preparationListsItsTypeAndSearchesWithinIt() throws Exception {
		View v = host(new PraparationDataFragment(), R.id.yx_listview);
		ListView lv = list(v, R.id.yx_listview);
		// rows() leaves out footers, so a single item gives 1 even when a footer row is present.
		assertEquals(1, rows(lv));
		// texts() flattens every non-empty TextView in the row in order, buttons included, which
		// is why the four action labels close the list.
		assertEquals("[01 , 2014-09, 王芳, 语文, " + P1_TITLE + ", 秋天的图画.ppt, 下载, 查看, 收藏, 分享]",
				texts(row(lv, 0)).toString());

		ListView hits = search(v, "秋天", "0");
		idleMainUntil(() -> hits.getAdapter() != null);
		assertEquals(1, hits.getCount());

		row(lv, 0).findViewById(R.id.tv_attachment_title).performClick();
		tapDialog(DialogInterface.BUTTON_POSITIVE); // "打开": its download row names its resource
		// stringForQuery reads the first column of the first row and throws if the table is empty,
		// so this also proves that a download row exists.
		assertEquals(((Resource) lv.getItemAtPosition(0)).getResourseId(),
				DatabaseUtils.stringForQuery(ResourceDBHelper.getInstance(context()).getReadableDatabase(), "select resId from resource", null));
		started(); // then opens it
	}

	@Test
	public void leavingBeforeTheListArrives() throws Exception {
		login(PARENT, PARENT_PW);
		// Each fragment gets its own activity so that one teardown cannot affect the other.
		for (Fragment f : new Fragment[] { new PraparationDataFragment(), new ReviewDataFragment() }) {
			ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
			c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
			c.get().getSupportFragmentManager().executePendingTransactions();
			c.pause().stop().destroy(); // at once
			// The sleep lets the worker finish after the activity is gone; idling then delivers
			// its late callback, which must not crash the test.
			Thread.sleep(500); // the answer comes after
			shadowOf(Looper.getMainLooper()).idle();
			// A null activity confirms the fragment was detached before its answer was handled.
			assertNull(f.getActivity());
		}
	}

	@Test
	public void reviewListsItsTypeCollectsAndSearchesWithinIt() throws Exception {
		View v = host(new ReviewDataFragment(), R.id.fx_lisiview);
		ListView lv = list(v, R.id.fx_lisiview);
		assertEquals(2, rows(lv));
		assertEquals("复习生字：照着图片上的生字写两遍", text(row(lv, 1), R.id.tv_title));
		row(lv, 1).findViewById(R.id.btn_collection).performClick();
		// Collecting is asynchronous; the item's own flag flips only after the server has
		// answered.
		idleMainUntil(() -> ((Resource) lv.getItemAtPosition(1)).isCollected());
		// Reads the collections back from the server directly rather than trusting the UI's flag.
		assertEquals(2, new ResourceService().resCollectionData("125487").getArr().size());
		offline(() -> { // the answer before is no answer to this one
			row(lv, 1).findViewById(R.id.btn_collection).performClick();
			idleMainUntil(() -> "操作失败，请稍后重试！".equals(ShadowToast.getTextOfLatestToast()));
		});

		// The search returns no ListView worth reading here; the toast alone shows that nothing
		// was found.
		search(v, "秋天", "1"); // a 预习 item: not among the 复习 ones
		idleMainUntil(() -> "亲~没有检索出相关资源！".equals(ShadowToast.getTextOfLatestToast()));
	}
}
