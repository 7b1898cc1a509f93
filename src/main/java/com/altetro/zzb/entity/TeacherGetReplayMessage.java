/*
 * A student's feedback item as a teacher sees it, with the replies nested as EachMessage objects.
 * Every field is a string as received. EachMessage inherits Serializable from ResultMsg, so the
 * whole item, list included, can be serialized together.
 */
package com.altetro.zzb.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 老师看到的一条学生反馈及其回复
 */
public class TeacherGetReplayMessage implements Serializable {

	private static final long serialVersionUID = 1L;
	private String content;
	private String createTime;
	private String pkId;
	private String usersId;
	private String realName;
	private String pushId;
	/**
	 * Null until setEachMessage is called; nothing here creates an empty list, so check for null
	 * before iterating.
	 */
	private ArrayList<EachMessage> eachMessage;// 回复列表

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

	public String getPkId() {
		return pkId;
	}

	public void setPkId(String pkId) {
		this.pkId = pkId;
	}

	public String getUsersId() {
		return usersId;
	}

	public void setUsersId(String usersId) {
		this.usersId = usersId;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getPushId() {
		return pushId;
	}

	public void setPushId(String pushId) {
		this.pushId = pushId;
	}

	public ArrayList<EachMessage> getEachMessage() {
		return eachMessage;
	}

	public void setEachMessage(ArrayList<EachMessage> eachMessage) {
		this.eachMessage = eachMessage;
	}

}
