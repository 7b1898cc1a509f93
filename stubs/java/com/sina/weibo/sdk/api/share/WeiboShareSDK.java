// Stand-in for the Sina Weibo SDK's WeiboShareSDK, not the real one: its api keeps the last request sent.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;

public class WeiboShareSDK {
	/** The last request sent through any api, for tests to read. */
	public static SendMultiMessageToWeiboRequest sentRequest;

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {
			@Override
			public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
				sentRequest = request;
				return true;
			}
		};
	}
}
