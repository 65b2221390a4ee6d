/*
 * Tests the client bridge of the web activities and the push message flow under Robolectric. Each
 * test opens activities through Support, calls a bridge method directly, and idles the main looper
 * so posted work runs. It then checks cookies, badges, reload URLs, toasts, started intents, the
 * location JSON, notifications and dialogs. The push tests register a fixed user id and send one
 * message through the push service. They check that the message becomes a notification when no
 * page is in front and an alert dialog when one is, and that EddApplication.messageInfos empties
 * once the message is handled.
 */
package com.minolor.ccj.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.minolor.ccj.EddApplication;
import com.pushservice.PushManager;
import com.xn.util.BadgeUtil;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 9 to 12: the page's client bridge for login state, device calls and location; push messages. */
public class BridgeTest extends Support {
	/**
	 * A push message is JSON with a title and a url; the url is what the view button opens.
	 */
	static final String MESSAGE = "{\"title\":\"新政策\",\"url\":\"http://p.test/news\"}";

	static int launcherBadge() {
		// Walks the broadcasts from the newest back, so the count returned is the latest one sent;
		// -1 means none was sent.
		List<Intent> sent = shadowOf(app()).getBroadcastIntents();
		for (int i = sent.size() - 1; i >= 0; i--) {
			if (BadgeUtil.ACTION_BADGE_COUNT_UPDATE.equals(sent.get(i).getAction())) {
				return sent.get(i).getIntExtra("badge_count", -1);
			}
		}
		return -1;
	}

	static TextView badgeOf(BaseWebActivity page) {
		// A right button is set through showSource first, and the badge is then taken as the
		// second child of ivAction's parent.
		client(page).showSource("{\"right\":{\"title\":\"消息\",\"url\":\"http://p.test/msg\"}}", "");
		idle();
		return (TextView) ((ViewGroup) page.ivAction.getParent()).getChildAt(1);
	}

	@Test
	public void loginoutClearsSessionAndBadgesAndEveryPageReloads() {
		IndexActivity index = open(IndexActivity.class, null);
		UserActivity user = open(UserActivity.class, null);
		View badge = badgeOf(user);
		client(user).setBadgeNum(3);
		// A session cookie set before loginout must be gone after it.
		CookieManager.getInstance().setCookie("http://app-host.example/", "JSESSIONID=1");
		client(user).loginout();
		idle();
		assertNull(CookieManager.getInstance().getCookie("http://app-host.example/"));
		assertEquals(View.GONE, badge.getVisibility());
		assertEquals(0, launcherBadge());
		// A reload is checked through the last URL each page loaded, which must be the page's
		// start URL again, even for the page that did not call loginout.
		assertEquals(index.getUrl(), last(index));
		assertEquals(user.getUrl(), last(user));
	}

	@Test
	public void wxloginSuccessClosesTheLoginPageAndEveryPageReloads() {
		IndexActivity index = open(IndexActivity.class, null);
		LoginActivity login = open(LoginActivity.class, null);
		client(login).wxloginSuccess();
		idle();
		assertTrue(login.isFinishing());
		assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
		assertEquals(index.getUrl(), last(index));
	}

	@Test
	public void setUserIdKeepsTheIdAndRegistersItForPush() {
		EddApplication.messageInfos.clear();
		client(open(IndexActivity.class, null)).setUserId("u42");
		assertEquals("u42", EddApplication.mUid);
		assertEquals("u42", app().getPrefString("uid", null));
		// One delivery to u42 shows that setUserId also registered the device under that id; idle
		// lets the message reach the queue.
		assertEquals(1, PushManager.send("u42", "{\"title\":\"t\",\"url\":\"http://p.test/m\"}"));
		idle();
		assertEquals(1, EddApplication.messageInfos.size());
	}

	@Test
	public void deviceCallsAnswerThePage() throws Exception {
		PageActivity page = open(PageActivity.class, "http://p.test/a");
		BaseWebActivity.ScriptClient client = client(page);
		assertEquals("{\"version\":\"1.0\",\"code\":\"1\"}", client.getVersionCode());
		client.startUrlForPhonebrowser("http://p.test/out");
		Intent view = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://p.test/out", view.getDataString());
		client.refreshPage();
		idle();
		assertEquals(1, shadowOf(page.webview).getReloadInvocations());

		TextView badge = badgeOf(page);
		// The badge is set from another thread, as a page bridge call would be, so the test idles
		// before it checks the view.
		Thread bridge = new Thread(() -> client.setBadgeNum(5));
		bridge.start();
		bridge.join();
		idle();
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("5", badge.getText().toString());
		assertEquals(5, launcherBadge());
		// Setting 0 from the main thread must hide the badge and reset the launcher count with no
		// idle.
		client.setBadgeNum(0);
		assertEquals(View.GONE, badge.getVisibility());
		assertEquals(0, launcherBadge());
	}

	static Location fix(double latitude, double longitude) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(latitude);
		l.setLongitude(longitude);
		// A current time, so that this fix counts as the newest.
		l.setTime(System.currentTimeMillis());
		return l;
	}

	@Test
	public void getNativeLocCallsThePageBackWithTheFix() {
		PageActivity page = open(PageActivity.class, "http://p.test/a");
		String before = last(page);
		// getNativeLoc returns its own name at once; the page is called back only when a fix
		// arrives, so the last URL stays unchanged until the simulated fix.
		assertEquals("getNativeLoc", client(page).getNativeLoc("onLoc", "p", "5"));
		idle();
		assertEquals(before, last(page));
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(fix(39.9, 116.4));
		idle();
		assertEquals("{\"latitude\":39.9,\"longitude\":116.4}", app().jsonLoc);
		// The callback is a JavaScript call to the named function, with the tag and the JSON fix
		// as quoted arguments.
		assertTrue(last(page).endsWith("onLoc('p','{\"latitude\":39.9,\"longitude\":116.4}');"));

		// With a cached last-known fix, the next call answers from the cache, and an empty third
		// argument still works.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(31.2, 121.5));
		client(page).getNativeLoc("onLoc", "q", "");
		idle();
		assertTrue(last(page).endsWith("onLoc('q','{\"latitude\":31.2,\"longitude\":121.5}');"));
	}


	List<Notification> notifications() {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/** The push service hands a message, alone in the queue, to this device registered under a user id. */
	static AlertDialog push(String message) {
		EddApplication.messageInfos.clear();
		EddApplication.mUid = "push-user";
		// regist reads mUid, so the id must be set first.
		EddApplication.regist();
		assertEquals(1, PushManager.send("push-user", message));
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void withNoPageInFrontANotificationOpensTheTabsWithTheMessage() {
		// A set-up activity that is then paused, so that no page is in front.
		Robolectric.buildActivity(PageActivity.class).setup().pause();
		push(MESSAGE);
		assertEquals(1, EddApplication.messageInfos.size());
		Notification notification = notifications().get(0);
		assertEquals("投资东城", shadowOf(notification).getContentTitle().toString());
		assertEquals("新政策", shadowOf(notification).getContentText().toString());
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertOpens(MainTabActivity.class, null, tap);
		// The tap intent carries the raw message under notification, and starting MainTabActivity
		// with it shows the message as a dialog.
		assertEquals(MESSAGE, tap.getStringExtra("notification"));

		Robolectric.buildActivity(MainTabActivity.class, tap).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("投资东城", shadowOf(dialog).getTitle().toString());
		assertEquals("新政策", shadowOf(dialog).getMessage().toString());
		// The positive button must take the message off the queue.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(EddApplication.messageInfos.isEmpty());
	}

	@Test
	public void withAPageInFrontADialogOffersToViewOrIgnore() {
		open(PageActivity.class, "http://p.test/a");
		AlertDialog dialog = push(MESSAGE);
		assertTrue(notifications().isEmpty());
		assertEquals("新政策", shadowOf(dialog).getMessage().toString());
		// The negative button carries the view label; it must open the message url in PageActivity
		// and also empty the queue.
		assertEquals("查看", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(EddApplication.messageInfos.isEmpty());
		assertOpens(PageActivity.class, "http://p.test/news", shadowOf(app()).getNextStartedActivity());

		push(MESSAGE).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(EddApplication.messageInfos.isEmpty());
		// Cancelling the dialog must empty the queue as well.
		push(MESSAGE).cancel();
		idle();
		assertTrue(EddApplication.messageInfos.isEmpty());
	}

	@Test
	public void aMessageThatIsNotJsonShowsNothing() {
		Robolectric.buildActivity(PageActivity.class).setup().pause();
		ShadowAlertDialog.reset();
		push("hello");
		// With no page in front, a message that is not JSON and a message sent to the dialog
		// receiver as an ordered broadcast must both leave no notification.
		app().sendOrderedBroadcast(new Intent("com.minolor.dialogReceiver").putExtra("dialoginfo", MESSAGE), null);
		idle();
		assertTrue(notifications().isEmpty());
		open(MainTabActivity.class, null);
		open(PageActivity.class, "http://p.test/a");
		// A cut-off JSON message shows no dialog even with pages in front; getLatestAlertDialog
		// stays null after the reset above.
		assertNull(push("{\"title\":1"));
	}
}
