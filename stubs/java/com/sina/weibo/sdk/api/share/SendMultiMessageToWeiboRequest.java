// Stand-in for the Sina Weibo SDK's SendMultiMessageToWeiboRequest, not the real one: SinaWeiBoShareUtil builds it and sends it through IWeiboShareAPI.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest {
	/** The last request built, for tests to read. */
	public static SendMultiMessageToWeiboRequest last;

	public String transaction;
	public WeiboMultiMessage multiMessage;

	public SendMultiMessageToWeiboRequest() {
		last = this;
	}
}
