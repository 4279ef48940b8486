/*
 * Exposes WeChat login to the page. authByWeixinNew asks the Umeng share SDK for the user's WeChat
 * profile on the UI thread and reports the outcome to JavaScript through jsFireResult under the
 * caller's id. On success the profile map, with its keys renamed to the page's names, is sent
 * under "result"; errors and cancellations are sent with no payload.
 */
package org.galdarix.housekeeper.com.jsapi;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.tencent.smtt.sdk.WebView;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.galdarix.housekeeper.com.utils.AppKey;

/**
 * JsInterface 登录授权的接口
 */

public class JsBindingAuth extends JsInterface {


    public JsBindingAuth(Activity context, WebView webView) {
        super(context, webView);

    }

    /**
     * 微信授权，结果回调给H5
     */
    @JavascriptInterface
    public void authByWeixinNew(final long id) {
        // The key setup and the SDK request run on the UI thread, so the JavaScript call returns
        // at once and the answer comes later through loadUrl.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Sets the WeChat key pair from AppKey.weixinkey2 before every request.
                PlatformConfig.setWeixin(AppKey.weixinkey2[0], AppKey.weixinkey2[1]);
                UMShareAPI.get(mContext).getPlatformInfo(mActivity, SHARE_MEDIA.WEIXIN, new UMAuthListener() {


                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                        // Logs only the key names, not the profile values.
                        LogUtils.d("微信鉴权返回数据------" + JSON.toJSONString(map.keySet()));
                        //处理下数据在返回给dcn端，处理上报数据的命名问题
                        map.put("headimgurl", map.remove("iconurl"));
                        // Each rename moves a value to the key name the page expects; if the SDK
                        // sent no iconurl or name, remove returns null and the new key receives
                        // that null.
                        map.put("nickname", map.remove("name"));
                        HashMap<String, Object> resultMap = new HashMap<>();
                        resultMap.put("result", map);
                        mWebView.loadUrl(jsFireResult(id, "SUCCESS", resultMap));
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                        LogUtils.d("微信鉴权返回错误------" + throwable.getMessage());
                        mWebView.loadUrl(jsFireResult(id, "ERROR", null));
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media, int i) {
                        mWebView.loadUrl(jsFireResult(id, "CANCELLED", null));
                    }
                });

            }
        });
    }
}
