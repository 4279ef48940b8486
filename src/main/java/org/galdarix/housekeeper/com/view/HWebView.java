/*
 * A WebView subclass from the com.tencent.smtt.sdk library that applies one fixed configuration in
 * every constructor and exposes native bridge objects to page JavaScript. bindInterface builds
 * each bridge for a given activity, registers it under a fixed global name and appends it to the
 * caller's list, while the load-error bridge is kept in a public field instead.
 * stringByEvaluatingJavaScriptFromString runs a script and returns its result by reflecting into
 * the view's internal objects.
 */
package org.galdarix.housekeeper.com.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.blankj.utilcode.util.AppUtils;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.galdarix.housekeeper.com.jsapi.JsBindingAuth;
import org.galdarix.housekeeper.com.jsapi.JsBindingDevice;
import org.galdarix.housekeeper.com.jsapi.JsBindingKeyboard;
import org.galdarix.housekeeper.com.jsapi.JsBindingPay;
import org.galdarix.housekeeper.com.jsapi.JsBindingRuntime;
import org.galdarix.housekeeper.com.jsapi.JsBindingSg;
import org.galdarix.housekeeper.com.jsapi.JsBindingStorage;
import org.galdarix.housekeeper.com.jsapi.JsBindingUser;
import org.galdarix.housekeeper.com.jsapi.JsBindingWidget;
import org.galdarix.housekeeper.com.jsapi.JsInterface;
import org.galdarix.housekeeper.com.jsapi.JsLoadError;

public class HWebView extends WebView {

    /**
     * Set only by bindInterface and null until that is called.
     */
    private Context mContext;

    /**
     * Load-error bridge, exposed to pages as "myjs"; it is not added to the list passed to
     * bindInterface, so callers reach it through this field.
     */
    public JsLoadError jsLoadError;

    public HWebView(Context context) {
        super(context);
        initWebViewSeting(context);
    }

    public HWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebViewSeting(context);
    }


    public HWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWebViewSeting(context);
    }


    /**
     * webview配置
     */
    private void initWebViewSeting(Context mContext) {
        // Every constructor routes here, so views inflated from XML get the same settings as views
        // built in code.
        WebSettings webSetting = this.getSettings();
        webSetting.setJavaScriptEnabled(true); // 可用JS
        webSetting.setAllowFileAccess(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setSupportZoom(true); // 设置出现缩放工具
        // Appends the marker and the app version name to the default user agent, which lets the
        // server or page script see the app and its version.
        webSetting.setUserAgentString(webSetting.getUserAgentString() + "pelteno-app-agent/" + AppUtils.getAppVersionName());
        /* 设置Web视图 */
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); // 页面内容自适应屏幕
        webSetting.setDefaultTextEncodingName("utf-8");
        webSetting.setAppCacheEnabled(true); // 应用缓存api
        webSetting.setDomStorageEnabled(true); // 设定支持本地DOM storage
        webSetting.setDatabaseEnabled(true); // 启用数据库存储

        webSetting.setUseWideViewPort(true); //use window meta-tag to determine the viewport
        webSetting.setLoadWithOverviewMode(true); // 页面自适应屏幕

        /*缓存设置*/
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Blocks images fetched over the network while other resources still load.
        webSetting.setBlockNetworkImage(true);
        webSetting.setAppCacheEnabled(true);

        /*提高渲染优先级*/
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // On Android 4.4 and above images load automatically; older releases leave them off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //4.4以上自动加载图片
            webSetting.setLoadsImagesAutomatically(true);
        } else {
            webSetting.setLoadsImagesAutomatically(false);
        }

        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setSupportMultipleWindows(true);

        // Lifts the app cache size limit by passing the largest long.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setPluginState(WebSettings.PluginState.ON);
    }




    /**
     * Each name becomes a global object in page JavaScript, so call this before loading pages that
     * use them. Every binding gets the activity and this view. The list must be mutable, since
     * each binding is appended to it, and calling this again builds new bindings and appends them
     * a second time.
     */
    public void bindInterface(Activity activity, List<JsInterface> jsInterfaces) {
        this.mContext = activity;
        JsBindingRuntime jsBindingRuntime = new JsBindingRuntime(activity, this);
        jsInterfaces.add(jsBindingRuntime);
        this.addJavascriptInterface(jsBindingRuntime, "jsbinding_runtime");

        JsBindingUser jsBindingUser = new JsBindingUser(activity, this);
        jsInterfaces.add(jsBindingUser);
        this.addJavascriptInterface(jsBindingUser, "jsbinding_user");

        JsBindingStorage jsBindingStorage = new JsBindingStorage(activity, this);
        jsInterfaces.add(jsBindingStorage);
        this.addJavascriptInterface(jsBindingStorage, "jsbinding_storage");

        JsBindingPay jsBindingPay = new JsBindingPay(activity, this);
        jsInterfaces.add(jsBindingPay);
        this.addJavascriptInterface(jsBindingPay, "jsbinding_pay");

        JsBindingWidget jsBindingWidget = new JsBindingWidget(activity, this);
        jsInterfaces.add(jsBindingWidget);
        this.addJavascriptInterface(jsBindingWidget, "jsbinding_widget");

        JsBindingDevice jsBindingDevice = new JsBindingDevice(activity, this);
        jsInterfaces.add(jsBindingDevice);
        this.addJavascriptInterface(jsBindingDevice, "jsbinding_device");

        JsBindingSg jsBindingSg = new JsBindingSg(activity, this);
        jsInterfaces.add(jsBindingSg);
        this.addJavascriptInterface(jsBindingSg, "jsbinding_sg");

        JsBindingKeyboard jsBindingKeyboard = new JsBindingKeyboard(activity, this);
        jsInterfaces.add(jsBindingKeyboard);
        this.addJavascriptInterface(jsBindingKeyboard, "jsbinding_keyboard");

        JsBindingAuth jsBindingAuth = new JsBindingAuth(activity, this);
        jsInterfaces.add(jsBindingAuth);
        this.addJavascriptInterface(jsBindingAuth, "jsbinding_auth");

        jsLoadError = new JsLoadError(activity, this);
        this.addJavascriptInterface(jsLoadError, "myjs");
    }


    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
    }

    /**
     * 调用任意js脚本
     */
    public String stringByEvaluatingJavaScriptFromString(String script) {
        // WebView.class here is the imported com.tencent.smtt.sdk.WebView, so the private field
        // mWebViewCore is looked up on that class, not on this subclass. The field's value then
        // yields mBrowserFrame, whose public stringByEvaluatingJavaScriptFromString method is
        // invoked with the script.
        try {
            //首先反射获得WebVIew类的mWebViewCore属性
            Field mWebViewCoreField = WebView.class.getDeclaredField("mWebViewCore");
            mWebViewCoreField.setAccessible(true);
            Object mWebViewCoreObj = mWebViewCoreField.get(HWebView.this);

            //继续反射获得WebViewCore类的mBrowserFrame属性
            Field mBroserFrameField = mWebViewCoreObj.getClass().getDeclaredField("mBrowserFrame");
            mBroserFrameField.setAccessible(true);
            Object mBrowserFrameObj = mBroserFrameField.get(mWebViewCoreObj);
            //获得 stringByEvaluatingJavaScriptFromString方法
            Method mStringByEvaluatingJavaScriptFromStringMethod = mBrowserFrameObj.getClass().getMethod(
                    "stringByEvaluatingJavaScriptFromString", String.class);
            //执行 stringByEvaluatingJavaScriptFromString方法
            Object data = mStringByEvaluatingJavaScriptFromStringMethod.invoke(mBrowserFrameObj, script);
            // String.valueOf turns a null script result into the text "null", while any of the
            // caught reflection failures below makes the method return real null instead.
            return String.valueOf(data);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return null;
    }

}
