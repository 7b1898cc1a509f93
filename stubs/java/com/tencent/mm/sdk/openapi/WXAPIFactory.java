// Stand-in for the WeChat SDK's WXAPIFactory, not the real one: its api keeps the last request sent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	/** The last request sent through any api, for tests to read. */
	public static BaseReq sentReq;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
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
