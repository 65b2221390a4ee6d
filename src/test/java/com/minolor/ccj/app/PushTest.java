package com.minolor.ccj.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.minolor.ccj.EddApplication;
import com.pushservice.PushManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 12: push messages, from the push service to a notification or an in-app dialog. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	static final String MESSAGE = "{\"title\":\"新政策\",\"url\":\"http://pages.test/news\"}";

	NotificationManager notifications() {
		return (NotificationManager) BridgeTest.app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Before
	public void registerForPush() {
		EddApplication.messageInfos.clear();
		EddApplication.mUid = "push-user";
		EddApplication.regist();
	}

	static void push(String message) {
		assertEquals(1, PushManager.send("push-user", message));
		WebShellTest.idle();
	}

	@Test
	public void withNoPageInFrontANotificationOpensTheTabsWithTheMessage() {
		Robolectric.buildActivity(PageActivity.class).setup().pause();
		push(MESSAGE);
		assertEquals(1, EddApplication.messageInfos.size());
		Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
		assertEquals("投资东城", shadowOf(notification).getContentTitle().toString());
		assertEquals("新政策", shadowOf(notification).getContentText().toString());
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainTabActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals(MESSAGE, tap.getStringExtra("notification"));

		Robolectric.buildActivity(MainTabActivity.class, tap).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("投资东城", shadowOf(dialog).getTitle().toString());
		assertEquals("新政策", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		WebShellTest.idle();
		assertTrue(EddApplication.messageInfos.isEmpty());
	}

	@Test
	public void withAPageInFrontADialogOffersToViewOrIgnore() {
		PageActivity page = WebShellTest.open(PageActivity.class, "http://pages.test/a");
		push(MESSAGE);
		assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新政策", shadowOf(dialog).getMessage().toString());
		assertEquals("查看", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		WebShellTest.idle();
		assertTrue(EddApplication.messageInfos.isEmpty());
		Intent next = shadowOf(BridgeTest.app()).getNextStartedActivity();
		assertEquals(PageActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://pages.test/news", next.getStringExtra("url"));

		push(MESSAGE);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		WebShellTest.idle();
		assertTrue(EddApplication.messageInfos.isEmpty());
		push(MESSAGE);
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		WebShellTest.idle();
		assertTrue(EddApplication.messageInfos.isEmpty());
	}

	@Test
	public void aMessageThatIsNotJsonShowsNothing() {
		Robolectric.buildActivity(PageActivity.class).setup().pause();
		ShadowAlertDialog.reset();
		push("hello");
		assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
		Robolectric.buildActivity(MainTabActivity.class).setup();
		WebShellTest.open(PageActivity.class, "http://pages.test/a");
		push("{\"title\":1");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
