package com.minolor.ccj.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.time.Duration;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** What the tests share: the network, and waiting as the user would for what comes next. */
public class Support {

	/** Connects the device to a network of the type (none when negative), as the system tells the app. */
	public static void setNetwork(int type) {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets time pass on the main thread until the activity starts another one; null if none. */
	public static Intent nextStarted(Activity activity) throws InterruptedException {
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(20);
		}
		return null;
	}
}
