/*
 * One like on a class-circle post, recording the display name and user id of the person who gave
 * it.
 */
package com.altetro.zzb.entity;

import java.io.Serializable;

/**
 * 班级圈的赞
 */
public class Praise implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private String userId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
