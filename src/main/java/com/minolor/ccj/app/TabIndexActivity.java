/*
 * Names this tab stack IndexActivity and supplies IndexActivity as its class.
 */
package com.minolor.ccj.app;

import com.minolor.ccj.ActivityStack;

public class TabIndexActivity extends ActivityStack {

	@Override
	public String getIdString() {
		return "IndexActivity";
	}

	@Override
	public Class<?> getMyClass() {
		return IndexActivity.class;
	}

}
