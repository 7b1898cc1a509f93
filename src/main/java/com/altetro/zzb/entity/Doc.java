/*
 * Holds one school or class document as shown in a list. It keeps id, name, size, creator, time,
 * extension and download address, all as strings as received. Two flags track local state:
 * download marks a file already fetched, and downloading marks one in progress. Both start false
 * and are independent fields, so code that sets one must clear the other itself.
 */
package com.altetro.zzb.entity;

import java.io.Serializable;

/**
 * 校本/班级文档
 */
public class Doc implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String size;
	private String creator;
	private String time;
	private String extensionName;
	private String downloadUrl;
	/**
	 * Both flags live only on this object, so they must be set again after the list is reloaded
	 * from the server.
	 */
	private boolean download;// 已下载
	private boolean downloading;// 下载中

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

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getExtensionName() {
		return extensionName;
	}

	public void setExtensionName(String extensionName) {
		this.extensionName = extensionName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public boolean isDownload() {
		return download;
	}

	public void setDownload(boolean download) {
		this.download = download;
	}

	public boolean isDownloading() {
		return downloading;
	}

	public void setDownloading(boolean downloading) {
		this.downloading = downloading;
	}

}
