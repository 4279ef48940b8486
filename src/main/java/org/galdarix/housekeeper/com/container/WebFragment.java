/*
 * Shows a web page inside a fragment. It loads a URL taken from its arguments and maps relative
 * paths onto local H5 files on disk. It switches between the page and an error/reload panel as
 * page events arrive. newInstance packs the URL, title and title-bar flag into arguments, onCreate
 * unpacks them, and onCreateView inflates the layout and wires the web view to JS interfaces, a
 * page client and a chrome client. The first load waits until onHiddenChanged reports the fragment
 * shown. Back presses go to page script for local or listed hosts, activity results go to the JS
 * interfaces, and a broadcast action reloads the page between onStart and onDestroyView.
 */
package org.galdarix.housekeeper.com.container;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.galdarix.housekeeper.com.R;
import org.galdarix.housekeeper.com.jsapi.JsInterface;
import org.galdarix.housekeeper.com.utils.H5FileUtil;
import org.galdarix.housekeeper.com.utils.NetworkReceiver;
import org.galdarix.housekeeper.com.view.HWebView;
import org.galdarix.housekeeper.com.view.ProgressDialog;

@Instrumented
public class WebFragment extends Fragment implements View.OnClickListener {
    /**
     * Assigned in onCreateView and null before it, so the broadcast receiver, click handlers and
     * loadUrl depend on the view having been created.
     */
    public HWebView mWebView;
    private LinearLayout mLoadErrorLn;
    private TextView mReloadTv;
    private TextView mGoHomeTv;
    private View mBackImage;
    private View mView;
    private String mUrl;
    private String mTitle;
    private boolean isShowTitleBar = true;
    private NetworkReceiver networkReceiver;
    /**
     * Handed to bindInterface in initWebView and walked in onActivityResult, where list order
     * decides which interface gets the first claim on a result.
     */
    List<JsInterface> jsInterfaces = new ArrayList<>();
    /**
     * Set in initWebView and cleared by the first progress report of 100, so network images are
     * unblocked at most once per setup.
     */
    boolean blockLoadingNetworkImage = false;
    /**
     * Stays true until the fragment is first shown, so the argument URL is loaded once and later
     * shows keep the current page.
     */
    boolean init = true;

    /**
     * Reloads the current page whenever the action registered in onStart is broadcast; it is
     * unregistered in onDestroyView.
     */
    BroadcastReceiver HWebViewReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mWebView.reload();
        }
    };

    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Each interface is asked in list order, and the first one to return true ends the loop so
        // later ones never see that result; an empty list does nothing.
        for (JsInterface jsInterface : jsInterfaces) {
            boolean isMine = jsInterface.onActivityResult(requestCode, resultCode, intent);
            if (isMine) {
                return;
            }
        }
    }

    /**
     * The argument keys written here are the ones onCreate reads back.
     */
    public static WebFragment newInstance(String url, String title, boolean isShowTitleBar) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString("WEBVIEW_URL", url);
        args.putString("WEBVIEW_TITLE", title);
        args.putBoolean("WEBVIEW_SHOW_TITLE", isShowTitleBar);
        fragment.setArguments(args);
        return fragment;
    }

    public static WebFragment newInstance(String url) {
        // Uses a null title and a visible title bar.
        return newInstance(url, null, true);
    }

    public WebFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: a null URL and a visible title bar.
        if (getArguments() != null) {
            mUrl = getArguments().getString("WEBVIEW_URL");
            mTitle = getArguments().getString("WEBVIEW_TITLE");
            isShowTitleBar = getArguments().getBoolean("WEBVIEW_SHOW_TITLE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_web, container, false);
        mView.findViewById(R.id.title_bar).setVisibility(isShowTitleBar ? View.VISIBLE : View.GONE);
        mWebView = mView.findViewById(R.id.wv_main);
        mView.findViewById(R.id.right_img).setVisibility(View.INVISIBLE);
        mLoadErrorLn = mView.findViewById(R.id.ln_load_error_btn);
        mReloadTv = mView.findViewById(R.id.tv_reload);
        mGoHomeTv = mView.findViewById(R.id.tv_home);
        mBackImage = mView.findViewById(R.id.back_img);
        mBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onLeftBtnClick();
            }
        });
        mReloadTv.setOnClickListener(this);
        // The error panel starts visible and stays up until onPageStarted hides it, so nothing
        // blank shows before the first load.
        mLoadErrorLn.setVisibility(View.VISIBLE);
        // Must run after mWebView has been looked up above, since every setup call dereferences
        // it.
        initWebView();
        return mView;
    }


    /**
     * 头部左侧按钮点击处理
     */
    private void onLeftBtnClick() {
        // When this returns false nothing happens, so the back action is neither sent to the page
        // nor handled here.
        if (shouldIuseH5Goback()) {
            LogUtils.d("------------1");
            // Calls the page's msgNotify function with a 'back' action and leaves the navigation
            // decision to the page script.
            VdsAgent.loadUrl(mWebView, "javascript:msgNotify('Android','back','')");
            return;
        }
    }

    /**
     * 按Android的物理返回键，用于传递给H5去处理。
     */
    public void onBackPressed() {
        LogUtils.d("------------onBackPressed()");
        onLeftBtnClick();
    }

    private void initWebView() {
        blockLoadingNetworkImage = true;
        // bindInterface receives the host activity together with the shared interface list that
        // onActivityResult later walks.
        mWebView.bindInterface(getActivity(), jsInterfaces);
        mWebView.setWebViewClient(new HWebViewClient());
        VdsAgent.setWebChromeClient(mWebView, new HWebViewChromeClient());
        MessageUtil.bind(mWebView);
    }
    

    @Override
    public void onHiddenChanged(boolean hidden) {
        VdsAgent.onFragmentHiddenChanged(this, hidden);
        // onHiddenChanged only fires on show/hide transitions, so a fragment that is never hidden
        // and then shown relies on loadUrl being called directly.
        if (!hidden && init) {
            loadUrl(mUrl);
            init = false;
        }
    }

    private class HWebViewChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
        }

        @Override
        public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
            return super.onJsAlert(webView, url, message, jsResult);
        }

        @Override
        public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
            return super.onJsPrompt(webView, url, message, defaultValue, jsPromptResult);
        }

        @Override
        public boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
            return super.onJsConfirm(webView, url, message, jsResult);
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            // Progress can reach 100 more than once; the flag makes only the first such report
            // change the image setting.
            if (newProgress >= 100) {
                if (blockLoadingNetworkImage) {
                    mWebView.getSettings().setBlockNetworkImage(false);
                    blockLoadingNetworkImage = false;
                }
            }
            super.onProgressChanged(webView, newProgress);
        }
    }

    private class HWebViewClient extends WebViewClient {
        long millis;

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Returning false lets the web view load every requested URL itself, with no
            // interception here.
            return false;
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
            // The dialog shown on each page start is hidden again in onPageFinished.
            ProgressDialog.showProgress();
            millis = System.currentTimeMillis();
            // Starts from the page shown and the panel hidden; the three title checks below switch
            // back to the panel with loading text for particular titles.
            mWebView.setVisibility(View.VISIBLE);
            mLoadErrorLn.setVisibility(View.GONE);
            if ("找不到网页".equals(webView.getTitle())) {
                mWebView.setVisibility(View.GONE);
                mGoHomeTv.setVisibility(View.GONE);
                mReloadTv.setText("正在加载...");
                mLoadErrorLn.setVisibility(View.VISIBLE);
            }
            // A null title does not match this empty string, so a page with no title at all stays
            // visible here.
            if ("".equals(webView.getTitle())) {
                mWebView.setVisibility(View.GONE);
                mGoHomeTv.setVisibility(View.GONE);
                mReloadTv.setText("正在加载...");
                mLoadErrorLn.setVisibility(View.VISIBLE);
            }
            if ("购物车".equals(webView.getTitle())) {
                mWebView.setVisibility(View.GONE);
                mGoHomeTv.setVisibility(View.GONE);
                mReloadTv.setText("正在加载...");
                mLoadErrorLn.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onLoadResource(WebView webView, String url) {
            super.onLoadResource(webView, url);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            // Hidden before the null check so the progress dialog is dismissed even on that early
            // return.
            ProgressDialog.hideProgress();
            if (webView == null) {
                return;
            }
            if (!mWebView.getSettings().getLoadsImagesAutomatically()) {
                mWebView.getSettings().setLoadsImagesAutomatically(true);
            }
            // TextUtils.isEmpty covers both null and empty titles; for example, a finished page
            // whose title is the not-found text hides the page and shows the panel with refresh
            // text.
            if (TextUtils.isEmpty(webView.getTitle()) || "找不到网页".equals(webView.getTitle())) {
                mWebView.setVisibility(View.GONE);
                mReloadTv.setText("刷新试试");
                mLoadErrorLn.setVisibility(View.VISIBLE);
            } else {
                mWebView.setVisibility(View.VISIBLE);
                mLoadErrorLn.setVisibility(View.GONE);
            }
            super.onPageFinished(webView, url);
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            mWebView.setVisibility(View.GONE);
            mGoHomeTv.setVisibility(View.GONE);
            mReloadTv.setText("刷新试试");
            // The toast appears only for a failed host lookup; every other error shows the panel
            // without it.
            if (description.equals("net::ERR_NAME_NOT_RESOLVED")) {
                ToastUtils.showLong("网络连接异常");
            }
            mLoadErrorLn.setVisibility(View.VISIBLE);

        }
    }

    public void loadUrl(String url) {
        String realUrl = getFullUrl(url);
        LogUtils.d("loadUrl-----" + url);
        LogUtils.d("loadFullUrl-----" + realUrl);
        VdsAgent.loadUrl(mWebView, realUrl);
    }

    /**
     * Updates the stored fields before loading; the title bar is changed now only if the view
     * exists, otherwise onCreateView applies the stored flag.
     */
    public void loadUrl(String url, String title, boolean isShowTitleBar) {
        mUrl = url;
        mTitle = title;
        this.isShowTitleBar = isShowTitleBar;
        if (mView != null) {
            mView.findViewById(R.id.title_bar).setVisibility(isShowTitleBar ? View.VISIBLE : View.GONE);
        }
        loadUrl(url);
    }

    public String getDomainUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return "file://native.html";
        }
        if (url.startsWith("file://")) {
            return "file://native.html";
        }
        URL address;
        try {
            address = new URL(url);
            return address.getProtocol() + "://" + address.getAuthority() + "/native.html";
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return "file://native.html";
        }
    }

    private String getFullUrl(String url) {
        String fullUrl = url;
        if (url.startsWith("../")) {
            fullUrl = url.replaceFirst("../", "file://" + H5FileUtil.getDiskFilesDir(getContext())
                    + "h5/pages/shopstatic/");
        }
        if (url.startsWith("./")) {
            fullUrl = url.replaceFirst("./", "file://" + H5FileUtil.getDiskFilesDir(getContext())
                    + "h5/pages/shopstatic/");
        }
        if (url.startsWith("/")) {
            fullUrl = url.replaceFirst("/", "file://" + H5FileUtil.getDiskFilesDir(getContext()));
        }
        if (url.startsWith("h5")) {
            fullUrl = "file://" + H5FileUtil.getDiskFilesDir(getContext()) + url;
        }
        return fullUrl;
    }

    private boolean shouldIuseH5Goback() {
        boolean iuseh5goback = false;
        String url = mWebView.getUrl();
        LogUtils.d("------------" + url);
        if (url == null) return iuseh5goback;
        if (url.startsWith("file://")) {
            iuseh5goback = true;
        }
        if (url.contains("xh5.shop.example")) {
            iuseh5goback = true;
        }
        if (url.contains("txh5.shop.example")) {
            iuseh5goback = true;
        }
        if (url.contains("m.shop.example")) {
            iuseh5goback = true;
        }
        if (url.contains("tm.shop.example")) {
            iuseh5goback = true;
        }
        return iuseh5goback;

    }


    @Override
    public void onStart() {
        super.onStart();
        IntentFilter localFilter = new IntentFilter();
        localFilter.addAction("ACTION_WEBVIEW_USERDATA_BROADCAST");
        // Registered on the activity each time the fragment starts; onDestroyView is where it is
        // removed.
        getActivity().registerReceiver(HWebViewReceiver, localFilter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unregisterReceiver throws for a receiver that is not registered, so the failure is
        // caught and logged to keep the view teardown going.
        try {
            if (networkReceiver != null) {
                getActivity().unregisterReceiver(networkReceiver);
            }
            getActivity().unregisterReceiver(HWebViewReceiver);
        } catch (Exception e) {
            LogUtils.i("error:" + e.getMessage());
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Only the reload text is routed here; the back image has its own listener.
        if (view.getId() == R.id.tv_reload) {
            mWebView.reload();
        }
    }

    /**
     * Must be called while the fragment is attached, since getContext is used; the receiver stored
     * here is the one onDestroyView unregisters.
     */
    public void registerNetWorkReceiver(Handler mHandler) {
        networkReceiver = new NetworkReceiver(mHandler);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getContext().registerReceiver(networkReceiver, filter);
    }
    

    @Override
    public void onPause() {
        super.onPause();
        // Lifecycle and visibility callbacks are forwarded to VdsAgent alongside the normal
        // fragment behaviour.
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }

}
