package com.minolor.ccj;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;

/**
 * A tab's host: starts getMyClass() in its own activity manager under getIdString() and shows it.
 */
public abstract class ActivityStack extends ActivityGroup {

	public abstract String getIdString();

	public abstract Class<?> getMyClass();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, getMyClass()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		setContentView(getLocalActivityManager().startActivity(getIdString(), intent).getDecorView());
	}
}
