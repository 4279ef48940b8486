/*
 * Wraps one Alipay order: the constructor keeps the context, the handler to answer and the
 * server's PayResponse, and either public method starts the payment.
 */
package org.galdarix.housekeeper.com.pay.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;

import org.galdarix.housekeeper.com.model.reponseModel.PayResponse;
import org.galdarix.housekeeper.com.utils.Code;

/**
 * 支付宝支付：runs Alipay's PayTask off the main thread on the order string the server signed, and
 * posts the raw result string to the handler as Code.SDK_PAY_FLAG.
 */
public class AlipayUtils {

    private final Context mContext;
    private final Handler mHandler;
    private final PayResponse payResponse;

    public AlipayUtils(Context context, Handler handler, PayResponse payResponse) {
        this.mContext = context;
        this.mHandler = handler;
        this.payResponse = payResponse;
    }

    /**
     * Pays the order PayActivity asked the backend for.
     */
    public void pay() {
        // Both entry points pay the same orderInfo string.
        payOrder(payResponse.getOrderInfo());
    }

    /**
     * Pays the order the H5 page got from its server.
     */
    public void payFromServe() {
        payOrder(payResponse.getOrderInfo());
    }

    private void payOrder(final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // PayTask needs an Activity, so the context passed in must be one or this cast
                // throws.
                PayTask alipay = new PayTask((Activity) mContext);
                // pay blocks until the user is done, hence the background thread; true asks
                // PayTask to show its loading view.
                String result = alipay.pay(orderInfo, true);
                // The message is handled on the handler's thread; for CheckoutCounterActivity that
                // is the main thread.
                mHandler.obtainMessage(Code.SDK_PAY_FLAG, result).sendToTarget();
            }
        }).start();
    }
}
