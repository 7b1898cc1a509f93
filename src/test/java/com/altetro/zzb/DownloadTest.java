/*
 * Follows one attachment from the resource list into the download table and onto disk. ResourceDao
 * records it as incomplete, FileDownloader fetches it with two threads into a temporary folder and
 * reports progress through a callback, and updateComplete then marks the row done. The second test
 * checks that a missing file shows as -1 from getFileSize and as an IOException, and that it
 * leaves no partial file behind.
 */
package com.altetro.zzb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.altetro.zzb.dao.ResourceDao;
import com.altetro.zzb.entity.Attachment;
import com.altetro.zzb.entity.Resource;
import com.altetro.zzb.entity.User;
import com.altetro.zzb.utils.FileDownloader;
import com.altetro.zzb.zzbservice.ResourceService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** An attachment downloaded with FileDownloader and recorded by ResourceDao, as DetailedActivity and MyDownloadAdapter do. */
public class DownloadTest extends ServerTest {

	@Test
	public void aDownloadedAttachmentIsRecordedAndMarkedComplete() throws Exception {
		User u = login(PARENT, PARENT_PW);
		// Index 2 is the oldest of the three seeded pushes, the one carrying the ppt attachment.
		Resource r = new ResourceService().resourseData(u.getClassID(), "", "1", "10", "").getArr().get(2);
		Attachment att = r.getAttachment().get(0); // 秋天的图画.ppt, 30720 bytes
		ResourceDao dao = new ResourceDao(context());
		assertFalse(dao.existsByPath(att.getFilePath()));
		dao.save(r.getResourseId(), att.getTitle(), att.getDate(), "false", att.getFileSize(), att.getFilePath(), att.getAttType());
		assertFalse(dao.isComplete(att.getFilePath()));

		File dir = tmp.newFolder("rrt");
		// The last argument is the thread count, and the target name joins title and type with a
		// dot, which gives the file checked on disk below.
		FileDownloader loader = new FileDownloader(context(), att.getFilePath(), dir, att.getTitle() + "." + att.getAttType(), 2);
		List<Integer> progress = new ArrayList<Integer>();
		int size = loader.download(progress::add);
		assertEquals(loader.getFileSize(), size);
		assertEquals((int) att.getFileSize(), size);
		assertTrue(progress.size() > 1);
		// The callback receives a running total rather than chunk sizes: it is called more than
		// once and its last value is the whole file size.
		assertEquals(size, (int) progress.get(progress.size() - 1));
		assertEquals(size, new File(dir, "秋天的图画.ppt").length());

		dao.updateComplete(att.getFilePath(), "true");
		assertTrue(dao.isComplete(att.getFilePath()));
		Attachment row = dao.getList().get(0); // MyDownloadActivity's list
		assertEquals("秋天的图画 ppt true", row.getTitle() + " " + row.getAttType() + " " + row.getIsComplete());
	}

	@Test
	public void aMissingFileFailsAndLeavesNoFile() throws Exception {
		File dir = tmp.newFolder("rrt");
		FileDownloader loader = new FileDownloader(context(), "http://files.example/fileUpload/att/gone", dir, "gone.doc", 2);
		// The size is asked before any download, and -1 marks that the server has no such file.
		assertEquals(-1, loader.getFileSize());
		try {
			loader.download(null);
			fail("no exception"); // DetailedActivity: caught, false, the row stays incomplete
		} catch (IOException e) {
			assertEquals("服务器返回 404", e.getMessage());
		}
		assertFalse(new File(dir, "gone.doc").exists());
	}
}
