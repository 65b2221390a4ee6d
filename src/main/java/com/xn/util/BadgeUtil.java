/*
 * Sends one BADGE_COUNT_UPDATE broadcast with the count, this package's name and, when the package
 * has a launch intent with a component, the launcher activity's class name; resetBadgeCount sends
 * a count of 0.
 */
package com.xn.util;

import android.content.Context;
import android.content.Intent;

/**
 * The count on the launcher icon, set with the launchers' badge broadcast.
 */
public class BadgeUtil {
	public static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

	public static void setBadgeCount(Context context, int count) {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
		intent.putExtra("badge_count", count);
		intent.putExtra("badge_count_package_name", context.getPackageName());
		// A package without a launcher entry still sends the broadcast, only without a class name.
		if (launch != null && launch.getComponent() != null) {
			intent.putExtra("badge_count_class_name", launch.getComponent().getClassName());
		}
		context.sendBroadcast(intent);
	}

	public static void resetBadgeCount(Context context) {
		setBadgeCount(context, 0);
	}
}
