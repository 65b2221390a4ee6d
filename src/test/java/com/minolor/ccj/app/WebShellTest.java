package com.minolor.ccj.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.jauker.widget.BadgeView;
import com.minolor.ccj.EddApplication;
import com.minolor.ccj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 6, 7, 8 and 16: the web page shell, its links, its dialogs and fullscreen video. */
@RunWith(RobolectricTestRunner.class)
public class WebShellTest {

	static <T extends BaseWebActivity> T open(Class<T> type, String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("url", url);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pageLoadsItsUrlAndItsNavConfigSetsTheBanner() {
		ActivityController<PageActivity> controller = Robolectric.buildActivity(PageActivity.class,
				new Intent().putExtra("url", "http://pages.test/a"));
		PageActivity page = controller.create().get();
		assertEquals("http://pages.test/a", shadowOf(page.webview).getLastLoadedUrl());
		controller.start().resume();
		String ua = page.webview.getSettings().getUserAgentString();
		assertTrue(ua.endsWith(" Vendor/ccj_app[size=" + ((EddApplication) RuntimeEnvironment.getApplication()).mLogicalWidth + ",layout=normal,type=mobile]"));
		assertEquals(ua.indexOf("ccj_app"), ua.lastIndexOf("ccj_app"));
		assertEquals(View.VISIBLE, page.findViewById(R.id.banner_back_area).getVisibility());

		shadowOf(page.webview).performSuccessfulPageLoadClientCallbacks();
		client(page).showSource("{\"refreshmode\":\"1\",\"right\":{\"title\":\"消息\",\"url\":\"http://pages.test/msg\"}}", "标题");
		idle();
		assertEquals("标题", page.tvTitle.getText().toString());
		assertEquals(WebSettings.LOAD_NO_CACHE, page.webview.getSettings().getCacheMode());
		assertEquals(View.VISIBLE, page.ivAction.getVisibility());
		assertEquals(R.drawable.message, shadowOf(page.ivAction.getBackground()).getCreatedFromResId());
		ViewGroup frame = (ViewGroup) page.ivAction.getParent();
		assertTrue(frame.getChildAt(1) instanceof BadgeView);
		page.ivAction.performClick();
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(PageActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://pages.test/msg", next.getStringExtra("url"));

		client(page).showSource("{\"right\":{\"title\":\"分享\",\"url\":\"http://pages.test/s\"}}", "二");
		idle();
		assertEquals("分享", page.ivAction.getText().toString());
		assertEquals(WebSettings.LOAD_DEFAULT, page.webview.getSettings().getCacheMode());
		client(page).showSource("", "三");
		idle();
		assertEquals(View.GONE, page.ivAction.getVisibility());
	}

	static BaseWebActivity.ScriptClient client(BaseWebActivity page) {
		return (BaseWebActivity.ScriptClient) shadowOf(page.webview).getJavascriptInterface("client");
	}

	@Test
	public void withoutNetworkTheLoadErrorShowsAndReloadLoadsOnceItIsBack() {
		Support.setNetwork(-1);
		IndexActivity page = Robolectric.buildActivity(IndexActivity.class).create().get();
		assertEquals(View.VISIBLE, page.findViewById(R.id.main_error_layout).getVisibility());
		assertNull(shadowOf(page.webview).getLastLoadedUrl());
		Support.setNetwork(ConnectivityManager.TYPE_MOBILE);
		page.findViewById(R.id.main_reload).performClick();
		assertEquals(View.GONE, page.findViewById(R.id.main_error_layout).getVisibility());
		assertEquals(page.getUrl(), shadowOf(page.webview).getLastLoadedUrl());
	}

	@Test
	public void backGoesBackInTheHistoryElseClosesAndFullPagesHaveNoBanner() {
		PageActivity page = open(PageActivity.class, "http://pages.test/a");
		shadowOf(page.webview).setCanGoBack(true);
		page.findViewById(R.id.banner_back_area).performClick();
		assertEquals(1, shadowOf(page.webview).getGoBackInvocations());
		assertFalse(page.isFinishing());
		shadowOf(page.webview).setCanGoBack(false);
		page.onBackPressed();
		assertTrue(page.isFinishing());

		LoginActivity login = open(LoginActivity.class, null);
		assertEquals("http://app-host.example/ccj/app/login.jsp", login.url);
		login.onBackPressed();
		assertTrue(login.isFinishing());

		FullWebActivity full = open(FullWebActivity.class, "http://pages.test/full");
		assertEquals(View.GONE, full.findViewById(R.id.main_tab_banner).getVisibility());
		assertEquals(View.GONE, full.findViewById(R.id.banner_back_area).getVisibility());
	}

	@Test
	public void linksGoToTheSystemTheAppOrThePage() {
		IndexActivity index = open(IndexActivity.class, null);
		WebViewClient links = shadowOf(index.webview).getWebViewClient();
		for (String url : new String[] { "tel:10086", "mailto:a@pages.test", "geo:39.9,116.4" }) {
			assertTrue(links.shouldOverrideUrlLoading(index.webview, url));
			Intent view = shadowOf(index).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(url, view.getDataString());
		}
		assertTrue(links.shouldOverrideUrlLoading(index.webview, "http://pages.test/b"));
		Intent next = shadowOf(index).getNextStartedActivity();
		assertEquals(PageActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://pages.test/b", next.getStringExtra("url"));

		assertTrue(links.shouldOverrideUrlLoading(index.webview, "edd://login"));
		assertEquals(LoginActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
		index.sendBroadcast(new Intent("com.minolor.login"));
		idle();
		assertTrue(index.isFinishing());

		PageActivity page = open(PageActivity.class, "http://pages.test/a");
		EnterpriseActivity enterprise = open(EnterpriseActivity.class, null);
		WebViewClient pageLinks = shadowOf(page.webview).getWebViewClient();
		assertTrue(pageLinks.shouldOverrideUrlLoading(page.webview, "http://pages.test/c"));
		assertEquals("http://pages.test/c", shadowOf(page.webview).getLastLoadedUrl());
		assertTrue(shadowOf(page.webview).getLastAdditionalHttpHeaders().containsKey("Referer"));
		assertNull(shadowOf(page).getNextStartedActivity());

		assertTrue(pageLinks.shouldOverrideUrlLoading(page.webview, "edd://loginOut"));
		idle();
		assertEquals("javascript:loginout()", shadowOf(page.webview).getLastLoadedUrl());
		assertEquals("javascript:loginout()", shadowOf(enterprise.webview).getLastLoadedUrl());

		assertTrue(pageLinks.shouldOverrideUrlLoading(page.webview, "edd://reloadent///done///7"));
		assertEquals(enterprise.getUrl(), shadowOf(enterprise.webview).getLastLoadedUrl());
		assertEquals("javascript:done('7')", shadowOf(page.webview).getLastLoadedUrl());

		assertTrue(pageLinks.shouldOverrideUrlLoading(page.webview, "edd://goback"));
		assertTrue(page.isFinishing());

		page.isActionVersion = true;
		assertFalse(pageLinks.shouldOverrideUrlLoading(page.webview, "http://pages.test/d"));
	}

	@Test
	public void alertAndConfirmShowAppDialogs() {
		PageActivity page = open(PageActivity.class, "http://pages.test/a");
		WebChromeClient chrome = shadowOf(page.webview).getWebChromeClient();
		final int[] confirmed = { 0 };
		JsResult.ResultReceiver receiver = new JsResult.ResultReceiver() {
			@Override
			public void onJsResultComplete(JsResult result) {
				confirmed[0]++;
			}
		};
		assertTrue(chrome.onJsAlert(page.webview, "", "你好", new JsResult(receiver)));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("投资东城", shadowOf(alert).getTitle().toString());
		assertEquals("你好", shadowOf(alert).getMessage().toString());
		assertEquals("确定", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals(1, confirmed[0]);

		chrome.onJsConfirm(page.webview, "", "删除?", new JsResult(receiver));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(2, confirmed[0]);
		JsResult no = new JsResult(receiver);
		chrome.onJsConfirm(page.webview, "", "删除?", no);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("取消", confirm.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
		confirm.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertTrue(shadowOf(no).wasCancelled());
		JsResult away = new JsResult(receiver);
		chrome.onJsConfirm(page.webview, "", "删除?", away);
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		idle();
		assertTrue(shadowOf(away).wasCancelled());
		assertEquals(2, confirmed[0]);
	}

	@Test
	public void videoShowsFullScreenAndBackReturnsToThePage() {
		PageActivity page = open(PageActivity.class, "http://pages.test/v");
		WebChromeClient chrome = shadowOf(page.webview).getWebChromeClient();
		View video = new View(page);
		final int[] hidden = { 0 };
		chrome.onShowCustomView(video, new WebChromeClient.CustomViewCallback() {
			@Override
			public void onCustomViewHidden() {
				hidden[0]++;
			}
		});
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
		assertEquals(View.GONE, page.findViewById(R.id.main_tab_container).getVisibility());
		View frame = page.findViewById(android.R.id.custom);
		assertSame(frame, video.getParent());
		assertEquals(View.VISIBLE, frame.getVisibility());

		page.onBackPressed();
		assertEquals(1, hidden[0]);
		assertNull(video.getParent());
		assertEquals(View.GONE, frame.getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.main_tab_container).getVisibility());
		assertFalse(page.isFinishing());
	}
}
