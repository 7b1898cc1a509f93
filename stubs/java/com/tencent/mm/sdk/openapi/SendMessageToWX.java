// Stand-in for the WeChat SDK's SendMessageToWX, not the real one: the request that shares a message.
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {
	public static class Req extends BaseReq {
		/** scene: to a friend or to the friends' circle (moments). */
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;
	}
}
