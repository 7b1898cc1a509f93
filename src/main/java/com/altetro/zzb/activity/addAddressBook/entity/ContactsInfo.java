/*
 * Holds one local phone contact's name and number plus a selection flag, which starts false until
 * setChecked marks the contact as chosen.
 */
package com.altetro.zzb.activity.addAddressBook.entity;

/**
 * 手机本地通讯录联系人
 */
public class ContactsInfo {

	private String name;
	private String phone;
	private boolean checked;// 是否选中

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

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

}
