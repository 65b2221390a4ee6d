package com.tencent.mm.sdk.modelbase;

/** Stand-in for WeChat's SDK (not served by any registry here): a request to the WeChat app. */
public abstract class BaseReq {
	public abstract int getType();
}
