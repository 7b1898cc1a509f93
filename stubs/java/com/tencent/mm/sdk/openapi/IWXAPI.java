// Stand-in for the WeChat SDK's IWXAPI, not the real one: registering and sending always succeed.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);

	/** Keeps req in WXAPIFactory.sentReq and returns true; nothing leaves the device. */
	boolean sendReq(BaseReq req);
}
