/*
 * Bridges payment between the page and the native SDKs. Pay records the caller's id under
 * Code.CODE_PAY. For Alipay it hands the order to AlipayUtils, whose result returns to mHandler as
 * an SDK_PAY_FLAG message. For WeChat it registers a local broadcast receiver and sends the
 * request, and the outcome broadcast is turned into a handler message. Outcomes reach the page
 * through forResult as SUCCESS, CANCELLED or ERROR under the recorded id. The checkout methods
 * instead record their id under a separate key and open a native cashier screen.
 */
package org.galdarix.housekeeper.com.jsapi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.WebView;

import org.galdarix.housekeeper.com.utils.AppKey;
import org.galdarix.housekeeper.com.activity.CashierActivity;
import org.galdarix.housekeeper.com.activity.CheckoutCounterActivity;
import org.galdarix.housekeeper.com.model.reponseModel.PayResponse;
import org.galdarix.housekeeper.com.model.reponseModel.WXResponse;
import org.galdarix.housekeeper.com.pay.alipay.AlipayUtils;
import org.galdarix.housekeeper.com.pay.alipay.PayResult;
import org.galdarix.housekeeper.com.pay.wxpay.WXUtils;
import org.galdarix.housekeeper.com.utils.Code;

/**
 * 支付
 */

public class JsBindingPay extends JsInterface {

    /**
     * Shared with the handler: holds the text for the next toast.
     */
    private String toastorMessage = "";

    /**
     * Uses the looper of the thread that builds this object; Alipay results, WeChat broadcasts and
     * toast requests all arrive here, so forResult and the toast run on that thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Code.SDK_PAY_FLAG: {
                    // Parses the raw Alipay result string into a status and a result text.
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        forResult(200);
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        forResult(200);
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        // Status 6001 is reported as CANCELLED, and any status not listed falls
                        // through to ERROR.
                        forResult(1);
                    } else {
                        // 其他值判断为支付失败
                        forResult(0);
                    }
                    break;
                }
                // Cases 1, 2 and -2 come from mBroadcastReceiver for WeChat success, failure and
                // cancel; each one unregisters the receiver, so one registration lasts for one
                // outcome.
                case 1: {
                    forResult(200);
                    LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastReceiver);
                    break;
                }
                case 2: {
                    forResult(0);
                    LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastReceiver);
                    break;
                }
                case -2: {
                    forResult(1);
                    LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastReceiver);
                    break;
                }
                case 300:
                    ToastUtils.showShort(toastorMessage);
                    break;
                default:
                    break;
            }
        }
    };

    public JsBindingPay(Activity context, WebView webView) {
        super(context, webView);
    }


    /**
     * 创建SDK支付订单
     *
     * @param id        业务ID
     * @param type      支付渠道类型
     * @param outLoseId 自己搞的id
     * @param paySn     订单号
     */
    @JavascriptInterface
    public boolean create(long id, String type, String outLoseId, String paySn, String MALL_TOKEN, double amount) {
        // Only records the page's id under outLoseId and reports whether the channel is supported:
        // true for wechat or alipay, false otherwise; no order is made here.
        resultIdMap.put(outLoseId, id);
        switch (type) {
            case "wechat": //微信
                return true;
            case "alipay": //支付宝
                return true;
            default:
                return false;
        }
    }

    /**
     * 支持支付渠道
     *
     * @param id
     * @param type    alipay  微信 wxpay
     * @param payload 支付参数
     */
    @JavascriptInterface
    public void Pay(long id, String type, String payload) {
        // Stored before any check, so even an empty payload replaces the id that later results are
        // reported to.
        resultIdMap.put(Code.CODE_PAY, id);
        // An empty or "undefined" payload returns without any answer to the page.
        if ("undefined".equals(payload) || TextUtils.isEmpty(payload)) {
            return;
        }
        if ("alipay".equals(type)) {
            PayResponse payRequest = JSON.parseObject(payload, PayResponse.class);
            // A non-zero code in the parsed payload is reported as ERROR without contacting the
            // SDK.
            if (payRequest.getCode() == 0) {
                new AlipayUtils(mContext, mHandler, payRequest).payFromServe();
            } else forResult(0);
        } else if ("wxpay".equals(type)) {
            if (isWXAppInstalledAndSupported()) {
                WXResponse payRequest = JSON.parseObject(payload, WXResponse.class);
                if (payRequest.getCode() == 0) {
                    // The receiver is registered for an accepted order only, before the request
                    // is sent, so the outcome broadcast cannot arrive unheard.
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction("org.galdarix.housekeeper.com.action.PAY_SUCCESS");
                    intentFilter.addAction("org.galdarix.housekeeper.com.action.PAY_FAILED");
                    intentFilter.addAction("org.galdarix.housekeeper.com.action.PAY_CANCLE");
                    LocalBroadcastManager.getInstance(mContext).registerReceiver(mBroadcastReceiver, intentFilter);
                    // The app id in the payload is overwritten with the local WeChat key before
                    // the request is built.
                    payRequest.setAppId(AppKey.weixinkey1[0]);
                    WXUtils wxUtils = new WXUtils(mContext, true, payRequest);
                    wxUtils.genPayReqFromServe();
                    wxUtils.sendPayReq();
                } else forResult(0);
            } else {
                // A WeChat app that is missing or does not support the API is reported as
                // CANCELLED, followed by a toast.
                forResult(1);
                ToastorByShort("亲,您未安装微信哟");
            }
        }
    }

    /**
     * Maps the three result actions to handler codes: success to 1, cancel to -2 and failure to 2;
     * any other action is ignored.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("org.galdarix.housekeeper.com.action.PAY_SUCCESS")) {
                mHandler.sendEmptyMessage(1);
            } else if (action.equals("org.galdarix.housekeeper.com.action.PAY_CANCLE")) {
                mHandler.sendEmptyMessage(-2);
            } else if (action.equals("org.galdarix.housekeeper.com.action.PAY_FAILED")) {
                mHandler.sendEmptyMessage(2);
            }
        }
    };

    private boolean isWXAppInstalledAndSupported() {
        // Registers the WeChat app id on a fresh API object before asking whether the app is
        // installed and supports the API.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext, null);
        msgApi.registerApp(AppKey.weixinkey1[0]);
        return msgApi.isWXAppInstalled() && msgApi.isWXAppSupportAPI();
    }


    /**
     * The text travels through a shared field, so if two calls arrive before the handler runs,
     * both toasts show the later text.
     */
    private void ToastorByShort(String message) {
        toastorMessage = message;
        mHandler.sendEmptyMessage(300);
    }

    /**
     * 将支付结果回调给H5
     *
     * @param reslut 200 成功，1 取消，其他为失败
     */
    private void forResult(int reslut) {
        // For example, forResult(200) loads jsFireResult with "SUCCESS" for the id Pay stored
        // under Code.CODE_PAY; any code other than 200 or 1, such as 0, gives ERROR.
        if (200 == reslut) {
            mWebView.loadUrl(jsFireResult(getCode(Code.CODE_PAY), "SUCCESS"));
        } else if (1 == reslut) {
            mWebView.loadUrl(jsFireResult(getCode(Code.CODE_PAY), "CANCELLED"));
        } else {
            mWebView.loadUrl(jsFireResult(getCode(Code.CODE_PAY), "ERROR"));
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Claims only results for Code.CODE_PAY and does nothing else with them.
        return requestCode == Code.CODE_PAY;
    }


    /**
     * 跳转到收银台
     */
    @JavascriptInterface
    public void goCheckoutCounter(long cloudCode, String paySn, String money, String MALL_TOKEN) {
        LogUtils.d("(goCheckoutCounter)id==>" + cloudCode + "paySn==>" + paySn + "amount==>" + money);
        // Stored under its own key, so an id held for Pay stays intact; a later checkout call
        // overwrites this one.
        resultIdMap.put(Code.CODE_PAY_CHECKOUT_COUNTER, cloudCode);
        Bundle bundle = new Bundle();
        try {
            // An unparseable amount is printed and skipped, so no money extra is added and the
            // cashier still opens; "12.50" becomes 12.5.
            bundle.putDouble("money", Double.valueOf(money));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        bundle.putString("pay_sn", paySn);
        bundle.putString("MALL_TOKEN", MALL_TOKEN);
        Intent intent = new Intent(mActivity, CheckoutCounterActivity.class);
        intent.putExtras(bundle);
        mActivity.startActivity(intent);
    }


    @JavascriptInterface
    public void ljWebWechatPay(long cloudCode, String payload) {
        // Same as Pay with the wxpay channel, including recording the id under Code.CODE_PAY.
        Pay(cloudCode, "wxpay", payload);
    }

    /**
     * 跳转到收银台
     */
    @JavascriptInterface
    public void checkoutCounter(long cloudCode, String paySn, String channelId, long orderLoseTime, String mallToken) {
        // Shares its key with goCheckoutCounter, so whichever checkout call came last owns it.
        resultIdMap.put(Code.CODE_PAY_CHECKOUT_COUNTER, cloudCode);
        Bundle bundle = new Bundle();
        bundle.putString("pay_sn", paySn);
        bundle.putString("channelId", channelId);
        bundle.putLong("order_lose_time", orderLoseTime);
        bundle.putString("MALL_TOKEN", mallToken);
        Intent intent = new Intent(mActivity, CashierActivity.class);
        intent.putExtras(bundle);
        mActivity.startActivity(intent);
    }
}
