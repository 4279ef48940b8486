/*
 * Hosts an HWebView that loads the URL carried in an H5Model extra and passes native events into
 * the page as javascript:msgNotify('Android', action, arg) calls. Several sources produce these
 * events: back key and swipe gestures through mHandler, local broadcasts through
 * NotificationBroadcastReceiver, push intents through processNotificationIntent, and connectivity
 * changes through a NetworkReceiver posting to handler. The H5Model type value switches the
 * behaviour: type 5 hides the loading layout, shows a progress dialog while pages start, and
 * finishes the activity on back or right swipe instead of notifying the page. onCreate sets up
 * location, receivers and the web view, and onDestroy unregisters both receivers before destroying
 * the web view.
 */
package org.galdarix.housekeeper.com.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.galdarix.housekeeper.com.Constants;
import org.galdarix.housekeeper.com.application.MyApplication;
import org.galdarix.housekeeper.com.R;
import org.galdarix.housekeeper.com.hsocr.CameraNewActivity;
import org.galdarix.housekeeper.com.jpush.SendJpushFactory;
import org.galdarix.housekeeper.com.jsapi.JsInterface;
import org.galdarix.housekeeper.com.model.ActionEntity;
import org.galdarix.housekeeper.com.model.GaoEntity;
import org.galdarix.housekeeper.com.model.H5Model;
import org.galdarix.housekeeper.com.utils.Code;
import org.galdarix.housekeeper.com.utils.LocationService;
import org.galdarix.housekeeper.com.utils.NetworkReceiver;
import org.galdarix.housekeeper.com.utils.SkipAcyivityUtil;
import org.galdarix.housekeeper.com.view.HWebView;
import org.galdarix.housekeeper.com.view.ProgressDialog;

public class OpenH5Activity extends BaseActivity {

    H5Model h5Model;

    @BindView(R.id.title_view)
    LinearLayout titleView;

    @BindView(R.id.wv_main_html)
    HWebView mWebView;

    @BindView(R.id.ln_load_html)
    LinearLayout mLoadLn;

    /**
     * URL from the H5Model; when it stays empty, initWebView loads the default home address.
     */
    private String webViewUrl;

    /**
     * Registration id fetched once, the first time a login.html page finishes loading, and reused
     * after that.
     */
    private String jpushID = "";

    /**
     * True until the first page finishes; keeps the single TimerTask from being scheduled twice,
     * which java.util.Timer rejects.
     */
    private boolean isTask = true;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the share SDK first, then to each JsInterface in order until one returns
        // true to claim the request.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        for (JsInterface jsInterface : jsInterfaces) {
            if (jsInterface.onActivityResult(requestCode, resultCode, data)) {
                break;
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_openh5);
        ButterKnife.bind(this);
        BarUtils.setStatusBarAlpha(this, 0);
        BarUtils.setStatusBarLightMode(this, true);
        titleView.setVisibility(View.GONE);
        // The location service gets mHandler, whose case 2 expects msg.obj to be a GaoEntity.
        if (locationService == null) {
            locationService = new LocationService(this, true);
        }
        locationService.start(mHandler);// 定位SDK
        initData();
    }

    private void initData() {
        registerNetWorkReceiver(handler);
        // Below KitKat, JavaScript, database, DOM storage and universal file access are switched
        // on here, with the database path under the app's data directory.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)) {
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setDatabaseEnabled(true);
            mWebView.getSettings().setDomStorageEnabled(true);
            mWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
            mWebView.getSettings().setDatabasePath("/data/data/"
                    + mWebView.getContext().getPackageName() + "/databases/");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of web contents is enabled only when the app is built debuggable.
            HWebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        // Handles a launch intent that is itself a push notification, as onNewIntent does for
        // later ones.
        processNotificationIntent(getIntent());
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            h5Model = bundle.getParcelable("h5Model");
            if (h5Model != null) {
                webViewUrl = h5Model.getWebUrl();
                // Cookies are installed before initWebView loads the page, so the first request
                // can carry them.
                setCookie("http://m.shop-portal.example/", h5Model.getCookie());
                type = h5Model.getType();
                // Type 5 runs without the full-screen loading layout and shows ProgressDialog in
                // onPageStarted instead.
                if (5 == type) {
                    mLoadLn.setVisibility(View.GONE);
                }
            } else
                finish();
        } else {
            // finish() does not end this method: the rest of initData still runs, and initWebView
            // then loads the default address because webViewUrl is null.
            finish();
        }
        if (!TextUtils.isEmpty(webViewUrl) && webViewUrl.contains("http://m.shop-portal.example/www/index.html#/shop/")) {
            titleView.setVisibility(View.GONE);
        }
        initWebView();
        // 广播接收
        notificationReceiver = new NotificationBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.notification.intent.action.msg");
        intentFilter.addAction("com.scan.intent.action.msg");
        intentFilter.addAction("com.updateh5.intent.action.msg");
        intentFilter.addAction("com.pay.intent.action.msg");
        intentFilter.addAction("com.hide.intent.action.msg");
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver,
                intentFilter);
        // Tells LoadingActivity to close, since its subscriber finishes on the LOADING action.
        new SkipAcyivityUtil().skip(ActionEntity.BottomStatus.LOADING);
    }

    private void processNotificationIntent(Intent intent) {
        if (intent != null) {
            if ("com.notification.intent.action.msg".equals(intent.getAction())) {
                String message = intent.getStringExtra("message");
                if (!TextUtils.isEmpty(message)) {
                    // The message is passed through WebActivity.escapeJs before being placed
                    // inside single quotes in the JavaScript call.
                    String jsMethodJpush = "javascript:msgNotify('Android','jpush'," + "'"
                            + WebActivity.escapeJs(message) + "'" + ")";
                    mWebView.loadUrl(jsMethodJpush);
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        processNotificationIntent(intent);
    }

    /**
     * Set in initWebView and cleared once progress reaches 100, so setBlockNetworkImage(false) is
     * applied only once per activity.
     */
    boolean blockLoadingNetworkImage = false;
    /**
     * List given to mWebView.bindInterface; onActivityResult walks it until one entry handles the
     * result.
     */
    List<JsInterface> jsInterfaces = new ArrayList<>();

    private void initWebView() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mWebView.setLayerType(View.LAYER_TYPE_NONE, null);
        blockLoadingNetworkImage = true;
        mWebView.bindInterface(this, jsInterfaces);
        mWebView.setWebViewClient(new HWebViewClient());
        mWebView.setWebChromeClient(new HWebViewChromeClient());
        // A blank URL falls back to the home portal address.
        mWebView.loadUrl(TextUtils.isEmpty(webViewUrl) ? "http://www.home-portal.example" : webViewUrl);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Records this activity as the application's top activity each time it returns to the
        // foreground.
        MyApplication.topActivity = this;
    }

    // 广播接收
    private NetworkReceiver networkReceiver;
    private NotificationBroadcastReceiver notificationReceiver;

    public void registerNetWorkReceiver(Handler handler) {
        // Connectivity broadcasts reach handler through the NetworkReceiver, and handler turns the
        // reported state into a toast.
        networkReceiver = new NetworkReceiver(handler);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers are removed before the web view is cleared and destroyed, so no broadcast
        // reaches a destroyed view.
        unregisterReceiver(networkReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);
        mWebView.clearCache(true);
        mWebView.clearHistory();
        mWebView.clearFormData();
        mWebView.clearView();
        mWebView.destroy();
        ProgressDialog.hideProgress();
    }

    /**
     * Touch-down and touch-up positions used to classify a swipe in dispatchTouchEvent.
     */
    private float x1 = 0;
    private float x2 = 0;
    private float y1 = 0;
    private float y2 = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            x1 = event.getX();
            y1 = event.getY();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            x2 = event.getX();
            y2 = event.getY();
            // The checks run in order: up, down and left swipes need more than 30 px of movement
            // and do nothing, while a right swipe needs more than 200 px. For example, down at
            // (100,400) and up at (350,420) gives dx 250 > 200 and |dy| 20 < 250, so it counts as
            // a right swipe.
            if (y1 - y2 > 30 && (Math.abs(x2 - x1) <= (y1 - y2))) {//向上滑
            } else if (y2 - y1 > 30 && (Math.abs(x2 - x1) <= (y2 - y1))) {//向下滑
            } else if ((x1 - x2 > 30) && (Math.abs(y2 - y1) < (x1 - x2))) {//左滑
            } else if ((x2 - x1 > 200) && (Math.abs(y2 - y1) < (x2 - x1))) {//右滑
                if (5 != type) {
                    mHandler.sendEmptyMessage(3);
                } else {
                    finish();
                }
            }
        }
        // The event is always passed on, so swipe detection never consumes touches meant for the
        // web view.
        return super.dispatchTouchEvent(event);
    }

    class HWebViewClient extends WebViewClient {
        @Override
        public void onLoadResource(WebView webView, String url) {
            super.onLoadResource(webView, url);
        }

        /**
         * Any URL containing "tel:" opens the dialer through ACTION_DIAL, and every other URL is
         * loaded in the same view; returning true stops the default handling in both cases.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 使用自带webview的话某些电话无法唤起拨号程序
            if (url.indexOf("tel:") < 0) {
                view.loadUrl(url);
            } else {
                Intent intent = new Intent("android.intent.action.DIAL");
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
            // The view is forced visible on every page start.
            mWebView.setVisibility(View.VISIBLE);
            if (5 == type) {
                ProgressDialog.showProgress();
            }
        }

        @Override
        public void onPageFinished(final WebView webView, final String url) {
            super.onPageFinished(webView, url);
            ProgressDialog.hideProgress();
            // Schedules message 4 one second after the first page finishes, which hides the
            // loading layout.
            if (isTask) {
                isTask = false;
                timer = new Timer();
                timer.schedule(task, 1000);
            }
            // Turns image autoloading back on if it is off.
            if (!mWebView.getSettings().getLoadsImagesAutomatically()) {
                mWebView.getSettings().setLoadsImagesAutomatically(true);
            }
            // Each time a login.html page finishes, the push registration id is written into the
            // page's localStorage under jpushID; the id is fetched and the alias sent only while
            // jpushID is empty.
            if (webView.getUrl().contains("login.html")) {
                if (TextUtils.isEmpty(jpushID)) {
                    jpushID = SendJpushFactory.getRegistrationID(OpenH5Activity.this);
                    SendJpushFactory.SendJpushAlias(OpenH5Activity.this, jpushID);
                }
                webView.loadUrl("javascript:localStorage.setItem('jpushID','" + jpushID + "')");
            }
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String errorUrl) {
            super.onReceivedError(webView, errorCode, description, errorUrl);
            mLoadLn.setVisibility(View.GONE);
            // Records the failed URL on jsLoadError before switching to the bundled error page
            // jstest.html.
            mWebView.jsLoadError.errorUrl = errorUrl;
            mWebView.loadUrl("file:///android_asset/jstest.html");
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler handler, String host, String realm) {
            handler.useHttpAuthUsernamePassword();
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
            // After the default handling, the request that failed SSL is always cancelled.
            sslErrorHandler.cancel();
        }
    }

    private Timer timer;
    TimerTask task = new TimerTask() {
        public void run() {
            // Cancels its own Timer, so the timer thread ends after this single run.
            timer.cancel();
            mHandler.sendEmptyMessage(4);
        }
    };


    class HWebViewChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
            return super.onJsAlert(webView, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(webView, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsConfirm(WebView webView, String url, String message, JsResult result) {
            return super.onJsConfirm(webView, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // At 100 percent the dialog is hidden and network image loading is unblocked the first
            // time only.
            if (100 <= newProgress) {
                ProgressDialog.hideProgress();
                if (blockLoadingNetworkImage) {
                    mWebView.getSettings().setBlockNetworkImage(false);
                    blockLoadingNetworkImage = false;
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never reaches super. Type 5 finishes the activity. Any other type goes back in
        // history only on the store goods page, and otherwise sends message 1 so the page handles
        // the back action.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键
            if (5 != type) {
                if (mWebView != null && mWebView.getUrl() != null
                        && mWebView.getUrl().startsWith("http://m.store-portal.example/h5/pages/shopstatic/store/goods.html"))
                    mWebView.goBack();// 返回前一个页面
                else
                    mHandler.sendEmptyMessage(1);
            } else {
                finish();
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private LocationService locationService = null;
    /**
     * Copied from the H5Model in initData; 0 when there is no model.
     */
    private int type = 0;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Wi-Fi, mobile and ethernet states are silent; no connection and unknown states each
            // show a short toast.
            if (msg.what == Code.NETWORK_RECEIVER) {
                Bundle data = msg.getData();
                int netState = data.getInt("netState");
                switch (netState) {
                    case Code.NET_WIFI_STATE:
                    case Code.NET_MOBILE_STATE:
                    case Code.NET_ETHERNET_STATE:
                        break;
                    case Code.NET_NONE_STATE:
                        ToastUtils.showShort("没有网络连接");
                        break;
                    default:
                        ToastUtils.showShort("未知网络状态");
                        break;
                }
            }
        }
    };

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages 1 and 3 come from back and right swipe and are forwarded to the page.
            // Message 2 stores a GaoEntity from msg.obj in Constants.gaoEntity. Message 4 comes
            // from the timer or the hide broadcast and hides the loading layout.
            switch (msg.what) {
                case 1:
                    // 调用α系统
                    mWebView.loadUrl("javascript:msgNotify('Android','back','')");
                    break;
                case 2:
                    Constants.gaoEntity = (GaoEntity) msg.obj;
                    break;
                case 3:
                    // 调用α系统
                    mWebView.loadUrl("javascript:msgNotify('Android','slide','')");
                    break;
                case 4:
                    mLoadLn.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * 通知广播接收
     */
    public class NotificationBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Switches on the action string, matching the five actions registered in initData.
            switch (intent.getAction()) {
                case "com.notification.intent.action.msg":// 接收到推送的信息
                    String message = intent.getStringExtra("message");
                    if (!TextUtils.isEmpty(message)) {
                        String jsMethodJpush = "javascript:msgNotify('Android','jpush'," + "'"
                                + WebActivity.escapeJs(message) + "'" + ")";
                        mWebView.loadUrl(jsMethodJpush);
                    }
                    break;
                case "com.scan.intent.action.msg":// 扫描返回
                    // 调用α系统
                    mWebView.loadUrl("javascript:msgNotify('Android','manualInputMailNO','')");
                    break;
                case "com.updateh5.intent.action.msg":// H5主动更新广播
                    // The web cache is cleared on every update broadcast, even when no h5Version
                    // extra is present.
                    mWebView.clearCache(true);
                    String h5Version = intent.getStringExtra("h5Version");
                    if (!TextUtils.isEmpty(h5Version)) {
                        // 调用α系统更新逻辑
                        String method = "javascript:msgNotify('Android','updateVersion'," + "'"
                                + WebActivity.escapeJs(h5Version) + "'" + ")";
                        mWebView.loadUrl(method);
                    }
                    break;
                case "com.pay.intent.action.msg":// H5回调支付
                    mWebView.loadUrl("javascript:msgNotify('Android','pay','')");
                    break;
                case "com.hide.intent.action.msg":
                    // Hides the loading layout by reusing message 4.
                    mHandler.sendEmptyMessage(4);
                    break;
            }
        }
    }

    void setCookie(String url, String cookies) {
        // Removes every existing cookie, then stores each ';'-separated piece for the given URL.
        // For example, "a=1; b=2" gives "a=1" and " b=2", with the leading space kept. Empty input
        // leaves the cookies untouched.
        if (!TextUtils.isEmpty(cookies) && cookies.length() > 0) {
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();//移除
            cookieManager.setAcceptCookie(true);
            String[] sid = cookies.split(";");
            for (int i = 0; i < sid.length; i++) {
                cookieManager.setCookie(url, sid[i]);
            }
            // Syncs so the cookies are stored before the first page load.
            CookieSyncManager.getInstance().sync();
        }

    }

    public void toTest(View view) {
        Intent intent = new Intent();
        intent.setClass(this, CameraNewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // CLEAR_TOP reuses an existing CameraNewActivity in the task; the result comes back
        // through onActivityResult to the JsInterface list.
        startActivityForResult(intent, Code.SCAN_OCR_REQUEST_CODE_NEW);
    }
}
