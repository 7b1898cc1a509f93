/*
 * Reads phone entries from the device contacts provider into a list of ContactsInfo items that
 * carry a name and a number. The context constructor must be used before getLocalContactsInfos,
 * because that method reads the context and appends to the list that constructor creates.
 */
package com.altetro.zzb.activity.addAddressBook.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.altetro.zzb.activity.addAddressBook.entity.ContactsInfo;

import java.util.ArrayList;
import java.util.List;

public class GetContactsInfoUtil {

    List<ContactsInfo> localList;
    Context context;
    ContactsInfo contactsInfo;

    public GetContactsInfoUtil() {

    }


    public GetContactsInfoUtil(Context context) {
        localList = new ArrayList<ContactsInfo>();
        this.context = context;

    }



    public List<ContactsInfo> getLocalContactsInfos() {

        ContentResolver cr = context.getContentResolver();

        String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.PHOTO_ID};

        // The phone data URI yields one row per number, so a contact with two numbers becomes two
        // entries. Only the name and number columns are read. A null cursor returns the list
        // unchanged, and each call appends to the same list, so a second call on one instance adds
        // the rows again.
        Cursor cur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null);

        if (cur != null) {
            while (cur.moveToNext()) {
                contactsInfo = new ContactsInfo();
                String name = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String phone = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                contactsInfo.setName(name);
                contactsInfo.setPhone(phone);
                localList.add(contactsInfo);
            }
            cur.close();
        }


        return localList;

    }
}
