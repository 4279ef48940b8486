/*
 * Passes each network broadcast on to a Handler: it reads the network type from DeviceUtils and
 * posts a message whose what is Code.NETWORK_RECEIVER, with the type in the "netState" entry of
 * its data bundle.
 */
package org.galdarix.housekeeper.com.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 网络广播接收类
 *
 */
public class NetworkReceiver extends BroadcastReceiver {
    public static int netState = -1;    // 网络状态

    private Handler handler;

    public NetworkReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // This local shadows the static netState field, so the field is not updated here.
        Integer netState = DeviceUtils.getNetworkType(context);
        sendMessage(netState);
    }

    /**
     * 发送信息
     */
    private void sendMessage(Integer netState) {
        Message netMessage = new Message();
        netMessage.what = Code.NETWORK_RECEIVER;
        Bundle bundle = new Bundle();
        bundle.putInt("netState", netState);
        netMessage.setData(bundle);
        handler.sendMessage(netMessage);
    }
}
