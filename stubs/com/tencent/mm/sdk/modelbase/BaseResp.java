package com.tencent.mm.sdk.modelbase;

/** Stand-in for WeChat's SDK (not served by any registry here): the WeChat app's answer. */
public abstract class BaseResp {
	public int errCode;

	public abstract int getType();
}
