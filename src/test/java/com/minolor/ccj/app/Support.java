package com.minolor.ccj.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.minolor.ccj.EddApplication;
import com.minolor.ccj.HostShadows;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** What the tests share: the app, its pages and their bridge, the network, and waiting. */
@RunWith(HostShadows.HttpClientRunner.class)
public abstract class Support {

	static EddApplication app() {
		return (EddApplication) RuntimeEnvironment.getApplication();
	}

	static <T extends Activity> T open(Class<T> type, String url) {
		return Robolectric.buildActivity(type, new Intent(app(), type).putExtra("url", url)).setup().get();
	}

	static BaseWebActivity.ScriptClient client(BaseWebActivity page) {
		return (BaseWebActivity.ScriptClient) shadowOf(page.webview).getJavascriptInterface("client");
	}

	static String last(BaseWebActivity page) {
		return shadowOf(page.webview).getLastLoadedUrl();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void assertOpens(Class<?> type, String url, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		assertEquals(url, intent.getStringExtra("url"));
	}

	/** Connects a network of the type (none when negative), as the system tells the app. */
	static void setNetwork(int type) {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
	}

	/** Lets time pass, as background work goes on, until the condition holds. */
	static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; !condition.call(); i++) {
			assertTrue("waited 25 s", i < 250);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	/** Lets time pass until the activity starts another one, and returns its intent. */
	static Intent nextStarted(final Activity activity) throws Exception {
		final Intent[] next = new Intent[1];
		await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}
}
