/*
 * Bridge object for a web page; it reports a screen's result back into the page and can open a
 * second in-app web page. When the activity hands back request code 1000, onActivityResult builds
 * a hdk.fireResult call and loads it into the WebView. A result string gives SUCCESS carrying that
 * string; otherwise it sends ERROR with an empty JSON object. The callback id is whatever getCode
 * finds for 1000. startNextToSG builds an H5Model from the cookie and sgMemberId fields and starts
 * OpenH5Activity with it.
 */
package org.galdarix.housekeeper.com.jsapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;

import org.galdarix.housekeeper.com.activity.OpenH5Activity;
import org.galdarix.housekeeper.com.model.H5Model;
import org.galdarix.housekeeper.com.utils.SplitString;

public class JsBindingSg extends JsInterface {

    private String sgMemberId = "";

    private String cookie = "";

    /**
     * Handler with no Looper argument, so it runs on the thread that built this object; message
     * 300 shows a short failure toast and every other code is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 300:
                    ToastUtils.showShort("请求失败或网络错误");
                    break;
            }
        }
    };

    public JsBindingSg(Activity mActivity, WebView mWebView) {
        super(mActivity, mWebView);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // True marks the request code as handled here; the default branch leaves it false for any
        // code other than 1000.
        boolean result = true;
        HashMap<String, Object> hashMap = new HashMap<>();
        switch (requestCode) {
            case 1000:
                if (resultCode == Activity.RESULT_OK) {
                    String userData = data.getStringExtra("result");
                    // A missing result extra is reported to the page as ERROR, the same as a
                    // non-OK result code.
                    if(userData != null) {
                        WebView view = mWebView;
                        String url = jsFireResult(getCode(1000), "SUCCESS", userData);
                        // The javascript: URL goes through VdsAgent when the WebView is a View,
                        // otherwise straight to loadUrl; either way it runs the callback in the
                        // page.
                        if (!(view instanceof View)) {
                            view.loadUrl(url);
                        } else {
                            VdsAgent.loadUrl(view, url);
                        }
                    } else {
                        WebView view = mWebView;
                        String url = jsFireResult(getCode(1000), "ERROR", hashMap);
                        if (!(view instanceof View)) {
                            view.loadUrl(url);
                        } else {
                            VdsAgent.loadUrl(view, url);
                        }
                    }
                } else {
                    WebView view = mWebView;
                    String url = jsFireResult(getCode(1000), "ERROR", hashMap);
                    if (!(view instanceof View)) {
                        view.loadUrl(url);
                    } else {
                        VdsAgent.loadUrl(view, url);
                    }
                }
                break;

            default:
                result = false;
                break;
        }
        return result;
    }

    private void startNextToSG(String sgurl) {
        H5Model h5Model = new H5Model();
        Bundle bundle = new Bundle();
        h5Model.setCookie(cookie);
        // The member id passes through SplitString.splitStringMember and the output is appended
        // directly onto sgurl with no separator added here.
        h5Model.setWebUrl(sgurl + SplitString.splitStringMember(sgMemberId));
        bundle.putParcelable("h5Model", h5Model);
        h5Model.setType(5);
        Intent intent = new Intent(mActivity, OpenH5Activity.class);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }
}
