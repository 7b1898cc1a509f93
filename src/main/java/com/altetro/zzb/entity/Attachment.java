/*
 * Mutable, serializable record for one attachment file: its title, extension, download address,
 * size, date, a string completion flag and a selection flag. TeacherMessageSendActivity turns the
 * checked entries into JSON, sending only title, attType, filePath and fileSize. toString leaves
 * out the check flag.
 */
package com.altetro.zzb.entity;

import java.io.Serializable;

/**
 * 附件
 */
public class Attachment implements Serializable {

	private static final long serialVersionUID = 1L;
	private String title;
	private String attType;// 扩展名，如 pdf
	private String filePath;// 下载地址
	private double fileSize;
	private String date;
	/**
	 * Stored as a string, so compare it against the text "true" rather than treating it as a
	 * boolean.
	 */
	private String isComplete;// "true"：已下载完成
	/**
	 * Starts false; getJsonInfo includes only the items where it is true.
	 */
	private boolean check;// 是否选中

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAttType() {
		return attType;
	}

	public void setAttType(String attType) {
		this.attType = attType;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public double getFileSize() {
		return fileSize;
	}

	public void setFileSize(double fileSize) {
		this.fileSize = fileSize;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getIsComplete() {
		return isComplete;
	}

	public void setIsComplete(String isComplete) {
		this.isComplete = isComplete;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	@Override
	public String toString() {
		return "Attachment [title=" + title + ", attType=" + attType
				+ ", filePath=" + filePath + ", fileSize=" + fileSize
				+ ", date=" + date + ", isComplete=" + isComplete + "]";
	}

}
