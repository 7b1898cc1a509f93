/*
 * Serializable record of one collected resource, adding to ResultMsg the collector's real name,
 * push type, title, push id, collection time and a list of CollectionAttachment entries. toString
 * prints every field, and the list through each element's own toString.
 */
package com.altetro.zzb.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ResoucesCollection extends ResultMsg implements Serializable{

	/**
	 * A fixed version id, so the serialized form does not rest on an id computed from the class
	 * layout.
	 */
	private static final long serialVersionUID = 1L;
	private String realName;
	private String pushType;
	private String resourcesTitle;
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public String getPushType() {
		return pushType;
	}
	public void setPushType(String pushType) {
		this.pushType = pushType;
	}
	public String getResourcesTitle() {
		return resourcesTitle;
	}
	public void setResourcesTitle(String resourcesTitle) {
		this.resourcesTitle = resourcesTitle;
	}
	public String getPushId() {
		return pushId;
	}
	public void setPushId(String pushId) {
		this.pushId = pushId;
	}
	public String getCollectTime() {
		return collectTime;
	}
	public void setCollectTime(String collectTime) {
		this.collectTime = collectTime;
	}
	public ArrayList<CollectionAttachment> getAttachment() {
		return Attachment;
	}
	public void setAttachment(ArrayList<CollectionAttachment> attachment) {
		Attachment = attachment;
	}
	private String pushId;
	private String collectTime;
	/**
	 * The list is stored as given, not copied, so later changes to the caller's list show here;
	 * when unset it stays null and toString prints null.
	 */
	private ArrayList<CollectionAttachment> Attachment;
	@Override
	public String toString() {
		return "ResoucesCollection [realName=" + realName + ", pushType="
				+ pushType + ", resourcesTitle=" + resourcesTitle
				+ ", pushId=" + pushId + ", collectTime=" + collectTime
				+ ", Attachment=" + Attachment + "]";
	}
	
}
