// Stand-in for the WeChat SDK's WXAPIFactory, not the real one: its api keeps the last request sent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	/** The last request sent through any api, for tests to read. */
	public static BaseReq sentReq;
	/** The app id last registered through any api, for tests to read. */
	public static String registeredAppId;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				registeredAppId = appId;
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				sentReq = req;
				return true;
			}
		};
	}
}
