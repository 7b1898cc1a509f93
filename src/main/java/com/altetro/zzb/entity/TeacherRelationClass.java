/*
 * One class taught by a teacher. It carries both the class and grade ids and names, so a screen
 * can show and select the class without a further lookup. User.teacherList holds a list of these.
 * All values are strings, and toString prints every field for logging.
 */
package com.altetro.zzb.entity;

import java.io.Serializable;

/**
 * 教师所带的班级
 */
public class TeacherRelationClass implements Serializable {

	private static final long serialVersionUID = 1L;
	private String classId;
	private String className;
	private String classNum;
	private String gradeId;
	private String gradeName;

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

	@Override
	public String toString() {
		return "TeacherRelationClass [classId=" + classId + ", className="
				+ className + ", classNum=" + classNum + ", gradeId=" + gradeId
				+ ", gradeName=" + gradeName + "]";
	}

}
