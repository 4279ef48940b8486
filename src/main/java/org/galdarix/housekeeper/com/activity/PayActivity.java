/*
 * Takes a payment over Alipay (type 1) or WeChat (type 2) for the amount, description, endpoint
 * URLs and optional order id passed in the extras. The user picks a channel and confirms in a
 * dialog. A PayRequest is then posted to that channel's URL with msgFlag equal to the type, so
 * requestJsonOnSucceed can start the matching SDK. Alipay outcomes come back to mHandler as
 * Code.SDK_PAY_FLAG messages. WeChat outcomes arrive as local broadcasts, which mBroadcastReceiver
 * turns into messages 1, 2 and -2 on the same handler. Only a confirmed success sets RESULT_OK and
 * finishes.
 */
package org.galdarix.housekeeper.com.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;

import org.galdarix.housekeeper.com.CommonTitle;
import org.galdarix.housekeeper.com.R;
import org.galdarix.housekeeper.com.model.reponseModel.BaseReponse;
import org.galdarix.housekeeper.com.model.reponseModel.PayResponse;
import org.galdarix.housekeeper.com.model.reponseModel.WXResponse;
import org.galdarix.housekeeper.com.model.requestModel.PayRecord;
import org.galdarix.housekeeper.com.model.requestModel.PayRequest;
import org.galdarix.housekeeper.com.pay.alipay.AlipayUtils;
import org.galdarix.housekeeper.com.pay.alipay.PayResult;
import org.galdarix.housekeeper.com.pay.wxpay.WXUtils;
import org.galdarix.housekeeper.com.utils.AppKey;
import org.galdarix.housekeeper.com.utils.Code;
import org.galdarix.housekeeper.com.utils.CommonDialog;

public class PayActivity extends XgjBaseActivity {
    @BindView(R.id.commitTitle)
    CommonTitle commitTitle;

    @BindView(R.id.tv_paymoney)
    TextView tv_paymoney;

    @BindView(R.id.iv_alipay_check)
    ImageView iv_alipay_check;
    @BindView(R.id.iv_wechat_check)
    ImageView iv_wechat_check;

    @BindView(R.id.bt_ok)
    Button btOk;

    @BindView(R.id.title_view)
    LinearLayout titleView;
    CommonDialog commonDialog;
    private AlipayUtils alipayUtils;
    /**
     * type and fromPay always change together in OnClick: 1 goes with "alipay" and 2 with "wxpay".
     * The defaults match, so confirming without a choice pays through channel 1.
     */
    private int type = 1;
    /**
     * These defaults apply only when the intent carries no extras. Once a bundle exists, each
     * field takes its extra, or null if that key is missing.
     */
    private String payMoey = "0.01";
    private String desc = "乐家保证金缴纳";
    private String fromPay = "alipay";
    private String alipayUrl = "";
    private String wxUrl = "";
    private int orderId = 0;

    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_pay);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            payMoey = bundle.getString("payMoey");
            desc = bundle.getString("desc");
            alipayUrl = bundle.getString("alipayUrl");
            wxUrl = bundle.getString("wxUrl");
            String ord = bundle.getString("orderid", "0");
            // The order id arrives as a string and must be a base-10 integer, or parseInt throws.
            // The default "0" means no order.
            orderId = Integer.parseInt(ord);
        }

    }

    @Override
    public void initWidget() {
        super.initWidget();
        commitTitle.setTitleContent("在线支付");
        tv_paymoney.setText("￥" + payMoey);


        // Only in-process broadcasts for these three actions are received. This registration is
        // paired with the unregister in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("org.galdarix.housekeeper.com.action.PAY_SUCCESS");
        intentFilter.addAction("org.galdarix.housekeeper.com.action.PAY_FAILED");
        intentFilter.addAction("org.galdarix.housekeeper.com.action.PAY_CANCLE");
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, intentFilter);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            titleView.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.bt_ok, R.id.ll_alipay_pay, R.id.ll_wechat_pay})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.ll_alipay_pay:
                fromPay = "alipay";
                changeChecked(1);
                break;
            case R.id.ll_wechat_pay:
                fromPay = "wxpay";
                changeChecked(2);
                break;
            case R.id.bt_ok:
                // The dialog cannot be dismissed with back or an outside touch, so payment starts
                // only from the listener below, which calls GoToPay and then dismisses the dialog.
                commonDialog = new CommonDialog(aty);
                commonDialog.show();
                commonDialog.setDialogText("确定支付" + payMoey + "元?");
                commonDialog.setCancelable(false);
                commonDialog.setCanceledOnTouchOutside(false);
                commonDialog.setCancel("确定", "取消");
                commonDialog.setBtnOnClick(new View.OnClickListener() {
                    @Instrumented
                    @Override
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        GoToPay();
                        commonDialog.dismiss();
                    }
                });

                break;
        }
    }

    private void GoToPay() {
        // For WeChat, the server is contacted only when the app is installed and supports the API.
        // Any type other than 1 or 2 does nothing.
        if (1 == type) {
            getMessagrFromeServer(type);
        } else if (2 == type) {
            if (isWXAppInstalledAndSupported()) {
                getMessagrFromeServer(type);
            } else {
                ToastorByShort("亲,您未安装微信哟");
            }
        }


    }

    private void getMessagrFromeServer(int type) {
        uihelp.buildProgressDialog("数据获取中");
        // msgFlag is the payment type, so the reply reaches requestJsonOnSucceed case 1 for Alipay
        // and case 2 for WeChat.
        PayRequest payRequest = getEntity(type);
        httpParams.putJsonParams(getJsonStringByObject(payRequest));
        webHttpconnection.jsonPostValueRemoveCache(getUrl(type), httpParams, type);
    }


    private PayRequest getEntity(int type) {
        PayRequest payRequest = new PayRequest();
        payRequest.setDepositFee(payMoey);
        PayRecord payRecord = new PayRecord();
        // The amount is sent twice, as the deposit fee string and as a BigDecimal recharge amount.
        // new BigDecimal needs a plain decimal string such as "0.01".
        payRecord.setRechargeAmount(new BigDecimal(payMoey));
        payRecord.setRechargeFrom(fromPay);
        payRecord.setRechargeDesc(desc);
        payRequest.setRecharges(payRecord);
        payRequest.setVersion(version);
        payRequest.setToken(token);
        // An order id above zero overrides the per-channel method. With type 2, orderId 0 sends
        // "wxrequest" to wxUrl, while orderId 57 sends "servOrderRequest" with id 57 to the same
        // wxUrl.
        if(orderId>0){
            payRequest.setOrderId(orderId);
            payRequest.setMethod("servOrderRequest");
        }else{
            switch (type) {
                case 1:
                    payRequest.setMethod("request");
                    break;
                case 2:
                    payRequest.setMethod("wxrequest");
                    break;
            }
        }



        return payRequest;
    }

    private String getUrl(int type) {
        String url = "";
        // Any type other than 1 or 2 yields an empty URL.
        switch (type) {
            case 1:
                url = alipayUrl;
                break;
            case 2:
                url = wxUrl;
                break;
        }
        Logger.d("url:" + url);
        return url;
    }

    @Override
    public void requestJsonOnSucceed(String json, int msgFlag) {
        super.requestJsonOnSucceed(json, msgFlag);
        // Every reply is first parsed as BaseReponse, so a 401 code is caught before channel
        // parsing. That code is announced by a local broadcast, and the screen closes.
        BaseReponse baseReponse = getTByJsonString(json, BaseReponse.class);
        if (401 == baseReponse.getCode()) {
            Intent intent = new Intent();
            intent.setAction("com.pay.intent.action.msg");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            finish();
        } else {
            switch (msgFlag) {
                case 1:
                    PayResponse payResponse = getTByJsonString(json, PayResponse.class);
                    if (payResponse.getCode() == 0) {

                        // AlipayUtils receives mHandler, so the SDK result comes back as a
                        // Code.SDK_PAY_FLAG message.
                        alipayUtils = new AlipayUtils(this, mHandler, payResponse);
                        alipayUtils.pay();
                    } else {
                        ToastorByShort(payResponse.getDesc());
                    }
                    break;
                case 2:
                    WXResponse wxResponse = getTByJsonString(json, WXResponse.class);
                    Logger.d("开始支付" + json);
                    if (wxResponse.getCode() == 0) {
                        // The app id and API key come from entries 0 and 3 of weixinkey1 and are
                        // written into the reply before the request is generated and sent. Entry 0
                        // is the same id registered in isWXAppInstalledAndSupported.
                        wxResponse.setAppId(AppKey.weixinkey1[0]);
                        wxResponse.setApiKey(AppKey.weixinkey1[3]);
                        WXUtils wxUtils = new WXUtils(this, true, wxResponse);
                        wxUtils.genPayReq();
                        wxUtils.sendPayReq();
                    } else {
                        ToastorByLong(wxResponse.getDesc());
                    }

                    break;
            }
        }


    }


    /**
     * Created without a looper argument on the activity's thread, so toasts and finish run on the
     * UI thread. It serves both the Alipay results and the broadcast codes 1, 2 and -2, so
     * Code.SDK_PAY_FLAG must be a constant distinct from those three values.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Code.SDK_PAY_FLAG:
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastorByShort("支付成功");
                        // Only this status and broadcast message 1 set RESULT_OK and close. Every
                        // other outcome shows a toast and keeps the screen open.
                        setResult(RESULT_OK);
                        finish();

                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastorByShort("支付结果确认中");

                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            ToastorByShort("取消支付");
                        } else {
                            // 其他值判断为支付失败
                            ToastorByShort("支付失败");

                        }
                    }
                    break;


                case 1:
                    ToastorByShort("支付成功");
                    setResult(RESULT_OK);
                    finish();
                    break;
                case 2:
                    ToastorByShort("支付失败");
                    break;
                case -2:
                    ToastorByShort("取消支付");
                    break;
            }
        }
    };

    /**
     * Moves the check mark to the chosen row and records the channel. Flags other than 1 and 2
     * change nothing.
     */
    private void changeChecked(int flag) {
        if (1 == flag) {
            iv_alipay_check.setImageResource(R.drawable.icon_duihao);
            iv_wechat_check.setImageResource(R.drawable.icon_kongquan);
            type = 1;
        } else if (2 == flag) {
            iv_alipay_check.setImageResource(R.drawable.icon_kongquan);
            iv_wechat_check.setImageResource(R.drawable.icon_duihao);
            type = 2;
        }

    }

    /**
     * 判断微信是否安装且支持
     */
    private boolean isWXAppInstalledAndSupported() {
        // Registers the same app id that payment uses before asking whether the app is installed
        // and supports the API.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp(AppKey.weixinkey1[0]);
        return msgApi.isWXAppInstalled() && msgApi.isWXAppSupportAPI();
    }

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Each action maps to a handler message (success 1, cancel -2, failure 2), so WeChat
            // outcomes end in the same toasts and result handling as Alipay ones.
            if (action.equals("org.galdarix.housekeeper.com.action.PAY_SUCCESS")) {
                mHandler.sendEmptyMessage(1);

            } else if (action.equals("org.galdarix.housekeeper.com.action.PAY_CANCLE")) {
                mHandler.sendEmptyMessage(-2);
            } else if (action.equals("org.galdarix.housekeeper.com.action.PAY_FAILED")) {
                mHandler.sendEmptyMessage(2);
            }
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
    }
}
