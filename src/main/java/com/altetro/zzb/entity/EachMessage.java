/*
 * One feedback message. It extends ResultMsg, so the same object can also carry a server code and
 * msg. Every field is kept as the string the server sent, including isDone, so callers compare its
 * text rather than a boolean.
 */
package com.altetro.zzb.entity;

/**
 * 一条反馈信息
 */
public class EachMessage extends ResultMsg {

	private static final long serialVersionUID = 1L;
	private String content;
	private String createTime;
	private String feedbackId;
	/**
	 * A string, not a boolean; test it with equals against the expected text.
	 */
	private String isDone;
	private String name;
	private String usersId;
	private String pushId;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getFeedbackId() {
		return feedbackId;
	}

	public void setFeedbackId(String feedbackId) {
		this.feedbackId = feedbackId;
	}

	public String getIsDone() {
		return isDone;
	}

	public void setIsDone(String isDone) {
		this.isDone = isDone;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUsersId() {
		return usersId;
	}

	public void setUsersId(String usersId) {
		this.usersId = usersId;
	}

	public String getPushId() {
		return pushId;
	}

	public void setPushId(String pushId) {
		this.pushId = pushId;
	}

	/**
	 * Lists only this class's own fields; the inherited code and msg are left out.
	 */
	@Override
	public String toString() {
		return "EachMessage [content=" + content + ", createTime=" + createTime
				+ ", feedbackId=" + feedbackId + ", isDone=" + isDone
				+ ", name=" + name + ", usersId=" + usersId + ", pushId="
				+ pushId + "]";
	}

}
