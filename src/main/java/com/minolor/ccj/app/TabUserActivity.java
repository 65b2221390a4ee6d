/*
 * Names this tab stack UserActivity and supplies UserActivity as its class.
 */
package com.minolor.ccj.app;

import com.minolor.ccj.ActivityStack;

public class TabUserActivity extends ActivityStack {

	@Override
	public String getIdString() {
		return "UserActivity";
	}

	@Override
	public Class<?> getMyClass() {
		return UserActivity.class;
	}

}
