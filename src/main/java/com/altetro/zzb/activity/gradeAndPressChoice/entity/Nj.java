/*
 * Grade entry implementing Item, built from its id and name. It carries the grade's list of
 * subjects and a selection flag that NjAdapter reads to highlight the cell. kmList stays null
 * until setKmList is called, and isChecked starts false.
 */
package com.altetro.zzb.activity.gradeAndPressChoice.entity;

import com.altetro.zzb.entity.filterEntity.Item;

import java.util.List;

/**
 * 年级（字段名即保存的JSON键名）
 */
public class Nj implements Item {

	private String id;
	private String name;
	private boolean isChecked;
	private List<Km> kmList;// 科目

	public Nj(String id, String name) {
		this.id = id;
		this.name = name;
	}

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

	public List<Km> getKmList() {
		return kmList;
	}

	public void setKmList(List<Km> kmList) {
		this.kmList = kmList;
	}

}
