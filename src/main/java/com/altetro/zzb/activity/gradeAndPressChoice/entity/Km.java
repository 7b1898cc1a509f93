/*
 * Subject entry implementing Item that also owns its list of textbooks and the currently chosen
 * textbook. Both are stored as the references given, stay null until their setters are called, and
 * keeping selectedJc in step with the isChecked flags of the jcList items is up to the caller.
 */
package com.altetro.zzb.activity.gradeAndPressChoice.entity;

import com.altetro.zzb.entity.filterEntity.Item;

import java.util.List;

/**
 * 科目
 */
public class Km implements Item {

	private String id;
	private String name;
	private boolean isChecked;
	private List<Jc> jcList;// 教材
	private Jc selectedJc;// 选中的教材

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

	public List<Jc> getJcList() {
		return jcList;
	}

	public void setJcList(List<Jc> jcList) {
		this.jcList = jcList;
	}

	public Jc getSelectedJc() {
		return selectedJc;
	}

	public void setSelectedJc(Jc selectedJc) {
		this.selectedJc = selectedJc;
	}

}
