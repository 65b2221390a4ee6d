/*
 * Names this tab stack AroundActivity and supplies AroundActivity as its activity class.
 */
package com.minolor.ccj.app;

import com.minolor.ccj.ActivityStack;

public class TabAroundActivity extends ActivityStack {

	@Override
	public String getIdString() {
		return "AroundActivity";
	}

	@Override
	public Class<?> getMyClass() {
		return AroundActivity.class;
	}

}
