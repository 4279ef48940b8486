package org.galdarix.housekeeper.com;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.TextView;


import org.galdarix.housekeeper.com.activity.OpenH5Activity;
import org.galdarix.housekeeper.com.activity.WebActivity;
import org.galdarix.housekeeper.com.container.MainUIActivity;
import org.galdarix.housekeeper.com.container.WebFragment;
import org.galdarix.housekeeper.com.events.AlipayEvent;
import org.galdarix.housekeeper.com.jpush.SendJpushServer;
import org.galdarix.housekeeper.com.jsapi.JsBindingWidget;
import org.galdarix.housekeeper.com.view.HWebView;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRecordingWebView.class)
public class ContainerTest {

    private static final String PAGE = "file:///android_asset/jstest.html";

    @Test public void webFragmentMapsRelativeUrlsIntoTheFilesFolder() throws Exception {
        MainUIActivity main = H5.tabScreen().get();
        WebFragment home = (WebFragment) main.getSupportFragmentManager().getFragments().get(0);
        String files = "file://" + main.getFilesDir().getAbsolutePath() + "/";
        String[][] cases = {
                {"../order/list.html", files + "h5/pages/shopstatic/order/list.html"},
                {"./cart.html", files + "h5/pages/shopstatic/cart.html"},
                {"/H5/views/a.html", files + "H5/views/a.html"},
                {"h5/pages/b.html", files + "h5/pages/b.html"},
                {"http://127.0.0.1:9/c.html", "http://127.0.0.1:9/c.html"}};
        for (String[] c : cases) {
            home.loadUrl(c[0]);
            java.util.List<String> pages = H5.recorder(home.mWebView).pages;
            assertEquals(c[1], pages.get(pages.size() - 1));
        }
    }

    @Test public void msgNumberShowsTheBadgeOfTheTabsThatAskForIt() throws Exception {
        MainUIActivity main = H5.tabScreen().get();
        WebFragment home = (WebFragment) main.getSupportFragmentManager().getFragments().get(0);
        JsBindingWidget widget = (JsBindingWidget) H5.shadow(home.mWebView).getJavascriptInterface("jsbinding_widget");
        ViewGroup tabs = main.findViewById(R.id.tab_widget);
        widget.msgNumber(1, "3");
        H5.idle();
        TextView badge = (TextView) badge(tabs.getChildAt(1));
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());
        assertEquals(View.GONE, badge(tabs.getChildAt(0)).getVisibility());
        widget.msgNumber(2, "0");
        H5.idle();
        assertEquals(View.GONE, badge.getVisibility());
    }

    private static View badge(View tab) {
        ViewGroup root = tab.findViewById(R.id.view_root);
        return root.getChildAt(root.getChildCount() - 1);
    }

    @Test public void aTabPageOpensAWebScreenAgainAfterTheLastOneClosed() throws Exception {
        ActivityController<MainUIActivity> tabs = H5.tabScreen();
        WebFragment home = (WebFragment) tabs.get().getSupportFragmentManager().getFragments().get(0);
        tabs.pause();
        H5.web(PAGE).pause().stop().destroy();
        tabs.resume();
        JsBindingWidget widget = (JsBindingWidget) H5.shadow(home.mWebView).getJavascriptInterface("jsbinding_widget");
        widget.startHWebView(1, "标题", "http://127.0.0.1:9/a.html");
        assertEquals(WebActivity.class.getName(), shadowOf(tabs.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test public void webFragmentShowsItsErrorPanelOnALoadError() throws Exception {
        MainUIActivity main = H5.tabScreen().get();
        WebFragment home = (WebFragment) main.getSupportFragmentManager().getFragments().get(0);
        HWebView web = home.mWebView;
        H5.shadow(web).getWebViewClient().onReceivedError((android.webkit.WebView) web.getView(), -2, "net::ERR_FAILED", "http://127.0.0.1:9/");
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, home.getView().findViewById(R.id.ln_load_error_btn).getVisibility());
        assertEquals("刷新试试", ((TextView) home.getView().findViewById(R.id.tv_reload)).getText().toString());
    }

    @Test public void webActivityBackGoesBackInHistoryThenCloses() {
        WebActivity a = H5.web(PAGE).get();
        HWebView web = H5.webView(a);
        for (String page : new String[]{"file:///android_asset/a.html", "file:///android_asset/b.html"}) {
            web.loadUrl(page);
            H5.shadow(web).pushEntryToHistory(page);
            H5.shadow(web).getWebChromeClient().onReceivedTitle((android.webkit.WebView) web.getView(), "page");
        }
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
        assertNull(WebActivity.getInstance());
    }

    @Test public void openH5BackIsHandedToThePageOrClosesAPageOfType5() {
        OpenH5Activity a = H5.openH5(PAGE).get();
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(H5.loaded(a).contains("javascript:msgNotify('Android','back','')"));
        assertFalse(a.isFinishing());

        OpenH5Activity popup = Robolectric.buildActivity(OpenH5Activity.class,
                H5.intent(OpenH5Activity.class, PAGE, null, 5)).setup().get();
        popup.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(popup.isFinishing());
    }

    @Test public void backAndAPayErrorAskingForBackWorkBeforeAnyPageTitleArrived() {
        WebActivity a = H5.web(PAGE).get();
        HWebView web = H5.webView(a);
        for (String page : new String[]{"file:///android_asset/a.html", "file:///android_asset/b.html"}) {
            web.loadUrl(page);
            H5.shadow(web).pushEntryToHistory(page);
        }
        LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent("ACTION_WEBVIEW_PLAY_ERROR_BROADCAST").putExtra("urlError", "back"));
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        H5.idle();
        assertFalse(a.isFinishing());
    }

    @Test public void pushTextReachesThePagesAsAStringAndAClosedScreenStopsHearing() {
        String text = "it's \"new\"";
        String escaped = "it\\u0027s \\u0022new\\u0022";
        ActivityController<OpenH5Activity> open = Robolectric.buildActivity(OpenH5Activity.class,
                H5.intent(OpenH5Activity.class, PAGE, null, 0).setAction("com.notification.intent.action.msg").putExtra("message", text)).setup();
        OpenH5Activity a = open.get();
        assertTrue(H5.loaded(a).contains("javascript:msgNotify('Android','jpush','" + escaped + "')"));
        Intent push = new Intent("com.notification.intent.action.msg").putExtra("message", text);
        LocalBroadcastManager.getInstance(a).sendBroadcast(push);
        assertEquals("javascript:msgNotify('Android','jpush','" + escaped + "')", H5.loaded(a).get(H5.loaded(a).size() - 1));

        WebActivity web = H5.web(PAGE).get();
        org.galdarix.housekeeper.com.container.MessageUtil.bind(H5.webView(web));
        org.galdarix.housekeeper.com.container.MessageUtil.notify("{\"name\":\"O'Neil\"}");
        assertEquals("javascript:msgBroadcast('\\u007b\\u0022name\\u0022\\u003a\\u0022O\\u0027Neil\\u0022\\u007d')",
                H5.loaded(web).get(H5.loaded(web).size() - 1));

        open.pause().stop().destroy();
        int heard = H5.loaded(a).size();
        LocalBroadcastManager.getInstance(a).sendBroadcast(push);
        assertEquals(heard, H5.loaded(a).size());
    }

    @Test public void theWebScreensLeaveRemoteDebuggingOffInAReleaseBuild() {
        ShadowRecordingWebView.debugging = null;
        H5.web(PAGE);
        assertEquals(Boolean.FALSE, ShadowRecordingWebView.debugging);
        ShadowRecordingWebView.debugging = null;
        H5.openH5(PAGE);
        assertEquals(Boolean.FALSE, ShadowRecordingWebView.debugging);
    }

    private static void swipe(Activity a, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, 110, 0));
    }

    @Test public void aSwipeRightTellsThePage() {
        for (Activity a : new Activity[]{H5.web(PAGE).get(), H5.openH5(PAGE).get()}) {
            swipe(a, 300, 10);
            assertFalse(H5.loaded(a).contains("javascript:msgNotify('Android','slide','')"));
            swipe(a, 10, 300);
            assertTrue(H5.loaded(a).contains("javascript:msgNotify('Android','slide','')"));
        }
    }

    @Test public void cookiesOfTheH5ModelAreSetForTheShop() {
        WebActivity.destroyInstance();
        Robolectric.buildActivity(WebActivity.class, H5.intent(WebActivity.class, PAGE, "sid=42;uid=7", 0)).setup();
        String cookies = CookieManager.getInstance().getCookie("http://m.shop.example/");
        assertTrue(cookies, cookies.contains("sid=42") && cookies.contains("uid=7"));
    }

    @Test public void aLoginPageGetsTheJpushIdAndTheAliasIsSent() throws Exception {
        WebActivity a = H5.web("file:///android_asset/login.html").get();
        HWebView web = H5.webView(a);
        H5.shadow(web).getWebViewClient().onPageFinished((android.webkit.WebView) web.getView(), "file:///android_asset/login.html");
        H5.await(() -> a.findViewById(R.id.ln_load_html).getVisibility() == View.GONE);
        String set = null;
        for (String url : H5.loaded(a)) if (url.startsWith("javascript:localStorage.setItem('jpushID','")) set = url;
        assertNotNull(set);
        Intent service;
        do {
            service = shadowOf(a.getApplication()).getNextStartedService();
        } while (!SendJpushServer.class.getName().equals(service.getComponent().getClassName()));
        String id = service.getStringExtra("jpushID");
        assertEquals(32, id.length());
        assertEquals("javascript:localStorage.setItem('jpushID','" + id + "')", set);
    }

    @Test public void payResultBroadcastsLeadToTheOrderPages() {
        WebActivity a = H5.web(PAGE).get();
        LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent("ACTION_WEBVIEW_PLAY_SUCCESS_BROADCAST"));
        assertEquals("http://m.store.example/h5/pages/shopstatic/my/order.html?seachtype=pay", H5.lastPage(a));
        LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent("ACTION_WEBVIEW_PLAY_ERROR_BROADCAST"));
        assertEquals("http://m.store.example/h5/pages/shopstatic/my/order.html?seachtype=new", H5.lastPage(a));
    }

    @Test public void anAlipayResultReachesThePageAsAPayNotification() {
        WebActivity a = H5.web(PAGE).get();
        EventBus.getDefault().post(new AlipayEvent("{\"type\":\"alipay\"}"));
        String last = H5.loaded(a).get(H5.loaded(a).size() - 1);
        assertTrue(last, last.startsWith("javascript:msgNotify('Android','payNotification','"));
        assertTrue(last, last.contains("alipay"));
    }
}
