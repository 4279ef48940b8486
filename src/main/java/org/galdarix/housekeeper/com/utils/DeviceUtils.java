/*
 * Reduces the active network to one of four Code constants.
 */
package org.galdarix.housekeeper.com.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 设备信息
 */
public class DeviceUtils {

    /**
     * The active network as one of the Code.NET_* states.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing connectivity service, no active network, or a network that is not connected
        // all count as no network.
        if (info == null || !info.isConnected()) {
            return Code.NET_NONE_STATE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return Code.NET_WIFI_STATE;
            case ConnectivityManager.TYPE_ETHERNET:
                return Code.NET_ETHERNET_STATE;
            // Every other type, such as Bluetooth or VPN, is reported as mobile.
            default:
                return Code.NET_MOBILE_STATE;
        }
    }
}
