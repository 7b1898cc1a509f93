/*
 * Sends one piece of shared content to a chosen channel. A caller gets a fresh instance from
 * getInstance, calls setShareParams first because every share method reads the title, text and
 * link it stores, then calls one share method. WeChat and Yixin go through their SDKs, sending a
 * web page when a link is present and plain text otherwise. SMS goes through SmsShareUtil, while
 * email and QQ use Android intents and show a toast when no app can handle them. Text-only
 * channels append the link to the text through getTextWithUrl.
 */
package com.altetro.zzb.sharefriend;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.altetro.zzb.sharefriend.shareUtil.SmsShareUtil;
import com.altetro.zzb.utils.MyToast;
import com.altetro.zzb.utils.StringUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.SendMessageToYX;
import im.yixin.sdk.api.YXAPIFactory;
import im.yixin.sdk.api.YXMessage;
import im.yixin.sdk.api.YXTextMessageData;
import im.yixin.sdk.api.YXWebPageMessageData;

/**
 * 分享入口：按分享参数（share_title 标题、share_text 文字、share_web_url 链接）分享到短信、邮件、
 * 微信、易信和QQ。有链接时微信、易信分享网页，否则分享文字；短信和邮件把链接接在文字后面。
 */
public class ShareSdk {

	/**
	 * 微信、易信的应用编号，与 wxapi.AppRegister、yxapi.AppRegister 注册的相同
	 */
	private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
	private static final String YIXIN_APP_ID = "YOUR_YIXIN_APP_ID";

	private static final String QQ_PACKAGE = "com.tencent.mobileqq";

	private Context mContext;
	/**
	 * Kept whole so shareBySms can copy every parameter, not just the three read here.
	 */
	private Bundle mParams;
	private String mTitle;
	private String mText;
	private String mWebUrl;

	/**
	 * 每次取一个新实例，持有调用者的 Context
	 */
	public static ShareSdk getInstance(Context context) {
		return new ShareSdk(context);
	}

	private ShareSdk(Context context) {
		mContext = context;
	}

	/**
	 * Must precede any share method, since those read the fields set here; returns this for
	 * chaining.
	 */
	public ShareSdk setShareParams(Bundle shareParams) {
		mParams = shareParams;
		mTitle = shareParams.getString("share_title");
		mText = shareParams.getString("share_text");
		mWebUrl = shareParams.getString("share_web_url");
		return this;
	}

	/**
	 * 短信：交给 SmsShareUtil 分享文字（文字为空时它提示分享失败）
	 */
	public void shareBySms() {
		// Copies the Bundle so replacing share_text leaves the caller's parameters unchanged.
		Bundle params = new Bundle(mParams);
		params.putString("share_text", getTextWithUrl());
		// SmsShareUtil 只保留第一次的 Context，所以给它应用的 Context
		SmsShareUtil.getInstance(mContext.getApplicationContext()).setShareParams(params).shareText();
	}

	/**
	 * 邮件：打开邮件应用，主题是标题，正文是文字
	 */
	public void shareByEmail() {
		// SENDTO with a bare mailto URI offers only mail apps; no recipient is set, so the user
		// enters one.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_SUBJECT, mTitle);
		intent.putExtra(Intent.EXTRA_TEXT, getTextWithUrl());
		startShareActivity(intent, "您还没有安装邮件应用");
	}

	public void shareByWeChatFriends() {
		shareByWeChat(SendMessageToWX.Req.WXSceneSession);
	}

	public void shareByWeChatFriendsCircle() {
		shareByWeChat(SendMessageToWX.Req.WXSceneTimeline);
	}

	/**
	 * 易信好友
	 */
	public void shareByEasyChatFriends() {
		shareByEasyChat(SendMessageToYX.Req.SCENE_SESSION);
	}

	/**
	 * 易信朋友圈
	 */
	public void shareByEasyChatFriendsCircle() {
		shareByEasyChat(SendMessageToYX.Req.SCENE_TIMELINE);
	}

	/**
	 * QQ好友和QQ空间：没有QQ的SDK，把文字交给QQ自己的分享界面，在那里选好友或空间
	 */
	public void shareByTencentQQ() {
		shareByQQ();
	}

	public void shareByTencentQzone() {
		shareByQQ();
	}

	private void shareByWeChat(int scene) {
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, WECHAT_APP_ID);
		// A new api object is made on each share, so the app id is registered each time before
		// sending.
		api.registerApp(WECHAT_APP_ID);

		WXMediaMessage msg;
		if (StringUtil.isEmpty(mWebUrl)) {
			msg = new WXMediaMessage(new WXTextObject(mText));
		} else {
			msg = new WXMediaMessage(new WXWebpageObject(mWebUrl));
			// A title is set only for the web page case; a text message carries mText both as its
			// object and as its description.
			msg.title = mTitle;
		}
		msg.description = mText;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the id for this request.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = scene;
		api.sendReq(req);
	}

	private void shareByEasyChat(int scene) {
		IYXAPI api = YXAPIFactory.createYXAPI(mContext, YIXIN_APP_ID);

		YXMessage msg;
		if (StringUtil.isEmpty(mWebUrl)) {
			msg = new YXMessage(new YXTextMessageData(mText));
		} else {
			// Same choice as the WeChat path: a link gives a web page with a title, otherwise a
			// text message.
			msg = new YXMessage(new YXWebPageMessageData(mWebUrl));
			msg.title = mTitle;
		}
		msg.description = mText;

		SendMessageToYX.Req req = new SendMessageToYX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = scene;
		api.sendRequest(req);
	}

	private void shareByQQ() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// Limiting the intent to the QQ package sends the text straight to QQ's own share screen.
		// If QQ is not installed, startActivity throws and the toast shows instead.
		intent.setPackage(QQ_PACKAGE);
		intent.putExtra(Intent.EXTRA_SUBJECT, mTitle);
		intent.putExtra(Intent.EXTRA_TEXT, getTextWithUrl());
		startShareActivity(intent, "您还没有安装QQ");
	}

	/**
	 * 没有应用接收时提示 notInstalled
	 */
	private void startShareActivity(Intent intent, String notInstalled) {
		// NEW_TASK lets the start succeed from a non-Activity Context such as the application
		// Context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			MyToast.show(mContext, notInstalled);
		}
	}

	/**
	 * 只能带文字的渠道：链接接在文字后面
	 */
	private String getTextWithUrl() {
		// With text T and link L the result is "T L"; with no link it is T alone; with no text it
		// is L alone. With neither it returns mText, which may be null or empty.
		if (StringUtil.isEmpty(mWebUrl)) {
			return mText;
		}
		if (StringUtil.isEmpty(mText)) {
			return mWebUrl;
		}
		return mText + " " + mWebUrl;
	}
}
