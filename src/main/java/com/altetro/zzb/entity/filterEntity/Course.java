/*
 * A subject node in the filter tree Grade, Course, Version. checked marks the user's selection,
 * and versionList holds the textbook versions under this subject.
 */
package com.altetro.zzb.entity.filterEntity;

import java.util.List;

/**
 * 科目
 */
public class Course {

	private String courseId;
	private String courseName;
	private List<Version> versionList;
	/**
	 * Starts false; setting it does not touch the flags of sibling courses or of the nested
	 * versions.
	 */
	private boolean checked;

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public List<Version> getVersionList() {
		return versionList;
	}

	public void setVersionList(List<Version> versionList) {
		this.versionList = versionList;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

}
