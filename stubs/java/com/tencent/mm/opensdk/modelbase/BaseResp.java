/* Stand-in for the WeChat open SDK's response base (billing SDK). */
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {

    public static final int COMMAND_PAY_BY_WX = 5;

    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt("_wxapi_baseresp_errcode");
        errStr = bundle.getString("_wxapi_baseresp_errstr");
        transaction = bundle.getString("_wxapi_baseresp_transaction");
    }
}
