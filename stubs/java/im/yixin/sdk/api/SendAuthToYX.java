// Stand-in for the Yixin SDK's SendAuthToYX, not the real one: only the response YXEntryActivity reads.
package im.yixin.sdk.api;

public class SendAuthToYX {
	public static class Resp extends BaseResp {
		public String code;

		@Override
		public int getType() {
			return 2;
		}
	}
}
