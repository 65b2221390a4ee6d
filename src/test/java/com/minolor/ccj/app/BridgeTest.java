package com.minolor.ccj.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;

import com.minolor.ccj.EddApplication;
import com.pushservice.PushManager;
import com.xn.util.BadgeUtil;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 9, 10 and 11: the page's client bridge for login state, device calls and location. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

	static EddApplication app() {
		return (EddApplication) RuntimeEnvironment.getApplication();
	}

	/** The last launcher badge count the app broadcast. */
	static int launcherBadge() {
		List<Intent> sent = shadowOf(app()).getBroadcastIntents();
		for (int i = sent.size() - 1; i >= 0; i--) {
			if (BadgeUtil.ACTION_BADGE_COUNT_UPDATE.equals(sent.get(i).getAction())) {
				assertEquals("com.minolor.ccj.app.WelcomeActivity", sent.get(i).getStringExtra("badge_count_class_name"));
				return sent.get(i).getIntExtra("badge_count", -1);
			}
		}
		return -1;
	}

	static View badgeOf(BaseWebActivity page) {
		WebShellTest.client(page).showSource("{\"right\":{\"title\":\"消息\",\"url\":\"http://pages.test/msg\"}}", "");
		WebShellTest.idle();
		return ((ViewGroup) page.ivAction.getParent()).getChildAt(1);
	}

	@Test
	public void loginoutClearsSessionAndBadgesAndEveryPageReloads() {
		IndexActivity index = WebShellTest.open(IndexActivity.class, null);
		UserActivity user = WebShellTest.open(UserActivity.class, null);
		View badge = badgeOf(user);
		WebShellTest.client(user).setBadgeNum(3);
		CookieManager.getInstance().setCookie("http://app-host.example/", "JSESSIONID=1");
		WebShellTest.client(user).loginout();
		WebShellTest.idle();
		assertNull(CookieManager.getInstance().getCookie("http://app-host.example/"));
		assertEquals(View.GONE, badge.getVisibility());
		assertEquals(0, launcherBadge());
		assertEquals(index.getUrl(), shadowOf(index.webview).getLastLoadedUrl());
		assertEquals(user.getUrl(), shadowOf(user.webview).getLastLoadedUrl());
	}

	@Test
	public void wxloginSuccessClosesTheLoginPageAndEveryPageReloads() {
		IndexActivity index = WebShellTest.open(IndexActivity.class, null);
		LoginActivity login = WebShellTest.open(LoginActivity.class, null);
		WebShellTest.client(login).wxloginSuccess();
		WebShellTest.idle();
		assertTrue(login.isFinishing());
		assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
		assertEquals(index.getUrl(), shadowOf(index.webview).getLastLoadedUrl());
	}

	@Test
	public void setUserIdKeepsTheIdAndRegistersItForPush() {
		IndexActivity index = WebShellTest.open(IndexActivity.class, null);
		EddApplication.messageInfos.clear();
		WebShellTest.client(index).setUserId("u42");
		assertEquals("u42", EddApplication.mUid);
		assertEquals("u42", app().getPrefString("uid", null));
		assertEquals("u42", PushManager.accountOf(app().uuid));
		assertEquals(1, PushManager.send("u42", "{\"title\":\"t\",\"url\":\"http://pages.test/m\"}"));
		WebShellTest.idle();
		assertEquals(1, EddApplication.messageInfos.size());
	}

	@Test
	public void deviceCallsAnswerThePage() throws Exception {
		PageActivity page = WebShellTest.open(PageActivity.class, "http://pages.test/a");
		BaseWebActivity.ScriptClient client = WebShellTest.client(page);
		assertEquals("{\"version\":\"1.0\",\"code\":\"1\"}", client.getVersionCode());

		client.startUrlForPhonebrowser("http://pages.test/out");
		Intent view = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://pages.test/out", view.getDataString());

		client.refreshPage();
		WebShellTest.idle();
		assertEquals(1, shadowOf(page.webview).getReloadInvocations());

		View badge = badgeOf(page);
		client.setBadgeNum(5);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("5", ((android.widget.TextView) badge).getText().toString());
		assertEquals(5, launcherBadge());
		client.setBadgeNum(0);
		assertEquals(View.GONE, badge.getVisibility());
		assertEquals(0, launcherBadge());
		client.setBadgeNum(2);
		client.clearBadgeNum();
		assertEquals(View.GONE, badge.getVisibility());
		assertEquals(0, launcherBadge());
	}

	static Location fix(double latitude, double longitude) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(latitude);
		l.setLongitude(longitude);
		l.setTime(System.currentTimeMillis());
		return l;
	}

	@Test
	public void getNativeLocCallsThePageBackWithTheFix() {
		PageActivity page = WebShellTest.open(PageActivity.class, "http://pages.test/a");
		String before = shadowOf(page.webview).getLastLoadedUrl();
		assertEquals("getNativeLoc", WebShellTest.client(page).getNativeLoc("onLoc", "p", "5"));
		WebShellTest.idle();
		assertEquals(before, shadowOf(page.webview).getLastLoadedUrl());

		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(fix(39.9, 116.4));
		WebShellTest.idle();
		assertEquals("{\"latitude\":39.9,\"longitude\":116.4}", app().jsonLoc);
		assertTrue(shadowOf(page.webview).getLastLoadedUrl().endsWith("onLoc('p','{\"latitude\":39.9,\"longitude\":116.4}');"));
	}

	@Test
	public void getNativeLocAnswersAtOnceWithAKnownFix() {
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(31.2, 121.5));
		PageActivity page = WebShellTest.open(PageActivity.class, "http://pages.test/a");
		WebShellTest.client(page).getNativeLoc("onLoc", "q", "");
		WebShellTest.idle();
		assertTrue(shadowOf(page.webview).getLastLoadedUrl().endsWith("onLoc('q','{\"latitude\":31.2,\"longitude\":121.5}');"));
	}
}
