/*
 * Plain bean for one grade entry, holding its gbId, display name and value as strings; toString
 * prints all three.
 */
package com.altetro.zzb.entity;

/**
 * 年级（grade.xml 的 grade）
 */
public class ClassDic {

	private String gbId;
	private String name;
	private String value;

	public String getGbId() {
		return gbId;
	}

	public void setGbId(String gbId) {
		this.gbId = gbId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return "ClassDic [gbId=" + gbId + ", name=" + name + ", value=" + value + "]";
	}

}
