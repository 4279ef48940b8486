/*
 * Keeps weak references to registered WebViews and pushes a message to all of them by loading a
 * javascript: URL into each one. Weak references let a discarded WebView be collected, and
 * references that have been cleared are pruned during every notify pass.
 */
package org.galdarix.housekeeper.com.container;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.galdarix.housekeeper.com.activity.WebActivity;

/**
 * 处理本地消息的通知
 *
 */
public class MessageUtil {

    /**
     * Shared static list of every bound WebView; entries stay here until they are found cleared
     * during a notify pass.
     */
    public static List<WeakReference<WebView>> webViewRefList = new ArrayList<>();

    /**
     * 绑定WebView
     */
    public static void bind(WebView targetView) {

        if (targetView == null) {
            return;
        }
        // Binding the same view twice adds two entries, so that view receives each message twice.
        webViewRefList.add(new WeakReference(targetView));
    }

    /**
     * 通知WebView页面
     */
    public static void notify(String jsonStr) {
        Iterator<WeakReference<WebView>> iterator = webViewRefList.iterator();
        while(iterator.hasNext()) {
            WebView webView = iterator.next().get();
            if(webView == null) {
                iterator.remove();
            } else {
                // The JSON is escaped with WebActivity.escapeJs before it is placed inside the
                // single-quoted msgBroadcast argument.
                String message = "javascript:msgBroadcast('" + WebActivity.escapeJs(jsonStr) + "')";
                if(webView instanceof View) {
                    VdsAgent.loadUrl(webView,message);
                }else {
                    webView.loadUrl(message);
                }
            }
        }
    }

    /**
     * The string is loaded as given, so the caller must supply the complete URL, including any
     * javascript: prefix.
     */
    public static void notifyOld(String jsonUrl) {
        Iterator<WeakReference<WebView>> iterator = webViewRefList.iterator();
        while(iterator.hasNext()) {
            WebView webView = iterator.next().get();
            if(webView == null) {
                iterator.remove();
            } else {
                if(webView instanceof View) {
                    VdsAgent.loadUrl(webView,jsonUrl);
                }else {
                    webView.loadUrl(jsonUrl);
                }
            }
        }
    }

}
