// Stand-in for the Yixin SDK's YXAPIBaseBroadcastReceiver, not the real one: on any broadcast it registers getAppId() and calls onAfterYixinStart.
package im.yixin.sdk.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import im.yixin.sdk.channel.YXMessageProtocol;

public abstract class YXAPIBaseBroadcastReceiver extends BroadcastReceiver {
	protected abstract String getAppId();

	@Override
	public void onReceive(Context context, Intent intent) {
		YXAPIFactory.registeredAppId = getAppId();
		onAfterYixinStart(new YXMessageProtocol());
	}

	protected void onAfterYixinStart(YXMessageProtocol proto) {
	}
}
