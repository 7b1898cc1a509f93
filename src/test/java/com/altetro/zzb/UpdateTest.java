/*
 * Checks the update paths. A helper reads the app's update XML with HttpURLConnection and
 * UpdateInfoParser as the splash screen does, and StandInServer.setUpdateVersion changes the
 * version the server reports. UpdateHandler parses the player plug-in's config and compares
 * versions, and UpdateManager downloads a package and starts the installer. Because the server is
 * reset before each test, the raised version does not carry into later tests.
 */
package com.altetro.zzb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.altetro.zzb.entity.UpdateInfo;
import com.altetro.zzb.handler.UpdateHandler;
import com.altetro.zzb.handler.UpdateManager;
import com.altetro.zzb.utils.MyApp;
import com.altetro.zzb.utils.UpdateInfoParser;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.StandInServer;

/** The app's update XML, the player plug-in's config, and the plug-in download (handler/*). */
public class UpdateTest extends ServerTest {

	@Test
	public void theUpdateXmlTellsTheSplashWhetherToUpdate() throws Exception {
		UpdateInfo info = updateInfo();
		assertEquals(MyApp.getVersion(context()), info.getVersion()); // same versionCode: auto login
		assertEquals("http://res.example/client/splash.png", info.getSplash());

		// Raising the served version makes it differ from the app's own, which is the case where
		// the splash offers an update.
		StandInServer.setUpdateVersion("2");
		info = updateInfo();
		assertNotEquals(MyApp.getVersion(context()), info.getVersion());
		assertEquals("http://app.example/client/app.apk", info.getUrl());
		assertEquals("1.修复若干问题\n2.优化班级圈", info.getDescription());
	}

	/** As SplashActivity reads it. */
	private static UpdateInfo updateInfo() throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL("http://updates.example/client/zzbupdate.xml").openConnection();
		conn.setConnectTimeout(30000);
		// Timeouts are set as the splash sets them: 30 s to connect and 3 s for each read.
		conn.setReadTimeout(3000);
		InputStream is = conn.getInputStream();
		UpdateInfo info = UpdateInfoParser.getUpdateInfo(is);
		is.close();
		return info;
	}

	@Test
	public void thePluginConfigOffersANewerPlayer() throws Exception {
		UpdateHandler h = UpdateHandler.parseUpdateXML("http://config.example/Config/UPSetForPlay.xml"); // DownloadPlayer
		assertEquals("http://download.example/player/liveplayer.apk", h.address);
		assertEquals(20140901, h.dateTime);
		assertTrue(h.isUpdate);
		// With the config's version and date and the same second argument, an installed "2.0" is
		// reported as needing the newer player and "2.1" is not.
		assertTrue(UpdateHandler.compareVersion("2.0", 1, h.curVersion, h.dateTime));
		assertFalse(UpdateHandler.compareVersion("2.1", 1, h.curVersion, h.dateTime));
	}

	@Test
	public void updateManagerDownloadsThePackageAndOpensTheInstaller() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		String url = "http://download.example/player/liveplayer.apk";
		// The constructor alone starts the download; the test only waits for the installer intent
		// it ends with.
		new UpdateManager(a, url);
		idleMainUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent install = shadowOf(a).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The saved package must match the served bytes exactly, which are fetched a second time
		// for the comparison.
		assertArrayEquals(fetch(url), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}
}
