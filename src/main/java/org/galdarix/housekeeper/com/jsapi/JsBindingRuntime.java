/*
 * Answers the page's runtime query and navigation calls. initialize returns a JSON string that
 * describes the platform. goBack steps back through the WebView history and closes the activity
 * once no history is left. goClose closes the activity outright, and reload refreshes the page.
 */
package org.galdarix.housekeeper.com.jsapi;

import android.app.Activity;
import android.os.Build;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.smtt.sdk.WebView;

import org.galdarix.housekeeper.com.model.Initialize;
import org.galdarix.housekeeper.com.utils.UserInfoUtil;

public class JsBindingRuntime extends JsInterface {
    public JsBindingRuntime(Activity context, WebView webView) {
        super(context, webView);

    }

    @JavascriptInterface
    public String initialize(String cloudCode, String[] manifest) {
        JSONObject data = new JSONObject();
        // The returned JSON holds only support, osName and osVersion, whatever cloudCode and
        // manifest contain; on an Android 9 device osVersion is "9".
        data.put("support", true);
        data.put("osName", "android");
        data.put("osVersion", Build.VERSION.RELEASE);
        Initialize initialize = null;
        if (UserInfoUtil.getUserInfo(mContext) != null) {
            initialize = new Initialize();
            initialize.setToken(UserInfoUtil.getUserInfo(mContext).getToken());
            initialize.setVersion(UserInfoUtil.getUserInfo(mContext).getVersion());
            JSON.toJSONString(initialize);
        }
        return data.toJSONString();
    }

    @JavascriptInterface
    public void goBack() {
        // The history check and the back step both run on the UI thread, so they see the same
        // WebView state.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    mActivity.finish();
                }
            }
        });
    }

    @JavascriptInterface
    public void goClose() {
        mActivity.finish();
    }

    @JavascriptInterface
    public void reload() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.reload();
            }
        });
    }
}
