/*
 * Lets page JavaScript reload the address held in the public errorUrl field.
 */
package org.galdarix.housekeeper.com.jsapi;

import android.app.Activity;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.tencent.smtt.sdk.WebView;

public class JsLoadError extends JsInterface {
    public JsLoadError(Activity mActivity, WebView mWebView) {
        super(mActivity, mWebView);
    }
    public String errorUrl = "";
    @JavascriptInterface
    public void reloadUrl(){
        // Posted to the WebView so that loadUrl runs on its thread and not on the caller's;
        // errorUrl is read when the task runs, not when reloadUrl is called.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                WebView view = mWebView;
                String url = errorUrl;
                if (!(view instanceof View)) {
                    view.loadUrl(url);
                } else {
                    VdsAgent.loadUrl(view, url);
                }
            }
        });
    }
}
