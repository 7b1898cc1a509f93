// Stand-in for the Tencent XG push SDK's XGIOperateCallback, not the real one: the callback MainActivity implements.
package com.tencent.android.tpush;

public interface XGIOperateCallback {
	void onSuccess(Object data, int flag);

	void onFail(Object data, int errCode, String msg);
}
