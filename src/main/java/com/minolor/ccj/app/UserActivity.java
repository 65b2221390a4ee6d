/*
 * The user center web screen, loading a fixed user page with Constants.appv appended and showing a
 * right-hand button.
 */
package com.minolor.ccj.app;

import android.os.Bundle;
import android.webkit.WebSettings;

import com.minolor.ccj.Constants;

public class UserActivity extends BaseWebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Caching is turned off before the view is built and loaded, so each load goes to the
		// network.
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		initView();

		reloadData();

	}

	@Override
	protected String getUrl() {
		return "http://app-host.example/ccj/user/app_user.action" + Constants.appv;
	}

	protected void onResume() {
		super.onResume();
	}

	protected boolean hasRightBtn() {
		return true;
	}
}
