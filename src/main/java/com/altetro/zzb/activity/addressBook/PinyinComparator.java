/*
 * Orders contacts by sort letter with "#" forced to the end. The special cases are needed because
 * '#' comes before 'A' in plain String.compareTo. getSortLetters must not return null.
 */
package com.altetro.zzb.activity.addressBook;

import com.altetro.zzb.entity.ContactInfo;

import java.util.Comparator;

/**
 * 按首字母排序，"#"排在最后
 */
public class PinyinComparator implements Comparator<ContactInfo> {

	@Override
	public int compare(ContactInfo o1, ContactInfo o2) {
		String s1 = o1.getSortLetters();
		String s2 = o2.getSortLetters();
		if (s1.equals(s2)) {
			return 0;
		} else if (s1.equals("#")) {
			return 1;
		} else if (s2.equals("#")) {
			return -1;
		}
		return s1.compareTo(s2);
	}
}
