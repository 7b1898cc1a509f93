/*
 * Runs the app as the launcher would and reports where it ends up. Each activity the current
 * screen starts is built and followed until no new screen has started for 3 seconds, or until the
 * -Dseconds limit (default 20) runs out. The shown screen, or a showing dialog over it, is then
 * measured, its visible texts are printed and it is drawn to a PNG file.
 */
package com.altetro.zzb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altetro.zzb.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;

/**
 * The start command (see README): starts the stand-in server, launches SplashActivity as the launcher does, lets the
 * app run, follows the screens it starts, then prints the visible texts of the screen it reached and saves a screenshot.
 * -Daccount=... -Dpassword=... saves that account for auto-login first, as a successful log-in does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		StandInServer.start();
		ServerTest.graphicsReady();
		Application app = RuntimeEnvironment.getApplication();
		String account = System.getProperty("account");
		// Without -Daccount nothing is stored, and the app starts as it would with no saved
		// log-in.
		if (account != null) {
			app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("isAutoLogin", true)
					.putString("account", account).putString("password", System.getProperty("password", "")).commit();
		}
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(app, SplashActivity.class.getName());
		// setup takes the activity through create, start and resume, so the splash screen's own
		// timers and requests are already queued.
		Activity screen = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
		long settle = System.currentTimeMillis() + 3000;
		long end = System.currentTimeMillis() + 1000L * Integer.getInteger("seconds", 20);
		// Example: a splash that starts the login screen after 1 second pushes settle to 4 seconds
		// from the start. The loop ends there unless another screen starts, and never after the
		// seconds limit.
		while (System.currentTimeMillis() < Math.min(settle, end)) {
			// Runs the main-looper tasks that are due, so posted delays and request callbacks
			// reach the activity and may start the next screen.
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				Class<?> c = Class.forName(next.getComponent().getClassName());
				// Only started components that are activities are built; the previous screen is
				// left alive and just stops being followed.
				if (Activity.class.isAssignableFrom(c)) {
					screen = Robolectric.buildActivity(c.asSubclass(Activity.class), next).setup().get();
					System.out.println("START " + c.getName());
					settle = System.currentTimeMillis() + 3000;
				}
			}
			Thread.sleep(100);
		}
		shadowOf(Looper.getMainLooper()).idle();
		// A dialog that is still showing is captured in place of the screen under it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
				: screen.getWindow().getDecorView();
		File png = new File(System.getProperty("screenshot", "target/start-screen.png"));
		int w = screen.getResources().getDisplayMetrics().widthPixels;
		int h = screen.getResources().getDisplayMetrics().heightPixels;
		// The decor view is measured and laid out at the exact display size so it has a size
		// before draw; w360dp at xhdpi gives 720 by 1280 pixels.
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		System.out.println("SCREEN " + screen.getClass().getName() + (root != screen.getWindow().getDecorView() ? " (dialog)" : ""));
		printTexts(screen.getWindow().getDecorView());
		if (root != screen.getWindow().getDecorView()) {
			// With a dialog, the screen's texts are printed first and then the dialog's.
			printTexts(root);
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value of 100 has no effect on the file.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("SCREENSHOT " + png.getAbsolutePath());
	}

	private static void printTexts(View v) {
		// A view that is not shown or has no visible area on screen ends the walk for its whole
		// subtree.
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("TEXT " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printTexts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
