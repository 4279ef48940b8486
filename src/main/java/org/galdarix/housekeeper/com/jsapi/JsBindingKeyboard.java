/*
 * Tracks the soft keyboard around the WebView and lets the page control it. A layout listener
 * installed at construction measures the hidden part of the window on each layout pass, stores
 * whether the keyboard is up, closes it when it is judged down and pushes the state to the page
 * through msgNotify. isSoftKeyboardShow reads the stored flag back. A second listener, added by
 * hideKeyboard and removed by showKeyboard, closes the keyboard whenever it finds it open.
 */
package org.galdarix.housekeeper.com.jsapi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;

import com.blankj.utilcode.util.ConvertUtils;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;

/**
 * 键盘管理接口
 */

public class JsBindingKeyboard extends JsInterface {
    //键盘状态
    boolean isSoftKeyboardShow = false;

    public JsBindingKeyboard(Activity context, WebView webView) {
        super(context, webView);
        // Field initializers have already run by this point, so mWebViewParent, taken from the
        // WebView's parent, and onLayoutListener both exist here.
        mWebViewParent.getViewTreeObserver().addOnGlobalLayoutListener(onLayoutListener);
    }

    @JavascriptInterface
    public void showKeyboard() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Removing the closing listener only lets the keyboard stay open; it does not open
                // it.
                if (null != mWebViewParent)
                    mWebViewParent.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
            }
        });
    }

    /**
     * Re-attaches that listener, once however often it is called. From then on, any layout pass
     * with the keyboard up hides it.
     */
    @JavascriptInterface
    public void hideKeyboard() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != mWebViewParent) {
                    mWebViewParent.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
                    mWebViewParent.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
                }
            }
        });
    }


    /**
     * 键盘是否弹出
     */
    @JavascriptInterface
    public void isSoftKeyboardShow(final long id) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> resultMap = new HashMap<>();
                // Reports the value last computed by onLayoutListener, not a fresh measurement.
                resultMap.put("result", isSoftKeyboardShow);
                mWebView.loadUrl(jsFireResult(id, "SUCCESS", resultMap));
            }
        });
    }


    /**
     * The cast expects the WebView's parent to be a ViewGroup; both listeners measure against this
     * view.
     */
    private ViewGroup mWebViewParent = (ViewGroup) mWebView.getParent();

    /**
     * 关闭键盘
     */
    private void fKeyboardClose() {
        // Hiding the keyboard uses the focused view's window token, so with nothing focused this
        // does nothing.
        if (null != mActivity && null != mActivity.getCurrentFocus()) {

            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), 0);
        }
    }


    /**
     * 键盘弹出时关闭键盘
     */
    public ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            mWebViewParent.getWindowVisibleDisplayFrame(r);
            int screenHeight = mWebViewParent.getRootView().getHeight();
            // Root height minus visible height, for example 1920 - 1200 = 720 px, which is well
            // over this listener's fixed 50 px limit.
            int heightDifference = screenHeight - (r.bottom - r.top);
            if (heightDifference > 50) {  //显示
                fKeyboardClose();
            }
        }
    };

    /**
     * 键盘状态监听
     */
    public ViewTreeObserver.OnGlobalLayoutListener onLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            mWebViewParent.getWindowVisibleDisplayFrame(r);
            int screenHeight = mWebViewParent.getRootView().getHeight();
            // The keyboard counts as shown above 150 dp in pixels, 450 px at a density of 3, so
            // the 720 px example counts as shown; the state is sent to the page on every layout
            // pass, whether it changed or not.
            int heightDifference = screenHeight - (r.bottom - r.top);
            //判断键盘是否弹出
            isSoftKeyboardShow = heightDifference > ConvertUtils.dp2px(150);
            //关闭键盘
            if (!isSoftKeyboardShow)
                fKeyboardClose();
            //返回给H5 键盘的情况
            mWebView.loadUrl("javascript:msgNotify('Android','isSoftKeyboardShow','" + isSoftKeyboardShow + "')");
        }
    };
}
