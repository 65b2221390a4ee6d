package com.minolor.ccj.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import com.xn.util.widget.MultiViewSlideGroup;

import java.io.File;
import java.io.FileWriter;
import java.security.Permission;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 to 5: app start, welcome, guide, main tabs and tab stacks. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	EddApplication app() {
		return (EddApplication) RuntimeEnvironment.getApplication();
	}

	@Test
	public void appStartKeepsScreenIdsPathsAndStatusCurrent() {
		EddApplication app = app();
		assertTrue(app.mScreenWidth > 0 && app.mLogicalWidth == (int) (app.mScreenWidth / app.mScreenScale));
		assertTrue(app.sid.startsWith("xn_"));
		assertTrue(app.SD_TMP_PATH.endsWith("/ccj/tmp"));
		assertNotNull(app.mLocationClient);

		Support.setNetwork(ConnectivityManager.TYPE_WIFI);
		assertEquals("wifi", app.getNetworkStatus());
		Support.setNetwork(-1);
		assertEquals("none", app.getNetworkStatus());
		assertTrue(!app.hasNetwork());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_REMOVED, Uri.parse("file:///sdcard")));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("removed", app.getSdcardStatus());
	}

	@Test
	public void welcomeOpensTheGuideOnTheFirstStartThenTheMainTabs() throws Exception {
		Activity first = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals(SplashActivity.class.getName(), Support.nextStarted(first).getComponent().getClassName());
		assertTrue(first.isFinishing());
		assertEquals("0", app().getAppString(WelcomeActivity.screenVersion));
		Activity second = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals(MainTabActivity.class.getName(), Support.nextStarted(second).getComponent().getClassName());
	}

	@Test
	public void actionMarkOnTheSdCardMakesTheKioskVersion() throws Exception {
		FileWriter w = new FileWriter(new File(app().SYS_SDCARD_PATH, "ygdc_version_type.txt"));
		w.write(" Action\n");
		w.close();
		Support.nextStarted(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
		assertEquals("1", app().getAppString(WelcomeActivity.screenVersion));
		PageActivity page = Robolectric.buildActivity(PageActivity.class).setup().get();
		assertTrue(page.webview.getSettings().getUserAgentString().endsWith(",type=action]"));
	}

	@Test
	public void guideSlidesOnePageAtATimeAndItsLastPageStartsTheTabs() throws Exception {
		SplashActivity guide = Robolectric.buildActivity(SplashActivity.class).setup().get();
		MultiViewSlideGroup pages = (MultiViewSlideGroup) guide.findViewById(R.id.start_help_layout);
		assertEquals(4, pages.getChildCount());
		for (int i = 0; i < 4; i++) {
			ImageView image = (ImageView) pages.getChildAt(i).findViewById(R.id.start_help_child_step_image);
			assertEquals(R.drawable.guide_step_1 + i, shadowOf(image.getBackground()).getCreatedFromResId());
			assertEquals(i == 3 ? View.VISIBLE : View.GONE,
					pages.getChildAt(i).findViewById(R.id.start_help_child_start_button).getVisibility());
		}
		int width = pages.getWidth();
		assertTrue(width > 0);
		drag(guide, pages, 0.9f, 0.3f, 2000);
		assertEquals(width, pages.getScrollX());
		drag(guide, pages, 0.6f, 0.55f, 50);
		assertEquals(2 * width, pages.getScrollX());
		drag(guide, pages, 0.2f, 0.9f, 50);
		assertEquals(width, pages.getScrollX());
		drag(guide, pages, 0.9f, 0.7f, 2000);
		assertEquals(width, pages.getScrollX());

		pages.getChildAt(3).findViewById(R.id.start_help_child_start_button).performClick();
		assertEquals(MainTabActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	/** Drags a finger across the pages from one fraction of their width to another, then lets them snap. */
	private void drag(Activity activity, ViewGroup pages, float from, float to, long millis) {
		long down = SystemClock.uptimeMillis();
		int w = pages.getWidth();
		pages.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from * w, 100, 0));
		for (int step = 1; step <= 10; step++) {
			float x = (from + (to - from) * step / 10) * w;
			int action = step == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			pages.dispatchTouchEvent(MotionEvent.obtain(down, down + millis * step / 10, action, x, 100, 0));
		}
		Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			activity.getWindow().getDecorView().draw(canvas);
		}
	}

	@Test
	public void mainTabsShowTheirPagesAndASecondBackLeaves() {
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		String[] titles = { "投资东城", "服务专区", "个人中心" };
		Class<?>[] pages = { IndexActivity.class, EnterpriseActivity.class, UserActivity.class };
		String[] urls = { "index_app.jsp?appv=1.0", "strong.action?appv=1.0", "app_user.action?appv=1.0" };
		assertEquals(3, tabs.getTabWidget().getTabCount());
		for (int i = 0; i < 3; i++) {
			View indicator = tabs.getTabWidget().getChildTabViewAt(i);
			assertEquals(titles[i], ((TextView) indicator.findViewById(R.id.tab_title)).getText());
			assertNotNull(((ImageView) indicator.findViewById(R.id.tab_icon)).getDrawable());
			tabs.getTabHost().setCurrentTab(i);
			BaseWebActivity page = (BaseWebActivity) tabs.getLocalActivityManager().getCurrentActivity();
			assertEquals(pages[i], page.getClass());
			assertTrue(page.url.endsWith(urls[i]));
		}

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		tabs.dispatchKeyEvent(back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		ShadowToast.reset();
		tabs.dispatchKeyEvent(back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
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
		assertTrue(tabs.isFinishing());
	}

	@Test
	public void eachTabStackHostsItsActivity() {
		Class<?>[] stacks = { TabIndexActivity.class, TabAroundActivity.class, TabLzhActivity.class, TabUserActivity.class };
		for (Class<?> type : stacks) {
			ActivityStack stack = (ActivityStack) Robolectric.buildActivity(type.asSubclass(Activity.class)).setup().get();
			Activity hosted = stack.getLocalActivityManager().getActivity(stack.getIdString());
			assertEquals(stack.getMyClass(), hosted.getClass());
			assertSame(hosted.getWindow().getDecorView(), ((ViewGroup) stack.findViewById(android.R.id.content)).getChildAt(0));
		}
	}
}
