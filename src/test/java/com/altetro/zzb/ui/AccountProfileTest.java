/*
 * Tests the My info screen: name, sex and signature edits through dialogs, and a new head photo
 * from the gallery or the camera. The photo is then cropped, shown, uploaded and kept as the head
 * file. Both photo paths end in crop, which acts as the crop screen by writing a blue square where
 * the app asked. This way the shown head can be told apart from the red source picture. Native
 * graphics mode makes JPEG encoding and pixel reads real. myInfo registers MediaStoreProvider
 * before logging in, so gallery and camera lookups resolve through it.
 */
package com.altetro.zzb.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import com.altetro.zzb.R;
import com.altetro.zzb.activity.MyInfoActivity;
import com.altetro.zzb.entity.User;
import com.altetro.zzb.utils.FileUtils;
import com.altetro.zzb.zzbservice.UserService;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/** Job 8: My info, its text edits and a new head photo from the gallery or the camera. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountProfileTest extends AccountScreens {

	/**
	 * Fills a w by h bitmap with one colour and writes it as JPEG at quality 90; a single colour
	 * stays close to itself after lossy compression, which the pixel check depends on.
	 */
	private static void writeJpeg(File f, int w, int h, int color) throws Exception {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/** The crop screen: writes the square it cut to its "output" and returns OK. */
	private void crop(Activity info) throws Exception {
		// The crop request is the next activity the app starts; its "output" extra is a file URI
		// whose path is written to directly.
		Intent it = next();
		assertEquals("com.android.camera.action.CROP", it.getAction());
		writeJpeg(new File(((Uri) it.getParcelableExtra("output")).getPath()), 300, 300, Color.BLUE);
		// The result carries no data, so the cropped picture exists only in the output file.
		shadowOf(info).receiveResult(it, Activity.RESULT_OK, new Intent());
	}

	/** After the crop: shown, uploaded, kept as the head file; the server serves it as the user's head. */
	private void assertNewHeadUploaded(MyInfoActivity info) throws Exception {
		toast("头像上传成功");
		ImageView head = (ImageView) info.findViewById(R.id.img_person_head);
		// Blue above 200 and red below 50 allow for JPEG error while rejecting the red source
		// picture.
		int px = ((BitmapDrawable) head.getDrawable()).getBitmap().getPixel(10, 10); // the cropped picture (blue)
		assertTrue(Color.blue(px) > 200 && Color.red(px) < 50);
		// The head file appears after the toast, so this waits for it. Its bytes must then equal
		// what the server serves at the head URL that a fresh log-in reports.
		idleMainUntil(() -> FileUtils.getHead().exists());
		assertArrayEquals(fetch(login(PARENT, PARENT_PW).getHeadUrl()), Files.readAllBytes(FileUtils.getHead().toPath()));
	}

	private MyInfoActivity myInfo() throws Exception {
		// Registers MediaStoreProvider under MediaStore.AUTHORITY before the screen opens, using
		// whatever static path the test has set.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		logIn(PARENT, PARENT_PW);
		return open(MyInfoActivity.class);
	}

	/** Types into the input dialog shown last and confirms it. */
	private static void answer(String text) {
		// Takes the latest AlertDialog, whose view must be the EditText itself, then sets the text
		// and presses the positive button. No looper runs here, so callers wait with toast.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText(text);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void nameSexAndSignatureEditsReachTheServerAndShow() throws Exception {
		MyInfoActivity info = myInfo();
		assertEquals("张三", text(info, R.id.tv_name));
		assertEquals(PARENT, text(info, R.id.tv_phone));

		tap(info, R.id.rl_person_name);
		answer("张小三");
		// Each edit is confirmed by its toast, which also waits for the worker's reply before the
		// shown text is read.
		toast("姓名修改成功");
		assertEquals("张小三", text(info, R.id.tv_name));

		tap(info, R.id.rl_person_sex);
		tap(dialog(), R.id.rl_woman);
		toast("性别修改成功");
		assertEquals("女", text(info, R.id.tv_sex));

		tap(info, R.id.rl_person_signature);
		answer("每天进步一点点");
		toast("个性签名修改成功");
		assertEquals("每天进步一点点", text(info, R.id.tv_signature));

		// A fresh log-in reads the profile back from the server, showing the edits were stored
		// there and not only shown.
		User u = login(PARENT, PARENT_PW);
		assertEquals("张小三", u.getRealName());
		assertEquals("女", u.getSex());
		assertEquals("每天进步一点点", u.getiSign());
	}

	@Test
	public void anEditTheServerRefusesSaysSo() throws Exception {
		// A separate account is registered and logged in so that reset() below leaves the open
		// screen with a user the server no longer has.
		new UserService().registUser("13912345678", "abc123", "周杰", "5");
		login("13912345678", "abc123");
		MyInfoActivity info = open(MyInfoActivity.class);
		StandInServer.reset(); // the server no longer knows the account
		tap(info, R.id.rl_person_name);
		answer("周小杰");
		toast("更新失败");
	}

	@Test
	public void headPhotoFromTheGalleryIsCroppedShownAndUploaded() throws Exception {
		File picked = new File(tmp.getRoot(), "IMG_0001.jpg");
		// The picked picture is a red 640x480 JPEG; its path is set on MediaStoreProvider before
		// myInfo registers the provider.
		writeJpeg(picked, 640, 480, Color.RED);
		MediaStoreProvider.path = picked.getPath();
		MyInfoActivity info = myInfo();
		tap(info, R.id.rl_person_head);
		tap(dialog(), R.id.rl_album);
		Intent pick = next();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The pick result names item "1" under the external images URI, which the app resolves
		// through the registered provider.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
		crop(info);
		assertNewHeadUploaded(info);
	}

	@Test
	public void headPhotoFromTheCameraIsCroppedShownAndUploaded() throws Exception {
		MyInfoActivity info = myInfo();
		tap(info, R.id.rl_person_head);
		tap(dialog(), R.id.rl_camera);
		Intent shot = next();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
		// The capture intent carries an output content URI; querying it and reading column 0 gives
		// the file path behind it.
		Cursor c = app().getContentResolver().query((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT), null, null, null, null);
		c.moveToFirst();
		writeJpeg(new File(c.getString(0)), 640, 480, Color.RED); // the camera saves its shot there
		c.close();
		// No result data: the shot exists only in the file written above.
		shadowOf(info).receiveResult(shot, Activity.RESULT_OK, null);
		crop(info);
		assertNewHeadUploaded(info);
	}
}
