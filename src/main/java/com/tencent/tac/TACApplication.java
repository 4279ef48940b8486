/*
 * Holds the process-wide SDK state: the options, the application context, the user and device ids,
 * and a Bolts task that completes once the device id is known. Only the first configure or
 * configureWithOptions call takes effect, and in the package-named process it starts the device id
 * lookup. Services register on construction and receive id changes through notifyIdChanged, while
 * ServiceLauncher waits on the device id task before starting them.
 */
package com.tencent.tac;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import bolts.Continuation;
import bolts.Task;

import com.tencent.mid.api.MidCallback;
import com.tencent.mid.api.MidEntity;
import com.tencent.mid.api.MidService;
import com.tencent.mid.b.g;
import com.tencent.mid.util.Util;
import com.tencent.qcloud.core.logger.QCloudLogger;
import com.tencent.qcloud.core.task.TaskExecutors;
import com.tencent.tac.option.TACApplicationOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public class TACApplication {

    public static final String TAG = "tacApp";

    private static TACApplicationOptions options;
    private static Context appContext;
    private static volatile String userId;
    private static volatile String deviceId;

    /**
     * Starts as a completed task with a null result, so continuations attached without a fetch run
     * at once. fetchDeviceId replaces it.
     */
    private static Task<String> deviceIdTask = Task.forResult(null);

    /**
     * Guarded by its own monitor. Entries come from the TACBaseService constructor and are never
     * removed here.
     */
    private static final List<TACBaseService> services = new ArrayList<>(10);

    public static TACApplicationOptions options() {
        return options;
    }

    /**
     * Configure the app with default options
     *
     * @param context Application Context
     */
    public static void configure(Context context) {
        // A later call, even with another context, is logged and ignored.
        if (options != null) {
            QCloudLogger.i(TAG, "App Options is already configured yet");
            return;
        }
        options = TACApplicationOptions.newDefaultOptions(context);
        // Keeps the application-level context so the stored reference outlives any Activity passed
        // in.
        if (context instanceof Application) {
            appContext = context;
        } else {
            appContext = context.getApplicationContext();
        }
        // The device id is fetched only in the process named after the package; other processes
        // keep the completed deviceIdTask with no id, so their services start at once.
        if (isMainProcess(context)) {
            fetchDeviceId();
        }
    }

    /**
     * Configure the app with the given options
     *
     * @param context Application Context
     * @param options Build by {@link TACApplicationOptions}
     */
    public static void configureWithOptions(Context context, TACApplicationOptions options) {
        if (TACApplication.options != null) {
            QCloudLogger.i(TAG, "App Options is already configured yet");
            return;
        }

        TACApplication.options = options;
        if (context instanceof Application) {
            appContext = context;
        } else {
            appContext = context.getApplicationContext();
        }

        if (isMainProcess(context)) {
            fetchDeviceId();
        }
    }

    private static boolean isMainProcess(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            // Matches only when this pid's process name equals the package name, so a secondary
            // process such as "<package>:remote" yields false.
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static String getCurrentUserId() {
        return userId;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static void bindUserId(String userId) {
        TACApplication.userId = userId;
        notifyIdChanged(TACApplication.userId, null);
    }

    public static void useOpenId(String userId) {
        TACApplication.userId = userId;
        notifyIdChanged(TACApplication.userId, null);
    }

    public static <T> void continueWhenDeviceIdCompleteOnUiThread(
            Continuation<String, T> continuation) {
        // deviceIdTask is read at call time, so the continuation follows whichever task configure
        // installed. When an id was fetched, that task itself completes on UI_THREAD_EXECUTOR.
        deviceIdTask.continueWith(continuation);
    }

    public static <T> void continueWhenDeviceIdComplete(
            Continuation<String, T> continuation, Executor executor) {
        deviceIdTask.continueWith(continuation, executor);
    }

    static <T extends TACBaseService> void registerService(T service) {
        synchronized (services) {
            services.add(service);
        }
    }

    /**
     * Copies the list under the lock so callbacks run without holding it. Each service gets
     * exactly one call: onUserIdChanged for a non-empty userId, otherwise onDeviceIdChanged.
     */
    private static void notifyIdChanged(String userId, String deviceId) {
        List<TACBaseService> copy;
        synchronized (services) {
            copy = new ArrayList<>(services);
        }
        for (TACBaseService service : copy) {
            if (!TextUtils.isEmpty(userId)) {
                service.onUserIdChanged(appContext, userId);
            } else {
                service.onDeviceIdChanged(appContext, deviceId);
            }
        }
    }

    private static void fetchDeviceId() {
        // Returns early without a context or once a device id is held, so repeated configuration
        // never starts a second lookup.
        if (appContext == null || deviceId != null) {
            return;
        }
        deviceId = g.a(appContext).f();
        // Only an id that Util.isMidValid rejects triggers the background request. A valid one
        // completes deviceIdTask at once in the else branch.
        if (!Util.isMidValid(deviceId)) {
            // request mid on a background thread, waiting up to 30s
            deviceIdTask = Task
                    .call(new Callable<String>() {
                        @Override
                        public String call() throws Exception {
                            return requestMid();
                        }

                        public String requestMid() throws Exception {
                            final Object lock = new Object();
                            // The lock is held while requesting, so a callback on another thread
                            // cannot notify before wait releases the lock and lose the wake-up.
                            synchronized (lock) {
                                MidService.requestMid(appContext, new MidCallback() {
                                    @Override
                                    public void onSuccess(Object o) {
                                        if (o instanceof String) {
                                            deviceId = (String) o;
                                        } else {
                                            // A non-string result is parsed from its string form
                                            // to extract the mid.
                                            deviceId = MidEntity.parse(o.toString()).getMid();
                                        }
                                        synchronized (lock) {
                                            lock.notify();
                                        }
                                    }

                                    @Override
                                    public void onFail(int errCode, String s) {
                                        synchronized (lock) {
                                            lock.notify();
                                        }
                                    }
                                });
                                // Wakes on notify or after 30 000 ms. On failure or timeout,
                                // deviceId keeps the value it had before the request.
                                lock.wait(TimeUnit.SECONDS.toMillis(30));
                            }
                            return deviceId;
                        }
                    },
                            TaskExecutors.COMMAND_EXECUTOR)
                    .continueWith(new Continuation<String, String>() {
                        @Override
                        public String then(Task<String> task) throws Exception {
                            return onDeviceIdFetched(task);
                        }

                        public String onDeviceIdFetched(Task<String> stringTask) throws Exception {
                            QCloudLogger.i(TAG, "TACAPP get device id :" + deviceId);
                            notifyIdChanged(null, deviceId);
                            // getResult is null when the request step faulted.
                            return stringTask.getResult();
                        }
                    }, TaskExecutors.UI_THREAD_EXECUTOR);

        } else {
            QCloudLogger.i(TAG, "TACAPP get device id :" + deviceId);
            deviceIdTask = Task.forResult(deviceId);
        }
    }

}
