/*
 * Base for objects that expose methods to page JavaScript and answer it by loading javascript:
 * URLs. When the page calls in, a subclass stores a callback id per request code in resultIdMap.
 * Later it uses getCode to find that id and jsFireResult to build the call
 * hdk.fireResult(id,'result','data'). onActivityResult and onSensorChanged return false unless a
 * subclass overrides them to handle the event.
 */
package org.galdarix.housekeeper.com.jsapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

public abstract class JsInterface {
    protected Activity mActivity;
    protected WebView mWebView;
    protected Context mContext;
    /**
     * Keys are boxed Integers from getCode's int parameter; a newer id for the same code replaces
     * the older one.
     */
    protected HashMap<Object, Long> resultIdMap = new HashMap<>();

    protected JsInterface(Activity mActivity, WebView mWebView) {
        this.mActivity = mActivity;
        this.mContext = mActivity;
        this.mWebView = mWebView;
    }

    protected static String jsFireResult(long callbackId, String result, Map<String, Object> data) {
        // Example: an empty map serializes to {}, so the call carries '{}' as its data.
        return jsFireResult(callbackId, result, JSONObject.toJSONString(data));
    }

    protected static String jsFireResult(long callbackId, String result) {
        return jsFireResult(callbackId, result, "");
    }

    protected static String jsFireResult(Long callbackId, String result, String data) {
        StringBuilder sb = new StringBuilder().append("javascript:hdk.fireResult(")
                .append(callbackId).append(",")
                .append("'").append(result).append("'");
        // Data is left out entirely when null or empty. Example: id 7, result SUCCESS and no data
        // give javascript:hdk.fireResult(7,'SUCCESS').
        if (data != null && !data.isEmpty()) {
            sb.append(",'").append(escapeJs(data)).append("'");
        }
        sb.append(")");
        return sb.toString();
    }

    // Escapes text so it stays inside a single-quoted JavaScript string literal
    private static String escapeJs(String text) {
        return text.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * activity result 监听
     *
     * @param requestCode
     * @param resultCode
     * @param data
     * @return
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * 体感调用监听
     *
     * @param x
     * @param y
     * @param z
     * @return
     */
    public boolean onSensorChanged(float x, float y, float z) {
        return false;
    }

    public Long getCode(int requestCode) {
        Long code = resultIdMap.get(requestCode);
        if (code != null) {
            return code;
        }
        // Returns 1000000 when no id was recorded for the code.
        return 1000000L;
    }
}
