/*
 * Top node of the filter tree: one grade with its subjects in courseList, each subject holding its
 * own versions. checked records selection and is false until set.
 */
package com.altetro.zzb.entity.filterEntity;

import java.util.List;

/**
 * 年级
 */
public class Grade {

	private String gradeId;
	private String gradeName;
	/**
	 * Null until setCourseList is called.
	 */
	private List<Course> courseList;
	private boolean checked;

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

	public List<Course> getCourseList() {
		return courseList;
	}

	public void setCourseList(List<Course> courseList) {
		this.courseList = courseList;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

}
