// Stand-in for the Yixin SDK's BaseReq, not the real one.
package im.yixin.sdk.api;

public abstract class BaseReq {
	public String transaction;

	/** 1 SendMessageToYX. */
	public abstract int getType();
}
