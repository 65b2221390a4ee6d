/*
 * Walks the app from its launcher intent through every screen it starts, as the system would, and
 * prints the visible texts and images of each screen. The walk ends at the tab screen, where each
 * of the three tabs is shown in turn and the page url of each is printed.
 */
package com.minolor.ccj.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.minolor.ccj.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Starts the app as the system would, screen after screen, and prints what each shows (mvn -B test -Dtest=Launch). */
public class Launch extends Support {

	@Test
	public void start() throws Exception {
		Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		// Each pass builds the activity named by the intent and then waits, up to 25 s, for the
		// activity it starts next. Only reaching MainTabActivity ends the loop.
		while (true) {
			Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup().get();
			System.out.println("== " + screen.getClass().getSimpleName());
			print(screen.getWindow().getDecorView());
			if (screen instanceof MainTabActivity) {
				MainTabActivity tabs = (MainTabActivity) screen;
				for (int i = 0; i < 3; i++) {
					tabs.getTabHost().setCurrentTab(i);
					System.out.println("-- tab " + i + ", page: " + ((BaseWebActivity) tabs.getLocalActivityManager().getCurrentActivity()).url);
				}
				return;
			}
			if (screen instanceof SplashActivity) {
				// The start button sits in the fourth child (index 3) of the help layout, so the
				// walk clicks it to leave the splash screen.
				View start = ((ViewGroup) screen.findViewById(R.id.start_help_layout)).getChildAt(3);
				start.findViewById(R.id.start_help_child_start_button).performClick();
			}
			intent = nextStarted(screen);
		}
	}

	/**
	 * Prints depth first. A hidden view skips its whole subtree, and an empty TextView prints
	 * nothing.
	 */
	static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		} else if (view instanceof TextView && ((TextView) view).length() > 0) {
			System.out.println("text: " + ((TextView) view).getText());
		} else if (view instanceof ImageView) {
			System.out.println("image");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
