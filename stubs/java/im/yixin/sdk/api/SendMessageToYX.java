// Stand-in for the Yixin SDK's SendMessageToYX, not the real one: the request that shares a message and its response.
package im.yixin.sdk.api;

public class SendMessageToYX {
	public static class Req extends BaseReq {
		/** scene: to a friend or to the friends' circle. */
		public static final int SCENE_SESSION = 0;
		public static final int SCENE_TIMELINE = 1;

		public YXMessage message;
		public int scene;

		@Override
		public int getType() {
			return 1;
		}
	}

	public static class Resp extends BaseResp {
		@Override
		public int getType() {
			return 1;
		}
	}
}
