/*
 * Exists only to be opened by WeChat. The SDK parses the launch intent and calls onResp, and then
 * the screen closes without ever showing any content.
 */
package org.galdarix.housekeeper.com.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.galdarix.housekeeper.com.utils.AppKey;
import org.galdarix.housekeeper.com.utils.Code;

/**
 * 微信支付回调：WeChat opens this screen with the pay response; it is broadcast inside the app as
 * PAY_SUCCESS (0), PAY_CANCLE (-2) or PAY_FAILED.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, AppKey.weixinkey1[0]);
        // An intent the SDK cannot handle closes the screen at once, because onResp will not run
        // to close it.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent returns the newest result when the activity is
        // reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        String action;
        if (resp.errCode == 0) {
            action = Code.INTENT_ACTION_PAY_SUCCESS;
        } else if (resp.errCode == -2) {
            action = Code.INTENT_ACTION_PAY_CANCLE;
        } else {
            action = Code.INTENT_ACTION_PAY_FAILED;
        }
        // Local broadcasts reach only receivers inside this app. The receivers decide what to do
        // next, and this screen just closes.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(action));
        finish();
    }
}
