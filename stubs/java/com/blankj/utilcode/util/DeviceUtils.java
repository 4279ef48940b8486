/* Stand-in for blankj utilcode's DeviceUtils (the served 1.30.7 is AndroidX-based): the device's Android id. */
package com.blankj.utilcode.util;

import android.provider.Settings;

public final class DeviceUtils {

    public static String getAndroidID() {
        String id = Settings.Secure.getString(Utils.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
