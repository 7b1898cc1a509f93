/*
 * Serializable record for one pushed resource as shown in lists, extending ResultMsg with title,
 * sender, send time, push type, ids, collection state and a list of Attachment entries. It also
 * carries voice data (iVoice, voicePath, Duration), the teacher, course and head image, and a list
 * position. Every field is a plain value read and written through its getter and setter, with no
 * checks or defaults beyond Java's own.
 */
package com.altetro.zzb.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, unlike ResoucesCollection, so the runtime computes one from the
 * class layout.
 */
public class Resource extends ResultMsg implements Serializable {

	private String title;
	private String sendUser;
	private String sendTime;

	public String getDuration() {
		return Duration;
	}

	public void setDuration(String duration) {
		Duration = duration;
	}

	public String getAttFileType() {
		return attFileType;
	}

	public void setAttFileType(String attFileType) {
		this.attFileType = attFileType;
	}

	private String attFileType;
	private String Duration;

	public boolean isiVoice() {
		return iVoice;
	}

	public void setiVoice(boolean iVoice) {
		this.iVoice = iVoice;
	}

	/**
	 * Defaults to false until setiVoice is called; nothing in this class ties it to voicePath or
	 * Duration.
	 */
	private boolean iVoice;
	private String voicePath;

	public String getVoicePath() {
		return voicePath;
	}

	public void setVoicePath(String voicePath) {
		this.voicePath = voicePath;
	}

	private String teacherId;

	public String getTeacherId() {
		return teacherId;
	}

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * Defaults to 0; the only int field here, while the other fields are strings, booleans or the
	 * list.
	 */
	private int position;

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	private String courseName;

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	private String headUrl;

	public boolean isCollected() {
		return collected;
	}

	public void setCollected(boolean collected) {
		this.collected = collected;
	}

	/**
	 * Defaults to false; toString prints this flag but not iVoice.
	 */
	private boolean collected;

	public String getResourseId() {
		return resourseId;
	}

	public void setResourseId(String resourseId) {
		this.resourseId = resourseId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSendUser() {
		return sendUser;
	}

	public void setSendUser(String sendUser) {
		this.sendUser = sendUser;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public ArrayList<com.altetro.zzb.entity.Attachment> getAttachment() {
		return Attachment;
	}

	public void setAttachment(
			ArrayList<com.altetro.zzb.entity.Attachment> attachment) {
		Attachment = attachment;
	}

	public String getPushType() {
		return pushType;
	}

	public void setPushType(String pushType) {
		this.pushType = pushType;
	}

	private String pushType;
	private String resourseId;
	public String getResourcesPushId() {
		return resourcesPushId;
	}

	public void setResourcesPushId(String resourcesPushId) {
		this.resourcesPushId = resourcesPushId;
	}

	public String getCollectTime() {
		return collectTime;
	}

	public void setCollectTime(String collectTime) {
		this.collectTime = collectTime;
	}

	private String collectTime;
	private String resourcesPushId;
	/**
	 * Holds elements of Attachment from this package; the accessors spell the type fully qualified
	 * beside a field of the same name, and the list is stored as given, not copied.
	 */
	private ArrayList<com.altetro.zzb.entity.Attachment> Attachment;

	/**
	 * Leaves out voice, duration, file type, teacher, course, head URL and position, so two items
	 * that differ only in those print the same.
	 */
	@Override
	public String toString() {
		return "Resource [title=" + title + ", sendUser=" + sendUser
				+ ", sendTime=" + sendTime + ", pushType=" + pushType
				+ ", resourseId=" + resourseId + ", collected=" + collected
				+", resourcesPushId="+resourcesPushId+ ", Attachment=" + Attachment
				+ "]";
	}

}
