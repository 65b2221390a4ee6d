/*
 * A web screen with no banner and no back control that loads its data without calling initView.
 */
package com.minolor.ccj.app;

import android.os.Bundle;

public class FullWebActivity extends BaseWebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		reloadData();
	}

	protected boolean hasBanner() {
		return false;
	}

	protected boolean hasBack() {
		return false;
	}
}
