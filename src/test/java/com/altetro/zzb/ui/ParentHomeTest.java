/*
 * Covers the parent's home tab and its rows: the header and three seeded items, voice playback,
 * collecting online and offline, a late picture on a reused row, the full-size picture, search,
 * the collection screen, shortcuts, sharing, paging with pull-to-refresh, and an account in no
 * class. Extra items are pushed through TeacherService so the list can grow past one page. Results
 * are checked on screen and also through the Resource objects at list positions. Native graphics
 * mode gives real bitmaps, so decoded picture sizes can be compared.
 */
package com.altetro.zzb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.util.LruCache;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.altetro.zzb.R;
import com.altetro.zzb.activity.MainActivity;
import com.altetro.zzb.activity.classring.PicviewActivity;
import com.altetro.zzb.activity.resourceDetail.CollectionActivity;
import com.altetro.zzb.activity.resourceDetail.DetailedActivity;
import com.altetro.zzb.activity.resourceDetail.ResoucesSearchActivity;
import com.altetro.zzb.activity.syncCourse.doc.DocPagerActivity;
import com.altetro.zzb.activity.syncStudy.SyncStudyActivity;
import com.altetro.zzb.activity.teacherSpeack.VideoCenter;
import com.altetro.zzb.entity.Resource;
import com.altetro.zzb.utils.ImageLoader;
import com.altetro.zzb.utils.StringUtil;
import com.altetro.zzb.zzbservice.TeacherService;
import com.altetro.zzb.zzbservice.UserService;
import com.garmeren.emp.activity.TianTianLianActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The parent's home tab (HomepageFragment in MainActivity) and its rows (HomepageAdapter). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ParentHomeTest extends ParentScreens {

	@Test
	public void headerAndPushedItems() throws Exception {
		// The signature is saved through the service before home opens, so the header shows it
		// from the first load.
		new UserService().changePersonInfo("125487", "10001", "陪孩子一起读书"); // the signature, as MyInfoActivity saves it
		View home = home();
		// The header texts, read from the name view's parent, are the name, the value of
		// StringUtil.StringData() and the signature, in that order.
		assertEquals("[张三, " + StringUtil.StringData() + ", 陪孩子一起读书]", texts((View) home.findViewById(R.id.tv_name).getParent()).toString());
		ImageView head = (ImageView) home.findViewById(R.id.iv_headUrl);
		// The photo is set asynchronously; waiting for a BitmapDrawable shows it arrived.
		idleMainUntil(() -> head.getDrawable() instanceof BitmapDrawable); // the head photo, made round

		ListView lv = list(home, R.id.lv_homepage);
		// The three seeded items appear newest first, as the 09-03 date in row 0 and the 09-01
		// date in row 2 show.
		assertEquals(3, rows(lv));
		assertEquals("[王芳--复习, 09-03 16:45:00, 语文, 古诗两首：背诵并完成练习, 古诗两首练习.doc, 生字表.xls, 下载, 查看, 收藏, 分享]",
				texts(row(lv, 0)).toString());
		assertEquals(View.VISIBLE, row(lv, 1).findViewById(R.id.Iv_studentcontentImageView).getVisibility()); // P2's picture
		// P1's row shows the clip length 12” between its title and its attachment.
		assertEquals("[王芳--预习, 09-01 08:30:00, 语文, " + P1_TITLE + ", 12”, 秋天的图画.ppt, 下载, 查看, 收藏, 分享]",
				texts(row(lv, 2)).toString());
	}

	@Test
	public void aVoiceClipPlaysAndATapStopsIt() throws Exception {
		// the MediaPlayer stand-in decodes nothing: it is told the clip's length
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://files.example/fileUpload/voice/v1001.3gp"),
				new ShadowMediaPlayer.MediaInfo(12000, 0));
		ListView lv = list(home(), R.id.lv_homepage);
		View voice = row(lv, 2).findViewById(R.id.ll_studentvoice);
		// The voice icon's background animation marks playback: it runs only while the clip plays.
		AnimationDrawable anim = (AnimationDrawable) voice.findViewById(R.id.Iv_studentvoiceImage).getBackground();
		voice.performClick();
		assertTrue(anim.isRunning());
		// The adapter's player is read by reflection so that this same instance can be checked as
		// released later.
		MediaPlayer first = ReflectionHelpers.getField(((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter(), "mMediaPlayer");
		// The clip was registered as 12000 ms, so 13 s of main-looper time carries it past
		// completion.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13)); // to the clip's end
		assertFalse(anim.isRunning());
		voice.performClick(); // once more: the player of the clip before is let go
		// END is the player state after release.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertTrue(anim.isRunning());
		voice.performClick();
		assertFalse(anim.isRunning());
	}

	@Test
	public void aCollectWithTheNetworkDownSaysSo() throws Exception {
		ListView lv = list(home(), R.id.lv_homepage);
		offline(() -> {
			row(lv, 2).findViewById(R.id.btn_collection).performClick();
			idleMainUntil(() -> "操作失败，请稍后重试！".equals(ShadowToast.getTextOfLatestToast()));
		});
		// A failed request leaves the item's collected flag false.
		assertFalse(((Resource) lv.getItemAtPosition(2)).isCollected());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void aPictureLoadedAfterItsRowWasReusedStaysOffThatRow() throws Exception {
		// With 3 seeded and 5 pushed items, P2 sits at position 6, below the first screen on a
		// 360x640dp display.
		push(5, "复习第"); // P2 (6) comes in by scrolling
		// Emptying the static cache forces P2's picture to be fetched rather than drawn from
		// memory, so it arrives late.
		ReflectionHelpers.<LruCache<?, ?>>getStaticField(ImageLoader.class, "cache").evictAll();
		ListView lv = list(home(), R.id.lv_homepage);
		long t = SystemClock.uptimeMillis();
		// The finger starts 10 px above the list's bottom, and each move raises it 20 px at 40 ms
		// steps.
		float y = lv.getHeight() - 10;
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		while (lv.getLastVisiblePosition() < 6) { // up, one slow finger, until P2's row is bound
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t += 40, MotionEvent.ACTION_MOVE, 100, y -= 20, 0));
		}
		// The child index is the adapter position minus the first visible position.
		View p2 = lv.getChildAt(6 - lv.getFirstVisiblePosition());
		String picture = ((Resource) lv.getItemAtPosition(6)).getVoicePath();
		// Polls at most 2000 times 5 ms, about 10 s, for the picture to reach the cache; the main
		// looper is not idled meanwhile.
		for (int i = 0; i < 2000 && new ImageLoader().getBitmapFromCache(picture) == null; i++) {
			Thread.sleep(5); // its picture arrives, its showing waits for the main thread
		}
		// Drags back down, at most 100 steps, until the same row view is bound to a position above
		// 6.
		for (int i = 0; i < 100 && !(lv.getPositionForView(p2) >= 0 && lv.getPositionForView(p2) < 6); i++) {
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t += 40, MotionEvent.ACTION_MOVE, 100, y += 20, 0)); // and back down
		}
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, y, 0));
		int at = lv.getPositionForView(p2);
		assertTrue(at >= 0 && at < 6); // P2's row now shows an item above it, which has no picture
		// Idling now runs the pending picture callback, and the row, which shows another item,
		// must keep its picture view GONE.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, p2.findViewById(R.id.Iv_studentcontentImageView).getVisibility());
	}

	@Test
	public void aPictureOpensFullSize() throws Exception {
		ListView lv = list(home(), R.id.lv_homepage);
		ImageView pic = (ImageView) row(lv, 1).findViewById(R.id.Iv_studentcontentImageView);
		idleMainUntil(() -> pic.getDrawable() instanceof BitmapDrawable);
		row(lv, 1).findViewById(R.id.btn_collection).performClick(); // the rows are bound again: the picture from the cache
		idleMainUntil(() -> ((Resource) lv.getItemAtPosition(1)).isCollected());
		row(lv, 1).findViewById(R.id.Iv_studentcontentImageView).performClick();
		ImageView full = (ImageView) open(PicviewActivity.class, started(PicviewActivity.class)).findViewById(R.id.iv_picview);
		assertEquals(160, ((BitmapDrawable) full.getDrawable()).getBitmap().getWidth()); // the picture as served
	}

	private Activity search(View home, String word) throws Exception {
		// Tapped once before and once after typing; the second tap starts ResoucesSearchActivity.
		home.findViewById(R.id.iv_search).performClick();
		((TextView) home.findViewById(R.id.et_search)).setText(word);
		home.findViewById(R.id.iv_search).performClick();
		return open(ResoucesSearchActivity.class, started(ResoucesSearchActivity.class));
	}

	@Test
	public void searchListsTheMatchesOrSaysNoneFound() throws Exception {
		View home = home();
		ListView hits = (ListView) search(home, "秋天").findViewById(R.id.lv_resource_collect);
		// The results load asynchronously, so the test waits for the adapter.
		idleMainUntil(() -> hits.getAdapter() != null);
		assertEquals(1, hits.getCount());
		assertEquals(P1_TITLE, text(row(hits, 0), R.id.tv_title));

		ListView none = (ListView) search(home, "春天").findViewById(R.id.lv_resource_collect);
		idleMainUntil(() -> "亲~没有检索出相关资源！".equals(ShadowToast.getTextOfLatestToast()));
		// With no match, no adapter is ever set.
		assertNull(none.getAdapter());
	}

	@Test
	public void collectFromTheListThenMyCollectionOpensADetail() throws Exception {
		View home = home();
		ListView lv = list(home, R.id.lv_homepage);
		row(lv, 2).findViewById(R.id.btn_collection).performClick(); // P1, not yet collected
		idleMainUntil(() -> ((Resource) lv.getItemAtPosition(2)).isCollected());
		// Comparing constant states makes two Drawable objects loaded from the same resource
		// equal.
		assertSame(icon(R.drawable.btn_res_shoucang_true), icon(row(lv, 2)));
		row(lv, 0).findViewById(R.id.btn_collection).performClick(); // P3, collected in the seed
		idleMainUntil(() -> !((Resource) lv.getItemAtPosition(0)).isCollected());
		assertSame(icon(R.drawable.collection_btn_btn), icon(row(lv, 0)));

		home.getRootView().findViewById(R.id.rl_shoucang).performClick(); // 我的收藏
		ListView mine = (ListView) open(CollectionActivity.class, started(CollectionActivity.class)).findViewById(R.id.lv_resource_collect);
		idleMainUntil(() -> mine.getAdapter() != null);
		// P1 was collected and P3 uncollected above, so P1 is the only entry.
		assertEquals(1, mine.getCount());
		View r = row(mine, 0);
		assertEquals(P1_TITLE, text(r, R.id.tv_title));
		mine.performItemClick(r, 0, 0);
		assertEquals(P1, ((Resource) started(DetailedActivity.class).getSerializableExtra("res")).getResourcesPushId());
	}

	private Object icon(Object rowOrDrawable) {
		// Takes either a row, using its collect button's background, or a drawable resource id,
		// and returns the ConstantState to compare.
		return (rowOrDrawable instanceof View ? ((View) rowOrDrawable).findViewById(R.id.btn_collection).getBackground()
				: context().getDrawable((Integer) rowOrDrawable)).getConstantState();
	}

	@Test
	public void theShortcutsOpenTheirScreens() throws Exception {
		View home = home();
		home.findViewById(R.id.Imagebtn_jft).performClick();
		assertEquals("28402", started(DocPagerActivity.class).getStringExtra("classCode")); // the course-document tests open it from here
		home.findViewById(R.id.Imagebtn_msj).performClick();
		open(VideoCenter.class, started(VideoCenter.class));
		home.findViewById(R.id.Imagebtn_ttl).performClick();
		open(TianTianLianActivity.class, started(TianTianLianActivity.class));
		home.findViewById(R.id.Imagebtn_tbx).performClick();
		open(SyncStudyActivity.class, started(SyncStudyActivity.class));
	}

	@Test
	public void shareOpensTheShareGrid() throws Exception {
		row(list(home(), R.id.lv_homepage), 0).findViewById(R.id.btn_share).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		// The share grid must list at least one target.
		assertTrue(((GridView) d.findViewById(R.id.gv_share)).getCount() > 0);
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void pagingRefreshAndAnEmptyNextPage() throws Exception {
		push(5, "复习第"); // 8 in all: one full page
		ListView lv = list(home(), R.id.lv_homepage);
		assertEquals(8, rows(lv));
		scrollToEnd(lv); // page 2 is empty: the list stays as it is
		// Waits until the footer shows its load-more text.
		idleMainUntil(() -> texts(lv.getChildAt(lv.getChildCount() - 1)).contains("加载更多"));
		assertEquals(8, rows(lv));

		push(1, "新的");
		// Drags downward until the first row sits fully at the top.
		while (lv.getFirstVisiblePosition() > 0 || lv.getChildAt(0).getTop() < 0) {
			drag(lv, 10, lv.getHeight() - 10); // back to the top
		}
		// Dragging the list's parent 5 to 600 px pulls the refresh.
		drag((View) lv.getParent(), 5, 600); // and pull down
		idleMainUntil(() -> "新的0".equals(((Resource) lv.getItemAtPosition(0)).getTitle()));
		// The refresh reloads only the first page of 8 items: 3 + 5 + 1 = 9 in all, so the newest
		// push, 新的0, comes first and the oldest drops to page 2.
		assertEquals(8, rows(lv));
		scrollToEnd(lv);
		idleMainUntil(() -> rows(lv) == 9);
		// P1, the oldest item, is the only one on page 2, at position 8.
		assertEquals(P1, ((Resource) lv.getItemAtPosition(8)).getResourcesPushId());
	}

	/** The teacher of class 28402 pushes n more messages. */
	private static void push(int n, String title) throws Exception {
		// Every push must answer "200", so a rejected push fails here rather than later in the
		// list checks.
		for (int i = 0; i < n; i++) {
			assertEquals("200", new TeacherService().teacherPublishMessage("13255", title + i, "28402", "复习", "0", "", "", "", "").getCode());
		}
	}

	private static void scrollToEnd(ListView lv) {
		// Drags up at most 20 times, from the bottom of the list to its top, until the last row is
		// visible.
		for (int i = 0; i < 20 && lv.getLastVisiblePosition() < lv.getCount() - 1; i++) {
			drag(lv, lv.getHeight() - 10, 10);
		}
		assertEquals(lv.getCount() - 1, lv.getLastVisiblePosition()); // the footer
	}

	@Test
	public void aFailedListCallSaysWhy() throws Exception {
		assertEquals("200", new UserService().registUser("13800000009", "999999", "钱七", "5").getCode()); // in no class yet
		login("13800000009", "999999");
		View main = open(MainActivity.class, null).findViewById(R.id.vp_component);
		idleMainUntil(() -> ShadowToast.showedToast("您还没有加入班级"));
		// One more idle, so that any pending adapter change has run before the null check.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(list(main, R.id.lv_homepage).getAdapter());
	}
}
