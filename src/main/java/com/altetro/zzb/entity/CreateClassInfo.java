/*
 * Form values collected to create a class: the school's name, type and area code, the creating
 * user's id, the grade as id, name and gbId, and the class name. All are strings with no
 * validation or defaults, so any field left unset stays null when the object is used.
 */
package com.altetro.zzb.entity;

/**
 * 创建班级提交的信息
 */
public class CreateClassInfo {

	private String schoolName;
	private String schoolType;
	private String areaCode;
	private String userId;
	private String gradeId;
	private String gradeName;
	private String gbId;
	private String className;

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getSchoolType() {
		return schoolType;
	}

	public void setSchoolType(String schoolType) {
		this.schoolType = schoolType;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getGradeId() {
		return gradeId;
	}

	public void setGradeId(String gradeId) {
		this.gradeId = gradeId;
	}

	public String getGradeName() {
		return gradeName;
	}

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}

	public String getGbId() {
		return gbId;
	}

	public void setGbId(String gbId) {
		this.gbId = gbId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

}
