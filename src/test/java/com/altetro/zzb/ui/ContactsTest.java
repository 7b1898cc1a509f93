/*
 * Tests the address book tab of MainActivity: the pinyin-sorted list with letter headers and a
 * letter bar, the call and SMS buttons, and adding people from the phone's contacts or by hand.
 * save stores people on the server, then openBook builds MainActivity, opens tab 1 and waits for
 * the expected row count. The parent's book already holds four people. Add screens are built from
 * the intent the add menu starts. main is paused there and resumed afterwards so the tab reloads.
 * text, row, openTab and newParentInNoClass come from RingTest.
 */
package com.altetro.zzb.ui;

import static com.altetro.zzb.ui.RingTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.*;
import android.content.Intent;
import android.database.*;
import android.net.Uri;
import android.os.*;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract;
import android.view.*;
import android.widget.*;
import com.altetro.zzb.*;
import com.altetro.zzb.activity.MainActivity;
import com.altetro.zzb.activity.addAddressBook.*;
import com.altetro.zzb.activity.addressBook.*;
import com.altetro.zzb.entity.*;
import com.altetro.zzb.utils.GlobalVariables;
import com.altetro.zzb.zzbservice.*;
import java.util.*;
import org.json.*;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

/** The address book tab of MainActivity, and adding people from the phone's contacts or by hand. */
public class ContactsTest extends ServerTest {
	/**
	 * Kept as a controller so tests can pause and resume it around the add screens; tab and list
	 * are set by openBook.
	 */
	private ActivityController<MainActivity> main;
	private View tab;
	private ListView list;

	/** The phone's own contacts, one row a number. */
	public static class Phones extends Provider {
		/**
		 * Answers any query with three contacts. RowBuilder.add by column name keeps only the
		 * columns in the caller's projection. The contact ids are the loop index: 0, 2, 4. The
		 * first number keeps its spaces, as a phone may store it.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(projection);
			String[] rows = { "黄蓉", "139 1111 2001", "郭靖", "13911112002", "欧阳锋", "13911112003" };
			for (int i = 0; i < rows.length; i += 2) {
				c.newRow().add(Phone.CONTACT_ID, i).add(Phone.DISPLAY_NAME, rows[i]).add(Phone.NUMBER, rows[i + 1]);
			}
			return c;
		}
	}

	private void openBook(int rows) throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup();
		// Opens pager page 1 by tapping the ll_txl tab.
		tab = RingTest.openTab(main, R.id.ll_txl, 1);
		list = (ListView) tab.findViewById(R.id.list_view);
		waitRows(rows);
	}

	private void waitRows(int rows) throws Exception {
		// Zero rows returns at once, because an empty book may never get an adapter to count.
		idleMainUntil(() -> rows == 0 || list.getAdapter() != null && list.getAdapter().getCount() == rows);
	}

	private View row(int position) {
		return RingTest.row(list, position);
	}

	/**
	 * Takes name and phone in pairs, so an odd count throws ArrayIndexOutOfBoundsException; they
	 * are saved under the logged-in user, expecting code "200".
	 */
	private static void save(String... namePhone) throws Exception {
		JSONArray people = new JSONArray();
		for (int i = 0; i < namePhone.length; i += 2) {
			people.put(new JSONObject().put("name", namePhone[i]).put("phone", namePhone[i + 1]));
		}
		assertEquals("200", new AddressBookService().saveAddressBookInfo(GlobalVariables.user.getUserId(), people.toString()).getCode());
	}

	/** The add menu of the address book: 0 from the phone's contacts, 1 a new contact. */
	private Intent add(int item) {
		// Taps the add icon, checks the two menu items in order and clicks one.
		main.get().findViewById(R.id.iv_add).performClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("[从本地通讯录添加, 新建联系人]", Arrays.toString(shadowOf(menu).getItems()));
		shadowOf(menu).clickOnItem(item);
		// main is paused so that a later main.resume() acts as the return from the add screen.
		main.pause();
		return shadowOf(main.get()).getNextStartedActivity();
	}

	private static void tapSave(Activity a) {
		a.getWindow().getDecorView().findViewById(R.id.address_actionbar_add).performClick();
	}

	@Test
	public void theBookIsSortedByPinyinInitialWithALetterPerGroupAndTheBarJumps() throws Exception {
		login(PARENT, PARENT_PW);
		save("安娜", "13911110001", "丁一", "13911110002", "高山", "13911110003", "孔明", "13911110004", "马力", "13911110005",
				"彭湃", "13911110006", "孙悟", "13911110007", "唐僧", "13911110008", "杨过", "13911110009", "周瑜", "13911110010");
		// Ten saved plus the four already in the book gives 14 rows.
		openBook(14);
		String[] names = { "安娜", "陈老师", "丁一", "高山", "孔明", "李四", "刘晓明妈妈", "马力", "彭湃", "孙悟", "唐僧", "王芳", "杨过", "周瑜" };
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], text(row(i), R.id.name));
		}
		// Row 5 is the first L, so only it carries the header letter.
		assertEquals("L 李四 13800000002", text(row(5), R.id.catalog) + " " + text(row(5), R.id.name) + " " + text(row(5), R.id.number));
		assertNull(text(row(6), R.id.catalog)); // the second L has no letter of its own

		row(0);
		View bar = tab.findViewById(R.id.MyLetterListView01);
		long t = SystemClock.uptimeMillis();
		// The bar is split into 27 equal cells, A to Z then #; M has index 12, so y is the middle
		// of its cell: with a height of 540, 12.5 * 540 / 27 = 250.
		float m = (12 + 0.5f) * bar.getHeight() / 27; // A..Z and #: M is the 13th
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, m, 0));
		assertEquals("M", text(tab, R.id.textview_dialog));
		// The jump is posted, so the looper runs before the first visible row is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(7, list.getFirstVisiblePosition()); // 马力
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, m, 0));
		assertNull(text(tab, R.id.textview_dialog));
	}

	@Test
	public void callAsksFirstSmsOpensTheMessageAppAndNoNumberIsSaid() throws Exception {
		login(PARENT, PARENT_PW);
		// With one more saved person, the book grows to 5 rows.
		save("小明爸爸", ""); // someone without a number
		openBook(5);
		row(3).findViewById(R.id.btn_dail).performClick(); // 王芳
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("亲~确定拨打电话吗？", text(ask.getWindow().getDecorView(), R.id.tv_content));
		// The call button only asks: no activity starts until yes is pressed.
		assertNull(shadowOf(main.get()).getNextStartedActivity());
		ask.findViewById(R.id.btn_yes).performClick();
		Intent call = shadowOf(main.get()).getNextStartedActivity();
		// Yes starts ACTION_CALL with a tel: URI and closes the dialog.
		assertEquals(Intent.ACTION_CALL + " tel:13800000001", call.getAction() + " " + call.getData());
		assertFalse(ask.isShowing());

		row(3).findViewById(R.id.btn_sms).performClick();
		// SMS starts at once, with no confirmation.
		Intent sms = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO + " smsto:13800000001", sms.getAction() + " " + sms.getData());

		row(4).findViewById(R.id.btn_sms).performClick(); // 小明爸爸
		assertEquals("暂无联系电话!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main.get()).getNextStartedActivity());
	}

	@Test
	public void checkedPhoneContactsAreSavedAndThenShowInTheBook() throws Exception {
		// Phones is registered under ContactsContract.AUTHORITY, so the picker reads these three
		// contacts.
		Robolectric.setupContentProvider(Phones.class, ContactsContract.AUTHORITY);
		login(PARENT, PARENT_PW);
		openBook(4);
		NativeAddressBookActivity pick = Robolectric.buildActivity(NativeAddressBookActivity.class, add(0)).setup().get();
		ListView phones = (ListView) pick.findViewById(R.id.lv_addressBookList);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, phones.getAdapter().getCount());
		// The picker shows the number as stored, spaces included.
		assertEquals("黄蓉 139 1111 2001", text(phones.getChildAt(0), R.id.tv_sigle_name) + " " + text(phones.getChildAt(0), R.id.tv_sigle_phone));
		tapSave(pick);
		// Saving with nothing checked only shows a toast.
		assertEquals("亲~请选择一条记录", ShadowToast.getTextOfLatestToast());

		pick.findViewById(R.id.cb_checkAll).performClick(); // all, then 郭靖 off again
		shadowOf(Looper.getMainLooper()).idle();
		phones.getChildAt(1).findViewById(R.id.cb_sigle).performClick();
		assertFalse(((CheckBox) phones.getChildAt(1).findViewById(R.id.cb_sigle)).isChecked());
		assertTrue(((CheckBox) phones.getChildAt(2).findViewById(R.id.cb_sigle)).isChecked());
		tapSave(pick);
		// The picker finishing marks the save as done.
		idleMainUntil(pick::isFinishing);
		assertEquals("保存成功哦", ShadowToast.getTextOfLatestToast());

		main.resume();
		// Four people plus the two checked gives 6 rows; the book shows the number without spaces.
		waitRows(6);
		assertEquals("黄蓉 13911112001", text(row(1), R.id.name) + " " + text(row(1), R.id.number)); // H
		assertEquals("欧阳锋", text(row(4), R.id.name)); // O
	}

	@Test
	public void aNewContactNeedsNameAndNumberAndThenShowsInTheBook() throws Exception {
		login(PARENT, PARENT_PW);
		openBook(4);
		NewAddressBookActivity form = Robolectric.buildActivity(NewAddressBookActivity.class, add(1)).setup().get();
		tapSave(form);
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.et_name)).setText("周杰");
		tapSave(form);
		assertEquals("电话号码不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.et_phone)).setText("13911112222");
		tapSave(form);
		// The form finishing marks the save as done; the new person gives 5 rows and is last,
		// under Z.
		idleMainUntil(form::isFinishing);
		assertEquals("保存成功哦", ShadowToast.getTextOfLatestToast());
		main.resume();
		waitRows(5);
		assertEquals("Z 周杰 13911112222", text(row(4), R.id.catalog) + " " + text(row(4), R.id.name) + " " + text(row(4), R.id.number));
	}

	@Test
	public void aFailedSaveSaysSoAndKeepsTheForm() throws Exception {
		RingTest.newParentInNoClass();
		// After RingTest.newParentInNoClass the book opens with no rows, and the save below fails.
		openBook(0);
		NewAddressBookActivity form = Robolectric.buildActivity(NewAddressBookActivity.class, add(1)).setup().get();
		((EditText) form.findViewById(R.id.et_name)).setText("黄蓉");
		((EditText) form.findViewById(R.id.et_phone)).setText("13911112001");
		tapSave(form);
		idleMainUntil(() -> "保存失败,请重试".equals(ShadowToast.getTextOfLatestToast()));
		// After a failed save the form stays open and keeps what was typed.
		assertFalse(form.isFinishing());
		assertEquals("黄蓉", ((EditText) form.findViewById(R.id.et_name)).getText().toString());
	}

	@Test
	public void lettersComeFromPinyinAndOtherNamesGoUnderHashLast() throws Exception {
		User u = login(PARENT, PARENT_PW);
		save("amy", "13911113001", "3班家委", "13911113002", "Ben", "13911113003", "阿姨", "13911113004");
		// The book is read directly from UserService and sorted as the tab sorts it.
		List<ContactInfo> book = new UserService().getAddressList(u.getClassID(), u.getUserId()).getArr();
		Collections.sort(book, new PinyinComparator()); // as ContactInfoFragment sorts
		List<String> got = new ArrayList<String>();
		for (ContactInfo c : book) {
			got.add(c.getSortLetters() + " " + c.getName());
		}
		// Latin names go under their own first letter in upper case; a name starting with a digit
		// goes under # and sorts last.
		assertEquals("[A amy, A 阿姨, B Ben, C 陈老师, L 李四, L 刘晓明妈妈, W 王芳, # 3班家委]", got.toString());
		SortAdapter groups = new SortAdapter(context(), book); // a letter's first row gets its header
		// From the list above: positions 0 and 1 are A, 2 is B, and 3 is the first C. Position 5
		// is an L, # starts at 7, and X is absent, so it gives -1.
		assertEquals(3, groups.getPositionForSection('C'));
		assertEquals('L', groups.getSectionForPosition(5));
		assertEquals(7, groups.getPositionForSection('#'));
		assertEquals(-1, groups.getPositionForSection('X'));
	}
}
