/*
 * Exercises a parent's side of pushed resources against a server reset before each test.
 * resourseData lists pushes by class, type, page, page size and search word. iscollectionResouces
 * collects or uncollects depending on the resource's own collected flag.
 * TeacherFeedBackandNoteService posts feedback, done marks and personal notes. Each test logs in
 * first so that the user's class id and user id are at hand, and a code of "200" in the returned
 * entities marks success.
 */
package com.altetro.zzb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.altetro.zzb.entity.DataResult;
import com.altetro.zzb.entity.EachMessage;
import com.altetro.zzb.entity.PersonalNotes;
import com.altetro.zzb.entity.Resource;
import com.altetro.zzb.entity.User;
import com.altetro.zzb.zzbservice.ResourceService;
import com.altetro.zzb.zzbservice.TeacherFeedBackandNoteService;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** What a parent does with the pushed resources (ResourceService, TeacherFeedBackandNoteService). */
public class ResourceTest extends ServerTest {
	// seed: class 28402 has three pushes, newest first P3 (复习, two attachments), P2 (复习), P1 (预习)
	static final String P1 = "C5607802-E44A-4DDD-AA8A-424F8EAEB413", P2 = "4B8E1D20-7C3F-4A6B-8E2D-1F0A9C3B1002";
	private final ResourceService rs = new ResourceService();
	private final TeacherFeedBackandNoteService fs = new TeacherFeedBackandNoteService();
	private User u;

	@Before
	public void logIn() throws Exception {
		u = login(PARENT, PARENT_PW);
	}

	@Test
	public void listByTypeAndSearchWord() throws Exception {
		// HomepageFragment: all types; ReviewDataFragment "1"; ResoucesSearchActivity a word
		List<Resource> all = rs.resourseData(u.getClassID(), "", "1", "10", "").getArr();
		assertEquals(3, all.size());
		Resource newest = all.get(0);
		assertEquals("古诗两首：背诵并完成练习", newest.getTitle());
		assertEquals("王芳", newest.getSendUser());
		assertEquals(2, newest.getAttachment().size());
		assertEquals(12288.0, newest.getAttachment().get(0).getFileSize(), 0);
		assertTrue(all.get(2).isiVoice());
		assertEquals("3gp", all.get(2).getAttFileType());

		// Type "1" keeps only the two review pushes, P3 and P2.
		assertEquals(2, rs.resourseData(u.getClassID(), "1", "1", "10", "").getArr().size());
		List<Resource> hits = rs.resourseData(u.getClassID(), "", "1", "10", "秋天").getArr();
		assertEquals(1, hits.size());
		assertEquals(P1, hits.get(0).getResourcesPushId());
	}

	@Test
	public void pagingGivesOtherItemsAndAnEmptyListPastTheEnd() throws Exception {
		// A page size of "2" splits the three pushes into pages of 2 and 1, so page "3" starts
		// past the end.
		List<Resource> p1 = rs.resourseData(u.getClassID(), "", "1", "2", "").getArr();
		List<Resource> p2 = rs.resourseData(u.getClassID(), "", "2", "2", "").getArr();
		assertEquals(2, p1.size());
		assertEquals(1, p2.size());
		assertNotEquals(p1.get(1).getResourcesPushId(), p2.get(0).getResourcesPushId());
		DataResult<Resource> past = rs.resourseData(u.getClassID(), "", "3", "2", "");
		assertEquals("200", past.getRm().getCode());
		assertEquals(0, past.getArr().size()); // an empty list, not null: the screens read its size
	}

	@Test
	public void collectUncollectAndTheCollection() throws Exception {
		Resource r = rs.resourseData(u.getClassID(), "", "1", "10", "").getArr().get(2); // P1, not collected
		assertFalse(r.isCollected());
		// The call reads r.isCollected() to choose between collecting and uncollecting, and its
		// message tells which one it did.
		assertEquals("收藏成功", rs.iscollectionResouces(r).getMsg());
		List<Resource> mine = rs.resCollectionData(u.getUserId()).getArr();
		// The seed already holds one collected push, so collecting P1 makes two, with P1 first.
		assertEquals(2, mine.size());
		assertEquals(P1, mine.get(0).getResourcesPushId());
		assertTrue(mine.get(0).isCollected());

		r.setCollected(true); // DetailedActivity flips it itself
		assertEquals("已取消收藏", rs.iscollectionResouces(r).getMsg());
		assertEquals(1, rs.resCollectionData(u.getUserId()).getArr().size());
		assertFalse(rs.resourseData(u.getClassID(), "", "1", "10", "").getArr().get(2).isCollected());
	}

	@Test
	public void feedbackIsPostedAndListedWithTheDoneMark() throws Exception {
		assertEquals("200", fs.teacherMessage(P1, u.getUserId(), "读完了，会背了").getCode());
		// A done mark of "1" appears as 已完成 on the parent's own message in the list below.
		assertEquals("200", fs.saveFinished(P1, u.getUserId(), "1").getCode()); // TeacherInteractionActivity
		List<EachMessage> talk = fs.getTeacherMessage(P1, 1, 10).getArr();
		// Two seeded messages come before the new one: the teacher's reply sits at index 1 and the
		// new feedback lands last, at index 2.
		assertEquals(3, talk.size());
		EachMessage mine = talk.get(2);
		assertEquals("读完了，会背了", mine.getContent());
		assertEquals("张三", mine.getName());
		assertEquals("已完成", mine.getIsDone());
		assertEquals("明天课上会重点讲，谢谢家长", talk.get(1).getContent());
	}

	@Test
	public void notesAreSavedAndReadBack() throws Exception {
		// MyNoteFrgment reads the note, TakeNotesActivity saves under its id (null when there is none)
		PersonalNotes none = fs.getPersonNote(u.getUserId(), P2);
		assertEquals("200", none.getCode());
		assertNull(none.getNotes());
		// A null comment id makes saveOrUpdate create the note; with a known id it updates in
		// place, as the P1 case shows by keeping the same id.
		assertEquals("200", fs.saveOrUpdate(none.getCommentId(), P2, "照着写了两遍").getCode());
		assertEquals("照着写了两遍", fs.getPersonNote(u.getUserId(), P2).getNotes());

		PersonalNotes old = fs.getPersonNote(u.getUserId(), P1);
		assertEquals("200", fs.saveOrUpdate(old.getCommentId(), P1, "“画”字笔顺记住了").getCode());
		PersonalNotes now = fs.getPersonNote(u.getUserId(), P1);
		assertEquals(old.getCommentId(), now.getCommentId());
		assertEquals("“画”字笔顺记住了", now.getNotes());
	}
}
