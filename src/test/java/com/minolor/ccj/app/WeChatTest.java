package com.minolor.ccj.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.google.gson.Gson;
import com.minolor.ccj.EddApplication;
import com.minolor.ccj.wxapi.HttpAsyncTask;
import com.minolor.ccj.wxapi.StreamTools;
import com.minolor.ccj.wxapi.WXEntryActivity;
import com.minolor.ccj.wxapi.Wxuser;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.InetSocketAddress;

import javax.net.ssl.SSLContext;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs 13 and 14: WeChat login and the HTTP task; WeChat's server runs here (see src/test/resources/hosts). */
public class WeChatTest extends Support {
	/**
	 * The user info returned for token T1 and openid O1. The apostrophe in the nickname tests
	 * quoting, and shows up URL-encoded as O%27N in the posted form.
	 */
	static final String USER = "{\"openid\":\"O1\",\"nickname\":\"O'N\",\"sex\":\"1\",\"province\":\"P\","
			+ "\"city\":\"C\",\"country\":\"CN\",\"headimgurl\":\"H\",\"unionid\":\"U\"}";
	HttpsServer wechat;
	/**
	 * Volatile because the server's handler thread writes it and the test thread reads it.
	 */
	volatile String lastRequest;

	@Before
	public void startWeChatServer() throws Exception {
		EddApplication.api = null;
		wechat = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		wechat.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		// A token for any code but "bad", the user's info for that token, an echo, or a failure.
		wechat.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String query = exchange.getRequestURI().getRawQuery();
			// A request with no query records "null" as its query. A POST to /echo therefore reads
			// "/echo?null " followed by the body.
			lastRequest = path + "?" + query + " " + StreamTools.streamToStr(exchange.getRequestBody());
			String body = "{\"errcode\":40029}";
			// "code=bad&" matches only when another parameter follows the code. Anything unmatched
			// gets the errcode 40029 body.
			if (path.equals("/sns/oauth2/access_token") && !query.contains("code=bad&")) {
				body = "{\"access_token\":\"T1\",\"expires_in\":7200,\"openid\":\"O1\"}";
			} else if ("access_token=T1&openid=O1".equals(query)) {
				body = USER;
			} else if (path.equals("/echo")) {
				body = lastRequest;
			}
			byte[] bytes = body.getBytes("UTF-8");
			// Only /fail gets status 500. Error bodies still come with 200.
			exchange.sendResponseHeaders(path.equals("/fail") ? 500 : 200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		wechat.start();
	}

	@After
	public void stopWeChatServer() {
		wechat.stop(0);
	}

	static void installWeChat() {
		PackageInfo info = new PackageInfo();
		info.packageName = WXAPIFactory.WECHAT;
		shadowOf(app().getPackageManager()).installPackage(info);
	}

	/**
	 * The answer WeChat would start the app with: type 1, the sign-in type, plus an error code and
	 * a code.
	 */
	static Intent answer(int errCode, String code) {
		return new Intent(app(), WXEntryActivity.class).putExtra(WXAPIFactory.EXTRA_TYPE, 1)
				.putExtra(WXAPIFactory.EXTRA_ERR_CODE, errCode).putExtra(WXAPIFactory.EXTRA_CODE, code);
	}

	@Test
	public void checkWeixinTellsThePageWhetherWeChatIsInstalled() {
		PageActivity page = open(PageActivity.class, "http://p.test/login");
		client(page).checkWeixin();
		idle();
		// The page gets an empty string without WeChat and '1' with it.
		assertEquals("javascript:setWxlogin('')", last(page));
		installWeChat();
		client(page).checkWeixin();
		idle();
		assertEquals("javascript:setWxlogin('1')", last(page));
	}

	@Test
	public void wxloginAsksWeChatAndItsAnswerSignsThePageIn() throws Exception {
		PageActivity page = open(PageActivity.class, "http://p.test/login");
		client(page).wxlogin();
		idle();
		assertEquals("请先安装微信客户端！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(page).getNextStartedActivity());

		installWeChat();
		client(page).wxlogin();
		Intent request = shadowOf(page).getNextStartedActivity();
		assertEquals(WXAPIFactory.WECHAT, request.getPackage());
		assertEquals("snsapi_userinfo", request.getStringExtra(WXAPIFactory.EXTRA_SCOPE));
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer(0, "C1")).setup().get();
		await(() -> last(page).startsWith("javascript:postWxuserInfo("));
		// JSONObject.quote turns the body into the JavaScript string literal the page receives.
		assertEquals("javascript:postWxuserInfo(" + JSONObject.quote(USER) + ")", last(page));
		assertTrue(entry.isFinishing());
	}

	@Test
	public void aServerErrorEndsTheLoginWithoutSigningIn() throws Exception {
		installWeChat();
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer(0, "bad")).setup().get();
		await(() -> entry.isFinishing());
		// The token request was made, yet no wx_login_success broadcast went out.
		assertTrue(lastRequest.startsWith("/sns/oauth2/access_token?appid="));
		for (Intent sent : shadowOf(app()).getBroadcastIntents()) {
			assertFalse("wx_login_success".equals(sent.getAction()));
		}
	}

	@Test
	public void deniedCancelledAndOtherAnswersToastAndClose() {
		installWeChat();
		int[] codes = { -4, -2, -5 };
		String[] toasts = { "登陆被拒绝", "取消登陆", "登陆返回" };
		for (int i = 0; i < codes.length; i++) {
			// Built with no answer the activity stays open, until newIntent delivers the code and
			// it toasts and finishes.
			ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class).setup();
			assertFalse(entry.get().isFinishing());
			entry.newIntent(answer(codes[i], null));
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			assertTrue(entry.get().isFinishing());
		}
	}

	@Test
	public void httpTaskHandsTheBodyOnWithItsType() throws Exception {
		final String[] results = new String[3];
		final int[] types = new int[3];
		String[][] calls = { { "/echo?x=1", "GET" }, { "/echo", "POST" }, { "/fail", "POST" } };
		for (int i = 0; i < 3; i++) {
			final int n = i;
			// Types 7, 8 and 9 go in and must come back unchanged with each result.
			HttpAsyncTask task = new HttpAsyncTask(app(), new Gson().fromJson(USER, Wxuser.class), 7 + i);
			task.setFinishListener((result, type) -> {
				results[n] = result;
				types[n] = type;
			});
			task.execute("https://api.weixin.qq.com" + calls[i][0], calls[i][1]);
			await(() -> results[n] != null);
			assertEquals(7 + i, types[i]);
		}
		// A GET sends no body, so its echo ends in a space. The POST sends the user fields
		// form-encoded. The 500 gives "{errcode:1}" instead of a body.
		assertEquals("/echo?x=1 ", results[0]);
		assertEquals("/echo?null openid=O1&nickname=O%27N&sex=1&province=P&city=C&country=CN&headimgurl=H&unionid=U", results[1]);
		assertEquals("{errcode:1}", results[2]);
	}
}
