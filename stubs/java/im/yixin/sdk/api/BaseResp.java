// Stand-in for the Yixin SDK's BaseResp, not the real one.
package im.yixin.sdk.api;

public abstract class BaseResp {
	/** 0 OK, -1 failed, -2 cancelled by the user, -3 sending failed, -4 authorization denied. */
	public int errCode;
	public String errStr;
	public String transaction;

	/** 1 SendMessageToYX, 2 SendAuthToYX. */
	public abstract int getType();
}
