/*
 * Tests the parts of a teaching-tab message row: the voice clip player, a picture arriving at a
 * reused row, the full-size picture viewer, and the attachment's open and download choices.
 * Messages are published through TeacherService and the tab is then opened with the TeacherScreens
 * helpers, so row 0 is the newest message. Robolectric's MediaPlayer shadow is told what each data
 * source holds and records every player created, so the test can check that each player ended up
 * released. Native graphics mode lets bitmaps decode at their real sizes.
 */
package com.altetro.zzb.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.altetro.zzb.R;
import com.altetro.zzb.activity.classring.PicviewActivity;
import com.altetro.zzb.activity.mydownload.MyDownloadActivity;
import com.altetro.zzb.activity.teacher.adapter.TeacherContentAdapter;
import com.altetro.zzb.db.ResourceDBHelper;
import com.altetro.zzb.entity.Resource;
import com.altetro.zzb.entity.User;
import com.altetro.zzb.utils.ImageLoader;
import com.altetro.zzb.zzbservice.TeacherService;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Job 3: a message row's voice clip, picture and attachments. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TeacherMessageRowTest extends TeacherScreens {

	@Test
	public void aTapPlaysTheRowsVoiceClipAndAnotherStopsIt() throws Exception {
		User t = login(TEACHER, TEACHER_PW);
		// The bytes written as the clip file. Only their upload and the URL they get are checked,
		// not their sound.
		byte[] clip = { 0, 0, 0, 24, 'f', 't', 'y', 'p', '3', 'g', 'p', '4' };
		// Code "200" is the server's success answer for the publish.
		assertEquals("200", new TeacherService().teacherPublishMessage(t.getUserId(), "跟读", t.getClassID(), "0", "2", "",
				null, "5", file("v.3gp", clip).getPath()).getCode());
		// A one-element array, so the lambda can record the source it was asked about.
		String[] played = new String[1];
		ShadowMediaPlayer.setMediaInfoProvider(source -> { // the player streams the clip
			played[0] = source.toString();
			// Every source is reported as 5000 ms long with no preparation delay. That length is
			// why idling 6 s later plays the clip to its end.
			return new ShadowMediaPlayer.MediaInfo(5000, 0);
		});
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Collects the shadow of every MediaPlayer the app creates.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		Activity tab = teachingTab().get();
		AnimationDrawable anim = (AnimationDrawable) row(tab, 0).findViewById(R.id.Iv_voiceImage).getBackground();
		row(tab, 0).findViewById(R.id.ll_voice).performClick();
		assertTrue(anim.isRunning());
		// The clip's URL comes back in the voice path and is read here, so the played source can
		// be compared with it.
		String url = new TeacherService().teacherGetPublishMessage(t.getUserId(), "", 1, 1).getArr().get(0).getVoicePath();
		assertEquals(DataSource.toDataSource(url).toString(), played[0]);
		// A second tap on the playing row stops the clip and its animation.
		row(tab, 0).findViewById(R.id.ll_voice).performClick();
		assertFalse(anim.isRunning());
		row(tab, 0).findViewById(R.id.ll_voice).performClick(); // played to its end
		// 6 s is past the 5 s clip, so completion fires.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertFalse(anim.isRunning());
		// Makes the next player's data source throw for this URL.
		ShadowMediaPlayer.addException(DataSource.toDataSource(url), new IOException("unreadable"));
		row(tab, 0).findViewById(R.id.ll_voice).performClick();
		// There are four taps but only three players: the stopping tap creates none.
		assertEquals(3, players.size()); // each player is released: stopped, finished, failed
		for (ShadowMediaPlayer p : players) {
			assertEquals(ShadowMediaPlayer.State.END, p.getState());
		}
	}

	@Test
	public void aRowReusedBeforeItsPictureArrivesDoesNotShowIt() throws Exception {
		User t = login(TEACHER, TEACHER_PW);
		File pic = file("p.jpg", fetch("http://files.example/fileUpload/pic/p1002.jpg"));
		assertEquals("200", new TeacherService().teacherPublishMessage(t.getUserId(), "看图", t.getClassID(), "0", "1", "",
				pic.getPath(), "", null).getCode());
		ArrayList<Resource> list = new TeacherService().teacherGetPublishMessage(t.getUserId(), "", 1, 10).getArr();
		// The adapter is driven directly, without a list, so the test controls when views are
		// recycled.
		TeacherContentAdapter adapter = new TeacherContentAdapter(Robolectric.buildActivity(Activity.class).setup().get(), list);
		View row = adapter.getView(0, null, null); // 看图: its picture starts loading
		adapter.getView(1, row, null); // scrolled: the row now shows the next message
		// Waits until the loader caches the picture, keyed by the voice path that holds the
		// message's picture URL, which means the download finished.
		idleMainUntil(() -> new ImageLoader().getBitmapFromCache(list.get(0).getVoicePath()) != null);
		// Extra time lets any result posted to the main thread reach the reused view.
		settle(300);
		// The late picture must not make the reused row's image visible.
		assertEquals(View.GONE, row.findViewById(R.id.Iv_contentImageView).getVisibility());
	}

	@Test
	public void aTapOnThePictureOpensItFullSize() throws Exception {
		Activity tab = teachingTab().get();
		ImageView pic = (ImageView) row(tab, 1).findViewById(R.id.Iv_contentImageView); // 复习生字 (a picture)
		// The picture loads asynchronously, so the tap only counts once it is shown.
		idleMainUntil(() -> pic.getDrawable() != null);
		pic.performClick();
		Intent next = shadowOf(tab).getNextStartedActivity();
		assertEquals(PicviewActivity.class.getName(), next.getComponent().getClassName());
		Activity view = Robolectric.buildActivity(PicviewActivity.class, next).setup().get();
		Bitmap b = ((BitmapDrawable) ((ImageView) view.findViewById(R.id.iv_picview)).getDrawable()).getBitmap();
		assertEquals("160x120", b.getWidth() + "x" + b.getHeight()); // the picture as served
	}

	@Test
	public void openDownloadsTheAttachmentThenOpensItAndDownloadQueuesIt() throws Exception {
		Activity tab = teachingTab().get();
		TextView att = (TextView) row(tab, 0).findViewById(R.id.tv_attachment_title);
		assertEquals("古诗两首练习.doc", att.getText().toString());
		att.performClick();
		// The positive button is 打开: download the file, then open it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 打开
		// The download runs in the background, and the VIEW Intent is launched when it finishes.
		idleMainUntil(() -> shadowOf(tab).peekNextStartedActivity() != null);
		Intent open = shadowOf(tab).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " application/msword", open.getAction() + " " + open.getType());
		File doc = new File(open.getData().getPath());
		assertEquals("古诗两首练习.doc", doc.getName());
		// The saved file must match the served bytes exactly.
		assertArrayEquals(fetch("http://files.example/fileUpload/att/a1003.doc"), Files.readAllBytes(doc.toPath()));
		// Reads the download table directly to see which message the download was recorded
		// against.
		Cursor saved = ResourceDBHelper.getInstance(tab).getReadableDatabase().rawQuery("select resId from resource", null);
		assertTrue(saved.moveToFirst()); // the download record names its message
		// getItemAtPosition counts header views, so the first message sits just after them.
		assertEquals(((Resource) list(tab).getItemAtPosition(list(tab).getHeaderViewsCount())).getResourseId(), saved.getString(0));

		att.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick(); // 下载
		// Lets the queued start reach the Activity.
		shadowOf(Looper.getMainLooper()).idle();
		Intent queue = shadowOf(tab).getNextStartedActivity();
		Activity downloads = Robolectric.buildActivity(MyDownloadActivity.class, queue).setup().get();
		ListView lv = (ListView) downloads.findViewById(R.id.lv_mydownload);
		// A set adapter shows that the download list has loaded.
		assertNotNull(lv.getAdapter());
		assertTrue(texts(row(lv, 0)).contains("古诗两首练习.doc"));
	}
}
