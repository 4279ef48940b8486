/* Stand-in for the WeChat open SDK's pay response (billing SDK): errCode 0 paid, -2 cancelled. */
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

    @Override
    public int getType() {
        return COMMAND_PAY_BY_WX;
    }
}
