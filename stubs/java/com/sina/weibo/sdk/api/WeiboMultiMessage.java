// Stand-in for the Sina Weibo SDK's WeiboMultiMessage, not the real one.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
	public TextObject textObject;
	public ImageObject imageObject;
	public BaseMediaObject mediaObject;
}
