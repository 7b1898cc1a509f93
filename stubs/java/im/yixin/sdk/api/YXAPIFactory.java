// Stand-in for the Yixin SDK's YXAPIFactory, not the real one: its api keeps the last request and answers it through an intent.
package im.yixin.sdk.api;

import android.content.Context;
import android.content.Intent;

public class YXAPIFactory {
	/** The extras of a response intent: type (1 message, 2 auth), errCode, errStr, transaction, and the auth code. */
	public static final String EXTRA_TYPE = "yx_resp_type";
	public static final String EXTRA_ERR_CODE = "yx_resp_err_code";
	public static final String EXTRA_ERR_STR = "yx_resp_err_str";
	public static final String EXTRA_TRANSACTION = "yx_resp_transaction";
	public static final String EXTRA_CODE = "yx_resp_code";

	/** The last request sent through any api, for tests to read. */
	public static BaseReq sentRequest;
	/** The app id YXAPIBaseBroadcastReceiver last registered, for tests to read. */
	public static String registeredAppId;

	public static IYXAPI createYXAPI(final Context context, String appId) {
		return new IYXAPI() {
			@Override
			public boolean sendRequest(BaseReq req) {
				sentRequest = req;
				Intent intent = new Intent();
				intent.setClassName(context, context.getPackageName() + ".yxapi.YXEntryActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(EXTRA_TYPE, req.getType());
				intent.putExtra(EXTRA_ERR_CODE, 0);
				intent.putExtra(EXTRA_TRANSACTION, req.transaction);
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IYXAPICallbackEventHandler handler) {
				int type = intent.getIntExtra(EXTRA_TYPE, 0);
				BaseResp resp;
				if (type == 1) {
					resp = new SendMessageToYX.Resp();
				} else if (type == 2) {
					resp = new SendAuthToYX.Resp();
					((SendAuthToYX.Resp) resp).code = intent.getStringExtra(EXTRA_CODE);
				} else {
					return false;
				}
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
				resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
				resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
