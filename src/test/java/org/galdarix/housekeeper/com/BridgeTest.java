/*
 * Robolectric tests of the JavaScript bridge objects that web screens register on their web view.
 * Each test builds a WebActivity, OpenH5Activity or the tab screen through the H5 helper, takes a
 * bridge object by its JavaScript name, calls it as page script would, and checks the loaded
 * javascript: URLs, started intents, stored user data or view state. Answers reach the page as
 * hdk.fireResult with the caller's callback number, 'SUCCESS' or 'ERROR', and an optional payload.
 */
package org.galdarix.housekeeper.com;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;


import org.galdarix.housekeeper.com.activity.OpenH5Activity;
import org.galdarix.housekeeper.com.activity.WebActivity;
import org.galdarix.housekeeper.com.application.MyApplication;
import org.galdarix.housekeeper.com.container.CustomBottomTab;
import org.galdarix.housekeeper.com.container.MainUIActivity;
import org.galdarix.housekeeper.com.container.WebFragment;
import org.galdarix.housekeeper.com.jsapi.JsBindingAuth;
import org.galdarix.housekeeper.com.jsapi.JsBindingDevice;
import org.galdarix.housekeeper.com.jsapi.JsBindingKeyboard;
import org.galdarix.housekeeper.com.jsapi.JsBindingRuntime;
import org.galdarix.housekeeper.com.jsapi.JsBindingStorage;
import org.galdarix.housekeeper.com.jsapi.JsBindingUser;
import org.galdarix.housekeeper.com.jsapi.JsBindingWidget;
import org.galdarix.housekeeper.com.jsapi.JsLoadError;
import org.galdarix.housekeeper.com.model.H5Model;
import org.galdarix.housekeeper.com.utils.AssetsUtil;
import org.galdarix.housekeeper.com.utils.UserInfoUtil;
import org.galdarix.housekeeper.com.view.HWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRecordingWebView.class)
public class BridgeTest {

    /**
     * A bundled asset page, so screens load without any network.
     */
    private static final String PAGE = "file:///android_asset/jstest.html";

    @Test public void runtimeInitializeReportsTheOs() {
        WebActivity a = H5.web(PAGE).get();
        JsBindingRuntime runtime = H5.bridge(a, "jsbinding_runtime");
        // initialize returns JSON text; support must be true and the OS fields must match Build.
        JSONObject info = JSON.parseObject(runtime.initialize("", new String[0]));
        assertTrue(info.getBooleanValue("support"));
        assertEquals("android", info.getString("osName"));
        assertEquals(Build.VERSION.RELEASE, info.getString("osVersion"));
    }

    @Test public void loadErrorPageReloadsTheFailedUrl() {
        WebActivity a = H5.web("http://127.0.0.1:9/down.html").get();
        HWebView web = H5.webView(a);
        // Simulates a failed load through the registered WebViewClient; the screen must then show
        // its bundled error page.
        H5.shadow(web).getWebViewClient().onReceivedError((android.webkit.WebView) web.getView(), -2, "net::ERR", "http://127.0.0.1:9/down.html");
        assertEquals("file:///android_asset/jstest.html", H5.lastPage(a));
        JsLoadError myjs = H5.bridge(a, "myjs");
        // The error page's myjs bridge must return to the URL that failed, so that URL has to be
        // kept across the error.
        myjs.reloadUrl();
        assertEquals("http://127.0.0.1:9/down.html", H5.lastPage(a));
    }

    @Test public void runtimeGoesBackReloadsAndCloses() {
        WebActivity a = H5.web(PAGE).get();
        JsBindingRuntime runtime = H5.bridge(a, "jsbinding_runtime");
        // Two history entries let the first goBack step back instead of closing.
        H5.shadow(H5.webView(a)).pushEntryToHistory(PAGE);
        H5.shadow(H5.webView(a)).pushEntryToHistory("file:///android_asset/b.html");
        runtime.goBack();
        runtime.reload();
        // Counts are read after idle() so work queued on the main looper has run.
        H5.idle();
        assertEquals(1, H5.shadow(H5.webView(a)).getGoBackInvocations());
        assertEquals(1, H5.shadow(H5.webView(a)).getReloadInvocations());
        assertFalse(a.isFinishing());
        // With history used up, a second goBack must close the screen.
        runtime.goBack();
        H5.idle();
        assertTrue(a.isFinishing());

        WebActivity b = H5.web(PAGE).get();
        ((JsBindingRuntime) H5.bridge(b, "jsbinding_runtime")).goClose();
        assertTrue(b.isFinishing());
    }

    @Test public void authAndLogoutAnswerAtOnceAndUserInfoGivesTheStoredUser() {
        WebActivity a = H5.web(PAGE).get();
        JsBindingUser user = H5.bridge(a, "jsbinding_user");
        // With no stored token, userInfo returns null.
        assertNull(user.userInfo());

        // auth stores the token and answers at once with an empty JSON object.
        user.auth(7, "token-1");
        assertEquals("token-1", UserInfoUtil.getToken(a));
        assertTrue(H5.loaded(a).contains("javascript:hdk.fireResult(7,'SUCCESS','{}')"));
        assertEquals("token-1", JSON.parseObject(user.userInfo()).getString("token"));

        // logout clears the token and must not start a login screen for result.
        user.logout(8);
        assertNull(UserInfoUtil.getToken(a));
        assertTrue(H5.loaded(a).contains("javascript:hdk.fireResult(8,'SUCCESS','{}')"));
        assertNull(user.userInfo());
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }

    @Test public void goToLoginOpensTheBundlesLoginPage() throws Exception {
        WebActivity a = H5.web(PAGE).get();
        // Copies H5.zip into the files folder so login.html exists on disk.
        AssetsUtil.copyAssetFile(a, "H5.zip", a.getFilesDir().getAbsolutePath() + "/");
        ((JsBindingUser) H5.bridge(a, "jsbinding_user")).goToLogin(1L);
        Intent next = shadowOf(a).getNextStartedActivity();
        OpenH5Activity login = Robolectric.buildActivity(OpenH5Activity.class, next).setup().get();
        String page = "file://" + a.getFilesDir().getAbsolutePath() + "/H5/views/login.html";
        assertEquals(page, H5.lastPage(login));
        // The URL must point at a real file, not only be well formed.
        assertTrue(new java.io.File(java.net.URI.create(page)).isFile());
    }

    @Test public void openWebviewOpensTheBundlePageAndBackActivityCloses() throws Exception {
        WebActivity a = H5.web(PAGE).get();
        JsBindingUser user = H5.bridge(a, "jsbinding_user");
        // The relative page name is resolved under H5/views in the files folder.
        user.OpenWebview(1L, "order.html?id=3");
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(OpenH5Activity.class.getName(), next.getComponent().getClassName());
        H5Model model = next.getParcelableExtra("h5Model");
        assertEquals("file://" + a.getFilesDir().getAbsolutePath() + "/H5/views/order.html?id=3", model.getWebUrl());
        // Standard launch mode is expected, so each call opens a new OpenH5Activity instance.
        assertEquals(ActivityInfo.LAUNCH_MULTIPLE, a.getPackageManager().getActivityInfo(next.getComponent(), 0).launchMode);

        // backActivity finishes the calling screen.
        user.backActivity(2L);
        assertTrue(a.isFinishing());
    }

    @Test public void hideTakesTheLoadingCoverAwayInBothContainers() {
        // Same checks on WebActivity then OpenH5Activity: the loading cover starts visible and
        // hide removes it once the looper runs.
        for (int i = 0; i < 2; i++) {
            Activity a = i == 0 ? H5.web(PAGE).get() : H5.openH5(PAGE).get();
            View cover = a.findViewById(R.id.ln_load_html);
            assertEquals(View.VISIBLE, cover.getVisibility());
            JsBindingUser user = H5.bridge(a, "jsbinding_user");
            user.hide(3L);
            H5.idle();
            assertEquals(View.GONE, cover.getVisibility());
        }
    }

    @Test public void storageKeepsItemsUntilRemovedOrCleared() {
        WebActivity a = H5.web(PAGE).get();
        // Items persist across calls; a missing or removed key reads as the empty string, not
        // null.
        JsBindingStorage storage = H5.bridge(a, "jsbinding_storage");
        storage.setItem("a", "1");
        storage.setItem("b", "2");
        assertEquals("1", storage.getItem("a"));
        storage.removeItem("a");
        assertEquals("", storage.getItem("a"));
        assertEquals("2", storage.getItem("b"));
        storage.clear();
        assertEquals("", storage.getItem("b"));
    }

    @Test public void startHWebViewOpensWebActivityOrLoadsIntoTheOneOnTop() {
        OpenH5Activity host = H5.openH5(PAGE).get();
        JsBindingWidget widget = H5.bridge(host, "jsbinding_widget");
        // With no WebActivity on top, startHWebView starts one with the URL and title in h5Model
        // and answers SUCCESS without a payload.
        widget.startHWebView(4, "标题", "http://127.0.0.1:9/a.html");
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        H5Model model = next.getParcelableExtra("h5Model");
        assertEquals("http://127.0.0.1:9/a.html", model.getWebUrl());
        assertEquals("标题", model.getShowTitle());
        assertTrue(H5.loaded(host).contains("javascript:hdk.fireResult(4,'SUCCESS')"));

        // Once that WebActivity is the top activity, the same call loads the URL into it and the
        // host starts nothing.
        WebActivity top = Robolectric.buildActivity(WebActivity.class, next).setup().get();
        assertSame(top, MyApplication.topActivity);
        widget.startHWebView(5, "标题", "http://127.0.0.1:9/b.html");
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals("http://127.0.0.1:9/b.html", H5.lastPage(top));
    }

    @Test public void weixinSignInReportsTheStandInsError() {
        WebActivity a = H5.web(PAGE).get();
        JsBindingAuth auth = H5.bridge(a, "jsbinding_auth");
        // The sign-in call must answer at once with ERROR and the literal payload null.
        auth.authByWeixinNew(9);
        assertTrue(H5.loaded(a).contains("javascript:hdk.fireResult(9,'ERROR','null')"));
    }

    @Test public void keyboardStateIsAnsweredAndNotifiedOnLayout() {
        WebActivity a = H5.web(PAGE).get();
        JsBindingKeyboard keyboard = H5.bridge(a, "jsbinding_keyboard");
        // No keyboard is shown under Robolectric, so the answer is result false.
        keyboard.isSoftKeyboardShow(6);
        assertTrue(H5.loaded(a).contains("javascript:hdk.fireResult(6,'SUCCESS','{\"result\":false}')"));
        keyboard.hideKeyboard();
        keyboard.showKeyboard();
        ((View) H5.webView(a).getParent()).getViewTreeObserver().dispatchOnGlobalLayout();
        assertTrue(H5.loaded(a).contains("javascript:msgNotify('Android','isSoftKeyboardShow','false')"));
    }

    @Test public void hidingTheKeyboardTwiceIsUndoneByOneShow() {
        WebActivity a = H5.web(PAGE).get();
        JsBindingKeyboard keyboard = H5.bridge(a, "jsbinding_keyboard");
        android.view.ViewTreeObserver observer = ((View) H5.webView(a).getParent()).getViewTreeObserver();
        // Reads the observer's global layout listener list by reflection; after hide, hide, show
        // the count must equal the starting one, so repeated hides must not stack listeners.
        Object listeners = org.robolectric.util.ReflectionHelpers.getField(observer, "mOnGlobalLayoutListeners");
        int before = org.robolectric.util.ReflectionHelpers.callInstanceMethod(listeners, "size");
        keyboard.hideKeyboard();
        keyboard.hideKeyboard();
        keyboard.showKeyboard();
        assertEquals(before, (int) org.robolectric.util.ReflectionHelpers.callInstanceMethod(listeners, "size"));
    }

    @Test public void tabScreenHandsBridgeResultsToTheShownPageAndBackHomeSelectsTheFirstTab() throws Exception {
        MainUIActivity main = H5.tabScreen().get();
        CustomBottomTab tabs = main.findViewById(R.id.tab_widget);
        tabs.getChildAt(1).performClick();
        WebFragment mine = (WebFragment) main.getSupportFragmentManager().getFragments().get(1);
        WebFragment home = (WebFragment) main.getSupportFragmentManager().getFragments().get(0);
        // Bridges are taken from the second tab's web view, so answers must reach that tab's page,
        // not the first.
        JsBindingUser user = (JsBindingUser) H5.shadow(mine.mWebView).getJavascriptInterface("jsbinding_user");
        JsBindingDevice device = (JsBindingDevice) H5.shadow(mine.mWebView).getJavascriptInterface("jsbinding_device");

        // scanQRCode starts a screen for result; its value extra Q1 must come back to the page as
        // the result field.
        device.scanQRCode(11, "{\"showTitle\":\"扫码\",\"codeType\":0}");
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("value", "Q1"));
        H5.idle();
        assertTrue(H5.recorder(mine.mWebView).urls.contains("javascript:hdk.fireResult(11,'SUCCESS','{\"result\":\"Q1\"}')"));

        // backHome makes the tab screen show the first tab again.
        user.backHome(12L);
        H5.idle();
        assertFalse(home.isHidden());
        assertTrue(mine.isHidden());
    }

    @Test public void aTabThatStartsAWebScreenPassesItsPage() throws Exception {
        MainUIActivity main = Robolectric.buildActivity(MainUIActivity.class).setup().get();
        // Clears the WebActivity instance so the call below starts a new screen.
        WebActivity.destroyInstance();
        CustomBottomTab.TabViewBean bean = new CustomBottomTab.TabViewBean();
        bean.title = "商城";
        bean.webUrl = "http://127.0.0.1:9/shop.html";
        main.onStartHWebView(bean);
        Intent next = shadowOf(main).getNextStartedActivity();
        ActivityController<WebActivity> screen = Robolectric.buildActivity(WebActivity.class, next).setup();
        WebActivity web = screen.get();
        assertFalse(web.isFinishing());
        assertEquals("http://127.0.0.1:9/shop.html", H5.lastPage(web));

        ((JsBindingUser) H5.bridge(web, "jsbinding_user")).backActivity(1L);
        // After backActivity and a full destroy, a second call must start a fresh WebActivity
        // instead of reusing the closed one.
        screen.pause().stop().destroy();
        main.onStartHWebView(bean);
        assertEquals(WebActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
