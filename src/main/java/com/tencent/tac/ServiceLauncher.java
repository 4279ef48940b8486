/*
 * Starts the optional services once the app is configured and its device id is settled. start
 * fills in default options if none exist, then defers startServices until TACApplication's device
 * id task completes. startServices loads each listed class by name and boots it through its static
 * getInstance and its start(Context), so a class that is absent is skipped without stopping the
 * rest.
 */
package com.tencent.tac;

import android.content.Context;

import bolts.Continuation;
import bolts.Task;

import com.tencent.qcloud.core.logger.QCloudLogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class ServiceLauncher {

    /**
     * Services boot in this order, and each name is resolved at runtime.
     */
    private static final String[] serviceClassNames = new String[]{
            "com.tencent.tac.analytics.TACAnalyticsService",
            "com.tencent.tac.messaging.TACMessagingService",
            "com.tencent.tac.crash.TACCrashService"
    };

    static void start(Context context) {
        if (TACApplication.options() == null) {
            configure(context);
        }
        TACApplication.<Void>continueWhenDeviceIdCompleteOnUiThread(
                new Continuation<String, Void>() {
                    @Override
                    public Void then(Task<String> task) throws Exception {
                        return startAfterDeviceId(task);
                    }

                    public Void startAfterDeviceId(Task<String> stringTask) throws Exception {
                        // Passes the stored application context rather than the context given to
                        // start.
                        startServices(TACApplication.getAppContext());
                        return null;
                    }
                });
    }

    private static void configure(Context context) {
        // using default app options
        TACApplication.configure(context);
    }

    private static void startServices(Context context) {
        for (String serviceName : serviceClassNames) {
            try {
                Class<?> service = Class.forName(serviceName);
                // Each class must declare both methods itself, since getDeclaredMethod ignores
                // inherited methods, and invoke(null) needs getInstance to be static.
                Method getInstance = service.getDeclaredMethod("getInstance");
                Object instance = getInstance.invoke(null);
                Method start = service.getDeclaredMethod("start", Context.class);
                start.invoke(instance, context);
                QCloudLogger.i(TACApplication.TAG, "Boot Up : " + service.getName());
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }
}
