/*
 * Exercises the class ring tab of MainActivity against the server the services reach. It covers
 * the paged feed, pull-to-refresh and the footer that loads more, and text or picture posts
 * through ClassRingAddcontentActivity from the camera or the gallery. It also covers failed posts,
 * recycled rows with asynchronous pictures, likes and comments through the row popup and an alert
 * dialog, and the PicviewActivity viewer. openRing() must run before the instance helpers, since
 * it fills the fields they read. Posts are also made directly through ClassRingService as whoever
 * is logged in, and results arriving from worker threads are awaited with idleMainUntil.
 */
package com.altetro.zzb.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.*;
import android.content.*;
import android.database.*;
import android.graphics.drawable.*;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.util.LruCache;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;
import com.altetro.zzb.*;
import com.altetro.zzb.activity.MainActivity;
import com.altetro.zzb.activity.classring.*;
import com.altetro.zzb.entity.ClassRing;
import com.altetro.zzb.entity.CreateClassInfo;
import com.altetro.zzb.utils.GlobalVariables;
import com.altetro.zzb.utils.ImageLoader;
import com.altetro.zzb.view.pushlistview.PullDownView;
import com.altetro.zzb.zzbservice.*;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;
import standin.StandInServer;

/** The class ring tab of MainActivity: the feed, posting, likes and comments, the picture viewer. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RingTest extends ServerTest {
	/**
	 * Set by openRing(): the controller lets tests pause and resume the feed, and feed and list
	 * are its PullDownView and that view's ListView.
	 */
	private ActivityController<MainActivity> main;
	private ListView list;
	private PullDownView feed;

	/** The main screen, opened as log-in opens it, on the tab of this button; the tab's view. */
	static View openTab(ActivityController<MainActivity> main, int button, int page) {
		main.get().findViewById(button).performClick();
		// The fragment's view is taken through the pager adapter's getItem() after the tab button
		// has been clicked.
		return ((FragmentPagerAdapter) ((ViewPager) main.get().findViewById(R.id.vp_component)).getAdapter()).getItem(page).getView();
	}

	/** The row on screen for this position, scrolled to. */
	static View row(ListView list, int position) {
		// setSelection() scrolls the position into view before the child lookup. Unlike
		// ParentScreens.row(), a position still off screen yields null rather than a failed
		// assertion.
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The text of a view, null while it is not shown. */
	static String text(View v, int id) {
		TextView tv = (TextView) v.findViewById(id);
		// Returns null for both INVISIBLE and GONE, so tests can tell a hidden title from an empty
		// one.
		return tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : null;
	}

	/** A provider of the phone that only answers queries. */
	/** A parent who has just registered, in no class yet, logged in. */
	static void newParentInNoClass() throws Exception {
		// Registers a fresh account through the same services the app uses; the login must answer
		// "200" before any screen is opened.
		new SendCodeService().sendCode("13912345678", "482913", "2");
		new UserService().registUser("13912345678", "abc123", "周杰", "5");
		assertEquals("200", new UserService().logins("13912345678", "abc123").getCode());
	}

	private void openRing(int rows) throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup();
		// Page 2 of the pager is the class ring tab, reached through the ll_classqu button.
		feed = (PullDownView) openTab(main, R.id.ll_classqu, 2).findViewById(R.id.lv_classring);
		list = feed.getListView();
		waitRows(rows);
	}

	private int rows() {
		// A missing adapter counts as 0 rows, so waitRows(0) is satisfied at once, before any
		// answer arrives.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	private void waitRows(int n) throws Exception {
		idleMainUntil(() -> rows() == n);
	}

	private View row(int position) {
		return row(list, position);
	}

	private static View popup(int id) {
		PopupWindow p = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The popup must still be showing; a dismissed one fails here rather than giving a stale
		// view.
		assertTrue(p.isShowing());
		return p.getContentView().findViewById(id);
	}

	private static void post(String text) throws Exception {
		// Posts a text-only entry with no file, as whoever is logged in at the time.
		assertEquals("200", new ClassRingService().addClassRing("0", text, null).getCode());
	}

	/** The add screen the feed started; the main screen goes to the background meanwhile. */
	private ClassRingAddcontentActivity addScreen(String biz) {
		Intent it = shadowOf(main.get()).getNextStartedActivity();
		// Class and biz extra are compared as one string, so a failure shows both.
		assertEquals(ClassRingAddcontentActivity.class.getName() + " " + biz, it.getComponent().getClassName() + " " + it.getStringExtra("biz"));
		// Pausing the feed as the system would do is what makes postedRow()'s resume trigger a
		// reload.
		main.pause();
		return Robolectric.buildActivity(ClassRingAddcontentActivity.class, it).setup().get();
	}

	private static void send(Activity add, String text) {
		((EditText) add.findViewById(R.id.edt_classring_addtext)).setText(text);
		// The send button sits in the action bar, outside the content view, so it is found through
		// the decor view.
		add.getWindow().getDecorView().findViewById(R.id.ib_classring_actionbar_add).performClick();
	}

	/** Back on the feed after a post: it reloads. */
	private View postedRow(Activity add, int rows) throws Exception {
		// The add screen finishes only once the server has accepted the post.
		idleMainUntil(add::isFinishing);
		main.resume();
		waitRows(rows);
		View r = row(0);
		// A row appears before its content is filled in, so the test waits for either a visible
		// picture or a shown title.
		idleMainUntil(() -> r.findViewById(R.id.iv_pic).getVisibility() == View.VISIBLE || text(r, R.id.tv_title) != null);
		return r;
	}

	private AlertDialog commentBox(int position) {
		row(position).findViewById(R.id.ibtn_msgwin).performClick();
		// The popup's comment button opens an AlertDialog whose only view is the text box that
		// answer() fills.
		popup(R.id.ibtn_comments).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void answer(AlertDialog box, String text) {
		((EditText) shadowOf(box).getView()).setText(text);
		box.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void feedShowsEachKindOfPostAndItsPictureFullSizeThenRefreshesAndLoadsTheNextPage() throws Exception {
		login(TEACHER, TEACHER_PW);
		// With these eight notices the class holds 11 posts, so the eight new ones take rows 0 to
		// 7 and the seeded posts take rows 8 to 10.
		for (int i = 1; i <= 8; i++) {
			post("第" + i + "条通知");
		}
		login(PARENT, PARENT_PW);
		openRing(10); // 11 posts in class 28402, 10 a page
		View pic = row(8); // a picture with text and two comments
		assertEquals("李四 2014-09-06 10:12:00 秋游的照片，孩子们玩得很开心",
				text(pic, R.id.tv_name) + " " + text(pic, R.id.tv_time) + " " + text(pic, R.id.tv_title));
		idleMainUntil(() -> pic.findViewById(R.id.iv_pic).getVisibility() == View.VISIBLE);
		pic.findViewById(R.id.iv_pic).performClick(); // full size, until a touch
		PicviewActivity pv = Robolectric.buildActivity(PicviewActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
		assertEquals(160, ((BitmapDrawable) ((ImageView) pv.findViewById(R.id.iv_picview)).getDrawable()).getBitmap().getWidth());
		long t = SystemClock.uptimeMillis();
		// A single ACTION_DOWN is enough to finish the viewer.
		pv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(pv.isFinishing());
		ViewGroup comments = (ViewGroup) pic.findViewById(R.id.ll_comments);
		assertEquals("王芳:照片拍得真好", ((TextView) comments.getChildAt(1)).getText().toString());
		// Child 0 of the comments box is the divider, so the first comment is child 1.
		assertEquals(main.get().getResources().getColor(R.color.classring_comment_spr), // the divider above them
				((ColorDrawable) comments.getChildAt(0).getBackground()).getColor());
		View only = row(9); // a picture only, liked
		assertNull(text(only, R.id.tv_title));
		assertTrue(text(only, R.id.tv_praise).endsWith("王芳"));
		ImageView head = (ImageView) only.findViewById(R.id.iv_head); // 张三's photo, cut round
		idleMainUntil(() -> ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 120);

		post("明天记得带水彩笔"); // another parent posts; a pull at the top brings it
		// Scrolling to the top first is needed, or the pull is taken as a list scroll.
		row(0);
		feed.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
		// Ten 40 px moves 20 ms apart drag the finger from y 20 to 420 before it lifts.
		for (int i = 1; i <= 10; i++) {
			feed.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, 20 + i * 40, 0));
		}
		feed.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, 420, 0));
		idleMainUntil(() -> "明天记得带水彩笔".equals(text(list.getChildAt(0), R.id.tv_title)));
		// The refresh reloads only the first page, so the count stays 10 even though a post was
		// added.
		assertEquals(10, rows());

		((ViewGroup) list.getAdapter().getView(rows(), null, list)).getChildAt(0).performClick(); // the footer
		// Twelve posts in all now: the 11 earlier ones plus the new notice, so row 11 is the
		// oldest.
		waitRows(12);
		assertEquals("周五秋游，请家长给孩子带好水和午餐。", text(row(11), R.id.tv_title));
	}

	@Test
	public void aUserWithNoClassIsToldSo() throws Exception {
		newParentInNoClass();
		// openRing(0) can return before any answer, because no adapter already counts as 0 rows;
		// hence the wait for the toast.
		openRing(0);
		idleMainUntil(() -> ShadowToast.showedToast("您还没有加入班级")); // the feed
		int toasts = ShadowToast.shownToastCount();
		main.get().findViewById(R.id.iv_classring_addcontent).performClick();
		// Exactly one new toast shows that the add button answered with a message alone.
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("亲，你还未加入班级，无法体验班级圈功能哦", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf((Application) context()).getLatestPopupWindow()); // no way to post
	}

	@Test
	public void aTextPostMustNotBeEmptyAndThenShowsInTheFeed() throws Exception {
		login(PARENT, PARENT_PW);
		openRing(3);
		main.get().findViewById(R.id.iv_classring_addcontent).performClick();
		popup(R.id.ll_classring_addtext).performClick();
		ClassRingAddcontentActivity add = addScreen("txt");
		send(add, "");
		idleMainUntil(() -> "亲，内容不能为空哦！".equals(ShadowToast.getTextOfLatestToast()));
		// An empty text keeps the add screen open.
		assertFalse(add.isFinishing());
		send(add, "家长会改到周四下午");
		View r = postedRow(add, 4);
		assertEquals("张三 家长会改到周四下午", text(r, R.id.tv_name) + " " + text(r, R.id.tv_title));
	}

	@Test
	public void aPhotoFromTheCameraWithTextOrFromTheGalleryShowsInTheFeed() throws Exception {
		login(PARENT, PARENT_PW);
		openRing(3);
		byte[] jpeg = fetch("http://files.example/fileUpload/test/photo.jpg");
		// The SD card state and the MediaStore provider are prepared before the tap, since the
		// camera branch checks for them.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone has its SD card
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		// the camera writes the photo to the file the app named, then answers
		main.get().findViewById(R.id.iv_classring_addcontent).performClick();
		popup(R.id.ll_classring_addcamera).performClick();
		assertFalse(ShadowToast.showedToast("请检查您是否安装相机！"));
		Intent camera = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Files.write(new File(MediaStoreProvider.path).toPath(), jpeg);
		// The camera answers with no data, so the add screen gets the picture only from the file
		// the app named.
		shadowOf(main.get()).receiveResult(camera, Activity.RESULT_OK, null);
		ClassRingAddcontentActivity add = addScreen("pic");
		assertTrue(((ImageView) add.findViewById(R.id.iv_classring_addpic)).getDrawable() instanceof BitmapDrawable);
		send(add, "孩子画的秋天");
		View r = postedRow(add, 4);
		assertEquals("孩子画的秋天", text(r, R.id.tv_title));
		idleMainUntil(() -> r.findViewById(R.id.iv_pic).getVisibility() == View.VISIBLE);

		MediaStoreProvider.path = file("gallery.jpg", jpeg).getPath(); // the gallery: a picture without text
		main.get().findViewById(R.id.iv_classring_addcontent).performClick();
		popup(R.id.ll_classring_addpic).performClick();
		Intent pick = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// The gallery answers with a content URI, which the app resolves through the registered
		// provider.
		shadowOf(main.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/8")));
		add = addScreen("pic");
		// A picture post may have empty text, unlike a text post.
		send(add, "");
		View g = postedRow(add, 5);
		assertNull(text(g, R.id.tv_title));
		assertEquals(View.VISIBLE, g.findViewById(R.id.iv_pic).getVisibility());

		main.get().findViewById(R.id.iv_classring_addcontent).performClick(); // the camera, cancelled: nothing to post
		popup(R.id.ll_classring_addcamera).performClick();
		shadowOf(main.get()).receiveResult(shadowOf(main.get()).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		// A cancelled camera starts no add screen.
		assertNull(shadowOf(main.get()).getNextStartedActivity());
	}

	@Test
	public void aPostThatFailsStaysWithItsReasonAndOneOfNoKindIsAPicture() throws Exception {
		login(PARENT, PARENT_PW);
		// The file does not exist, so the upload fails on the client and shows the network
		// message.
		File photo = new File(tmp.getRoot(), "gone/photo.jpg"); // not there: the request fails before it is sent
		ClassRingAddcontentActivity add = Robolectric.buildActivity(ClassRingAddcontentActivity.class,
				new Intent().putExtra("biz", "pic").putExtra("path", photo.getPath())).setup().get();
		send(add, "运动会");
		idleMainUntil(() -> "发表失败，请检查您的网络...".equals(ShadowToast.getTextOfLatestToast()));
		photo.getParentFile().mkdir();
		Files.write(photo.toPath(), new byte[0]); // an empty picture: the server refuses it
		send(add, "运动会");
		idleMainUntil(() -> "请选择图片".equals(ShadowToast.getTextOfLatestToast()));
		// Once the file is deleted the same network message returns, and the screen stays open
		// throughout.
		photo.delete();
		send(add, "运动会");
		idleMainUntil(() -> "发表失败，请检查您的网络...".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(add.isFinishing());

		Files.write(photo.toPath(), fetch("http://files.example/fileUpload/test/photo.jpg"));
		// No biz extra is given here, unlike the earlier add screens.
		add = Robolectric.buildActivity(ClassRingAddcontentActivity.class, new Intent().putExtra("path", photo.getPath())).setup().get();
		send(add, ""); // no kind given: a picture
		idleMainUntil(add::isFinishing);
		// Read back from the server: the newest post on the first page.
		assertEquals("1", new ClassRingService().getList(1, 10).getArr().get(0).getType());
	}

	@Test
	public void aRecycledRowShowsOnlyItsOwnPictureAndAnEmptyFeedNoRows() throws Exception {
		login(TEACHER, TEACHER_PW);
		openRing(3);
		// Rows are built straight from the adapter, so one view can be passed back as convertView,
		// as a recycling list would do.
		Adapter a = list.getAdapter();
		View v = a.getView(0, null, list); // 李四's picture
		ImageView pic = (ImageView) v.findViewById(R.id.iv_pic);
		idleMainUntil(() -> pic.getVisibility() == View.VISIBLE);
		// Reads the private static cache by reflection; emptying it makes the next pictures load
		// asynchronously.
		LruCache<String, ?> cache = ReflectionHelpers.getStaticField(ImageLoader.class, "cache");
		cache.evictAll(); // pictures are fetched anew
		a.getView(1, v, list); // 张三's picture, not here yet
		// A reused view hides the picture until its own one arrives.
		assertEquals(View.GONE, pic.getVisibility());
		a.getView(2, v, list); // the outing notice, before that picture comes
		String url = ((ClassRing) a.getItem(1)).getFilePath();
		// The wait ends once the picture for position 1 is cached; the short sleep and idle then
		// let any late callback run.
		idleMainUntil(() -> cache.get(url) != null);
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		// The late picture must not appear in the view that now shows position 2.
		assertEquals(View.GONE, pic.getVisibility());

		CreateClassInfo cc = new CreateClassInfo(); // the teacher opens a new class, with no posts yet
		cc.setAreaCode("11010100");
		cc.setSchoolName("东城区实验小学");
		cc.setClassName("四年级(1)班");
		cc.setUserId(GlobalVariables.user.getUserId());
		// The logged-in user is switched to the new, empty class before the feed reloads.
		GlobalVariables.user.setClassID(new UserService().createClass(cc).getClassId());
		main.pause();
		main.resume(); // back on the feed, it reloads
		waitRows(0);
		// Only footers remain, which proves that the adapter announced its emptied data and not
		// just that rows() read 0.
		assertEquals(list.getFooterViewsCount(), list.getCount()); // the list was told its rows are gone
	}

	@Test
	public void aLikeAndACommentAreKeptAndShown() throws Exception {
		login(TEACHER, TEACHER_PW);
		openRing(3);
		row(1).findViewById(R.id.ibtn_msgwin).performClick(); // 张三's picture, which 王芳 likes already
		popup(R.id.ibtn_praise).performClick();
		// A second like is refused with a toast and is not counted again.
		idleMainUntil(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));

		row(2).findViewById(R.id.ibtn_msgwin).performClick(); // the outing notice
		popup(R.id.ibtn_praise).performClick();
		idleMainUntil(() -> text(row(2), R.id.tv_praise).endsWith("张三,李四,王芳"));
		answer(commentBox(2), "请家长们准时到校");
		// Three children: the divider, the earlier comment and the new one.
		idleMainUntil(() -> ((ViewGroup) row(2).findViewById(R.id.ll_comments)).getChildCount() == 3);
		assertEquals("王芳:请家长们准时到校", ((TextView) ((ViewGroup) row(2).findViewById(R.id.ll_comments)).getChildAt(2)).getText().toString());

		// The third post on the first page is the outing notice, read back from the server.
		ClassRing kept = new ClassRingService().getList(1, 10).getArr().get(2); // the server kept both
		assertEquals("3 2", kept.getPraises().size() + " " + kept.getComments().size());
	}

	@Test
	public void aFailedCommentIsNotTakenForALike() throws Exception {
		login(PARENT, PARENT_PW);
		post("这条马上会被删掉");
		openRing(4);
		// Resetting the server removes the post just made, so a comment on it fails.
		StandInServer.reset(); // the post is gone from the server
		final int[] redraws = { 0 };
		// Counts every adapter notification that follows the failed comment.
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				redraws[0]++;
			}
		});
		answer(commentBox(0), "好的");
		shadowOf(Looper.getMainLooper()).idle();
		// After idling, the latest dialog is the progress dialog shown while the comment is sent.
		Dialog wait = ShadowDialog.getLatestDialog(); // 请稍后,发表留言中……!
		idleMainUntil(() -> !wait.isShowing());
		// No notification means the failure did not go down the like path.
		assertEquals(0, redraws[0]); // a like would redraw the row
		assertEquals(View.GONE, row(0).findViewById(R.id.ll_comments).getVisibility());
	}
}
