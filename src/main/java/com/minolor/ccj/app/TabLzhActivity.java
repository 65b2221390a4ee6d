/*
 * Registers under the id LzhActivity but supplies LoginActivity as its class.
 */
package com.minolor.ccj.app;

import com.minolor.ccj.ActivityStack;

public class TabLzhActivity extends ActivityStack {

	@Override
	public String getIdString() {
		return "LzhActivity";
	}

	@Override
	public Class<?> getMyClass() {
		return LoginActivity.class;
	}

}
