/*
 * Update details read from the update descriptor: version code, description, package address and
 * splash image address. All four are kept as strings, so a caller must parse the version before
 * comparing it.
 */
package com.altetro.zzb.entity;

/**
 * 升级信息（zzbupdate.xml）
 */
public class UpdateInfo {

	/**
	 * Text, so a plain string comparison puts "10" before "9"; parse it to an int before deciding
	 * whether an update is newer.
	 */
	private String version;// versionCode
	private String description;
	private String url;// apk地址
	private String splash;// 启动图地址

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSplash() {
		return splash;
	}

	public void setSplash(String splash) {
		this.splash = splash;
	}

	@Override
	public String toString() {
		return "UpdateInfo [version=" + version + ", description=" + description
				+ ", url=" + url + ", splash=" + splash + "]";
	}

}
