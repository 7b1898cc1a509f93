/*
 * A selectable filter entry: implementations hold a display name, an id and a checked flag, each
 * with a getter and setter.
 */
package com.altetro.zzb.entity.filterEntity;

public interface Item {
	/**
	 * 选中的内容
	 */
	public void setName(String name);
	/**
	 * id
	 */
	public void setId(String id);
	/**
	 * 是否选中
	 */
	public void setIsChecked(boolean isChecked);
	/**
	 * 选中的内容
	 */
	public String getName();
	/**
	 * id
	 */
	public String getId();
	/**
	 * 是否选中
	 */
	public boolean getIsChecked();
}
