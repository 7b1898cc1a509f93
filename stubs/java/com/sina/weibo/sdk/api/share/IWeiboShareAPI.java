// Stand-in for the Sina Weibo SDK's IWeiboShareAPI, not the real one: only sendRequest, which SinaWeiBoShareUtil calls.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;

public interface IWeiboShareAPI {
	/** Keeps request in WeiboShareSDK.sentRequest and returns true; nothing leaves the device. */
	boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request);
}
