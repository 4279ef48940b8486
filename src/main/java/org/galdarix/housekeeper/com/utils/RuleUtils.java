/*
 * Reads the screen's width and height in pixels from the display metrics of the context's
 * resources.
 */
package org.galdarix.housekeeper.com.utils;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class RuleUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
