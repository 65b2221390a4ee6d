/*
 * Tests the web page shell: loading the url and building the user agent, the nav config the page
 * sends through showSource, losing the network and reloading, back handling, link routing, the
 * alert and confirm dialogs, and fullscreen video. Pages open with a url extra, and the checks
 * read the WebView's shadow for loaded urls, its clients and its headers. Work posted to the main
 * loop runs with idle before it is checked.
 */
package com.minolor.ccj.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jauker.widget.BadgeView;
import com.minolor.ccj.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 6, 7, 8 and 16: the web page shell, its links, its dialogs and fullscreen video. */
public class WebShellTest extends Support {

	@Test
	public void pageLoadsItsUrlAndItsNavConfigSetsTheBanner() {
		ActivityController<PageActivity> controller = Robolectric.buildActivity(PageActivity.class,
				new Intent().putExtra("url", "http://p.test/a"));
		// Create alone already loads the url, before start and resume.
		PageActivity page = controller.create().get();
		assertEquals("http://p.test/a", last(page));
		controller.start().resume();
		String ua = page.webview.getSettings().getUserAgentString();
		assertTrue(ua.endsWith(" Vendor/ccj_app[size=" + app().mLogicalWidth + ",layout=normal,type=mobile]"));
		// The ccj_app tag appears exactly once, even after start and resume.
		assertEquals(ua.indexOf("ccj_app"), ua.lastIndexOf("ccj_app"));
		assertEquals(View.VISIBLE, page.findViewById(R.id.banner_back_area).getVisibility());

		// Refresh mode "1" turns off the cache. A right item titled 消息 shows the message icon with
		// a badge as the second child of the icon's parent, and a click opens the item's url.
		client(page).showSource("{\"refreshmode\":\"1\",\"right\":{\"title\":\"消息\",\"url\":\"http://p.test/msg\"}}", "标题");
		idle();
		assertEquals("标题", page.tvTitle.getText().toString());
		assertEquals(WebSettings.LOAD_NO_CACHE, page.webview.getSettings().getCacheMode());
		assertEquals(View.VISIBLE, page.ivAction.getVisibility());
		assertEquals(R.drawable.message, shadowOf(page.ivAction.getBackground()).getCreatedFromResId());
		assertTrue(((ViewGroup) page.ivAction.getParent()).getChildAt(1) instanceof BadgeView);
		page.ivAction.performClick();
		assertOpens(PageActivity.class, "http://p.test/msg", shadowOf(page).getNextStartedActivity());

		// An empty config hides the action icon.
		client(page).showSource("", "三");
		idle();
		assertEquals(View.GONE, page.ivAction.getVisibility());
	}

	@Test
	public void withoutNetworkTheLoadErrorShowsAndReloadLoadsOnceItIsBack() {
		// -1 leaves no active network, so the page shows its error layout and loads nothing.
		setNetwork(-1);
		IndexActivity page = Robolectric.buildActivity(IndexActivity.class).create().get();
		assertEquals(View.VISIBLE, page.findViewById(R.id.main_error_layout).getVisibility());
		assertNull(last(page));
		setNetwork(ConnectivityManager.TYPE_MOBILE);
		// After the network is back, the reload button hides the error and loads the page's own
		// url.
		page.findViewById(R.id.main_reload).performClick();
		assertEquals(View.GONE, page.findViewById(R.id.main_error_layout).getVisibility());
		assertEquals(page.getUrl(), last(page));
	}

	@Test
	public void backGoesBackInTheHistoryElseClosesAndFullPagesHaveNoBanner() {
		PageActivity page = open(PageActivity.class, "http://p.test/a");
		// With history, the back area calls goBack once and keeps the page. Without history, back
		// closes it.
		shadowOf(page.webview).setCanGoBack(true);
		page.findViewById(R.id.banner_back_area).performClick();
		assertEquals(1, shadowOf(page.webview).getGoBackInvocations());
		assertFalse(page.isFinishing());
		shadowOf(page.webview).setCanGoBack(false);
		page.onBackPressed();
		assertTrue(page.isFinishing());

		LoginActivity login = open(LoginActivity.class, null);
		// Given a null url, the login page falls back to its own login address.
		assertEquals("https://app-host.example/ccj/app/login.jsp", login.url);
		login.onBackPressed();
		assertTrue(login.isFinishing());

		FullWebActivity full = open(FullWebActivity.class, "http://p.test/full");
		assertEquals(View.GONE, full.findViewById(R.id.main_tab_banner).getVisibility());
	}

	@Test
	public void linksGoToTheSystemTheAppOrThePage() {
		IndexActivity index = open(IndexActivity.class, null);
		WebViewClient links = shadowOf(index.webview).getWebViewClient();
		for (String url : new String[] { "tel:10086", "mailto:a@p.test", "geo:39.9,116.4" }) {
			assertTrue(links.shouldOverrideUrlLoading(index.webview, url));
			Intent view = shadowOf(index).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(url, view.getDataString());
		}
		assertTrue(links.shouldOverrideUrlLoading(index.webview, "http://p.test/b"));
		assertOpens(PageActivity.class, "http://p.test/b", shadowOf(index).getNextStartedActivity());
		assertTrue(links.shouldOverrideUrlLoading(index.webview, "edd://login"));
		assertOpens(LoginActivity.class, null, shadowOf(index).getNextStartedActivity());
		index.sendBroadcast(new Intent("com.minolor.login"));
		idle();
		assertTrue(index.isFinishing());

		PageActivity page = open(PageActivity.class, "http://p.test/a");
		EnterpriseActivity enterprise = open(EnterpriseActivity.class, null);
		WebView view = page.webview;
		links = shadowOf(view).getWebViewClient();
		// On a PageActivity an http link loads in place with a Referer header and starts nothing.
		assertTrue(links.shouldOverrideUrlLoading(view, "http://p.test/c"));
		assertEquals("http://p.test/c", last(page));
		assertTrue(shadowOf(view).getLastAdditionalHttpHeaders().containsKey("Referer"));
		assertNull(shadowOf(page).getNextStartedActivity());
		// loginout() runs on both open pages, this one and the enterprise one.
		assertTrue(links.shouldOverrideUrlLoading(view, "edd://loginOut"));
		idle();
		assertEquals("javascript:loginout()", last(page));
		assertEquals("javascript:loginout()", last(enterprise));
		// The parts split by "///" give the function name done and its argument 7. The enterprise
		// page reloads its url and this page calls done('7').
		assertTrue(links.shouldOverrideUrlLoading(view, "edd://reloadent///done///7"));
		assertEquals(enterprise.getUrl(), last(enterprise));
		assertEquals("javascript:done('7')", last(page));
		assertTrue(links.shouldOverrideUrlLoading(view, "edd://goback"));
		assertTrue(page.isFinishing());
		page.isActionVersion = true;
		// With isActionVersion set, the link is left for the WebView to load.
		assertFalse(links.shouldOverrideUrlLoading(view, "http://p.test/d"));
	}

	@Test
	public void alertAndConfirmShowAppDialogs() {
		PageActivity page = open(PageActivity.class, "http://p.test/a");
		WebChromeClient chrome = shadowOf(page.webview).getWebChromeClient();
		final int[] confirmed = { 0 };
		// Counts confirms. The alert confirms as soon as it is shown, which makes 1 before any
		// click, and only the positive confirm button adds another, which makes 2.
		JsResult.ResultReceiver receiver = result -> confirmed[0]++;
		assertTrue(chrome.onJsAlert(page.webview, "", "你好", new JsResult(receiver)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("投资东城", shadowOf(dialog).getTitle().toString());
		assertEquals("你好", shadowOf(dialog).getMessage().toString());
		assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals(1, confirmed[0]);

		// 0 means cancelling the dialog without a button. The neutral button and the cancel both
		// cancel the JsResult.
		int[] buttons = { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, 0 };
		for (int button : buttons) {
			JsResult result = new JsResult(receiver);
			chrome.onJsConfirm(page.webview, "", "删除?", result);
			dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (button == 0) {
				dialog.cancel();
			} else {
				dialog.getButton(button).performClick();
			}
			idle();
			assertEquals(button != DialogInterface.BUTTON_POSITIVE, shadowOf(result).wasCancelled());
		}
		assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
		assertEquals(2, confirmed[0]);
	}

	@Test
	public void videoShowsFullScreenAndBackReturnsToThePage() {
		PageActivity page = open(PageActivity.class, "http://p.test/v");
		View video = new View(page);
		final int[] hidden = { 0 };
		// Fullscreen turns the screen to landscape, hides the page's content and puts the video in
		// the custom frame. Back then calls the hide callback once, restores the page and keeps
		// the activity open.
		shadowOf(page.webview).getWebChromeClient().onShowCustomView(video, () -> hidden[0]++);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
		View content = page.findViewById(R.id.main_tab_container);
		View frame = page.findViewById(android.R.id.custom);
		assertEquals(View.GONE, content.getVisibility());
		assertSame(frame, video.getParent());
		assertEquals(View.VISIBLE, frame.getVisibility());

		page.onBackPressed();
		assertEquals(1, hidden[0]);
		assertNull(video.getParent());
		assertEquals(View.GONE, frame.getVisibility());
		assertEquals(View.VISIBLE, content.getVisibility());
		assertFalse(page.isFinishing());
	}
}
