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
		PackageInfo info = getPackageInfo();
		return info != null ? info.versionCode : 0;
	}

	public static String getAppVersion() {
		PackageInfo info = getPackageInfo();
		return info != null ? info.versionName : "";
	}

	private static PackageInfo getPackageInfo() {
		Context context = XnApplication.getAppContext();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
