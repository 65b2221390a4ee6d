/*
 * Talks to WeChat by plain intents to its package and by answers read back from intent extras.
 * checkSignature is ignored here, whereas WeChat's SDK uses it to decide whether to verify the
 * installed WeChat app's signature.
 */
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

/**
 * Stand-in for WeChat's SDK, a sign-in service not served by any registry here. The API talks to
 * the WeChat app (package WECHAT) by intents: a request starts that app with the request in its
 * extras; the app answers by starting the caller's wxapi.WXEntryActivity with EXTRA_ERR_CODE and,
 * for a sign-in, EXTRA_CODE.
 */
public class WXAPIFactory {
	public static final String WECHAT = "com.tencent.mm";
	public static final String EXTRA_APP_ID = "wx_app_id";
	public static final String EXTRA_TYPE = "wx_type";
	public static final String EXTRA_SCOPE = "wx_scope";
	public static final String EXTRA_STATE = "wx_state";
	public static final String EXTRA_ERR_CODE = "wx_err_code";
	public static final String EXTRA_CODE = "wx_code";

	public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			String registered;

			@Override
			public boolean isWXAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo(WECHAT, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			@Override
			public boolean registerApp(String id) {
				registered = id;
				return isWXAppInstalled();
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (registered == null || !isWXAppInstalled()) {
					return false;
				}
				Intent intent = new Intent(Intent.ACTION_MAIN).setPackage(WECHAT)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
						.putExtra(EXTRA_APP_ID, registered).putExtra(EXTRA_TYPE, req.getType());
				if (req instanceof SendAuth.Req) {
					intent.putExtra(EXTRA_SCOPE, ((SendAuth.Req) req).scope)
							.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
				}
				try {
					context.startActivity(intent);
					return true;
				} catch (ActivityNotFoundException e) {
					return false;
				}
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != SendAuth.TYPE) {
					return false;
				}
				if (!intent.hasExtra(EXTRA_ERR_CODE)) {
					SendAuth.Req req = new SendAuth.Req();
					req.scope = intent.getStringExtra(EXTRA_SCOPE);
					req.state = intent.getStringExtra(EXTRA_STATE);
					handler.onReq(req);
					return true;
				}
				SendAuth.Resp resp = new SendAuth.Resp();
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
				resp.code = intent.getStringExtra(EXTRA_CODE);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
