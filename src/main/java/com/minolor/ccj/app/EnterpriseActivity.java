/*
 * A web screen that loads a fixed service-area page with Constants.appv appended, and keeps its
 * latest instance in a static field that getInstance returns.
 */
package com.minolor.ccj.app;

import android.os.Bundle;

import com.minolor.ccj.Constants;

public class EnterpriseActivity extends BaseWebActivity {
	static EnterpriseActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		initView();
		reloadData();
	}

	@Override
	protected String getUrl() {
		return "http://app-host.example/ccj/strong/strong.action" + Constants.appv;
	}

	public static BaseWebActivity getInstance() {
		return instance;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
