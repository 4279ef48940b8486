/* Stand-in for blankj utilcode's ConvertUtils (the served 1.30.7 is AndroidX-based): unit conversion. */
package com.blankj.utilcode.util;

import android.content.res.Resources;

public final class ConvertUtils {

    public static int dp2px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
