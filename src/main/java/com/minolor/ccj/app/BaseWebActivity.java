package com.minolor.ccj.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minolor.ccj.BaseActivity;
import com.minolor.ccj.EddApplication;
import com.minolor.ccj.R;
import com.jauker.widget.BadgeView;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.xn.util.AppUtil;
import com.xn.util.BadgeUtil;
import com.xn.util.FileUtil;
import com.xn.util.ImageFileUtils;
import com.xn.util.image.ImagePick;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseWebActivity extends BaseActivity {
    /**
     * Stays null until initView runs from onCreate; onResume, the receivers and the bridge all use
     * it without a null check.
     */
    WebView webview = null;
    public String nav_title;
    public String logo;
    public String logohref;
    public static int FILECHOOSER_RESULTCODE = 99;
    private ValueCallback<Uri> mFilePathCallback;
    /**
     * Pending upload callbacks. The single-Uri form comes from the openFileChooser hooks and the
     * array form from onShowFileChooser; handleCallback answers one of them once and then clears
     * it.
     */
    private ValueCallback<Uri[]> mFilePathCallbackArray;
    String rightTitle;
    String rightUrl;
    String refreshmode;
    /**
     * Starts as the intent's "url" extra and is overwritten by onPageFinished, so reloadData
     * reloads the last page that finished, not the first one.
     */
    String url = "";
    /**
     * Static and shared by every instance. It is set in onResume and cleared in onPause, so it is
     * non-null only while some BaseWebActivity is in the foreground; MessageDialogReceiver relies
     * on this.
     */
    private static BaseWebActivity mForegroundActivity = null;
    String userid = "";
    CWebChromeClient cWebChromeClient;
    RelativeLayout ly_nav_back;
    TextView tvTitle;

    Button ivAction;
    LoginSuccesAndOutBroadcastReciver mLoginSuccessReciver;
    LoginBroadcastReciver mLoginReciver;
    LocBroadcastReciver mReciver;
    AlertDialog alertDialog = null;
    /**
     * Set by getNativeLoc and read by LocBroadcastReciver to build the JavaScript callback that
     * carries the location.
     */
    String callbackParam;
    String callbackFunc;
    int callTimeout;
    String wxuserStr = "";
    private BadgeView badgeView;
    private MessageDialogReceiver messageDialogReceiver;
    boolean isXlargeScreen = false;
    boolean isActionVersion = false;
    private ImagePick ip;
    /**
     * Non-null only while a full-screen view from onShowCustomView is shown; onBackPressed checks
     * it to leave full screen before navigating back.
     */
    private View mCustomView;
    private FrameLayout mContentView;
    private FrameLayout mTargetView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;

    /**
     * Lets inner classes and anonymous listeners get the outer activity, for example as the
     * Context for BadgeView and CookieSyncManager.
     */
    public BaseWebActivity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
        }
        // The login-state and dialog receivers are registered here, not in onResume, so they also
        // get broadcasts while this activity is in the background; they stay registered until
        // onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.minolor.login_success_out");
        intentFilter.addAction("com.minolor.loginout");
        mLoginSuccessReciver = new LoginSuccesAndOutBroadcastReciver();
        registerReceiver(mLoginSuccessReciver, intentFilter);
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction("com.minolor.dialogReceiver");
        messageDialogReceiver = new MessageDialogReceiver();
        registerReceiver(messageDialogReceiver, intentFilter2);

        String version = application.getAppString("is_action_version");
        // Only the exact string "1" turns on action mode; a missing value or any other value keeps
        // mobile mode. The flag changes the user agent and the link routing in
        // shouldOverrideUrlLoading.
        isActionVersion = version != null && version.equals("1");

        // The mask keeps only the size bits of screenLayout. Both LARGE and XLARGE count as a
        // large screen, which is reported to the page as layout=large in the user agent.
        int screenSize = getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;

        isXlargeScreen = screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE ||
                screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE;

        // initView must run before anything touches webview, because it is the step that looks the
        // view up.
        initView();
        loginWithWeixin();
        System.out.println("走了onCreate方法");
    }


    @Override
    protected void onResume() {
        mForegroundActivity = this;
        super.onResume();
        // Calls a global refreshPage function in the page each time the activity returns to the
        // foreground, so the page can update itself without a full reload.
        webview.loadUrl("javascript:refreshPage()");
    }

    @Override
    protected void onPause() {
        mForegroundActivity = null;
        super.onPause();
    }

    public static BaseActivity getForegroundActivity() {
        return mForegroundActivity;
    }

    /**
     * Creates the shared WeChat API object once per process; later activities reuse
     * EddApplication.api, and the bridge methods checkWeixin and wxlogin depend on it being set.
     */
    private void loginWithWeixin() {
        if (EddApplication.api == null) {
            // 通过WXAPIFactory工厂，获取IWXAPI的实例
            EddApplication.api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER",
                    false);
        }
    }


    @SuppressLint("SetJavaScriptEnabled")
    protected void initView() {
        setMainTabFrameLayout(R.layout.index, R.layout.back_finish_banner);
        ly_nav_back = (RelativeLayout) mainTabBanner
                .findViewById(R.id.banner_back_area);
        // The back area is made visible only when a subclass overrides hasBack; otherwise it keeps
        // whatever visibility the banner layout gives it.
        if (hasBack()) {
            ly_nav_back.setVisibility(View.VISIBLE);
            ly_nav_back.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        badgeView = new BadgeView(getActivity());
        tvTitle = (TextView) mainTabBanner.findViewById(R.id.titlebar);
        ivAction = (Button) mainTabBanner.findViewById(R.id.iv_icon);
        if (hasRightBtn()) {
            // This first listener loads rightUrl in the same WebView. jsHandler replaces it with
            // one that opens a new PageActivity once a page reports a right button.
            ivAction.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rightUrl != null) {
                        webview.loadUrl(rightUrl);
                    }
                }
            });
        }

        webview = (WebView) findViewById(R.id.webview);
        mContentView = (FrameLayout) mainTabContainer;
        // mContentView is hidden and mTargetView shown while a full-screen custom view is up; see
        // CWebChromeClient.
        mTargetView = (FrameLayout) findViewById(android.R.id.custom);
        webview.requestFocus();
        webview.setSelected(false);
        webview.setHorizontalScrollBarEnabled(false);
        webview.setHorizontalScrollbarOverlay(false);

        webview.setVerticalScrollBarEnabled(false);
        webview.setVerticalScrollbarOverlay(false);

        webview.setVerticalFadingEdgeEnabled(false);
        webview.setHorizontalFadingEdgeEnabled(false);
        webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        WebSettings ws = webview.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setDefaultTextEncodingName("UTF-8");
        ws.setSupportZoom(true);
        ws.setSupportMultipleWindows(true);
        ws.setAppCacheEnabled(false);
        ws.setAllowFileAccess(true);
        ws.setBuiltInZoomControls(true);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setDomStorageEnabled(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // The geolocation database lives in the app-private "database" directory, so stored
        // geolocation data is not shared with other apps.
        String dir = getApplicationContext()
                .getDir("database", Context.MODE_PRIVATE).getPath();
        // 启用地理定位
        ws.setDatabaseEnabled(true);
        ws.setGeolocationEnabled(true);
        // 设置定位的数据库路径
        ws.setGeolocationDatabasePath(dir);
        String ua = ws.getUserAgentString();
        // The marker is appended when "ccj_app" is absent (indexOf returns -1) or sits at position
        // 0. For example, with a logical width of 360 on a normal screen in mobile mode, "
        // Vendor/ccj_app[size=360,layout=normal,type=mobile]" is appended, which lets the server
        // tell the app apart from a plain browser.
        if (ua.indexOf("ccj_app") < 1) {
            ws.setUserAgentString(ua
                            + " Vendor/ccj_app[size=" + application.mLogicalWidth + ",layout=" + (isXlargeScreen ? "large" : "normal")
                            + ",type=" + (isActionVersion ? "action" : "mobile") + "]"
            );
        }
        webview.setWebViewClient(new CWebViewClient());
        cWebChromeClient = new CWebChromeClient();
        webview.setWebChromeClient(cWebChromeClient);
        // Exposes ScriptClient to the page as window.client; only methods marked
        // @JavascriptInterface can be called from JavaScript.
        webview.addJavascriptInterface(new ScriptClient(), "client");

    }

    @Override
    protected boolean hasBanner() {
        return true;
    }

    /**
     * Hooks that subclasses override. By default there is no right button, no back area, no user
     * and no fallback URL.
     */
    protected boolean hasRightBtn() {
        return false;
    }

    protected boolean hasBack() {
        return false;
    }

    protected boolean hasUser() {
        return false;
    }

    protected String getUrl() {
        return null;
    }


    @Override
    public void reloadData() {
        if (application.hasNetwork()) {
            dismissContainerProgress();
            if (url == null)
                url = getUrl();
            if (url != null)
                webview.loadUrl(url);
        } else {
            showContainerLoadError();
        }
    }

    /**
     * Scales the display width against a 300-pixel base as a percentage, so a width of 1080 gives
     * 1080 / 300 = 3.6 and a result of 360.
     */
    private int getScale() {
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        int width = display.getWidth();
        Double val = new Double(width) / new Double(300);
        return Double.valueOf(val * 100).intValue();
    }

    @Override
    public void onBackPressed() {
        if (mCustomView != null) {
            cWebChromeClient.onHideCustomView();
            return;
        }
        if (webview != null && webview.canGoBack()) {
            webview.stopLoading();
            webview.clearView();
            webview.goBack();
        } else {
            if (webview != null) {
                webview.stopLoading();
                webview.clearView();
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. The one-shot receivers may already have unregistered themselves, so each
        // call is wrapped and errors are ignored.
        super.onDestroy();
        if (mReciver != null) {
            try {
                unregisterReceiver(mReciver);
            } catch (Exception e) {
            }
        }
        if (mLoginSuccessReciver != null) {
            try {
                unregisterReceiver(mLoginSuccessReciver);
                mLoginSuccessReciver = null;
            } catch (Exception e) {
            }
        }
        if (messageDialogReceiver != null) {
            try {
                unregisterReceiver(messageDialogReceiver);
                messageDialogReceiver = null;
            } catch (Exception e) {
            }
        }
        if (mLoginReciver != null) {
            try {
                unregisterReceiver(mLoginReciver);
                mLoginReciver = null;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Shows a pushed message as a dialog. Every BaseWebActivity registers one, but the dialog is
     * built on the static foreground activity, so it appears over whichever page is visible.
     */
    class MessageDialogReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.minolor.dialogReceiver".equals(action)) {
                String dialogInfo = intent.getStringExtra("dialoginfo");
                // A dialog is shown only when at most one message is queued and some
                // BaseWebActivity is in the foreground. All three ways of closing the dialog clear
                // the queue, which lets the next broadcast show again.
                if (EddApplication.messageInfos.size() <= 1 && getForegroundActivity() != null) {
                    handleMessageInfo(dialogInfo);
                }
            }
        }

        private void handleMessageInfo(String messageInfo) {
            try {
                // Both "title" and "url" are required; if either is missing, getString throws
                // JSONException, which is printed, and no dialog is shown.
                JSONObject jsonObject = new JSONObject(messageInfo);
                String title = jsonObject.getString("title");
                final String url = jsonObject.getString("url");
                AlertDialog.Builder builder = new AlertDialog.Builder(getForegroundActivity());
                builder.setMessage(title);
                builder.setTitle("投资东城");
                builder.setPositiveButton("忽略", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        EddApplication.messageInfos.clear();
                    }
                });
                builder.setNegativeButton("查看", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        EddApplication.messageInfos.clear();
                        Intent intent = new Intent(getApplicationContext(), PageActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        EddApplication.messageInfos.clear();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                // Stops an ordered broadcast from reaching receivers of lower priority once a
                // dialog has been shown.
                abortBroadcast();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reacts to login changes from any page. Logout runs the page's own loginout() in JavaScript,
     * and login success or logout from the bridge reloads this page so it shows the new session.
     */
    class LoginSuccesAndOutBroadcastReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.minolor.loginout".equals(action)) {
                webview.loadUrl("javascript:loginout()");
            }

            if ("com.minolor.login_success_out".equals(action)) {
                reloadData();
            }
        }
    }

    class LoginBroadcastReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mLoginReciver != null) {
                try {
                    unregisterReceiver(mLoginReciver);
                    mLoginReciver = null;
                } catch (Exception e) {
                }
            }
            String action = intent.getAction();
            if ("com.minolor.login".equals(action)) {
                finish();
            }

        }
    }

    /**
     * One-shot receiver shared by getNativeLoc, checkWeixin and wxlogin, each of which registers a
     * new one in mReciver. It unregisters itself on its first delivery.
     */
    class LocBroadcastReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mReciver != null) {
                try {
                    unregisterReceiver(mReciver);
                    mReciver = null;
                } catch (Exception e) {
                }
            }
            // This step runs for any action this receiver gets, as long as getNativeLoc has stored
            // a function name. It calls that function with the stored parameter and the
            // application's jsonLoc string as its two arguments.
            if (callbackFunc != null && callbackFunc.length() > 0) {
                String js = "javascript:" + callbackFunc + "('" + callbackParam
                        + "','" + application.jsonLoc + "');";
                webview.loadUrl("javascript:" + js);
            }
            String action = intent.getAction();
            if ("wx_login_success".equals(action)) {
                dismissProgressDialog();
                wxuserStr = intent.getExtras().getString("wxuser");
                // JSONObject.quote wraps the user JSON in double quotes and escapes it, so the
                // page gets it as a single string argument.
                webview.loadUrl("javascript:postWxuserInfo(" + JSONObject.quote(wxuserStr) + ")");
            }

            if ("wx_install_action".equals(action)) {
                webview.loadUrl("javascript:setWxlogin('1')");
            }

            if ("wx_notinstall_action".equals(action)) {
                webview.loadUrl("javascript:setWxlogin('')");
            }
        }
    }

    /**
     * js与native通信类
     */
    class ScriptClient {

        /**
         * 查看手机中是否先安装微信客户端
         */
        @JavascriptInterface
        public void checkWeixin() {
            // The receiver is registered before the broadcast is sent, so it catches the answer
            // this same method sends below, and it then calls the page's setWxlogin with "1" when
            // WeChat is installed or an empty string when it is not.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("wx_install_action");
            intentFilter.addAction("wx_notinstall_action");
            mReciver = new LocBroadcastReciver();
            registerReceiver(mReciver, intentFilter);

            if (!EddApplication.api.isWXAppInstalled()) {
                Intent intent1 = new Intent("wx_notinstall_action");
                sendBroadcast(intent1);
            } else {
                Intent intent1 = new Intent("wx_install_action");
                sendBroadcast(intent1);
            }
        }

        /**
         * 微信登陆
         */
        @JavascriptInterface
        public void wxlogin() {
            // Bridge methods do not run on the UI thread, so the "please install WeChat" toast is
            // posted to jsHandler as message 2 rather than shown here.
            if (!EddApplication.api.isWXAppInstalled()) {
                jsHandler.sendEmptyMessage(2);
                return;
            }
            showProgressDialog();
            // 将该app注册到微信
            EddApplication.api.registerApp("WX_APP_ID_PLACEHOLDER");
            // The scope asks for the user's WeChat profile, and state is a fixed value sent with
            // the request. The result is expected later as a "wx_login_success" broadcast with a
            // "wxuser" extra, which the receiver registered below passes on to the page.
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "minolor_tzdc_client";
            EddApplication.api.sendReq(req);

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("wx_login_success");
            mReciver = new LocBroadcastReciver();
            registerReceiver(mReciver, intentFilter);
        }


        /**
         * 登出
         */
        @JavascriptInterface
        public void loginout() {
            // Removes session cookies only and flushes the change, then broadcasts so that every
            // BaseWebActivity reloads with the logged-out state.
            CookieSyncManager.createInstance(getActivity());

            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            CookieSyncManager.getInstance().sync();

            // 登陆状态变化后广播,通知各页面重新加载
            Intent intent = new Intent("com.minolor.login_success_out");
            sendBroadcast(intent);

            clearBadgeNum();
        }

        /**
         * 微信登陆成功，关闭登陆界面
         */
        @JavascriptInterface
        public void wxloginSuccess() {
            // finish only schedules the activity to close, so the cookie sync, toast and broadcast
            // below still run.
            finish();
            CookieSyncManager.createInstance(getActivity());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);

            CookieSyncManager.getInstance().sync();
            Toast.makeText(BaseWebActivity.this, "登陆成功", Toast.LENGTH_SHORT).show();
            // 登陆状态变化后广播,通知各页面重新加载
            Intent intent = new Intent("com.minolor.login_success_out");
            sendBroadcast(intent);
        }


        /**
         * 获取当前位置
         */
        @JavascriptInterface
        public String getNativeLoc(String funcname, String p, String timeout) {

            // Location arrives as a "broadcast_location_notify" broadcast. The JavaScript callback
            // is stored here and called from LocBroadcastReciver; the return value is a fixed
            // string, not the location.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("broadcast_location_notify");
            mReciver = new LocBroadcastReciver();
            registerReceiver(mReciver, intentFilter);
            if (application.mLocationClient != null) {
                application.mLocationClient.start();
                application.mLocationClient.requestLocation();
            }
            callbackFunc = funcname;
            callbackParam = p;
            // A timeout that is empty or not numeric leaves callTimeout at its previous value.
            if (timeout != null && timeout.length() > 0) {
                try {
                    callTimeout = Integer.parseInt(timeout);
                } catch (Exception e) {
                }
            }

            return "getNativeLoc";
        }

        @JavascriptInterface
        public void showSource(String json, String title) {

            // Banner data goes through jsHandler as message 1 because views may only be changed on
            // the UI thread. For example, the JSON
            // {"refreshmode":"1","right":{"title":"消息","url":"u"}} puts refreshmode, rightTitle
            // and rightUrl in the bundle; the handler then turns the cache off and shows the
            // message icon button.
            Message m = Message.obtain(jsHandler,
                            1);
            Bundle b = new Bundle();
            b.putString("title",
                            title);
            if (json != null && json.length() > 0) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (!jsonObject.isNull("refreshmode")) {
                        String refreshmode = (String) jsonObject.get("refreshmode");
                        b.putString("refreshmode", refreshmode);
                    }
                    if (!jsonObject.isNull("right")) {
                        JSONObject rightJson = (JSONObject) jsonObject.get("right");
                        b.putString("rightTitle", (String) rightJson.get("title"));
                        b.putString("rightUrl", (String) rightJson.get("url"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                rightTitle = null;
                rightUrl = null;
                refreshmode = null;
            }

            m.setData(b);
            m.sendToTarget();
        }

        @JavascriptInterface
        public void setUserId(String userId) {
            // The uid is kept in the static field and in preferences only when it is non-null;
            // regist runs in both cases.
            if (userId != null) {
                EddApplication.mUid = userId;
                EddApplication.getInstance().setPrefString("uid", userId);
            }
            EddApplication.regist();
        }

        @JavascriptInterface
        public void setBadgeNum(final int num) {
            if (badgeView != null) {
                // Only the view update goes to the UI thread; the launcher badge is set directly,
                // and a count of zero or below resets it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        badgeView.setBadgeCount(num);
                    }
                });
            }
            if (num > 0) {
                BadgeUtil.setBadgeCount(getApplicationContext(), num);
            } else {
                BadgeUtil.resetBadgeCount(getApplicationContext());
            }
        }

        @JavascriptInterface
        public void clearBadgeNum() {
            if (badgeView != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        badgeView.setBadgeCount(0);
                    }
                });
            }
            BadgeUtil.resetBadgeCount(getApplicationContext());
        }

        @JavascriptInterface
        public void refreshPage() {
            // reload must run on the WebView's own thread, so it is posted instead of called
            // directly from the bridge thread.
            webview.post(new Runnable() {
                @Override
                public void run() {
                    webview.reload();
                }
            });
        }

        @JavascriptInterface
        public String getVersionCode() {
            // Returns a JSON string such as {"version":"<name>","code":"<code>"}, where the code
            // is a string. A JSONException leaves out the keys not yet added.
            String versionCode = "" + AppUtil.getVersionCode();
            String versionName = AppUtil.getAppVersion();
            JSONObject s = new JSONObject();
            try {
                s.put("version", versionName);
                s.put("code", versionCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return s.toString();
        }

        @JavascriptInterface
        public void startUrlForPhonebrowser(String url) {
            // Opens the URL with ACTION_VIEW, so the system chooses an external app such as a
            // browser instead of this WebView.
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            startActivity(intent);
        }
    }


    /**
     * Created when the activity is built on the main thread, so messages from bridge methods are
     * handled on the UI thread. Message 1 carries banner config and message 2 shows the
     * install-WeChat toast.
     */
    Handler jsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (hasBanner()) {
                        Bundle d = msg.getData();
                        nav_title = d.getString("title");
                        rightUrl = d.getString("rightUrl");
                        rightTitle = d.getString("rightTitle");
                        refreshmode = d.getString("refreshmode");
                        // Only refreshmode "1" turns off the cache for later loads; any other
                        // value, or none, uses the default cache mode.
                        if (refreshmode != null && refreshmode.equals("1")) {
                            webview.getSettings().setCacheMode(
                                    WebSettings.LOAD_NO_CACHE);
                        } else {
                            webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                        }
                        if (nav_title != null)
                            tvTitle.setText(nav_title);
                        // The right button is shown only when both title and URL are present. The
                        // title "消息" swaps the text for a message icon and attaches the badge to
                        // the button.
                        if (rightTitle != null && rightUrl != null) {
                            ivAction.setVisibility(View.VISIBLE);
                            ivAction.setText(rightTitle);
                            if (rightTitle.equals("消息")) {
                                badgeView.setTargetView(ivAction);
                                ivAction.setText("");
                                ivAction.setBackgroundResource(R.drawable.message);
                            }
                        } else {
                            ivAction.setVisibility(View.GONE);
                        }
                        if (rightUrl != null) {
                            // Replaces the listener set in initView. rightUrl is read when the
                            // button is clicked, so a later showSource changes where it leads.
                            ivAction.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (rightUrl != null) {
                                        Intent intent = new Intent(
                                                BaseWebActivity.this,
                                                PageActivity.class);
                                        intent.putExtra("url", rightUrl);
                                        startActivity(intent);
                                    }
                                }
                            });
                        }
                    }
                    break;
                case 2:
                    Toast.makeText(BaseWebActivity.this, "请先安装微信客户端！", Toast.LENGTH_SHORT).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    class OpenFileChooserWebChromeClient extends WebChromeClient {
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            handle(uploadMsg);
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            handle(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            handle(uploadMsg);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // A callback left pending from an earlier chooser is answered with null first, because
            // WebView expects every chooser callback to be answered before it opens another.
            if (mFilePathCallbackArray != null) {
                mFilePathCallbackArray.onReceiveValue(null);
            }
            mFilePathCallbackArray = filePathCallback;
            showDialog();
            return true;
        }

        private void handle(ValueCallback<Uri> uploadMsg) {

            mFilePathCallback = uploadMsg;
            showDialog();
        }

        public void showDialog() {

            // The picker is created once and reused; its cancel hook answers the pending callback
            // with null so the page's file input is not left waiting.
            if (ip == null) {
                ip = new ImagePick(BaseWebActivity.this);
            }
            ip.setCancel(new ImagePick.MyDismiss() {
                @Override
                public void dismiss() {
                    handleCallback(null);
                }
            });
            ip.show();
        }
    }

    private void handleCallback(Uri uri) {
        // Chooses the callback by SDK level; on 5.0 and later only the array form is used. Each
        // callback is answered once and then cleared, so a second result cannot reach an old
        // callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mFilePathCallbackArray != null) {
                if (uri != null) {
                    mFilePathCallbackArray.onReceiveValue(new Uri[]{uri});
                } else {
                    mFilePathCallbackArray.onReceiveValue(null);
                }
                mFilePathCallbackArray = null;
            }
        } else {
            if (mFilePathCallback != null) {
                if (uri != null) {
                    mFilePathCallback.onReceiveValue(uri);
                } else {
                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = null;
            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // On success ImagePick turns the result into a Uri; the image is then compressed into
            // ImagePick.imgFile and its file Uri is passed to the page.
            ip.onActivityResult(requestCode, resultCode, data, new ImagePick.MyUri() {
                @Override
                public void getUri(Uri uri) {
                    String oldpath = FileUtil.getRealFilePath(application, uri);
                    File file = ImageFileUtils.compressFile(oldpath, ImagePick.imgFile);
                    Uri newUri = Uri.fromFile(file);
                    handleCallback(newUri);

                }
            });
        } else {
            // A cancelled or failed result still answers the page with null.
            handleCallback(null);
        }
    }

    /**
     * 支持H5的WebChromeClient
     */
    class CWebChromeClient extends OpenFileChooserWebChromeClient {

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            BaseWebActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mContentView.setVisibility(View.GONE);

            if (mCustomView != null) {
                callback.onCustomViewHidden();
            } else {
                mCustomViewCallback = callback;
                mTargetView.addView(view);
                mCustomView = view;
                mTargetView.setVisibility(View.VISIBLE);
                mTargetView.bringToFront();
            }
        }

        @Override
        public void onHideCustomView() {
            // Reverses onShowCustomView and tells the WebView the view is gone. It does nothing
            // when no custom view is shown, so repeated calls are harmless.
            if (mCustomView != null) {
                mCustomView.setVisibility(View.GONE);
                mTargetView.removeView(mCustomView);
                mCustomView = null;
                mTargetView.setVisibility(View.GONE);
                mCustomViewCallback.onCustomViewHidden();
                mContentView.setVisibility(View.VISIBLE);
            }
        }

        // 配置权限（同样在WebChromeClient中实现）
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
            // Every origin is granted location access at once without asking the user, and the
            // grant is not remembered, so each request repeats this call.
            callback.invoke(origin, true, false);// 注意个函数，第二个参数就是是否同意定位权限，第三个是是否希望内核记住
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            // getParent is non-null when this activity is embedded in a parent activity; the
            // dialog then uses the parent as its context.
            Activity ac = getParent();
            if (ac == null) {
                ac = BaseWebActivity.this;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(ac);
            System.out.println("message为" + message);
            builder.setTitle("投资东城").setMessage(message)
                    .setPositiveButton("确定", null);
            AlertDialog dialog = builder.create();
            dialog.show();
            // The alert is confirmed at once, so the page's script continues without waiting for
            // the user to tap the button. Returning true tells the WebView that no default dialog
            // is needed.
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   final JsResult result) {
            Activity ac = getParent();
            if (ac == null) {
                ac = BaseWebActivity.this;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(ac);
            System.out.println("message为" + message);
            // The page's confirm() waits for a choice: OK confirms, while Cancel or dismissing the
            // dialog with back cancels, so the result is always completed.
            builder.setTitle("投资东城").setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    result.cancel();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
            return true;

        }


    }


    class CWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean f;
            if ((url != null && url.startsWith("mailto:")) || url.startsWith("geo:")
                    || url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                f = true;
            } else if ("edd://login".equals(url)) {
                // The receiver is registered before LoginActivity starts, so a "com.minolor.login"
                // broadcast sent after login finishes this activity.
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.minolor.login");
                mLoginReciver = new LoginBroadcastReciver();
                registerReceiver(mLoginReciver, intentFilter);
                Intent intent = new Intent();
                intent.setClass(BaseWebActivity.this, LoginActivity.class);
                startActivity(intent);
                f = true;
            } else if ("edd://goback".equals(url)) {
                onBackPressed();
                f = true;
            } else if ("edd://loginOut".equals(url)) {
                // The "com.minolor.loginout" broadcast reaches every BaseWebActivity's
                // LoginSuccesAndOutBroadcastReciver, which runs the page's loginout() in
                // JavaScript.
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.minolor.loginout");
                mLoginReciver = new LoginBroadcastReciver();
                registerReceiver(mLoginReciver, intentFilter);
                Intent intent = new Intent("com.minolor.loginout");
                sendBroadcast(intent);
                f = true;
            } else {
                String[] ss = url.split("///");
                if (ss != null && ss.length > 0
                        && "edd://reloadent".equals(ss[0])) {
                    if (EnterpriseActivity.getInstance() != null)
                        EnterpriseActivity.getInstance().reloadData();
                    view.loadUrl("javascript:" + ss[1] + "('" + ss[2] + "')");
                    f = true;
                } else {
                    // action 版本由 WebView 自行加载链接
                    if (isActionVersion) {
                        f = false;
                    } else {
                        // Activities with a back area load the link in place and pass the current
                        // page as Referer. Others open each link in a new PageActivity and keep
                        // their own page.
                        if (hasBack()) {
                            Map<String, String> extraHeaders = new HashMap<String, String>();
                            extraHeaders.put("Referer", view.getUrl());
                            view.setInitialScale(110);
                            view.loadUrl(url, extraHeaders);
                            f = true;
                        } else {
                            Intent intent = new Intent(BaseWebActivity.this,
                                    PageActivity.class);
                            intent.putExtra("url", url);
                            startActivity(intent);
                            f = true;
                        }
                    }
                }
            }
            return f;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Storing the finished URL here is what lets reloadData reload the current page after
            // a login change.
            BaseWebActivity.this.url = url;
            // Asks the page for its nav config through getNavConfig, if the page defines it, and
            // passes the config with document.title to showSource, which updates the banner
            // through jsHandler.
            view.loadUrl("javascript:var json='';" +
                    "if( typeof getNavConfig === 'function' ){" +
                    "json=getNavConfig();" +
                    "};" +
                    "window.client.showSource(json,document.title);");
            // Runs the page's optional clientOnPageFinished hook after each load.
            view.loadUrl("javascript:if(clientOnPageFinished){clientOnPageFinished();}");
        }

    }

}
