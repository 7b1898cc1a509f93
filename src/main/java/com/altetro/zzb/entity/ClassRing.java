/*
 * One message in the class feed: its author, send time, type, text and image path, plus the
 * comments and praises attached to it. Both lists start empty rather than null, so callers can
 * iterate over them or append without a check unless a setter replaces them with null. The two
 * boolean flags are read through getIsComments and getIsPraise instead of an is prefix. The
 * getters return the live lists, so changes made through them alter this object.
 */
package com.altetro.zzb.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 班级圈的一条消息
 */
public class ClassRing implements Serializable {

	private static final long serialVersionUID = 1L;
	private String classMessageId;
	private String userId;// 发表人
	private String name;
	private String headUrl;
	private String sendTime;
	/**
	 * A string, so compare values with equals; a message with both text and an image would be "2".
	 */
	private String type;// 0:文字 1:图片 2:图文
	private String title;
	private String filePath;// 图片地址
	private boolean isComments;
	private ArrayList<Comments> comments = new ArrayList<Comments>();
	private boolean isPraise;
	private ArrayList<Praise> praises = new ArrayList<Praise>();
	private int position;

	public String getClassMessageId() {
		return classMessageId;
	}

	public void setClassMessageId(String classMessageId) {
		this.classMessageId = classMessageId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public boolean getIsComments() {
		return isComments;
	}

	public void setIsComments(boolean isComments) {
		this.isComments = isComments;
	}

	public ArrayList<Comments> getComments() {
		return comments;
	}

	public void setComments(ArrayList<Comments> comments) {
		this.comments = comments;
	}

	public boolean getIsPraise() {
		return isPraise;
	}

	public void setIsPraise(boolean isPraise) {
		this.isPraise = isPraise;
	}

	public ArrayList<Praise> getPraises() {
		return praises;
	}

	public void setPraises(ArrayList<Praise> praises) {
		this.praises = praises;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

}
