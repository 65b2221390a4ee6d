package com.minolor.ccj.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.minolor.ccj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the system would (mvn -B test -Dtest=Launch): the launcher activity, then each
 * activity the app asks for, pressing the guide's start button, and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.minolor.ccj");
		while (intent != null) {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity screen = Robolectric.buildActivity(type, intent).setup().get();
			System.out.println("== " + type.getSimpleName());
			if (screen instanceof MainTabActivity) {
				MainTabActivity tabs = (MainTabActivity) screen;
				print(tabs.getTabWidget());
				for (int i = 0; i < tabs.getTabWidget().getTabCount(); i++) {
					tabs.getTabHost().setCurrentTab(i);
					System.out.println("-- tab " + i);
					print(tabs.getLocalActivityManager().getCurrentActivity());
				}
				return;
			}
			print(screen);
			if (screen instanceof SplashActivity) {
				View start = ((ViewGroup) screen.findViewById(R.id.start_help_layout)).getChildAt(3)
						.findViewById(R.id.start_help_child_start_button);
				System.out.println("(pressing " + ((TextView) start).getText() + ")");
				start.performClick();
			}
			intent = Support.nextStarted(screen);
		}
	}

	static void print(Activity screen) {
		if (screen instanceof BaseWebActivity) {
			System.out.println("page: " + ((BaseWebActivity) screen).url);
		}
		print(screen.getWindow().getDecorView());
	}

	static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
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
