/*
 * Runs the teacher's side against the seeded server and checks it through the parent's view.
 * teacherPublishMessage sends text, an attachments JSON array, an optional picture and an optional
 * voice file. teacherGetPublishMessage lists what was sent, and teacherGetMessage returns feedback
 * with the finished and unfinished counts in its result message. A publish is confirmed by logging
 * in again as the parent and finding the same push id at the head of the class list.
 */
package com.altetro.zzb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.altetro.zzb.entity.Attachment;
import com.altetro.zzb.entity.DataResult;
import com.altetro.zzb.entity.ResultMsg;
import com.altetro.zzb.entity.Resource;
import com.altetro.zzb.entity.TeacherGetReplayMessage;
import com.altetro.zzb.entity.User;
import com.altetro.zzb.zzbservice.ResourceService;
import com.altetro.zzb.zzbservice.TeacherFeedBackandNoteService;
import com.altetro.zzb.zzbservice.TeacherService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** The teacher publishes, reads the feedback with the done counts and replies (TeacherService, TeacherFeedBackandNoteService). */
public class TeacherTest extends ServerTest {
	private final TeacherService ts = new TeacherService();

	@Test
	public void aPublishedMessageWithFilesReachesTheParentsOfTheClass() throws Exception {
		User t = login(TEACHER, TEACHER_PW);
		assertEquals(2, t.getTeacherList().size());
		assertEquals("28402", t.getClassID()); // the first class of the list
		// TeacherMessageSendActivity: one of my own files as attachment, and a picture
		Attachment mine = new ResourceService().teacherResourceList(t.getUserId(), "1", "50").getArr().get(0);
		// The attachment JSON is built from one of the teacher's own files, using the four keys
		// title, attType, filePath and fileSize.
		JSONArray atts = new JSONArray().put(new JSONObject().put("title", mine.getTitle()).put("attType", mine.getAttType())
				.put("filePath", mine.getFilePath()).put("fileSize", mine.getFileSize()));
		// The picture is fetched back and compared byte for byte, so any short content serves.
		byte[] pic = { (byte) 0xff, (byte) 0xd8, 1, 2, 3 };
		// The arguments are user id, text and class id, then two flag strings, the attachments
		// JSON, the picture path, an empty duration and a null voice path; the first flag is the
		// push type, "1" here comes back as 复习 below.
		ResultMsg rm = ts.teacherPublishMessage(t.getUserId(), "今晚完成练习册第5页", t.getClassID(), "1", "1", atts.toString(),
				file("pic.jpg", pic).getPath(), "", null);
		assertEquals(rm.getMsg(), "200", rm.getCode());

		Resource sent = ts.teacherGetPublishMessage(t.getUserId(), "", 1, 10).getArr().get(0);
		assertEquals("今晚完成练习册第5页", sent.getTitle());
		assertEquals("复习", sent.getPushType());
		assertEquals("秋天的图画", sent.getAttachment().get(0).getTitle());
		// For this push getVoicePath holds the uploaded picture's address.
		assertArrayEquals(pic, fetch(sent.getVoicePath()));

		User p = login(PARENT, PARENT_PW);
		Resource seen = new ResourceService().resourseData(p.getClassID(), "", "1", "10", "").getArr().get(0);
		assertEquals(sent.getResourcesPushId(), seen.getResourcesPushId());
		assertEquals(mine.getFilePath(), seen.getAttachment().get(0).getFilePath());
	}

	@Test
	public void aVoiceMessageReachesTheParentsAs3gpWithItsLength() throws Exception {
		User t = login(TEACHER, TEACHER_PW);
		// Only the file type and the given length "9" are checked later, so a few bytes of content
		// are enough.
		String voice = file("v.3gp", new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' }).getPath();
		assertEquals("200", ts.teacherPublishMessage(t.getUserId(), "听录音跟读", t.getClassID(), "0", "2", "", null, "9", voice).getCode());
		login(PARENT, PARENT_PW);
		// Type "0" is the push type the voice message was published with, so it heads this
		// filtered list.
		Resource seen = new ResourceService().resourseData("28402", "0", "1", "10", "").getArr().get(0);
		assertTrue(seen.isiVoice());
		assertEquals("3gp", seen.getAttFileType()); // HomepageAdapter plays it instead of showing a picture
		assertEquals("9", seen.getDuration());
	}

	@Test
	public void feedbackWithDoneCountsAndAReply() throws Exception {
		User t = login(TEACHER, TEACHER_PW);
		// Index 3 relies on the seed's order of this teacher's pushes, newest first.
		Resource res = ts.teacherGetPublishMessage(t.getUserId(), "", 1, 10).getArr().get(3); // P1 of class 28402
		TeacherFeedBackandNoteService fs = new TeacherFeedBackandNoteService();
		// TeacherDetailsActivity
		DataResult<TeacherGetReplayMessage> dr = fs.teacherGetMessage(res.getResourcesPushId(), res.getSendUser(), "1", "50");
		// The counts come from the DataResult's ResultMsg, not from the length of the reply list.
		assertEquals("1 done, 1 not", dr.getRm().getFinishedCount() + " done, " + dr.getRm().getNoFinishedCount() + " not");
		TeacherGetReplayMessage first = dr.getArr().get(0);
		assertEquals("李四: 孩子已经读了三遍，有两个字不会读", first.getRealName() + ": " + first.getContent());
		assertEquals(1, first.getEachMessage().size());

		// TeacherReplyMessage
		assertEquals("200", fs.teacherFeedBack(first.getPushId(), t.getUserId(), first.getPkId(), "那两个字课上教").getCode());
		// Marking the other parent, "125487", as done moves the counts from 1 done and 1 not to 2
		// done and 0 not.
		assertEquals("200", fs.saveFinished(res.getResourcesPushId(), "125487", "1").getCode());
		dr = fs.teacherGetMessage(res.getResourcesPushId(), res.getSendUser(), "1", "50");
		assertEquals("2 done, 0 not", dr.getRm().getFinishedCount() + " done, " + dr.getRm().getNoFinishedCount() + " not");
		first = dr.getArr().get(0);
		// The reply is added to the first feedback's thread at index 1, after the parent's own
		// message, under the teacher's name.
		assertEquals("王芳: 那两个字课上教", first.getEachMessage().get(1).getName() + ": " + first.getEachMessage().get(1).getContent());
	}
}
