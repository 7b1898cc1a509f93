/*
 * Broadcast receiver that supplies the Yixin SDK base class with an app id and does nothing after
 * Yixin starts.
 */
package com.altetro.zzb.yxapi;

import im.yixin.sdk.api.YXAPIBaseBroadcastReceiver;
import im.yixin.sdk.channel.YXMessageProtocol;

public class AppRegister extends YXAPIBaseBroadcastReceiver {
	@Override
	protected String getAppId() {
		
		return "YOUR_YIXIN_APP_ID";
	}
	@Override
	protected void onAfterYixinStart(YXMessageProtocol proto) {

	}
}
