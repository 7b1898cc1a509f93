/*
 * A personal note tied to a pushed resource. It extends ResultMsg, so a save or load reply carries
 * code and msg together with the note. toString prints the inherited code and msg as well as the
 * note fields.
 */
package com.altetro.zzb.entity;

/**
 * 个人笔记
 */
public class PersonalNotes extends ResultMsg {

	private static final long serialVersionUID = 1L;
	private String commentId;// 笔记id(notesId)
	private String resId;// 推送id(resourcesPushId)
	private String notes;
	private String createTime;

	public PersonalNotes() {
	}

	/**
	 * Sets only resId; commentId, notes and createTime stay null until their setters are called.
	 */
	public PersonalNotes(String resId) {
		this.resId = resId;
	}

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getResId() {
		return resId;
	}

	public void setResId(String resId) {
		this.resId = resId;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	@Override
	public String toString() {
		return "PersonalNotes [code=" + getCode() + ", msg=" + getMsg()
				+ ", commentId=" + commentId + ", resId=" + resId
				+ ", notes=" + notes + ", createTime=" + createTime + "]";
	}

}
