/*
 * Hosts the app's web pages in a single-instance activity built on the X5 WebView, bridging native
 * events into the page and page navigation back into native code. Start-up reads an H5Model from
 * the intent extras for the URL, title, cookie and page type, then loads the page. Local
 * broadcasts, EventBus Alipay results and the handler messages all end as a loadUrl of
 * "javascript:msgNotify('Android', kind, arg)", with text arguments passed through escapeJs first.
 * urlList, filled from page titles, is the history that the back, swipe and payment-failure paths
 * consult.
 */
package org.galdarix.housekeeper.com.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.LogUtils;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.galdarix.housekeeper.com.Constants;
import org.galdarix.housekeeper.com.application.MyApplication;
import org.galdarix.housekeeper.com.R;
import org.galdarix.housekeeper.com.events.AlipayEvent;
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

public class WebActivity extends BaseActivity {

    @BindView(R.id.wv_main_html)
    HWebView mWebView;

    @BindView(R.id.center_title_tv)
    TextView titleTextView;
    @BindView(R.id.title_iv_left_close)
    TextView closeTextView;
    @BindView(R.id.title_view)
    LinearLayout titleView;
    @BindView(R.id.ln_load_html)
    LinearLayout mLoadLn;

    private NetworkReceiver networkReceiver;
    /**
     * Filled lazily on the first finished page whose URL contains "login.html", then reused for
     * later visits to that page.
     */
    private String jpushID = "";/**极光推送的ID*/
    /**
     * Allows the loading-layout timer to be scheduled only once, because a TimerTask can be
     * scheduled a single time and a second schedule would throw IllegalStateException.
     */
    private boolean isTask = true;
    private String webViewUrl;  //接收网页URL
    H5Model h5Model;
    /**
     * Set true once the WebView is configured; onProgressChanged clears it after it turns network
     * images back on.
     */
    boolean blockLoadingNetworkImage = false;
    List<JsInterface> jsInterfaces = new ArrayList<>();
    /**
     * Page history built in onReceivedTitle, with the newest URL last; goBackWebView pops the last
     * entry and the back and payment paths inspect it.
     */
    private ArrayList<String> urlList=new ArrayList<String>();// 设置一个List泛型默认长度为0
    /**
     * Touch-down coordinates (x1, y1) and touch-up coordinates (x2, y2) used by dispatchTouchEvent
     * to classify a swipe.
     */
    private float x1 = 0;/**滑动手势标识*/
    private float x2 = 0;
    private float y1 = 0;
    private float y2 = 0;
    private LocationService locationService = null;
    /**
     * Page type from H5Model; type 5 hides the loading layout at once, and a right swipe closes
     * the activity instead of notifying the page.
     */
    private int type = 0;/**页面类型*/

    /**
     * 页面单例
     */
    private static WebActivity sInstance;
    /**
     * Returns the activity created most recently, or null after it is destroyed or closed through
     * destroyInstance.
     */
    public static WebActivity getInstance(){
        return sInstance;
    }
    public static void destroyInstance(){
        // Clears the reference only when the activity is not already finishing; otherwise
        // onDestroy clears it, and only if it still points at that instance.
        if(sInstance!=null&&!sInstance.isFinishing()) {
            sInstance.finish();
            sInstance=null;
        }
    }

    /**
     * 处理H5返回
     * 支付结果回调
     */
    BroadcastReceiver HWebViewReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            // Payment result broadcasts: the error action and the success action both go to
            // payCallback, with a flag that selects which extra holds the next URL.
            if (intent.getAction().equals("ACTION_WEBVIEW_PLAY_ERROR_BROADCAST")) {
                payCallback(intent,false);
            }else if(intent.getAction().equals("ACTION_WEBVIEW_PLAY_SUCCESS_BROADCAST")) {
                payCallback(intent,true);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to each bound JsInterface in turn and stops at the first one that
        // returns true, so a single interface consumes a given result.
        for (JsInterface jsInterface : jsInterfaces) {
            if (jsInterface.onActivityResult(requestCode, resultCode, data))
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks this activity as the application's foreground activity each time it resumes.
        MyApplication.topActivity = WebActivity.this;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the views are bound so that getInstance works for code reached during
        // start-up.
        sInstance = this;
        setContentView(R.layout.activity_web);
        /**设置状态栏透明*/
        BarUtils.setStatusBarAlpha(WebActivity.this,0);
        // Binding must come before initData, which reads the bound title, close button and WebView
        // fields.
        ButterKnife.bind(this);/**butterknife注解*/
        if(locationService == null){
            locationService = new LocationService(this,true);
        }
        // Location updates arrive on mHandler; message 2 carries a GaoEntity that is stored in
        // Constants.
        locationService.start(mHandler);
        initData();
        /**注册H5返回监听*/
        IntentFilter filter_dynamic = new IntentFilter();
        filter_dynamic.addAction("ACTION_WEBVIEW_PLAY_ERROR_BROADCAST");
        filter_dynamic.addAction("ACTION_WEBVIEW_PLAY_SUCCESS_BROADCAST");
        // Local broadcasts stay inside the app; every receiver registered here is released in
        // onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(HWebViewReceiver, filter_dynamic);
        EventBus.getDefault().register(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.notification.intent.action.msg");
        intentFilter.addAction("com.scan.intent.action.msg");
        intentFilter.addAction("com.updateh5.intent.action.msg");
        intentFilter.addAction("com.pay.intent.action.msg");
        intentFilter.addAction("com.hide.intent.action.msg");
        // notificationReceiver maps each of these actions to a msgNotify call or a handler
        // message.
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver, intentFilter);
    }

    private final NotificationBroadcastReceiver notificationReceiver = new NotificationBroadcastReceiver();

    /**
     * 初始化函数
     */
    @SuppressWarnings("static-access")
    private void initData() {
        // Reads the start intent, applies title, cookie and page type, and then loads the page; a
        // missing bundle or H5Model closes the activity through destroyInstance.
        closeTextView.setVisibility(View.VISIBLE);
        registerNetWorkReceiver(handler);
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
            titleView.setVisibility(View.GONE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote WebView debugging is enabled only when the app is built debuggable.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        processNotificationIntent(getIntent());/**获取外部通知消息*/
        Bundle bundle = this.getIntent().getExtras();
        if(null != bundle){
            h5Model = bundle.getParcelable("h5Model");
            if(h5Model != null){
                webViewUrl = h5Model.getWebUrl();
                String title = h5Model.getShowTitle();
                titleTextView.setText(title);
                setCookie("http://m.shop.example/",h5Model.getCookie());//给webView设置Cookie
                type = h5Model.getType();
                if(5 == type){
                    mLoadLn.setVisibility(View.GONE);
                }
            }else {
                destroyInstance();
            }
        }else{
            destroyInstance();
        }
        if(!TextUtils.isEmpty(webViewUrl) && webViewUrl.contains("http://m.shop.example/www/index.html#/shop/")){
        }
        initWebView();
        SkipAcyivityUtil skipAcyivityUtil = new SkipAcyivityUtil();
        // Passes LOADING to SkipAcyivityUtil.skip once the WebView has been set up.
        skipAcyivityUtil.skip(ActionEntity.BottomStatus.LOADING);
    }

    /**
     * 外部通知消息回调到H5
     * @param intent
     */
    private void processNotificationIntent(Intent intent) {
        // Forwards the text from an intent's "message" extra to the page as a jpush notification;
        // an empty message is dropped. Used for both the launch intent and later onNewIntent
        // deliveries.
        if (intent != null && "com.notification.intent.action.msg".equals(intent.getAction())) {/**jpush通知*/
            String jpushMsg = intent.getStringExtra("message");
            if (!TextUtils.isEmpty(jpushMsg)) {
                mWebView.loadUrl("javascript:msgNotify('Android','jpush','" + escapeJs(jpushMsg) + "')");
            }
        }
    }

    /**
     * 转义为JS字符串字面量内容
     */
    public static String escapeJs(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == ' ') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        processNotificationIntent(intent);
    }

    /**
     * 初始化WebView
     */
    @SuppressWarnings("deprecation")
    private void initWebView() {
        // Locks the page to portrait, binds the JsInterface list to the view and installs both
        // clients before the first load, so that they see its callbacks.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mWebView.setLayerType(View.LAYER_TYPE_NONE, null);
        blockLoadingNetworkImage = true;
        mWebView.bindInterface(this,jsInterfaces);

        mWebView.setWebViewClient(new HWebViewClient());
        mWebView.setWebChromeClient(new HWebViewChromeClient());
        // Loads a default site when the intent supplied no URL.
        mWebView.loadUrl(TextUtils.isEmpty(webViewUrl)?"http://www.brand.example":webViewUrl);
    }
    /**
     * 判断网络的类继承BroadcastReceiver,重新系统的onReceive方法
     * @param statehHandler
     */
    public void registerNetWorkReceiver(Handler statehHandler) {
        // 实例化网络改变的广播接收器
        networkReceiver = new NetworkReceiver(statehHandler);
        // 过滤器。指定了引起广播接收器的intent类型
        IntentFilter filter = new IntentFilter();
        // 过滤网络状态发生改变的动作
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // 注册广播接收器
        registerReceiver(networkReceiver, filter);
    }

    /**
     * Receives NetworkReceiver reports as Code.NETWORK_RECEIVER messages with the state under
     * "netState"; a toast appears only for no network or an unrecognised state.
     */
    private  Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == Code.NETWORK_RECEIVER) {
                int netState = msg.getData().getInt("netState");
                switch (netState) {
                    case Code.NET_NONE_STATE:
                        ToastUtils.showShort("没有网络连接");
                        break;
                    case Code.NET_WIFI_STATE:
                    case Code.NET_MOBILE_STATE:
                    case Code.NET_ETHERNET_STATE:
                        break;
                    default:
                        ToastUtils.showShort("未知网络状态");
                }
            }

        }

    };

    /**
     * 处理H5返回报文
     * @param intent
     * @param returnValue
     */
    private void payCallback(Intent intent,boolean returnValue){
        // On success, loads the "urlSuccess" extra, or a default order page when it is absent. On
        // failure, loads "urlError" or a default. The value "back" navigates back only when the
        // newest history entry is the order page.
        if(returnValue){
            String success = intent.getStringExtra("urlSuccess");
            if(success == null){
                mWebView.loadUrl("http://m.store.example/h5/pages/shopstatic/my/order.html?seachtype=pay");
            }else {
                mWebView.loadUrl(success);
            }
        }else{
            String error = intent.getStringExtra("urlError");
            if(error == null){
                mWebView.loadUrl("http://m.store.example/h5/pages/shopstatic/my/order.html?seachtype=new");
            }else {
                if(error.equals("back")){
                    if(!urlList.isEmpty() && urlList.get(urlList.size()-1).contains("pages/shopstatic/order/order.html")){
                        goBackWebView();
                    }
                }else{
                    mWebView.loadUrl(error);
                }
            }
        }
    }

    /**
     * 处理返回H5
     */
    public void goBackWebView(){
        // Each step back in the WebView also drops the newest urlList entry. With no history left,
        // the activity closes.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            if (!urlList.isEmpty()) {
                urlList.remove(urlList.size()-1);
            }
        } else {
            destroyInstance();
        }
    }

    //页面销毁时 清理
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only clears the singleton if it still refers to this instance, so a newer instance is
        // left in place.
        if (sInstance == this) {
            sInstance = null;
        }
        unregisterReceiver(networkReceiver);//解除网络改变广播接收器
        LocalBroadcastManager.getInstance(this).unregisterReceiver(HWebViewReceiver);//解除H5返回广播接收器
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);
        EventBus.getDefault().unregister(this);
        // Unregisters every receiver and subscriber registered in onCreate, then clears and
        // destroys the WebView and dismisses any progress dialog that is still showing.
        mWebView.clearCache(true);
        mWebView.clearHistory();
        mWebView.clearFormData();
        mWebView.clearView();
        mWebView.destroy();
        ProgressDialog.hideProgress();
    }

    /**
     * 滑动手势判断
     * @param ev
     * @return
     */
    @SuppressWarnings("static-access")
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            x1 = ev.getX();
            y1 = ev.getY();
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            x2 = ev.getX();
            y2 = ev.getY();
            // Swipes are classified by their dominant axis, with a 30 px threshold and a 200 px
            // threshold for a right swipe. Example: a drag from (100,500) to (350,560) has dx=250
            // and dy=60. It fails the up and down tests, because 250 is greater than 60, and it
            // fails the left test. It then matches the right swipe, because 250 > 200 and 60 <
            // 250. Only a right swipe acts.
            if (y1 - y2 > 30 && Math.abs(x2 - x1) <= (y1 - y2)) {
            } else if (y2 - y1 > 30 && Math.abs(x2 - x1) <= (y2 - y1)) {
            } else if (x1 - x2 > 30 && Math.abs(y2 - y1) < (x1 - x2)) {
            } else if (x2 - x1 > 200 && Math.abs(y2 - y1) < (x2 - x1)) {//手势向右滑动
                if (5!=type) {
                    mHandler.sendEmptyMessage(3);/**h5返回监听*/
                }else{
                    destroyInstance();
                }



            } else {
            }
        }
        // The event is always passed on, so the gesture check never blocks touches reaching the
        // page.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 给WebView设置Cookie
     */
    void setCookie(String url,String cookieStr) {
        // Removes all existing cookies, then stores each ';'-separated piece for the URL.
        // "a=1;b=2" gives two setCookie calls, with "a=1" and "b=2"; spaces after the ';' stay in
        // the piece.
        if (!TextUtils.isEmpty(cookieStr)) {
            if (cookieStr.length() > 0) {
                CookieSyncManager.createInstance(this);
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookie();
                cookieManager.setAcceptCookie(true);
                String[] cookieStoreArray = cookieStr.split(";");
                for (int i = 0; i < cookieStoreArray.length; i++) {
                    cookieManager.setCookie(url,cookieStoreArray[i]);
                }
                CookieSyncManager.getInstance().sync();
            }
        }
    }
    /**
     * 在线程中加载链接
     */
    public void loadThreadUrl(String url) {
        // Posts the load to the view's message queue so it runs on the UI thread, which lets it be
        // called from another thread. The URL is read from the field when the Runnable runs.
        this.webViewUrl = url;
        try{
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl(webViewUrl);
                }
            });
        }catch (Exception e) {
            LogUtils.e(e.getMessage());
        }

    }

    /**
     * butterknife注解实现标题栏返回,关闭
     */
    @OnClick(R.id.title_iv_left_back)
    public void onclickback() {
        onBackEvent();
    }
    @OnClick(R.id.title_iv_left_close)
    public void  onclickclose() {
        destroyInstance();
    }

    @Override
    public  boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Handles back itself and does not call super, so the default back behaviour of
                // finishing the activity does not run.
                onBackEvent();
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * 返回处理H5
     */
    private void onBackEvent(){
        // Steps back once; if the entry now newest is the order page, it steps back again to skip
        // past it.
        goBackWebView();
        if(urlList.size() == 0){
            return;
        }
        if(!urlList.get(urlList.size()-1).contains("pages/shopstatic/order/order.html")) {
        }else{
            goBackWebView();
        }
    }
    /**
     * 加载链接
     */
    public void loadUrl(String url) {
        // Records the URL as current and loads it straight away, so it must be called on the UI
        // thread; any exception is swallowed.
        this.webViewUrl = url;
        try{
            mWebView.loadUrl(webViewUrl);
        }catch (Exception e) {

        }
    }

    /**
     * 广播接收器
     */
    public class NotificationBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Action strings match those registered in onCreate; any other action falls through
            // without effect.
            switch (intent.getAction()) {
                case "com.notification.intent.action.msg":// jpush消息
                    String jpushMsg = intent.getStringExtra("message");
                    if (!TextUtils.isEmpty(jpushMsg)) {
                        mWebView.loadUrl("javascript:msgNotify('Android','jpush','" + escapeJs(jpushMsg) + "')");
                    }
                    break;
                case "com.scan.intent.action.msg":// 扫单消息
                    mWebView.loadUrl("javascript:msgNotify('Android','manualInputMailNO','')");
                    break;
                case "com.pay.intent.action.msg":// 支付消息
                    mWebView.loadUrl("javascript:msgNotify('Android','pay','')");
                    break;
                case "com.hide.intent.action.msg":// 隐藏消息
                    mHandler.sendEmptyMessage(4);
                    break;
                case "com.updateh5.intent.action.msg":// 更新消息
                    // Clears the WebView cache before telling the page which version was received.
                    mWebView.clearCache(true);
                    String version = intent.getStringExtra("h5Version");
                    if(!TextUtils.isEmpty(version)) {
                        mWebView.loadUrl("javascript:msgNotify('Android','updateVersion','" + escapeJs(version) + "')");
                    }
                    break;
            }
        }
    }
    /**
     * 自定义WebViewClient
     */
    class HWebViewClient extends WebViewClient {
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Alipay app schemes open in an external app. If no app can handle them, a dialog
            // offers the download page. The WebView never loads these URLs.
            if (url.startsWith("alipays:") || url.startsWith("alipay")) {	//可以拦截多种支付链接，
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    new AlertDialog.Builder(WebActivity.this)
                            .setMessage("未检测到支付宝客户端，请安装后重试。")
                            .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {	//支付宝app下载
                                public void onClick(DialogInterface dialog, int which) {
                                    Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                    startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                                }
                            }).setNegativeButton("取消", null).show();
                }
                return true;
            }
            LogUtils.d("shouldOverrideUrlLoading---mxl---"+url);
            PayTask alipay = new PayTask(WebActivity.this);
            // The Alipay SDK can claim an H5 payment URL. Its result is wrapped as
            // {"type":"alipay","data":{resultCode,returnUrl}} and posted on EventBus, and
            // onEventMainThread passes it to the page.
            boolean handleUrl = alipay.payInterceptorWithUrl(url, false, new H5PayCallback() {
                @Override
                public void onPayResult(H5PayResultModel result) {
                    JSONObject data = new JSONObject(){{
                        this.put("resultCode", result.getResultCode());
                        this.put("returnUrl", result.getReturnUrl());
                    }};
                    JSONObject json = new JSONObject(){{
                        this.put("type", "alipay");
                        this.put("data", data);
                    }};
                    EventBus.getDefault().post(new AlipayEvent(json.toJSONString()));

                }
            });
            LogUtils.d(handleUrl+"----shouldOverrideUrlLoading---mxl---"+url);
            if(handleUrl){
                ProgressDialog.hideProgress();
                return true;
            }

            // Any scheme other than http, https or file is swallowed; a tel: link opens the dialer
            // first.
            if(!url.startsWith("http:") && !url.startsWith("https:") && !url.startsWith("file:")){
                if(url.startsWith("tel:")){
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }
                return true;
            }else {
                return false;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // A progress dialog is shown for every page start and hidden in onPageFinished,
            // onProgressChanged or when a payment URL is intercepted.
            ProgressDialog.showProgress();

            mWebView.setVisibility(View.VISIBLE);
            if(5 == type){
                ProgressDialog.showProgress();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            ProgressDialog.hideProgress();
            // After the first page finishes, the timer hides the loading layout one second later
            // by sending message 4.
            if (isTask) {
                isTask = false;
                timer = new Timer();
                timer.schedule(task, 1000);
            }
            if (!mWebView.getSettings().getLoadsImagesAutomatically()) {
                mWebView.getSettings().setLoadsImagesAutomatically(true);
            }
            // On the login page, ensures a registration ID has been fetched and sent, then writes
            // it to the page's localStorage under "jpushID".
            if(view.getUrl().contains("login.html")){
                if(TextUtils.isEmpty(jpushID)){
                    jpushID = SendJpushFactory.getRegistrationID(WebActivity.this);
                    SendJpushFactory.SendJpushAlias(WebActivity.this, jpushID);
                }
                view.loadUrl("javascript:localStorage.setItem('jpushID','" + escapeJs(jpushID) + "')");
            }

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            LogUtils.d(errorCode+"---"+description+"----"+failingUrl);
            mLoadLn.setVisibility(View.GONE);
            // Records the failing URL on the view's jsLoadError, then shows the local asset error
            // page and hides the loading layout.
            mWebView.jsLoadError.errorUrl = failingUrl;
            mWebView.loadUrl("file:///android_asset/jstest.html");
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host,
                                              String realm) {
            // Answers HTTP authentication with the username and password the WebView has stored.
            handler.useHttpAuthUsernamePassword();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书错误时使用默认处理，拒绝加载
            super.onReceivedSslError(view, handler, error);
        }

    }


    private Timer timer;
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            // Cancels its own timer, then sends message 4 to hide the loading layout on the main
            // thread.
            timer.cancel();
            mHandler.sendEmptyMessage(4);
        }
    };

    Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 1 tells the page "back"; 2 stores the location result from LocationService; 3 tells
            // the page about a right swipe; 4 hides the loading layout.
            switch (msg.what) {
                case 1:
                    mWebView.loadUrl("javascript:msgNotify('Android','back','')");
                    break;
                case 2:
                    /**高德获取定位经纬度*/
                    Constants.gaoEntity = (GaoEntity) msg.obj;
                    break;
                case 3:
                    mWebView.loadUrl("javascript:msgNotify('Android','slide','')");/**滑动手势通知H5*/
                    break;
                case 4:
                    mLoadLn.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * 自定义WebChromeClient
     */
    class HWebViewChromeClient extends WebChromeClient {
        //主要的作用是保存网页访问的历史记录,设置一个方法onReceivedTitle()在Activity里面,
        // 这样就可以把所有的WebView的历史地址集合起来,就形成了一个完整的历史记录的链表.
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            // The first title always adds its URL. Later titles add a URL only if it differs from
            // the newest entry and is not about:blank, so repeated titles for one page do not
            // create duplicates.
            if(urlList.size()>=1){
                if(!urlList.get(urlList.size()-1).equals(view.getUrl())&& !view.getUrl().equals("about:blank")) {
                    urlList.add(view.getUrl());
                }
            }else{
                urlList.add(view.getUrl());
            }

        }

        /**
         * 处理JS中的Alert
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        /**
         * 处理JS中的Propt
         */
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        /**
         * 处理JS中的Confirm
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        // 来显示加载进度
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // At full progress, hides the progress dialog and, the first time only, lets the page
            // load network images.
            if (newProgress >= 100) {
                ProgressDialog.hideProgress();
                if (blockLoadingNetworkImage) {
                    mWebView.getSettings().setBlockNetworkImage(false);/**页面加载完成后再加载网络图片*/
                    blockLoadingNetworkImage = false;
                }
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AlipayEvent event) {
        LogUtils.d("支付宝回调--------------" + event.msg);
        // Runs on the main thread because of ThreadMode.MAIN, which the WebView call needs even
        // though the SDK callback may fire elsewhere.
        mWebView.loadUrl("javascript:msgNotify('Android','payNotification','" + escapeJs(event.msg) + "')");
    }
}
