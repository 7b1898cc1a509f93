/*
 * Plain textbook entry implementing Item: an id, a display name, and a selection flag that starts
 * false. JcAdapter reads that flag to check and tint its row.
 */
package com.altetro.zzb.activity.gradeAndPressChoice.entity;

import com.altetro.zzb.entity.filterEntity.Item;

/**
 * 教材
 */
public class Jc implements Item {

	private String id;
	private String name;
	private boolean isChecked;

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public boolean getIsChecked() {
		return isChecked;
	}

}
