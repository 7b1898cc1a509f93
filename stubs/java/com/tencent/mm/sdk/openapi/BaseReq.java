// Stand-in for the WeChat SDK's BaseReq, not the real one.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
	public String transaction;
}
