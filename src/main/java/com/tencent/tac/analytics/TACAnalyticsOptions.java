/*
 * Holds the analytics settings that TACAnalyticsService copies into StatConfig when it starts. The
 * app key comes from the JSON passed to the private constructor and the channel from manifest
 * meta-data. Every other field keeps its default unless a chained setter replaces it. Fields are
 * package-private so the service reads them directly.
 */
package com.tencent.tac.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import org.json.JSONObject;

public final class TACAnalyticsOptions {

    String appKey;
    String channel;

    long sessionTimeoutMillis = 30 * 1000;
    boolean multiProcessEnabled = true;
    boolean wifiInstantSendEnabled = false;
    int minBatchReportCount = 30;
    /**
     * 10 800 000 ms is three hours; the service converts it to 180 whole minutes.
     */
    long sendPeriodMillis = 3 * 60 * 60 * 1000;
    TACAnalyticsStrategy strategy = TACAnalyticsStrategy.BATCH;
    boolean tLinkEnabled = false;
    boolean autoTrackPageViewEnabled = true;
    int maxSendRetryCount = 3;
    long maxReportEventLength = 4096;
    int maxParallelTimingEvents = 4096;
    int maxSessionStatReportCount = 0;
    int maxDaySessionNumbers = 100;
    int maxStoreEventCount = 500000;

    private TACAnalyticsOptions(Context context, JSONObject options) {
        // optString yields an empty string when the JSON has no "appKey".
        appKey = options.optString("appKey");
        channel = readChannel(context);
    }

    private String  readChannel(Context context) {
        PackageManager pm;
        try {
            pm = context.getPackageManager();
            ApplicationInfo appInfo;
            String pkgName = context.getPackageName();
            // Reads this package's meta-data. The channel falls back to "TAC" if the package is
            // not found, the bundle is absent or the value is empty.
            appInfo = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                // A non-string value, such as a number, reads as null and falls back to "TAC".
                String channel = appInfo.metaData.getString("com.tencent.tac.channel");
                if (!TextUtils.isEmpty(channel)) {
                    return channel;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "TAC";
    }

    public TACAnalyticsOptions sessionTimeoutMillis(long timeoutMillis) {
        this.sessionTimeoutMillis = timeoutMillis;
        return this;
    }

    /**
     * A null channel makes the service skip setInstallChannel.
     */
    public TACAnalyticsOptions setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public TACAnalyticsOptions multiProcess(boolean enabled) {
        this.multiProcessEnabled = enabled;
        return this;
    }

    public TACAnalyticsOptions setAutoTrackPageViewEnabled(boolean enabled) {
        this.autoTrackPageViewEnabled = enabled;
        return this;
    }

    public TACAnalyticsOptions setWifiInstantSendEnabled(boolean enabled) {
        this.wifiInstantSendEnabled = enabled;
        return this;
    }

    public TACAnalyticsOptions minBatchReportCount(int minBatchReportCount) {
        this.minBatchReportCount = minBatchReportCount;
        return this;
    }

    /**
     * Values under 60 000 ms become 0 minutes in the service's whole-minute conversion.
     */
    public TACAnalyticsOptions sendPeriodMillis(long millis) {
        this.sendPeriodMillis = millis;
        return this;
    }

    /**
     * The constant's name must also exist in StatReportStrategy, because the service converts by
     * name.
     */
    public TACAnalyticsOptions strategy(TACAnalyticsStrategy strategy) {
        this.strategy = strategy;
        return this;
    }

    public TACAnalyticsOptions tLinkStatus(boolean stat) {
        // the value is not applied
        return this;
    }

}
