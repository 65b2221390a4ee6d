package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/** Stand-in for WeChat's SDK (not served by any registry here): the sign-in request and answer. */
public class SendAuth {
	public static final int TYPE = 1;

	public static class Req extends BaseReq {
		public String scope;
		public String state;

		@Override
		public int getType() {
			return TYPE;
		}
	}

	public static class Resp extends BaseResp {
		public String code;

		@Override
		public int getType() {
			return TYPE;
		}
	}
}
