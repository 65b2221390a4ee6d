/*
 * Drives the app's start-up screens under Robolectric through Support's helpers. It checks the
 * application's screen, path and status values, and the welcome screen's choice between guide and
 * tabs by a version mark file. It also checks the guide's paging, the main tabs' pages, the
 * double-back exit, and the activity each tab stack hosts.
 */
package com.minolor.ccj.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.minolor.ccj.ActivityStack;
import com.minolor.ccj.EddApplication;
import com.minolor.ccj.R;

import java.io.File;
import java.io.FileWriter;
import java.security.Permission;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 to 5: app start, welcome, guide, main tabs and tab stacks. */
public class AppStartTest extends Support {

	@Test
	public void appStartKeepsScreenPathsAndStatusCurrent() {
		EddApplication app = app();
		// The logical width is the pixel width divided by the scale, truncated; for example 480 px
		// at scale 1.5 gives 320.
		assertEquals((int) (app.mScreenWidth / app.mScreenScale), app.mLogicalWidth);
		assertTrue(app.mLogicalWidth > 0 && app.sid.startsWith("xn_") && app.SD_TMP_PATH.endsWith("/ccj/tmp"));
		setNetwork(ConnectivityManager.TYPE_WIFI);
		assertEquals("wifi", app.getNetworkStatus());
		setNetwork(-1);
		assertEquals("none", app.getNetworkStatus());
		assertFalse(app.hasNetwork());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// The storage state is set before the broadcast, so anything that reads it on receipt sees
		// removed.
		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_REMOVED, Uri.parse("file:///sdcard")));
		idle();
		assertEquals("removed", app.getSdcardStatus());
	}

	@Test
	public void welcomeReadsTheVersionMarkAndOpensTheGuideOnTheFirstStartThenTheTabs() throws Exception {
		Activity first = open(WelcomeActivity.class, null);
		assertOpens(SplashActivity.class, null, nextStarted(first));
		assertTrue(first.isFinishing());
		// With no mark file, the first start goes to the guide and records version 0.
		assertEquals("0", app().getAppString(WelcomeActivity.screenVersion));
		FileWriter mark = new FileWriter(new File(app().SYS_SDCARD_PATH, "ygdc_version_type.txt"));
		// The mark holds " Action" with padding and a capital letter, while the user agent checked
		// below must end in type=action, and the next start must record version 1.
		mark.write(" Action\n");
		mark.close();
		assertOpens(MainTabActivity.class, null, nextStarted(open(WelcomeActivity.class, null)));
		assertEquals("1", app().getAppString(WelcomeActivity.screenVersion));
		assertTrue(open(PageActivity.class, null).webview.getSettings().getUserAgentString().endsWith(",type=action]"));
	}

	@Test
	public void guideSlidesOnePageAtATimeAndItsLastPageStartsTheTabs() {
		SplashActivity guide = open(SplashActivity.class, null);
		ViewGroup pages = (ViewGroup) guide.findViewById(R.id.start_help_layout);
		// The guide has four pages. Each page's image is guide_step_1 plus its index, which relies
		// on those drawable ids being consecutive, and only the last page shows the start button.
		assertEquals(4, pages.getChildCount());
		assertEquals(View.GONE, guide.findViewById(R.id.main_tab_progress_layout).getVisibility());
		for (int i = 0; i < 4; i++) {
			View image = pages.getChildAt(i).findViewById(R.id.start_help_child_step_image);
			assertEquals(R.drawable.guide_step_1 + i, shadowOf(image.getBackground()).getCreatedFromResId());
			assertEquals(i == 3 ? View.VISIBLE : View.GONE,
					pages.getChildAt(i).findViewById(R.id.start_help_child_start_button).getVisibility());
		}
		int width = pages.getWidth();
		// Moving 0.6 of a page forward lands on page 1, either as a fling or as a drag past half a
		// page.
		drag(pages, 0.9f, 0.3f, 2000);
		assertEquals(width, pages.getScrollX());
		// A short drag of a twentieth of the width done in 50 ms is fast enough to count as a
		// fling, so it still advances to page 2.
		drag(pages, 0.6f, 0.55f, 50);
		assertEquals(2 * width, pages.getScrollX());
		// A slow drag back of a fifth of a page is neither a fling nor past half a page, so the
		// pages snap back to page 2.
		drag(pages, 0.5f, 0.7f, 2000);
		assertEquals(2 * width, pages.getScrollX());

		pages.getChildAt(3).findViewById(R.id.start_help_child_start_button).performClick();
		assertOpens(MainTabActivity.class, null, shadowOf(guide).getNextStartedActivity());
		assertTrue(guide.isFinishing());
	}

	/** Drags a finger across the pages between two fractions of their width, then lets them snap as a draw pass does. */
	private void drag(ViewGroup pages, float from, float to, long millis) {
		long down = SystemClock.uptimeMillis();
		int w = pages.getWidth();
		for (int step = 0; step <= 10; step++) {
			int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Ten equal steps between from and to, with step 0 the DOWN and step 10 the UP; event
			// times are spread over millis, so the velocity tracker sees the intended speed.
			float x = (from + (to - from) * step / 10) * w;
			pages.dispatchTouchEvent(MotionEvent.obtain(down, down + millis * step / 10, action, x, 100, 0));
		}
		// idleFor advances the main looper's clock and computeScroll stands in for the draw pass;
		// 20 rounds of 100 ms cover a snap of up to 2000 px at one millisecond per pixel.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			pages.computeScroll();
		}
	}

	@Test
	public void mainTabsShowTheirPagesAndASecondBackLeaves() {
		MainTabActivity tabs = open(MainTabActivity.class, null);
		// The three tabs in order, with the page class each tab must host and whose URL it must
		// load.
		String[] titles = { "投资东城", "服务专区", "个人中心" };
		BaseWebActivity[] pages = { new IndexActivity(), new EnterpriseActivity(), new UserActivity() };
		assertEquals(3, tabs.getTabWidget().getTabCount());
		for (int i = 0; i < 3; i++) {
			View indicator = tabs.getTabWidget().getChildTabViewAt(i);
			assertEquals(titles[i], ((TextView) indicator.findViewById(R.id.tab_title)).getText());
			assertTrue(((ImageView) indicator.findViewById(R.id.tab_icon)).getDrawable() != null);
			tabs.getTabHost().setCurrentTab(i);
			BaseWebActivity page = (BaseWebActivity) tabs.getLocalActivityManager().getCurrentActivity();
			assertEquals(pages[i].getClass(), page.getClass());
			assertEquals(pages[i].getUrl(), page.url);
			// Every tab page's URL must end with Constants.appv.
			assertTrue(page.url.endsWith("?appv=1.0"));
		}

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		tabs.dispatchKeyEvent(back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// Waiting 2.1 s lets the first back press expire, so the next press warns again instead of
		// leaving.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		ShadowToast.reset();
		tabs.dispatchKeyEvent(back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// Turns System.exit into an exception, so the test runner survives and the exit status can
		// be checked; the empty checkPermission refuses nothing else.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			tabs.dispatchKeyEvent(back);
			fail("a second back within 2 s leaves");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
		// Because exit threw, finishing must already have been requested before System.exit ran.
		assertTrue(tabs.isFinishing());
	}

	@Test
	public void eachTabStackHostsItsActivity() {
		Class<?>[] stacks = { TabIndexActivity.class, TabAroundActivity.class, TabLzhActivity.class, TabUserActivity.class };
		for (Class<?> type : stacks) {
			ActivityStack stack = (ActivityStack) open(type.asSubclass(Activity.class), null);
			// The hosted activity is looked up under the stack's id string, and its window's decor
			// view must be the first child of the stack's own content view.
			Activity hosted = stack.getLocalActivityManager().getActivity(stack.getIdString());
			assertEquals(stack.getMyClass(), hosted.getClass());
			assertSame(hosted.getWindow().getDecorView(), ((ViewGroup) stack.findViewById(android.R.id.content)).getChildAt(0));
		}
	}
}
