/*
 * The logged-in user as returned by login. It extends ResultMsg, so one object carries both the
 * request's code and msg and the profile. It holds account, area, school, class and grade details,
 * plus teacherList for the classes a teacher teaches. The class fields describe a single class
 * while teacherList may hold several, so roleId decides which set applies. toString prints only a
 * subset of the fields, leaving out area, head picture, sex, signature, school id and grade.
 */
package com.altetro.zzb.entity;

import java.util.ArrayList;

/**
 * 登录用户信息
 */
public class User extends ResultMsg {

	private static final long serialVersionUID = 1L;
	private String userId;
	private String account;
	private String areasCode;
	private String areasName;
	private String headUrl;
	private String realName;
	private String sex;
	/**
	 * Accessor names keep the field's lowercase i (getiSign, setiSign); keep them in step if
	 * either is renamed.
	 */
	private String iSign;// 个性签名
	/**
	 * Stored as a string, so compare with equals, for example "3".equals(roleId), not ==.
	 */
	private String roleId;// 3:教师 5:家长
	private String schoolID;
	private String schoolName;
	private String classID;
	private String className;
	private String classNum;
	private String gradeID;
	private String gradeName;
	/**
	 * Null until setTeacherList is called; toString prints each entry through
	 * TeacherRelationClass.toString.
	 */
	private ArrayList<TeacherRelationClass> teacherList;// 教师所带班级

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getAreasCode() {
		return areasCode;
	}

	public void setAreasCode(String areasCode) {
		this.areasCode = areasCode;
	}

	public String getAreasName() {
		return areasName;
	}

	public void setAreasName(String areasName) {
		this.areasName = areasName;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getiSign() {
		return iSign;
	}

	public void setiSign(String iSign) {
		this.iSign = iSign;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getSchoolID() {
		return schoolID;
	}

	public void setSchoolID(String schoolID) {
		this.schoolID = schoolID;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getClassID() {
		return classID;
	}

	public void setClassID(String classID) {
		this.classID = classID;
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

	public String getGradeID() {
		return gradeID;
	}

	public void setGradeID(String gradeID) {
		this.gradeID = gradeID;
	}

	public String getGradeName() {
		return gradeName;
	}

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}

	public ArrayList<TeacherRelationClass> getTeacherList() {
		return teacherList;
	}

	public void setTeacherList(ArrayList<TeacherRelationClass> teacherList) {
		this.teacherList = teacherList;
	}

	@Override
	public String toString() {
		return "User [code=" + getCode() + ", msg=" + getMsg() + ", userId=" + userId
				+ ", account=" + account + ", realName=" + realName
				+ ", roleId=" + roleId + ", schoolName=" + schoolName
				+ ", classID=" + classID + ", className=" + className
				+ ", classNum=" + classNum + ", teacherList=" + teacherList + "]";
	}

}
