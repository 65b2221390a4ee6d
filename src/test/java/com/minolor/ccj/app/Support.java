package com.minolor.ccj.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

/** What the tests share: waiting, as the user would, for the screen an activity opens next. */
public class Support {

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
