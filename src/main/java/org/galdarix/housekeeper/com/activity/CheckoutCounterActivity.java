/*
 * Runs the checkout counter. onCreate reads pay_sn, MALL_TOKEN and channelId from the intent,
 * listens for WeChat pay broadcasts and asks PayModel for the pay info. PayModel answers through
 * mHandler: the info fills in the amount, and a confirmed pay hands the returned data to the
 * Alipay or the WeChat helper, depending on the chosen method. Alipay's result comes back to the
 * same handler as SDK_PAY_FLAG and WeChat's as a local broadcast; either one ends in paid() on
 * success. Back presses open PayModel's dialog, which can post PAY_GO_BACK to close the screen.
 */
package org.galdarix.housekeeper.com.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.galdarix.housekeeper.com.CommonTitle;
import org.galdarix.housekeeper.com.R;
import org.galdarix.housekeeper.com.model.PayModel;
import org.galdarix.housekeeper.com.model.reponseModel.PayResponse;
import org.galdarix.housekeeper.com.model.reponseModel.WXResponse;
import org.galdarix.housekeeper.com.pay.alipay.AlipayUtils;
import org.galdarix.housekeeper.com.pay.alipay.PayResult;
import org.galdarix.housekeeper.com.pay.wxpay.WXUtils;
import org.galdarix.housekeeper.com.utils.AppKey;
import org.galdarix.housekeeper.com.utils.Code;

/**
 * 收银台：loads the order's pay info, lets the user pay it with Alipay or WeChat, and leaves
 * through PayModel's dialogs.
 */
public class CheckoutCounterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Order type sent with both getPayInfo and confirmPay.
     */
    private static final int ORDER_TYPE = 1;

    private TextView mMoneyView;
    private String mPaySn;
    private String mToken;
    private String mChannelId;
    private PayModel mPayModel;
    private ImageView mAlipayCheck;
    private ImageView mWechatCheck;
    /**
     * Alipay starts selected; "alipay" or "wxpay" is both the payment code sent to the server and
     * the switch pay() uses to pick an SDK.
     */
    private String mPaymentCode = "alipay";

    /**
     * Created on the main thread, so PayModel's and AlipayUtils' messages are handled there;
     * msg.obj is always the raw response or result string.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Code.GET_PAY_INFO_SUCCEED:
                    // The server's amount replaces any amount shown from the money extra.
                    showPayInfo(JSON.parseObject((String) msg.obj).getJSONObject("data"));
                    break;
                case Code.GET_PAY_INFO_FAIL:
                    ToastUtils.showShort("获取支付信息失败");
                    break;
                case Code.CONFIRM_PAY_SUCCEED:
                    pay(JSON.parseObject((String) msg.obj).getJSONObject("data"));
                    break;
                case Code.CONFIRM_PAY_FAIL:
                    ToastUtils.showShort("支付失败，请重试");
                    break;
                case Code.SDK_PAY_FLAG:
                    String status = new PayResult((String) msg.obj).getResultStatus();
                    // 9000 counts as paid and 6001 as cancelled; any other status, including null,
                    // shows the failure toast.
                    if (TextUtils.equals(status, "9000")) {
                        paid();
                    } else if (TextUtils.equals(status, "6001")) {
                        ToastUtils.showShort("取消支付");
                    } else {
                        ToastUtils.showShort("支付失败");
                    }
                    break;
                case Code.PAY_GO_BACK:
                    finish();
                    break;
            }
        }
    };

    /**
     * Any action other than success or cancel, which here means PAY_FAILED, shows the failure
     * toast.
     */
    private final BroadcastReceiver mWXPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Code.INTENT_ACTION_PAY_SUCCESS.equals(intent.getAction())) {
                paid();
            } else if (Code.INTENT_ACTION_PAY_CANCLE.equals(intent.getAction())) {
                ToastUtils.showShort("取消支付");
            } else {
                ToastUtils.showShort("支付失败");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        ((CommonTitle) findViewById(R.id.commitTitle)).setTitleContent("收银台");
        mMoneyView = findViewById(R.id.tv_paymoney);
        mAlipayCheck = findViewById(R.id.iv_alipay_check);
        mWechatCheck = findViewById(R.id.iv_wechat_check);
        findViewById(R.id.ll_alipay_pay).setOnClickListener(this);
        findViewById(R.id.ll_wechat_pay).setOnClickListener(this);
        findViewById(R.id.bt_ok).setOnClickListener(this);
        // The screen must be started with extras; a null bundle would throw on the next line.
        Bundle extras = getIntent().getExtras();
        mPaySn = extras.getString("pay_sn");
        mToken = extras.getString("MALL_TOKEN");
        mChannelId = extras.getString("channelId");
        // Shows the caller's amount at once, before the server answers; e.g. 12.5 is shown as
        // ￥12.5.
        if (extras.containsKey("money")) {
            mMoneyView.setText("￥" + extras.getDouble("money"));
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Code.INTENT_ACTION_PAY_SUCCESS);
        filter.addAction(Code.INTENT_ACTION_PAY_FAILED);
        filter.addAction(Code.INTENT_ACTION_PAY_CANCLE);
        // Registered before any pay can start, so WeChat's result can't arrive unheard; it is
        // unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(mWXPayReceiver, filter);
        mPayModel = new PayModel(this, mHandler);
        mPayModel.getPayInfo(mPaySn, ORDER_TYPE, mToken);
    }

    private void showPayInfo(JSONObject data) {
        mMoneyView.setText("￥" + data.getString("amount"));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_alipay_pay || id == R.id.ll_wechat_pay) {
            // Selecting a row moves the mark: the chosen row gets icon_duihao and the other gets
            // icon_kongquan.
            boolean alipay = id == R.id.ll_alipay_pay;
            mPaymentCode = alipay ? "alipay" : "wxpay";
            mAlipayCheck.setImageResource(alipay ? R.drawable.icon_duihao : R.drawable.icon_kongquan);
            mWechatCheck.setImageResource(alipay ? R.drawable.icon_kongquan : R.drawable.icon_duihao);
        } else if (id == R.id.bt_ok) {
            // Checked before asking the server, so confirmPay is never sent for WeChat on a device
            // that can't open it.
            if ("wxpay".equals(mPaymentCode) && !isWXAppInstalledAndSupported()) {
                ToastUtils.showShort("亲,您未安装微信哟");
                return;
            }
            mPayModel.confirmPay(mChannelId, mPaySn, mPaymentCode, ORDER_TYPE, mToken);
        }
    }

    private void pay(JSONObject data) {
        if ("wxpay".equals(mPaymentCode)) {
            WXResponse wxResponse = data.toJavaObject(WXResponse.class);
            // appId is always set from AppKey, whatever the server's data held.
            wxResponse.setAppId(AppKey.weixinkey1[0]);
            WXUtils wxUtils = new WXUtils(this, true, wxResponse);
            // The request has to be built before it can be sent.
            wxUtils.genPayReqFromServe();
            wxUtils.sendPayReq();
        } else {
            // The Alipay result returns to mHandler as SDK_PAY_FLAG.
            new AlipayUtils(this, mHandler, data.toJavaObject(PayResponse.class)).payFromServe();
        }
    }

    private boolean isWXAppInstalledAndSupported() {
        // Registers the same key that pay() uses before asking whether WeChat is installed and
        // supports the API.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp(AppKey.weixinkey1[0]);
        return msgApi.isWXAppInstalled() && msgApi.isWXAppSupportAPI();
    }

    /**
     * Tells the page's screen that the order is paid and leaves.
     */
    private void paid() {
        ToastUtils.showShort("支付成功");
        // Sent as a local broadcast, so only this app's receivers hear it.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("ACTION_WEBVIEW_PLAY_SUCCESS_BROADCAST"));
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back opens the dialog instead of finishing the screen.
        mPayModel.showPayBackDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mWXPayReceiver);
    }
}
