/*
 * A login web screen over a fixed HTTPS page that shows a back control and a right-hand button.
 */
package com.minolor.ccj.app;

import android.os.Bundle;

public class LoginActivity extends BaseWebActivity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		reloadData();
	}

	@Override
	protected String getUrl() {
		return "https://app-host.example/ccj/app/login.jsp";
	}

	protected boolean hasBack() {
		return true;
	}

	/**
	 * Back steps through the web view's history and only finishes the activity once no earlier
	 * page is left.
	 */
	@Override
	public void onBackPressed() {
		if (!webview.canGoBack()) {
			finish();
		} else {
			webview.stopLoading();
			webview.clearView();
			webview.goBack();
		}
	}

	protected boolean hasRightBtn() {
		return true;
	}
}
