/*
 * Builds the fixed list of Nj entries as id/name pairs in one set order, twelve entries in all.
 */
package com.altetro.zzb.activity.gradeAndPressChoice.data;

import com.altetro.zzb.activity.gradeAndPressChoice.entity.Nj;

import java.util.ArrayList;
import java.util.List;

public class NjListData {
	static List<Nj> njList;

	public static List<Nj> getNjList() {
		// A new list is created on every call, so a list returned earlier is not changed by later
		// calls.
		njList = new ArrayList<Nj>();
		addNj("G04", "一年级");
		addNj("G05", "二年级");
		addNj("G06", "三年级");
		addNj("G07", "四年级");
		addNj("G08", "五年级");
		addNj("G09", "六年级");
		addNj("G10", "七年级");
		addNj("G11", "八年级");
		addNj("G12", "九年级");
		addNj("G13", "高一");
		addNj("G14", "高二");
		addNj("G15", "高三");
		return njList;
	}

	/**
	 * Appends to the static list, so it only works after getNjList has reset njList.
	 */
	private static void addNj(String id, String name) {
		Nj nj = new Nj(id, name);
		njList.add(nj);
	}


	@Override
	public String toString() {
		return super.toString();
	}
}
