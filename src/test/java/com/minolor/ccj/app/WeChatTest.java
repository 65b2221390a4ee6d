package com.minolor.ccj.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.google.gson.Gson;
import com.minolor.ccj.EddApplication;
import com.minolor.ccj.HostShadows;
import com.minolor.ccj.wxapi.HttpAsyncTask;
import com.minolor.ccj.wxapi.StreamTools;
import com.minolor.ccj.wxapi.WXEntryActivity;
import com.minolor.ccj.wxapi.Wxuser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.concurrent.Callable;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 13 and 14: WeChat login against the SDK stand-in, with WeChat's server played by a server on
 * this machine (the test JVM's hosts file points its name here), and the HTTP task.
 */
@RunWith(HostShadows.HttpClientRunner.class)
public class WeChatTest {
	static final String USER = "{\"openid\":\"O1\",\"nickname\":\"小明\",\"sex\":\"1\",\"province\":\"北京\","
			+ "\"city\":\"东城\",\"country\":\"CN\",\"headimgurl\":\"http://img.test/h\",\"unionid\":\"U1\"}";
	HttpsServer wechat;
	HttpServer local;
	volatile String lastRequest;

	/** Answers as WeChat's server: a token for any code but "bad", then the user's info. */
	class Server implements HttpHandler {
		@Override
		public void handle(HttpExchange exchange) throws IOException {
			String query = exchange.getRequestURI().getRawQuery();
			lastRequest = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + "?" + query + " "
					+ new String(StreamTools.streamToStr(exchange.getRequestBody()));
			String body = "{\"errcode\":40029,\"errmsg\":\"invalid code\"}";
			int status = 200;
			if (exchange.getRequestURI().getPath().equals("/sns/oauth2/access_token") && !query.contains("code=bad&")) {
				body = "{\"access_token\":\"T1\",\"expires_in\":7200,\"openid\":\"O1\"}";
			} else if (query != null && query.equals("access_token=T1&openid=O1")) {
				body = USER;
			} else if (exchange.getRequestURI().getPath().equals("/fail")) {
				status = 500;
			} else if (exchange.getRequestURI().getPath().equals("/echo")) {
				body = lastRequest;
			}
			byte[] bytes = body.getBytes("UTF-8");
			exchange.sendResponseHeaders(status, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		}
	}

	@Before
	public void startServers() throws Exception {
		EddApplication.api = null;
		KeyStore keys = KeyStore.getInstance("PKCS12");
		keys.load(new FileInputStream("src/test/resources/wx.p12"), "changeit".toCharArray());
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, "changeit".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		wechat = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		wechat.setHttpsConfigurator(new HttpsConfigurator(ssl));
		wechat.createContext("/", new Server());
		wechat.start();
		local = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		local.createContext("/", new Server());
		local.start();
	}

	@After
	public void stopServers() {
		wechat.stop(0);
		local.stop(0);
	}

	static void installWeChat() {
		PackageInfo info = new PackageInfo();
		info.packageName = WXAPIFactory.WECHAT;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** Lets the main thread run until the condition holds, as background work finishes. */
	static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 250 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(condition.call());
	}

	static Intent answer(int errCode, String code) {
		return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
				.putExtra(WXAPIFactory.EXTRA_TYPE, 1).putExtra(WXAPIFactory.EXTRA_ERR_CODE, errCode)
				.putExtra(WXAPIFactory.EXTRA_CODE, code);
	}

	static String last(BaseWebActivity page) {
		return shadowOf(page.webview).getLastLoadedUrl();
	}

	@Test
	public void checkWeixinTellsThePageWhetherWeChatIsInstalled() {
		PageActivity page = WebShellTest.open(PageActivity.class, "http://pages.test/login");
		WebShellTest.client(page).checkWeixin();
		WebShellTest.idle();
		assertEquals("javascript:setWxlogin('')", last(page));
		installWeChat();
		WebShellTest.client(page).checkWeixin();
		WebShellTest.idle();
		assertEquals("javascript:setWxlogin('1')", last(page));
	}

	@Test
	public void wxloginAsksWeChatAndItsAnswerSignsThePageIn() throws Exception {
		final PageActivity page = WebShellTest.open(PageActivity.class, "http://pages.test/login");
		WebShellTest.client(page).wxlogin();
		WebShellTest.idle();
		assertEquals("请先安装微信客户端！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(page).getNextStartedActivity());

		installWeChat();
		WebShellTest.client(page).wxlogin();
		Intent request = shadowOf(page).getNextStartedActivity();
		assertEquals(WXAPIFactory.WECHAT, request.getPackage());
		assertEquals("snsapi_userinfo", request.getStringExtra(WXAPIFactory.EXTRA_SCOPE));

		final WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer(0, "C1")).setup().get();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return last(page).startsWith("javascript:postWxuserInfo(");
			}
		});
		assertEquals("javascript:postWxuserInfo('" + USER + "')", last(page));
		assertTrue(entry.isFinishing());
	}

	@Test
	public void aServerErrorEndsTheLoginWithoutSigningIn() throws Exception {
		installWeChat();
		final WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer(0, "bad")).setup().get();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return entry.isFinishing();
			}
		});
		assertTrue(lastRequest.contains("/sns/oauth2/access_token?appid="));
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			assertFalse("wx_login_success".equals(sent.getAction()));
		}
	}

	@Test
	public void deniedCancelledAndOtherAnswersToastAndClose() {
		installWeChat();
		int[] codes = { -4, -2, -5 };
		String[] toasts = { "登陆被拒绝", "取消登陆", "登陆返回" };
		for (int i = 0; i < codes.length; i++) {
			ActivityController<WXEntryActivity> controller = Robolectric.buildActivity(WXEntryActivity.class).setup();
			assertFalse(controller.get().isFinishing());
			controller.newIntent(answer(codes[i], null));
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			assertTrue(controller.get().isFinishing());
		}
	}

	@Test
	public void httpTaskHandsTheBodyOnWithItsType() throws Exception {
		String base = "http://localhost:" + local.getAddress().getPort();
		final String[] results = new String[3];
		final int[] types = new int[3];
		Wxuser user = new Gson().fromJson(USER, Wxuser.class);
		String[][] calls = { { base + "/echo?x=1", "GET" }, { base + "/echo", "POST" }, { base + "/fail", "POST" } };
		for (int i = 0; i < 3; i++) {
			final int n = i;
			HttpAsyncTask task = new HttpAsyncTask(RuntimeEnvironment.getApplication(), i == 0 ? null : user, 7 + i);
			task.setFinishListener(new HttpAsyncTask.DataFinishListener() {
				public void dataFinishSuccessfully(String result, int t) {
					results[n] = result;
					types[n] = t;
				}
			});
			task.execute(calls[i]);
			await(new Callable<Boolean>() {
				public Boolean call() {
					return results[n] != null;
				}
			});
			assertEquals(7 + i, types[i]);
		}
		assertEquals("GET /echo?x=1 ", results[0]);
		assertEquals("POST /echo?null openid=O1&nickname=%E5%B0%8F%E6%98%8E&sex=1&province=%E5%8C%97%E4%BA%AC"
				+ "&city=%E4%B8%9C%E5%9F%8E&country=CN&headimgurl=http%3A%2F%2Fimg.test%2Fh&unionid=U1", results[1]);
		assertEquals("{errcode:1}", results[2]);
	}
}
