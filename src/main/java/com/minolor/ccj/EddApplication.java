package com.minolor.ccj;

import android.widget.TabHost;

import com.pushservice.PushManager;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.xn.app.XnApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The app: XnApplication's state, plus the queue of push messages, the main tab host, WeChat's
 * API and its last answer, the user id and the last location.
 */
public class EddApplication extends XnApplication {
	public static List<String> messageInfos = new ArrayList<String>();
	public static TabHost tabHost;
	public static IWXAPI api;
	public static BaseResp resp;
	public static String mUid = "";

	public String jsonLoc = "";
	public LocationClient mLocationClient;

	@Override
	public void onCreate() {
		super.onCreate();
		mLocationClient = new LocationClient(this);
	}

	/**
	 * Registers this device, under the user id once it is known, with the push service.
	 */
	public static void regist() {
		PushManager.register(getAppContext(), mUid, getInstance().uuid);
	}
}
