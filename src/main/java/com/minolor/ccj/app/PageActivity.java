/*
 * A web screen with a back control, which MainTabActivity opens with a url extra.
 */
package com.minolor.ccj.app;

import android.os.Bundle;

public class PageActivity extends BaseWebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		reloadData();
	}

	protected boolean hasBack() {
		return true;
	}

}
