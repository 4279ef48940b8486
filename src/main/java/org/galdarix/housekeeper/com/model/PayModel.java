/*
 * Calls the payment server for a checkout screen and reports outcomes to the caller's Handler as
 * message codes from Code. confirmPay posts a payment confirmation and getPayInfo fetches checkout
 * details. Each turns the reply's code into a success or failure message, or into a blocking
 * dialog for a cancelled or already-paid order. The dialogs either post a go-back message or
 * broadcast a result and finish the screen. For that reason the Context and Handler given to the
 * constructor are used by every request and dialog.
 */
package org.galdarix.housekeeper.com.model;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.galdarix.housekeeper.com.entity.ApiResultEntity;
import org.galdarix.housekeeper.com.entity.PayInfo;
import org.galdarix.housekeeper.com.utils.Code;
import org.galdarix.housekeeper.com.utils.HttpUtils;

public class PayModel {

    private Context mContext;
    private Handler mHandler;

    /**
     * The Context must be an Activity, since the request callbacks and the error dialog cast it to
     * one. A plain application context would throw ClassCastException.
     */
    public PayModel(Context c, Handler h) {
        mContext = c;
        mHandler = h;
    }

    /**
     * 确认支付接口
     **/
    public void confirmPay(String code, String paySn, String paymentCode, int orderType, String token) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("code", code);
        params.put("token", token);
        params.put("paySn", paySn);
        params.put("paymentCode", paymentCode);
        params.put("orderType", orderType);

        // Sends a form-encoded POST to the PAY_IP base plus the confirm path. The reply arrives
        // later in one of the callbacks below.
        client.post(HttpUtils.PAY_IP + "order/pay/confirmPay", params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {

                        super.onStart();

                        ((Activity) mContext).isFinishing();

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        // Only status 200 is handled. Any other status delivered to onSuccess
                        // sends no message.
                        if (200 == statusCode) {
                            // Decodes the bytes with the platform default charset.
                            String string = new String(responseBody);
                            ApiResultEntity resultEntity = JSON.parseObject(string, ApiResultEntity.class);
                            // A reply without a code is reported as CONFIRM_PAY_FAIL, the same as
                            // a network failure.
                            if (resultEntity.getCode() == null) {
                                mHandler.sendEmptyMessage(Code.CONFIRM_PAY_FAIL);
                                return;
                            }
                            // On "1001" the raw JSON text goes out as the message obj, so the
                            // receiver parses it itself. Codes other than 1001, 2001 and 2002 send
                            // no message and show no dialog.
                            if (resultEntity.getCode().equals("1001")) {
                                mHandler.obtainMessage(Code.CONFIRM_PAY_SUCCEED, string).sendToTarget();
                            } else if (resultEntity.getCode().equals("2001")) {
                                //当前订单已取消
                                showPayErroDialog("订单已取消", "下手晚了，该订单已被取消了。", 0);
                            } else if (resultEntity.getCode().equals("2002")) {
                                // Type 1 makes the dialog broadcast the success action and close
                                // the screen; the 2001 branch uses type 0 for the error action.
                                showPayErroDialog("订单已成功", "订单已支付成功，请勿重复支付。", 1);
                            }

                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        // Covers connection errors and non-success HTTP statuses. The response
                        // body and error are not passed on.
                        mHandler.sendEmptyMessage(Code.CONFIRM_PAY_FAIL);
                    }

                });
    }

    /**
     * 获取支付信息接口
     * *
     */
    public void getPayInfo(String paySn, int orderType, String token) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("paySn", paySn);
        params.put("token", token);
        params.put("orderType", orderType);

        // Sends the same kind of request as a GET with query parameters. Replies go through the
        // same code checks as confirmPay, but with GET_PAY_INFO_* messages.
        client.get(HttpUtils.PAY_IP + "order/pay/getCheckoutCounterInfo", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();

                        ((Activity) mContext).isFinishing();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        if (200 == statusCode) {
                            String response = new String(responseBody);
                            // Only the code field of the parsed PayInfo is checked here, and on
                            // success the full JSON string is forwarded instead of the object.
                            PayInfo payInfo = JSON.parseObject(response, PayInfo.class);
                            if (payInfo.getCode() == null) {
                                mHandler.sendEmptyMessage(Code.GET_PAY_INFO_FAIL);
                                return;
                            }
                            if (payInfo.getCode().equals("1001")) {
                                mHandler.obtainMessage(Code.GET_PAY_INFO_SUCCEED, response).sendToTarget();
                            } else if (payInfo.getCode().equals("2001")) {
                                //当前订单已取消
                                showPayErroDialog("订单已取消", "下手晚了，该订单已被取消了。", 0);
                            } else if (payInfo.getCode().equals("2002")) {
                                //2002：当前订单已支付
                                showPayErroDialog("订单已成功", "订单已支付成功，请勿重复支付。", 1);
                            }
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        mHandler.sendEmptyMessage(Code.GET_PAY_INFO_FAIL);
                    }
                });
    }


    /**
     * 支付dialog，取消支付返回上个界面
     */
    public void showPayBackDialog() {
        // Not cancelable, so the back key cannot close it and the user must pick one of the two
        // buttons.
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setTitle("确定要离开收银台").setMessage("超过支付时效后订单将被取消，请尽快完成支付。").setCancelable(false)
                .setNegativeButton("确定离开", new DialogInterface.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        dialog.dismiss();
                        // Dismisses first, then leaves the exit to whatever the Handler does with
                        // PAY_GO_BACK.
                        mHandler.sendEmptyMessage(Code.PAY_GO_BACK);
                    }
                }).setPositiveButton("继续支付", new DialogInterface.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        // Continuing only closes the dialog; no message is sent and the checkout
                        // stays open.
                        dialog.dismiss();
                    }
                }).create();
        VdsAgent.showDialog(dialog);

    }


    /**
     * 支付dialog，
     *
     * @param type 0,1
     */
    public void showPayErroDialog(String title, String msg, final int type) {
        // Has a single button and cannot be cancelled, so pressing it is the only way out and
        // always ends the Activity.
        AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle(title).setMessage(msg).setCancelable(false)
                .setNegativeButton("查看订单", new DialogInterface.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        dialog.dismiss();
                        // 0 broadcasts the error action and 1 the success action. Any other value
                        // broadcasts nothing, but the Activity is still finished after the switch.
                        switch (type) {
                            case 0:
                                // LocalBroadcastManager delivers only to receivers registered with
                                // it inside this app process.
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("ACTION_WEBVIEW_PLAY_ERROR_BROADCAST"));
                                break;
                            case 1:
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("ACTION_WEBVIEW_PLAY_SUCCESS_BROADCAST"));
                                break;
                            default:
                                break;
                        }

                        ((Activity) mContext).finish();
                    }
                }).create();
        VdsAgent.showDialog(dialog);
    }


}
