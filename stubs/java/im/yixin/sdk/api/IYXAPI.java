// Stand-in for the Yixin SDK's IYXAPI, not the real one.
package im.yixin.sdk.api;

import android.content.Intent;

public interface IYXAPI {
	/**
	 * Keeps req in YXAPIFactory.sentRequest and returns true; the answer comes back the way Yixin
	 * gives it: the app's yxapi.YXEntryActivity is started with a successful response.
	 */
	boolean sendRequest(BaseReq req);

	/** Hands the response in intent (see YXAPIFactory.EXTRA_*) to handler.onResp; false if none. */
	boolean handleIntent(Intent intent, IYXAPICallbackEventHandler handler);
}
