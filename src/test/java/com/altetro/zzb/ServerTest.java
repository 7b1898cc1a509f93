/*
 * Base of the server-backed tests. A custom Robolectric runner keeps StandInServer on the JVM's
 * own loader, and a class hook checks that the HTTP proxy properties point at its port before
 * starting it. Per-test hooks reset the server's data and the app's global login first, and
 * afterwards drop the loading dialog and the cached database helpers. Subclasses use login,
 * volley, fetch, file and idleMainUntil; volley and idleMainUntil idle the main looper by hand so
 * that Volley answers and Handler messages posted to it run on the test thread. The provider
 * classes answer for the phone's content providers where a test registers them.
 */
package com.altetro.zzb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;

import com.altetro.zzb.db.ResourceDBHelper;
import com.altetro.zzb.db.DBOpenHelper;
import com.altetro.zzb.entity.User;
import com.altetro.zzb.utils.GlobalVariables;
import com.altetro.zzb.view.LoadDialogView;
import com.altetro.zzb.zzbservice.UserService;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/** Every request goes through the JVM proxy (pom argLine) to the stand-in server; each test starts from its seed. */
@RunWith(ServerTest.Runner.class)
public abstract class ServerTest {
	/**
	 * Robolectric loads the test classes anew in each sandbox (one per graphics mode or config), which would start a
	 * second server on the port: the stand-in's package is left to the JVM's loader, so every sandbox shares the one server.
	 */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			// doNotAcquirePackage leaves every class under "standin" to the parent loader, so the
			// static server and its port are the same objects in every sandbox.
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("standin").build();
		}
	}

	// seed.json: a parent of class 28402 (classNum 10187) and the teacher of 28402 and 28449
	public static final String PARENT = "13800000000", PARENT_PW = "111111", TEACHER = "13800000001", TEACHER_PW = "123456";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void startServer() {
		// no test may reach an address the code names: all of them go through this proxy
		assertEquals("127.0.0.1:" + StandInServer.port(), System.getProperty("http.proxyHost") + ":" + System.getProperty("http.proxyPort"));
		StandInServer.start();
	}

	@Before
	public void resetState() throws Exception {
		// Reset comes first, and clearing user and role keeps a previous test's login from
		// carrying over into this one.
		StandInServer.reset();
		GlobalVariables.user = null;
		GlobalVariables.role = null;
		// This runs in @Before on the test's main thread, so it always precedes any worker the
		// test or the app starts.
		graphicsReady();
	}

	/**
	 * Robolectric's native graphics set up their runtime's class references at the first decode of a file in the JVM, and
	 * two threads doing that at once abort the JVM ("JniConstants: Class not found"). A phone has done this before the app
	 * starts a thread: here the test's main thread does it, before the app starts its workers.
	 */
	public static void graphicsReady() throws Exception {
		File empty = File.createTempFile("ready", ".png");
		BitmapFactory.decodeFile(empty.getPath());
		empty.delete();
	}

	/** What the next test, like a new process, must start without: the loading dialog and the database helpers kept in statics. */
	@After
	public void clearStatics() {
		LoadDialogView.disLoadingDialog();
		// ReflectionHelpers reaches the static by name; closing the helper before clearing the
		// field releases the open database, so the next test opens its own.
		ResourceDBHelper db = ReflectionHelpers.getStaticField(ResourceDBHelper.class, "instance");
		if (db != null) {
			db.close();
			ReflectionHelpers.setStaticField(ResourceDBHelper.class, "instance", null);
		}
		// The DBOpenHelper instance is only dropped here, not closed.
		ReflectionHelpers.setStaticField(DBOpenHelper.class, "dbHelpInstance", null);
	}

	/** A content provider of the phone's that answers only what a test's stand-in overrides. */
	public abstract static class Provider extends ContentProvider {
		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/** The phone's media store: it names the camera's output file (scanFile) and gives the file of a picked picture. */
	public static class MediaStoreProvider extends Provider {
		public static final Uri SCANNED = Uri.parse("content://media/external/images/media/2");
		public static String path;

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// call stores the scanned path so that a later query returns it; the two work only in
			// that order, and the static path is shared by every instance.
			path = arg;
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, SCANNED);
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Whatever URI, projection or selection is asked for, the cursor has one row in the
			// DATA column holding the last stored path, which is null before any call.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { path });
			return c;
		}
	}

	protected Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Logs in as the app does, which sets GlobalVariables.user and role. */
	protected User login(String account, String password) throws Exception {
		User u = new UserService().logins(account, password);
		// The server's message is the assertion text, so a failed login shows the reason the
		// server gave.
		assertEquals(u.getMsg(), "200", u.getCode());
		return u;
	}

	protected File file(String name, byte[] data) throws Exception {
		File f = tmp.newFile(name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(data);
		out.close();
		return f;
	}

	protected static byte[] fetch(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		// Ends at the first read that returns 0 or less; with a non-empty buffer a blocking read
		// gives 0 only at end of stream as -1, so this stops at the end.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/** A Volley StringRequest as the screens send it (params from getParams), the main looper run until it answers. */
	protected String volley(int method, String url, final Map<String, String> params) throws Exception {
		// A one-slot array lets the lambdas store the answer, which is either the response string
		// or the VolleyError.
		final Object[] out = new Object[1];
		StringRequest request = new StringRequest(method, url, s -> out[0] = s, e -> out[0] = e) {
			@Override
			protected Map<String, String> getParams() {
				return params;
			}
		};
		// Each call uses a fresh queue and stops it in finally, so its dispatcher threads end with
		// the request even when waiting times out.
		RequestQueue queue = Volley.newRequestQueue(context());
		queue.add(request);
		try {
			idleMainUntil(() -> out[0] != null);
		} finally {
			queue.stop();
		}
		// An error answer fails here with the error shown in the message.
		assertTrue("Volley: " + out[0], out[0] instanceof String);
		return (String) out[0];
	}

	/** Runs what worker threads post to the main looper (Handler messages, Volley answers) until done. */
	protected static void idleMainUntil(BooleanSupplier done) throws Exception {
		// Polls every 5 ms for up to 15 seconds, and idles the main looper on each round so that
		// callbacks posted from worker threads run here and can make done true.
		for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean(); Thread.sleep(5)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
