/*
 * Builds the list of share channels for the panel. Each channel id is a constant here and is
 * matched against ShareApp.getId() to pick the share method. The order in which entries are added
 * sets the grid order, starting with WeChat friends.
 */
package com.altetro.zzb.sharefriend;

import com.altetro.zzb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享面板的数据：各分享渠道的编号、图标和名称
 */
public class ShareDateProvider {

	public static final int EASYCHAT_FRIENDS = 100;
	public static final int EASYCHAT_FRIENDS_CIRCLE = 200;
	public static final int TENCENT_QQ = 300;
	public static final int TENCENT_QZONE = 400;
	public static final int WECHAT_FRIENDS = 500;
	public static final int WECHAT_FRIENDS_CIRCLE = 600;
	public static final int SMS = 800;
	public static final int EMAIL = 900;
	public static final int CLASS_RING = 1000;

	/**
	 * 分享类型 0：文字和网页链接（目前所有调用都是这一种），提供全部渠道
	 */
	private static final int SHARE_TYPE_TEXT = 0;

	/**
	 * 按分享类型给出分享渠道；只有文字分享（0）有渠道
	 */
	public static List<ShareApp> getShareApps(int shareType) {
		// A new list on every call, so callers may change it freely. Any type other than 0 skips
		// the block and returns an empty list, which leaves the panel empty.
		List<ShareApp> apps = new ArrayList<ShareApp>();
		if (shareType == SHARE_TYPE_TEXT) {
			apps.add(new ShareApp(WECHAT_FRIENDS, R.drawable.share_wechat, "微信好友"));
			apps.add(new ShareApp(WECHAT_FRIENDS_CIRCLE, R.drawable.share_wxcircle, "微信朋友圈"));
			apps.add(new ShareApp(TENCENT_QQ, R.drawable.share_qq, "QQ好友"));
			apps.add(new ShareApp(TENCENT_QZONE, R.drawable.share_qzone, "QQ空间"));
			apps.add(new ShareApp(EASYCHAT_FRIENDS, R.drawable.share_yixin, "易信好友"));
			apps.add(new ShareApp(EASYCHAT_FRIENDS_CIRCLE, R.drawable.share_yxcircle, "易信朋友圈"));
			apps.add(new ShareApp(SMS, R.drawable.share_sms, "短信"));
			apps.add(new ShareApp(EMAIL, R.drawable.share_email, "邮件"));
			apps.add(new ShareApp(CLASS_RING, R.drawable.share_classring, "班级圈"));
		}
		return apps;
	}
}
