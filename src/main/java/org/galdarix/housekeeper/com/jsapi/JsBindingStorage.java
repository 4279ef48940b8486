/*
 * Gives page JavaScript a persistent key-value store, held in the SharedPreferences file
 * STORAGE_SP_NAME through SPUtils. Values written by setItem survive page reloads and can be read
 * back later with getItem.
 */
package org.galdarix.housekeeper.com.jsapi;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.blankj.utilcode.util.SPUtils;
import com.tencent.smtt.sdk.WebView;

public class JsBindingStorage extends JsInterface {

    private static final String STORAGE_SP_NAME = "STORAGE_SP_NAME";

    SPUtils spUtils = SPUtils.getInstance(STORAGE_SP_NAME);

    public JsBindingStorage(Activity mActivity, WebView mWebView) {
        super(mActivity, mWebView);
    }

    @JavascriptInterface
    public void setItem(String key, String value){
        spUtils.put(key,value);
    }

    @JavascriptInterface
    public String getItem(String key){

        // For a key that was never set, the result is whatever SPUtils.getString returns by
        // default.
        return spUtils.getString(key);
    }

    @JavascriptInterface
    public void removeItem(String key){
        spUtils.remove(key);
    }

    @JavascriptInterface
    public void clear(){
        spUtils.clear();
    }
}
