/*
 * One school type with its id, name and the ClassDic entries under it. toString shows only id and
 * name, so logs leave out the nested list.
 */
package com.altetro.zzb.entity;

import java.util.ArrayList;

/**
 * 学校类型（grade.xml 的 SchoolType）及其年级
 */
public class GradeDic {

	private String id;
	private String name;
	private ArrayList<ClassDic> arrs;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<ClassDic> getArrs() {
		return arrs;
	}

	public void setArrs(ArrayList<ClassDic> arrs) {
		this.arrs = arrs;
	}

	@Override
	public String toString() {
		return "GradeDic [id=" + id + ", name=" + name + "]";
	}

}
