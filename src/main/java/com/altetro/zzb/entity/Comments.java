/*
 * One comment on a class feed message: the commenter's name, the comment text, and toUser and
 * toUserId for the person being addressed, all stored as plain strings with no logic.
 */
package com.altetro.zzb.entity;

import java.io.Serializable;

/**
 * 班级圈评论
 */
public class Comments implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;// 评论人
	private String title;// 评论内容
	private String toUser;
	private String toUserId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getToUser() {
		return toUser;
	}

	public void setToUser(String toUser) {
		this.toUser = toUser;
	}

	public String getToUserId() {
		return toUserId;
	}

	public void setToUserId(String toUserId) {
		this.toUserId = toUserId;
	}

}
