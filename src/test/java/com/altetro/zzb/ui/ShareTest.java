/*
 * Drives the share features end to end under Robolectric against the server that ServerTest
 * supplies. openGrid logs a parent in, takes the first resource of the class, opens
 * DetailedActivity with it and taps share, and showGrid keeps the resulting GridView in the grid
 * field. channels and tap then read that grid by its visible labels. Each channel's outcome is
 * checked where it lands: the next Intent the Application started, the last request a share SDK
 * factory recorded, a toast, or a post on the class feed. newRun clears SmsShareUtil's static
 * instance before and after every test, so no Context carries over between tests.
 */
package com.altetro.zzb.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.*;
import android.content.Intent;
import android.os.*;
import android.widget.*;
import com.altetro.zzb.*;
import com.altetro.zzb.activity.MainActivity;
import com.altetro.zzb.activity.createclass.ShareClassNumActivity;
import com.altetro.zzb.activity.resourceDetail.DetailedActivity;
import com.altetro.zzb.entity.*;
import com.altetro.zzb.sharefriend.ShareTextUtil;
import com.altetro.zzb.sharefriend.shareUtil.*;
import com.altetro.zzb.utils.GlobalVariables;
import com.altetro.zzb.yxapi.YXEntryActivity;
import com.altetro.zzb.zzbservice.*;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.*;
import im.yixin.sdk.api.*;
import java.util.*;
import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

/** The share grid of a resource, the class-number share screen, and the Yixin and WeChat entry points. */
public class ShareTest extends ServerTest {
	/**
	 * Expected suffix of every text-plus-link share from the grid: the SMS, email and QQ checks
	 * compare against text() followed by a space and this URL.
	 */
	private static final String URL = "http://app.example/client/client.apk"; // DetailedActivity's download link
	/**
	 * Set by openGrid and read by showGrid and text(). The class-ring test keeps it while changing
	 * the user's class, so both of its posts share one resource.
	 */
	private Resource res;
	/**
	 * The share GridView of the latest dialog. It is replaced on every showGrid, so tap always
	 * acts on the newest grid.
	 */
	private GridView grid;

	/** SmsShareUtil keeps the first Context it gets for the whole run of the app: each test is a new run. */
	@Before
	@After
	public void newRun() throws Exception {
		// The field is private and static, so reflection is needed to reach it. set(null, null)
		// passes a null target because a static field has no instance.
		java.lang.reflect.Field util = SmsShareUtil.class.getDeclaredField("mUtil");
		util.setAccessible(true);
		util.set(null, null);
	}

	/** A parent opens the first resource of the class and its share button: the grid. */
	private void openGrid() throws Exception {
		User u = login(PARENT, PARENT_PW);
		// Asks for page 1 with 10 per page and takes the first item. An empty class would make
		// get(0) throw, so the seed must hold at least one resource.
		res = new ResourceService().resourseData(u.getClassID(), "", "1", "10", "").getArr().get(0);
		showGrid();
	}

	private void showGrid() {
		// setup() runs create, start and resume, so the share button exists and accepts the click.
		Activity detail = Robolectric.buildActivity(DetailedActivity.class, new Intent().putExtra("res", res)).setup().get();
		detail.findViewById(R.id.rl_share_1).performClick();
		// The click posts its work to the main looper. Idling the looper lets the dialog show
		// before getLatestDialog is read.
		shadowOf(Looper.getMainLooper()).idle();
		// Relies on the share dialog being the most recent dialog shown.
		grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv_share);
	}

	private String text() {
		// Builds the expected share text from the resource's push type and title, passing the
		// fixed third argument as is.
		return ShareTextUtil.getStringByZy(res.getPushType(), res.getTitle(), "28402");
	}

	private List<String> channels() {
		List<String> names = new ArrayList<String>();
		// Reads labels in child order, so the list matches the on-screen order. Only children the
		// GridView has created are read.
		for (int i = 0; i < grid.getChildCount(); i++) {
			names.add(RingTest.text(grid.getChildAt(i), R.id.tv_share_name));
		}
		return names;
	}

	private void tap(String channel) {
		// Looks the label up on each call, so a reordered grid still hits the right cell. An
		// unknown label gives index -1.
		int i = channels().indexOf(channel);
		// Fires the grid's item-click listener, passing the index as both the position and the id.
		grid.performItemClick(grid.getChildAt(i), i, i);
	}

	private Intent started() {
		// getNextStartedActivity removes the Intent it returns, so successive calls see successive
		// launches. It returns null when nothing was started.
		return shadowOf((Application) context()).getNextStartedActivity();
	}

	@Test
	public void theGridShowsTheChannelsAndSmsAndEmailOpenTheirAppsWithTheText() throws Exception {
		openGrid();
		// Checks both the exact set and the order of the nine channel labels.
		assertEquals("[微信好友, 微信朋友圈, QQ好友, QQ空间, 易信好友, 易信朋友圈, 短信, 邮件, 班级圈]", channels().toString());
		tap("短信");
		Intent sms = started();
		// Action and data are joined into one string, so a single assert covers both. The data is
		// the bare smsto: URI, with no recipient.
		assertEquals(Intent.ACTION_SENDTO + " smsto:", sms.getAction() + " " + sms.getData());
		assertEquals(text() + " " + URL, sms.getStringExtra("sms_body"));
		tap("邮件");
		Intent mail = started();
		assertEquals(Intent.ACTION_SENDTO + " mailto:", mail.getAction() + " " + mail.getData());
		// Subject and body are joined with ": ", so the expected form is the subject, then the
		// text with its link.
		assertEquals("人人通: " + text() + " " + URL, mail.getStringExtra(Intent.EXTRA_SUBJECT) + ": " + mail.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the grid stays for another channel
	}

	@Test
	public void weChatQqAndYixinGoThroughTheirSdks() throws Exception {
		openGrid();
		tap("微信朋友圈");
		// WXAPIFactory.sentReq holds the last request passed to the WeChat API. The cast fails if
		// another request type was sent.
		SendMessageToWX.Req wx = (SendMessageToWX.Req) WXAPIFactory.sentReq;
		// 朋友圈 maps to the timeline scene. Only the message's title and description are checked,
		// not a link.
		assertEquals(SendMessageToWX.Req.WXSceneTimeline + " 人人通: " + text(), wx.scene + " " + wx.message.title + ": " + wx.message.description);
		tap("QQ好友");
		Intent qq = started();
		// QQ friends is reached by an Intent aimed at the QQ package, not through an SDK request.
		assertEquals("com.tencent.mobileqq " + text() + " " + URL, qq.getPackage() + " " + qq.getStringExtra(Intent.EXTRA_TEXT));
		tap("易信好友");
		SendMessageToYX.Req yx = (SendMessageToYX.Req) YXAPIFactory.sentRequest;
		// 易信好友 maps to the session scene, and the message description holds the text without the
		// link.
		assertEquals(SendMessageToYX.Req.SCENE_SESSION + " " + text(), yx.scene + " " + yx.message.description);
		// The QQ launch was already taken at the previous started() call, so this one yields the
		// launch the Yixin tap left.
		Robolectric.buildActivity(YXEntryActivity.class, started()).setup(); // Yixin answers through the app's entry screen
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theClassRingChannelPostsTheTitleToTheFeedOrSaysItFailed() throws Exception {
		openGrid();
		// Captured before the tap so its dismissal can still be checked after a new dialog becomes
		// the latest.
		Dialog gridDialog = ShadowDialog.getLatestDialog();
		tap("班级圈");
		assertFalse(gridDialog.isShowing());
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Unlike the other channels, the class-ring text is built without the link.
		String title = ShareTextUtil.getStringByClassring(res.getPushType(), res.getTitle());
		assertEquals(title, shadowOf(confirm).getMessage().toString());
		// Posting happens off the main thread. idleMainUntil keeps running the looper until the
		// success toast appears.
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleMainUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		// Read straight from the service, so the check does not depend on any screen.
		ClassRing posted = new ClassRingService().getList(1, 10).getArr().get(0); // the feed's first post
		assertEquals(title + " 张三", posted.getTitle() + " " + posted.getName());

		GlobalVariables.user.setClassID("28449"); // a class the server has not got this parent in: it refuses
		// showGrid reuses res, so only the class differs between the two posts.
		showGrid();
		tap("班级圈");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The same flow now ends in the failure toast.
		idleMainUntil(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theClassNumberIsSharedBySmsWeChatAndYixin() throws Exception {
		login(PARENT, PARENT_PW);
		// Taps the personal-information cell to reach tab 3, then the class-number row, which
		// starts ShareClassNumActivity.
		RingTest.openTab(Robolectric.buildActivity(MainActivity.class).setup(), R.id.ll_personalinformatio, 3)
				.findViewById(R.id.rl_updateClassNum).performClick();
		// started() reads from the Application, which records launches from any Activity.
		Activity share = Robolectric.buildActivity(ShareClassNumActivity.class, started()).setup().get();
		assertEquals("10187", ((TextView) share.findViewById(R.id.tv_classNumShare)).getText().toString());
		// The expected body of every class-number share. The SMS adds a download link, while the
		// SDK messages carry only this text.
		String invitation = "邀请您加入我的班级，班级号：10187。下载人人通，输入班级号即可加入班级！";

		share.findViewById(R.id.rl_shortMessage).performClick();
		// This screen's SMS ends with a different download link from DetailedActivity's URL.
		assertEquals(invitation + " http://share.example/client/app.apk", started().getStringExtra("sms_body"));
		share.findViewById(R.id.rl_weixin).performClick();
		SendMessageToWX.Req wx = (SendMessageToWX.Req) WXAPIFactory.sentReq;
		// A WeChat share from this screen goes to a chat session.
		assertEquals(SendMessageToWX.Req.WXSceneSession + " " + invitation, wx.scene + " " + wx.message.description);
		share.findViewById(R.id.rl_yxfriend).performClick();
		SendMessageToYX.Req yx = (SendMessageToYX.Req) YXAPIFactory.sentRequest;
		// Yixin uses the timeline scene here, unlike the grid's 易信好友, which used the session
		// scene.
		assertEquals(SendMessageToYX.Req.SCENE_TIMELINE + " " + invitation, yx.scene + " " + yx.message.description);
		// The Yixin share also launches YXEntryActivity.
		assertEquals(YXEntryActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void theYixinEntryShowsAResultTheReceiversRegisterAndWeiboSendsAndSmsPicturesFailVisibly() throws Exception {
		// A type-1 result with error code -1 must make the entry screen finish and show a failure
		// toast.
		Intent failed = new Intent().putExtra(YXAPIFactory.EXTRA_TYPE, 1).putExtra(YXAPIFactory.EXTRA_ERR_CODE, -1);
		assertTrue(Robolectric.buildActivity(YXEntryActivity.class, failed).setup().get().isFinishing());
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
		// A type-2 result carries a code, which the screen echoes in its toast.
		Intent signIn = new Intent().putExtra(YXAPIFactory.EXTRA_TYPE, 2).putExtra(YXAPIFactory.EXTRA_CODE, "c0de");
		Robolectric.buildActivity(YXEntryActivity.class, signIn).setup();
		assertEquals("获取Code成功，code=c0de", ShadowToast.getTextOfLatestToast());

		// Cleared so that the assertion proves the broadcasts, not app start-up, did the
		// registering.
		WXAPIFactory.registeredAppId = YXAPIFactory.registeredAppId = null;
		// setPackage limits delivery to this app's own receivers.
		context().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP").setPackage(context().getPackageName()));
		context().sendBroadcast(new Intent("im.yixin.sdk.api.Intent.ACTION_REFRESH_YXAPP").setPackage(context().getPackageName()));
		// Broadcast receivers run on the main looper, so idling it delivers both broadcasts.
		shadowOf(Looper.getMainLooper()).idle();
		// Each receiver registers its own SDK's app ID.
		assertEquals("YOUR_WECHAT_APP_ID YOUR_YIXIN_APP_ID", WXAPIFactory.registeredAppId + " " + YXAPIFactory.registeredAppId);

		Activity first = Robolectric.buildActivity(Activity.class).setup().destroy().get(); // shared to Weibo once, closed since
		// The util first holds a destroyed Activity. The finishing checks at the end prove that a
		// later getInstance(host) acts on host instead.
		SinaWeiBoShareUtil.getInstance(first);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Bundle params = new Bundle();
		params.putString("share_title", "人人通");
		params.putString("share_text", "邀请您一起使用人人通");
		params.putString("share_web_url", URL);
		// The picture is fetched from the server and saved locally, so the image share has a real
		// file to build a thumbnail from.
		params.putString("share_image_path", file("logo.png", fetch("http://files.example/fileUpload/test/logo.png")).getPath());
		SinaWeiBoShareUtil weibo = SinaWeiBoShareUtil.getInstance(host);
		// setShareParams returns the util, so calls can chain.
		weibo.setShareParams(params).shareText();
		// shareText sends only a text object.
		assertEquals("邀请您一起使用人人通", WeiboShareSDK.sentRequest.multiMessage.textObject.text);
		weibo.shareImageAndText();
		WebpageObject page = (WebpageObject) WeiboShareSDK.sentRequest.multiMessage.mediaObject;
		// The page object takes the title and the web URL, and a thumbnail is built from the image
		// file.
		assertEquals("人人通 " + URL + " true", page.title + " " + page.actionUrl + " " + (page.thumbImage != null));
		params.putString("share_image_path", "/nowhere.png"); // no picture: the share ends
		weibo.setShareParams(params).shareImageAndText();
		// The missing picture ends the share by finishing the current host.
		assertTrue(host.isFinishing());
		// The earlier, already destroyed Activity is not the one finished.
		assertFalse(first.isFinishing());

		// checkActivities(true) makes startActivity throw when no Activity resolves the Intent.
		shadowOf((Application) context()).checkActivities(true); // a phone without the compose screen SMS pictures are pinned to
		SmsShareUtil.getInstance(context()).setShareParams(params).shareImage();
		// The failure shows as a toast rather than a crash.
		assertEquals("分享失败.", ShadowToast.getTextOfLatestToast());
		// Reset so the second assertion cannot pass on the first toast.
		ShadowToast.reset();
		// getInstance returns the same kept instance, so the params set above still apply.
		SmsShareUtil.getInstance(context()).shareImageAndText();
		assertEquals("分享失败.", ShadowToast.getTextOfLatestToast());
	}
}
