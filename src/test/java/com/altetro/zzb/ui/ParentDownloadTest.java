/*
 * Checks the download queue in MyDownloadActivity. A home row's download button queues all of that
 * item's attachments, and a queued download can be started, paused, resumed to the end and then
 * opened. A single attachment can also be queued from its open-or-download dialog. A slow relay,
 * swapped in through the http.proxyPort system property, makes the pause fall in the middle of a
 * transfer.
 */
package com.altetro.zzb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.altetro.zzb.R;
import com.altetro.zzb.activity.mydownload.MyDownloadActivity;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Queuing attachments from the home rows and My downloads (MyDownloadActivity, MyDownloadAdapter). */
public class ParentDownloadTest extends ParentScreens {

	/**
	 * Only VISIBLE counts as shown; INVISIBLE and GONE both give false.
	 */
	private static boolean shown(View row, int id) {
		return row.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void queueAllOfAnItemThenDownloadPauseAndOpen() throws Exception {
		row(list(home(), R.id.lv_homepage), 0).findViewById(R.id.download_btn).performClick(); // P3: doc + xls
		Intent it = started(MyDownloadActivity.class);
		assertEquals("10000", it.getStringExtra("from"));
		ListView lv = (ListView) open(MyDownloadActivity.class, it).findViewById(R.id.lv_mydownload);
		assertEquals(2, lv.getCount());
		// subList(3, 5) skips the row's first three texts and keeps the title and the time.
		assertEquals("[古诗两首练习.doc, 2014-09-03 16:45:00]", texts(row(lv, 0)).subList(3, 5).toString());
		assertEquals("生字表.xls", text(row(lv, 1), R.id.tv_mydownload_title));
		ProgressBar pb = (ProgressBar) row(lv, 0).findViewById(R.id.pb_mydownload);

		// The proxy points at the relay until the finally block sets it back, so only this first
		// transfer is slowed.
		ServerSocket slow = slowNetwork();
		try {
			row(lv, 0).findViewById(R.id.ib_download_do).performClick();
			assertTrue(shown(row(lv, 0), R.id.ib_download_pause));
			// Progress above zero means bytes have arrived, so the pause is sent while the relay
			// is still passing data.
			idleMainUntil(() -> pb.getProgress() > 0);
			row(lv, 0).findViewById(R.id.ib_download_pause).performClick();
			assertTrue(shown(row(lv, 0), R.id.ib_download_do));
			// At 2048 bytes per 100 ms, the 12288-byte file needs six reads, about 600 ms, so
			// within this second it would have finished unless the pause held. Progress under
			// 12288 with no open button shows that it stopped.
			Thread.sleep(1000);
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(pb.getProgress() < 12288);
			assertFalse(shown(row(lv, 0), R.id.ib_download_open));
		} finally {
			// The proxy is set back before the relay closes, so the resumed download goes straight
			// to the server.
			System.setProperty("http.proxyPort", String.valueOf(StandInServer.port()));
			slow.close();
		}
		// Resumed at full speed, the row shows its open button once all 12288 bytes are in, while
		// the second row stays queued.
		row(lv, 0).findViewById(R.id.ib_download_do).performClick(); // again, to the end
		idleMainUntil(() -> shown(row(lv, 0), R.id.ib_download_open));
		assertEquals(12288, pb.getMax());
		assertEquals(12288, pb.getProgress());
		assertTrue(shown(row(lv, 1), R.id.ib_download_do));
		row(lv, 0).findViewById(R.id.ib_download_open).performClick();
		Intent view = started();
		assertEquals("application/msword", view.getType());
		assertEquals(12288, new File(view.getData().getPath()).length());
	}

	@Test
	public void openFromTheHomeRowThenQueueThatAttachment() throws Exception {
		View p1 = row(list(home(), R.id.lv_homepage), 2);
		p1.findViewById(R.id.tv_attachment_title).performClick();
		tapDialog(DialogInterface.BUTTON_POSITIVE); // "打开": downloads it, then opens it
		Intent view = started();
		assertEquals("application/vnd.ms-powerpoint", view.getType());
		assertEquals(30720, new File(view.getData().getPath()).length());

		p1.findViewById(R.id.tv_attachment_title).performClick();
		tapDialog(DialogInterface.BUTTON_NEUTRAL); // "下载"
		Intent it = started(MyDownloadActivity.class);
		assertEquals("10001", it.getStringExtra("from"));
		ListView lv = (ListView) open(MyDownloadActivity.class, it).findViewById(R.id.lv_mydownload);
		// Only the one attachment is queued, and it was already fetched by the open above, so its
		// row offers open at once.
		assertEquals(1, lv.getCount()); // the one already downloaded: it opens
		assertEquals("秋天的图画.ppt", text(row(lv, 0), R.id.tv_mydownload_title));
		assertTrue(shown(row(lv, 0), R.id.ib_download_open));
	}

	@Test
	public void anItemWithoutAttachmentsHasNothingToQueue() throws Exception {
		row(list(home(), R.id.lv_homepage), 1).findViewById(R.id.download_btn).performClick(); // P2: a picture only
		assertEquals("无附件，没有任何下载哦", ShadowToast.getTextOfLatestToast());
	}

	/** A slow network: the proxy setting points at a relay that passes the stand-in's answers on 2 KB per 100 ms. */
	private static ServerSocket slowNetwork() throws Exception {
		// Every connection the app opens gets its own connection to the server and two copy
		// threads, one for each direction.
		ServerSocket relay = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		daemon(() -> {
			while (true) {
				Socket app = relay.accept();
				Socket server = new Socket(InetAddress.getLoopbackAddress(), StandInServer.port());
				// Requests go up with no pause.
				daemon(() -> copy(app.getInputStream(), server.getOutputStream(), 0));
				daemon(() -> {
					// Answers come back one 2048-byte read per 100 ms. Closing the app's socket
					// when the server's stream ends tells the client the response is complete.
					copy(server.getInputStream(), app.getOutputStream(), 100);
					app.close();
				});
			}
		});
		System.setProperty("http.proxyPort", String.valueOf(relay.getLocalPort()));
		return relay;
	}

	/**
	 * A daemon thread does not keep the JVM alive. An exception from a closed socket ends the job
	 * without a trace.
	 */
	private static void daemon(Step job) {
		Thread t = new Thread(() -> {
			try {
				job.run();
			} catch (Exception e) {
				// closed
			}
		});
		t.setDaemon(true);
		t.start();
	}

	private static void copy(InputStream in, OutputStream out, int pauseMs) throws Exception {
		byte[] b = new byte[2048];
		// The loop ends when read returns -1 at end of stream. The pause runs after each write, so
		// pauseMs 0 copies at full speed.
		for (int n; (n = in.read(b)) > 0; Thread.sleep(pauseMs)) {
			out.write(b, 0, n);
			out.flush();
		}
	}
}
