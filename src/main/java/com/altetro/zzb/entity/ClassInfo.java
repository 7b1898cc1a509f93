/*
 * Class details returned after joining or creating a class. The class extends ResultMsg, so one
 * object carries both the response code and message and the class fields. All eight fields are
 * strings, including classNum and the ids, and each is null until set. toString prints the
 * inherited code and msg first, then the class fields.
 */
package com.altetro.zzb.entity;

/**
 * 加入或创建班级后返回的班级信息
 */
public class ClassInfo extends ResultMsg {

	private static final long serialVersionUID = 1L;
	private String areaCode;
	private String classId;
	private String className;
	private String classNum;
	private String gradeId;
	private String gradeName;
	private String schoolId;
	private String schoolName;

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getClassNum() {
		return classNum;
	}

	public void setClassNum(String classNum) {
		this.classNum = classNum;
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

	public String getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	@Override
	public String toString() {
		return "ClassInfo [code=" + getCode() + ", msg=" + getMsg()
				+ ", areaCode=" + areaCode + ", classId=" + classId
				+ ", className=" + className + ", classNum=" + classNum
				+ ", gradeId=" + gradeId + ", gradeName=" + gradeName
				+ ", schoolId=" + schoolId + ", schoolName=" + schoolName + "]";
	}

}
