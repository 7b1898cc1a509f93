// Stand-in for the Tencent XG push SDK's XGPushManager, not the real one: registering always succeeds at once.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {
	/** Reports success with a made-up device token; no push ever arrives. */
	public static void registerPush(Context context, String account, XGIOperateCallback callback) {
		callback.onSuccess("standin-token-" + account, 0);
	}
}
