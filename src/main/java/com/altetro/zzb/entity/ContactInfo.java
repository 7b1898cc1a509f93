/*
 * Name and phone of one class contact, plus sortLetters as the index key. It is a plain bean with
 * no checks, so any string can be stored in any field.
 */
package com.altetro.zzb.entity;

/**
 * 班级通讯录联系人
 */
public class ContactInfo {

	private String name;
	private String phone;
	private String sortLetters;// 拼音首字母，A-Z 或 #

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

}
