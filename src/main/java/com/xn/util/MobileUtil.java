/*
 * Reads device state through XnApplication's app context: the default display, whether external
 * storage is mounted, and the active network's connection, type and extra info.
 */
package com.xn.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.Display;
import android.view.WindowManager;

import com.xn.app.XnApplication;

public class MobileUtil {

	public static Display getDisplay() {
		WindowManager wm = (WindowManager) XnApplication.getAppContext()
				.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay();
	}

	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean hasNetwork() {
		NetworkInfo info = getActiveNetwork();
		// No active network gives false, and so does a network that is active but not yet
		// connected.
		return info != null && info.isConnected();
	}

	public static boolean isWIFI() {
		NetworkInfo info = getActiveNetwork();
		// Checks only the network type, not whether the wifi link is connected.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isCMWAP() {
		NetworkInfo info = getActiveNetwork();
		// Matches cmwap in any letter case against the extra info of the active network.
		return info != null && "cmwap".equalsIgnoreCase(info.getExtraInfo());
	}

	private static NetworkInfo getActiveNetwork() {
		ConnectivityManager cm = (ConnectivityManager) XnApplication.getAppContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}
}
