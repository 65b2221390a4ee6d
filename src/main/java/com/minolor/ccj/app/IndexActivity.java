/*
 * The home web screen, which on create logs a message, builds its view and loads a fixed index
 * page with Constants.appv appended.
 */
package com.minolor.ccj.app;

import android.os.Bundle;

import com.minolor.ccj.Constants;

public class IndexActivity extends BaseWebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("调用了onCreate方法");
		initView();
		reloadData();
	}

	@Override
	protected String getUrl() {
		return "http://app-host.example/ccj/index_app.jsp" + Constants.appv;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
