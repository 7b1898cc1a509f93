/*
 * Plain serializable holder for one attachment of a collected resource: a title, a type, a URL and
 * a size, each read and written through its own getter and setter, with toString printing all
 * four.
 */
package com.altetro.zzb.entity;

import java.io.Serializable;

public class CollectionAttachment implements Serializable{
	private String attachTitle;
	private String resourcesType;
	private String resourcesUrl;
	/**
	 * Size is the only non-string field; it starts at 0.0 when never set, and toString prints it
	 * in double form, such as 2.0.
	 */
	private double resourcesSize;
	public String getAttachTitle() {
		return attachTitle;
	}
	public void setAttachTitle(String attachTitle) {
		this.attachTitle = attachTitle;
	}
	public String getResourcesType() {
		return resourcesType;
	}
	public void setResourcesType(String resourcesType) {
		this.resourcesType = resourcesType;
	}
	public String getResourcesUrl() {
		return resourcesUrl;
	}
	public void setResourcesUrl(String resourcesUrl) {
		this.resourcesUrl = resourcesUrl;
	}
	public double getResourcesSize() {
		return resourcesSize;
	}
	public void setResourcesSize(double resourcesSize) {
		this.resourcesSize = resourcesSize;
	}
	@Override
	public String toString() {
		return "collectionAttachment [attachTitle=" + attachTitle
				+ ", resourcesType=" + resourcesType + ", resourcesUrl="
				+ resourcesUrl + ", resourcesSize=" + resourcesSize + "]";
	}
	
	
}
