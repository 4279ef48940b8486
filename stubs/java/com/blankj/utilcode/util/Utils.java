/* Stand-in for blankj utilcode's Utils (the served 1.30.7 is AndroidX-based): keeps the application for the other utilities. */
package com.blankj.utilcode.util;

import android.app.Application;

public final class Utils {

    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    public static Application getApp() {
        return sApplication;
    }
}
