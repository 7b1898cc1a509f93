/*
 * Publishes messages as a teacher through each choice of the send dialog and checks the result on
 * the teaching tab and on a parent's home page. choose opens the dialog and picks an item.
 * sendScreen, or a gallery or camera result, leads to TeacherMessageSendActivity. sendAndBack
 * stops the tab, sends, and restarts the tab, so it reloads with one more row. The Before method
 * mounts external storage and registers MediaStoreProvider under the media authority. The
 * Microphone shadow writes fixed bytes when recording stops, so a voice can be checked byte for
 * byte after upload.
 */
package com.altetro.zzb.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.altetro.zzb.R;
import com.altetro.zzb.activity.MainActivity;
import com.altetro.zzb.activity.teacher.TeacherMessageSendActivity;
import com.altetro.zzb.entity.Resource;
import com.altetro.zzb.view.pushlistview.PullDownView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

/** Job 2: publishing from the teaching tab's send button (text, gallery photo, camera photo, voice). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = TeacherPublishTest.Microphone.class)
public class TeacherPublishTest extends TeacherScreens {

	@Test
	public void aTextWithAnAttachmentReachesTheClassAndAParentSeesIt() throws Exception {
		ActivityController<MainActivity> main = teachingTab();
		TeacherMessageSendActivity send = sendScreen(main.get(), 0);
		ListView files = (ListView) send.findViewById(R.id.lv_courseware);
		idleMainUntil(() -> files.getAdapter() != null);
		row(files, 0).findViewById(R.id.cb_courseware).performClick(); // 秋天的图画 (one of my own files)
		((EditText) send.findViewById(R.id.et_content)).setText("预习第十二课，读熟生字");
		// The review type, which the row then shows as 语文复习作业.
		send.findViewById(R.id.rb_review).performClick();
		sendAndBack(main, send);
		assertEquals("预习第十二课，读熟生字", title(main.get(), 0));
		assertTrue(texts(row(main.get(), 0)).containsAll(Arrays.asList("语文复习作业", "秋天的图画.ppt")));
		// parentsNewest logs in as the parent, so any later step in this test would act as the
		// parent.
		assertEquals("预习第十二课，读熟生字", parentsNewest().getTitle());
	}

	@Test
	public void aGalleryPhotoIsScaledTurnedUprightAndSent() throws Exception {
		// Set before the tab opens, so the provider answers the gallery pick with this file's
		// path.
		MediaStoreProvider.path = photo(new File(Environment.getExternalStorageDirectory(), "DCIM/IMG_0001.jpg")).getPath();
		ActivityController<MainActivity> main = teachingTab();
		choose(main.get(), 1);
		Intent pick = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Hands the tab a picked image URI, as the gallery would.
		shadowOf(main.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		sentPhotoReachesTheClass(main);
	}

	@Test
	public void aCameraPhotoIsScaledTurnedUprightAndSent() throws Exception {
		ActivityController<MainActivity> main = teachingTab();
		choose(main.get(), 2);
		Intent camera = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera is asked to write to the URI the provider gives for a new image.
		assertEquals(MediaStoreProvider.SCANNED, camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		photo(new File(MediaStoreProvider.path)); // the camera writes its shot to that output, which is the app's temp file
		// A camera result carries no data, so the app reads the file it named.
		shadowOf(main.get()).receiveResult(camera, Activity.RESULT_OK, null);
		sentPhotoReachesTheClass(main);
	}

	@Test
	public void aRecordedVoiceReachesTheClassAndAParentSeesIt() throws Exception {
		ActivityController<MainActivity> main = teachingTab();
		TeacherMessageSendActivity send = sendScreen(main.get(), 3);
		// The first tap starts recording. The second stops it, and the stop makes Microphone write
		// SOUND to the output file.
		send.findViewById(R.id.btn_record).performClick();
		send.findViewById(R.id.btn_record).performClick();
		assertEquals("已录制1秒", ((TextView) send.findViewById(R.id.tv_record)).getText().toString());
		sendAndBack(main, send);
		// The row shows the clip's length in seconds.
		assertEquals("[1”]", texts(row(main.get(), 0).findViewById(R.id.ll_voice)).toString());
		Resource seen = parentsNewest();
		assertEquals("3gp", seen.getAttFileType());
		// The uploaded file comes back holding exactly the bytes the microphone wrote.
		assertArrayEquals(Microphone.SOUND, fetch(seen.getVoicePath()));
	}

	private void sentPhotoReachesTheClass(ActivityController<MainActivity> main) throws Exception {
		Intent next = shadowOf(main.get()).getNextStartedActivity();
		// The send screen is started with type "pic" and the path of the prepared photo.
		assertEquals("pic", next.getStringExtra("type"));
		BitmapFactory.Options o = new BitmapFactory.Options();
		// Reads only the size and type, without decoding pixels.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(next.getStringExtra("path"), o);
		// Turning 1600x1200 by 90 degrees gives 1200x1600, and scaling that to a quarter gives
		// 300x400.
		assertEquals("image/jpeg 300x400", o.outMimeType + " " + o.outWidth + "x" + o.outHeight); // 1600x1200 lying on its side
		// Read before sending, so the upload can be compared with this exact file.
		byte[] sent = Files.readAllBytes(new File(next.getStringExtra("path")).toPath());
		TeacherMessageSendActivity send = Robolectric.buildActivity(TeacherMessageSendActivity.class, next).setup().get();
		((EditText) send.findViewById(R.id.et_content)).setText("看图写话");
		sendAndBack(main, send);
		assertEquals("看图写话", title(main.get(), 0));
		assertTrue(row(main.get(), 0).findViewById(R.id.Iv_contentImageView).isShown());
		// The picture's URL is kept in the voice path field.
		assertArrayEquals(sent, fetch(parentsNewest().getVoicePath()));
	}

	/** Send button, then the item of the dialog ("文字", "相册", "相机", "语音"). */
	private static void choose(Activity main, int item) {
		main.findViewById(R.id.Iv_sendMessage).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	private static TeacherMessageSendActivity sendScreen(Activity main, int item) {
		choose(main, item);
		return Robolectric.buildActivity(TeacherMessageSendActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** 发布, then back on the teaching tab, which reloads when it shows again. */
	private static void sendAndBack(ActivityController<MainActivity> main, TeacherMessageSendActivity send) throws Exception {
		// Stopped first, so the later start and resume run the tab's reload the way returning to
		// it would.
		main.pause().stop();
		send.findViewById(R.id.btn_send).performClick();
		idleMainUntil(send::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		// Counted after the send but before the reload.
		int before = rows(main.get());
		main.start().resume();
		idleMainUntil(() -> rows(main.get()) == before + 1);
	}

	/** The newest message on a parent's home page (HomepageFragment, tab 0 of MainActivity for role "5"). */
	private Resource parentsNewest() throws Exception {
		login(PARENT, PARENT_PW);
		Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView lv = ((PullDownView) home.findViewById(R.id.lv_homepage)).getListView();
		// Waits until the list holds at least one real item besides its headers and footers.
		idleMainUntil(() -> lv.getAdapter() != null && lv.getCount() > lv.getFooterViewsCount() + lv.getHeaderViewsCount());
		Resource r = (Resource) lv.getItemAtPosition(lv.getHeaderViewsCount());
		// The first row's title must match this item, which proves the item is the one shown.
		assertEquals(r.getTitle(), ((TextView) row(lv, 0).findViewById(R.id.tv_homepage_title)).getText().toString());
		return r;
	}

	/** A 1600x1200 JPEG whose EXIF says it must be turned 90 degrees, as phones save them. */
	private static File photo(File f) throws Exception {
		// Creates the target folder if it is missing.
		f.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
		// A solid colour, since only the size and orientation matter.
		b.eraseColor(0xff3366cc);
		try (FileOutputStream out = new FileOutputStream(f)) {
			// compress writes no orientation tag, so it is added afterwards through ExifInterface.
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ExifInterface exif = new ExifInterface(f.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		// saveAttributes rewrites the file with the new tag.
		exif.saveAttributes();
		return f;
	}

	@Before
	public void phone() {
		// Reports the SD card as mounted to the app's storage checks.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // its SD card
		// Registers MediaStoreProvider to answer content URIs of the media authority.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
	}

	/** The microphone: what MediaRecorder writes to its output file when the recording stops. */
	@Implements(MediaRecorder.class)
	public static class Microphone extends ShadowMediaRecorder {
		/**
		 * The bytes every recording yields, which the voice test compares the upload against.
		 */
		static final byte[] SOUND = { 0, 0, 0, 24, 'f', 't', 'y', 'p', '3', 'g', 'p', '4' };

		@Implementation
		@Override
		protected void stop() {
			// super.stop() keeps the shadow's own state changes, and the file is written after it.
			super.stop();
			try {
				// getOutputPath is the file the app set as the recorder's output.
				Files.write(new File(getOutputPath()).toPath(), SOUND);
			} catch (java.io.IOException e) {
				// Wrapped in an unchecked exception because stop() declares no checked exceptions.
				throw new IllegalStateException(e);
			}
		}
	}
}
