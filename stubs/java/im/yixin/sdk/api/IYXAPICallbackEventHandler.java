// Stand-in for the Yixin SDK's receiver of requests and responses, not the real one: BaseYXEntryActivity implements it.
package im.yixin.sdk.api;

public interface IYXAPICallbackEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
