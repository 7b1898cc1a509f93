/*
 * Immutable share channel entry: id picks the share method, icon is a drawable resource id, and
 * name is the label shown under the icon.
 */
package com.altetro.zzb.sharefriend;

/**
 * 分享面板上的一个分享渠道：图标、名称和渠道编号（ShareFriendDialog 按编号选择分享方式）
 */
public class ShareApp {

	private int id;
	private int icon;
	private String name;

	public ShareApp(int id, int icon, String name) {
		this.id = id;
		this.icon = icon;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public int getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}
}
