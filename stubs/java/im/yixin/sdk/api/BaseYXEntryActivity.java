// Stand-in for the Yixin SDK's BaseYXEntryActivity, not the real one: it hands the response in its intent to onResp.
package im.yixin.sdk.api;

import android.app.Activity;
import android.os.Bundle;

public abstract class BaseYXEntryActivity extends Activity implements IYXAPICallbackEventHandler {
	protected abstract IYXAPI getIYXAPI();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a response there is nothing to show.
		if (!getIYXAPI().handleIntent(getIntent(), this)) {
			finish();
		}
	}
}
