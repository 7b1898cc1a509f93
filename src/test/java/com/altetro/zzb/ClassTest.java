/*
 * Runs the class address book and the class ring against the server StandInServer starts. Each
 * test logs in first, because ClassRingService reads the class and user from GlobalVariables.user.
 * It then changes data through the service calls the screens make and reads the list again to
 * check the change.
 */
package com.altetro.zzb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.altetro.zzb.entity.ClassRing;
import com.altetro.zzb.entity.Comments;
import com.altetro.zzb.entity.ContactInfo;
import com.altetro.zzb.entity.User;
import com.altetro.zzb.zzbservice.AddressBookService;
import com.altetro.zzb.zzbservice.ClassRingService;
import com.altetro.zzb.zzbservice.UserService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** The class address book (UserService, AddressBookService) and the class ring (ClassRingService). */
public class ClassTest extends ServerTest {

	@Test
	public void contactsSavedToTheAddressBookAreThenInIt() throws Exception {
		User u = login(PARENT, PARENT_PW);
		// ContactInfoFragment: everyone of the class but me, with the letter the list is sorted by
		List<ContactInfo> book = new UserService().getAddressList(u.getClassID(), u.getUserId()).getArr();
		// The expected list excludes the logged-in user and keeps the server's order, not the
		// order of the sort letters.
		assertEquals("[王芳 W, 李四 L, 陈老师 C, 刘晓明妈妈 L]", names(book));

		// NewAddressBookActivity sends [{"name","phone"}]
		JSONArray people = new JSONArray().put(new JSONObject().put("name", "周杰").put("phone", "13911112222"));
		assertEquals("200", new AddressBookService().saveAddressBookInfo(u.getUserId(), people.toString()).getCode());
		book = new UserService().getAddressList(u.getClassID(), u.getUserId()).getArr();
		assertEquals("[王芳 W, 李四 L, 陈老师 C, 刘晓明妈妈 L, 周杰 Z]", names(book));
		// A saved contact is appended at the end of the book, so it is at index 4 after the four
		// class members.
		assertEquals("13911112222", book.get(4).getPhone());
	}

	/**
	 * Formats each contact as its name, a space and its sort letter, so one string compare checks
	 * both and the order.
	 */
	private static String names(List<ContactInfo> book) {
		List<String> out = new ArrayList<String>();
		for (ContactInfo c : book) {
			out.add(c.getName() + " " + c.getSortLetters());
		}
		return out.toString();
	}

	@Test
	public void postsCommentsAndPraisesShowInTheClassRing() throws Exception {
		User u = login(PARENT, PARENT_PW); // the ring reads GlobalVariables.user
		ClassRingService cs = new ClassRingService();
		List<ClassRing> ring = cs.getList(1, 10).getArr();
		assertEquals(3, ring.size());

		// ClassRingAddcontentActivity: "0" text only, "2" text and picture
		assertEquals("200", cs.addClassRing("0", "明天降温，注意添衣", null).getCode());
		byte[] photo = { (byte) 0xff, (byte) 0xd8, (byte) 0xff, 7, 7, 7 };
		assertEquals("200", cs.addClassRing("2", "秋游合影", file("p.jpg", photo).getPath()).getCode());
		// ClassRingFragment: a comment to the poster, a praise with my name
		ClassRing teachers = find(ring, "M1001");
		assertEquals("200", cs.addLeaveMsg(teachers.getClassMessageId(), "好的，谢谢老师", "0", teachers.getUserId()).getCode());
		assertEquals("200", cs.addPraise("M1003", u.getUserId(), u.getHeadUrl(), u.getRealName()).getCode());

		ring = cs.getList(1, 10).getArr();
		// Two new posts bring the three messages to five, and the newer picture post comes first.
		assertEquals(5, ring.size());
		assertEquals("秋游合影", ring.get(0).getTitle());
		assertEquals("张三", ring.get(0).getName());
		// The returned file path serves back exactly the bytes that were uploaded.
		assertArrayEquals(photo, fetch(ring.get(0).getFilePath()));
		assertEquals("明天降温，注意添衣", ring.get(1).getTitle());
		assertEquals("0", ring.get(1).getType());
		// Index 1 is the comment just added, after the one the message already had.
		Comments c = find(ring, "M1001").getComments().get(1);
		assertEquals("张三 好的，谢谢老师 王芳", c.getName() + " " + c.getTitle() + " " + c.getToUser());
		ClassRing praised = find(ring, "M1003");
		assertTrue(praised.getIsPraise());
		assertEquals("张三", praised.getPraises().get(0).getName());
	}

	/**
	 * A message id that is missing throws AssertionError, so the test fails with that id in place
	 * of a NullPointerException.
	 */
	private static ClassRing find(List<ClassRing> ring, String id) {
		for (ClassRing r : ring) {
			if (r.getClassMessageId().equals(id)) {
				return r;
			}
		}
		throw new AssertionError("no " + id);
	}
}
