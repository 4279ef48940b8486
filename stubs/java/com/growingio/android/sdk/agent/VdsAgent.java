/*
 * Stand-in for GrowingIO's VdsAgent (analytics hooks, not served by a registry). Hooks that wrap a
 * call make that call; pure tracking hooks do nothing.
 */
package com.growingio.android.sdk.agent;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class VdsAgent {

    public static void loadUrl(View view, String url) {
        if (view instanceof com.tencent.smtt.sdk.WebView) {
            ((com.tencent.smtt.sdk.WebView) view).loadUrl(url);
        } else if (view instanceof android.webkit.WebView) {
            ((android.webkit.WebView) view).loadUrl(url);
        }
    }

    public static void setWebChromeClient(Object webView, Object client) {
        if (webView instanceof com.tencent.smtt.sdk.WebView) {
            ((com.tencent.smtt.sdk.WebView) webView).setWebChromeClient((com.tencent.smtt.sdk.WebChromeClient) client);
        } else if (webView instanceof android.webkit.WebView) {
            ((android.webkit.WebView) webView).setWebChromeClient((android.webkit.WebChromeClient) client);
        }
    }

    public static void showDialog(Dialog dialog) {
        dialog.show();
    }

    public static void showToast(Toast toast) {
        toast.show();
    }

    public static CharSequence trackEditTextSilent(EditText editText) {
        return editText.getText();
    }

    /**
     * This hook and the ones below record nothing, unlike GrowingIO's agent, which turns clicks,
     * fragment changes and locations into analytics events.
     */
    public static void onClick(Object listener, Object... args) {
    }

    public static void onItemClick(Object listener, Object... args) {
    }

    public static void onLocationChanged(Object listener, Object location) {
    }

    public static void onFragmentHiddenChanged(Object fragment, boolean hidden) {
    }

    public static void onFragmentPause(Object fragment) {
    }

    public static void onFragmentResume(Object fragment) {
    }

    public static void setFragmentUserVisibleHint(Object fragment, boolean isVisibleToUser) {
    }
}
