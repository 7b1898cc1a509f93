/*
 * Leaf of the filter tree under Course: one textbook version, with checked recording whether it is
 * selected. The flag starts false.
 */
package com.altetro.zzb.entity.filterEntity;

/**
 * 教材版本
 */
public class Version {

	private String versionId;
	private String versionName;
	private boolean checked;

	public String getVersionId() {
		return versionId;
	}

	public void setVersionId(String versionId) {
		this.versionId = versionId;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

}
