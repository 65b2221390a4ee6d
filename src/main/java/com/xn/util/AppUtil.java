/*
 * Reads device and package facts through XnApplication's app context: the Android id from secure
 * settings, and the version code and name from this app's own PackageInfo.
 */
package com.xn.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.xn.app.XnApplication;

public class AppUtil {

	/** The device's Android id. */
	public static String getDeviceId() {
		return Settings.Secure.getString(XnApplication.getAppContext().getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	public static int getVersionCode() {
		return getPackageInfo().versionCode;
	}

	public static String getAppVersion() {
		return getPackageInfo().versionName;
	}

	private static PackageInfo getPackageInfo() {
		Context context = XnApplication.getAppContext();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// Rewraps the checked exception as an unchecked one, so the getters need no throws
			// clause.
			throw new IllegalStateException(e);
		}
	}
}
