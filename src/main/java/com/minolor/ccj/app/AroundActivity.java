/*
 * A web page screen that builds its view and then loads its data.
 */
package com.minolor.ccj.app;

import android.os.Bundle;

public class AroundActivity extends BaseWebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		reloadData();
	}
}
