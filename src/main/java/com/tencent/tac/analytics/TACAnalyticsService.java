/*
 * Bridges TAC to the stat SDK. A lazily created singleton registers with TACApplication on
 * construction, copies TACAnalyticsOptions into StatConfig at start, then starts StatService. The
 * other methods forward page, event, WebView and session calls to StatService or
 * StatHybridHandler. start needs TACApplication configured with an "analytics" sub-option, which
 * ServiceLauncher arranges before calling it by reflection.
 */
package com.tencent.tac.analytics;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tencent.qcloud.core.logger.QCloudLogger;
import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;
import com.tencent.stat.hybrid.StatHybridHandler;
import com.tencent.tac.TACApplication;
import com.tencent.tac.TACBaseService;

public class TACAnalyticsService extends TACBaseService {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile TACAnalyticsService instance;
    private boolean started;

    public static TACAnalyticsService getInstance() {
        if (TACAnalyticsService.instance == null) {
            synchronized (TACAnalyticsService.class) {
                if (TACAnalyticsService.instance == null) {
                    TACAnalyticsService.instance = new TACAnalyticsService();
                }
            }
        }
        return instance;
    }

    /**
     * Still runs TACBaseService's constructor, so the singleton registers for id callbacks once.
     */
    private TACAnalyticsService() {
    }

    @Override
    protected void onUserIdChanged(Context context, String userId) {
        // Ignores a null context; TACApplication passes its stored appContext, which is null
        // before configuration.
        if (context != null) {
            StatConfig.setCustomUserId(context, userId);
        }
    }

    public void start(Context context) {
        // started is set only after startStatService succeeds, so a failed start can be retried
        // while a successful one is not repeated.
        if (this.started) {
            return;
        }

        QCloudLogger.i(TACApplication.TAG, "TACAnalyticsService is starting.");
        TACAnalyticsOptions options = (TACAnalyticsOptions) TACApplication.options().sub("analytics");
        // Settings are applied before StatService starts so it starts with them.
        applyStatConfig(options, context.getApplicationContext());
        initHybridHandler(context);
        try {
            StatService.startStatService(context, options.appKey, "3.4.2");
            this.started = true;
        } catch (MtaSDkException e) {
            e.printStackTrace();
            // The checked SDK exception is rethrown unchecked; through ServiceLauncher it arrives
            // wrapped and is only printed.
            throw new IllegalStateException("start mta service failed by : " + e.getMessage());
        }
    }

    private void initHybridHandler(Context context) {
        StatHybridHandler.init(context);
    }

    private void applyStatConfig(TACAnalyticsOptions options, Context appContext) {
        // The long passes through double to int, so a value beyond the int range saturates at
        // Integer.MAX_VALUE instead of wrapping; the default 30 000 stays 30 000.
        StatConfig.setSessionTimoutMillis((int) Double.valueOf(options.sessionTimeoutMillis).doubleValue());
        StatConfig.setMaxSendRetryCount(options.maxSendRetryCount);
        StatConfig.setEnableConcurrentProcess(options.multiProcessEnabled);
        StatConfig.setDebugEnable((TACApplication.options().isEnableLogging()));
        StatConfig.setEnableSmartReporting(options.wifiInstantSendEnabled);
        StatConfig.setMaxReportEventLength((int) Double.valueOf(options.maxReportEventLength).doubleValue());
        // Integer division to whole minutes: the 10 800 000 default gives 180, and anything below
        // 60 000 gives 0.
        StatConfig.setSendPeriodMinutes((int) (options.sendPeriodMillis / 1000 / 60));
        StatConfig.setMaxBatchReportCount(options.minBatchReportCount);
        // Maps by constant name; a name missing from StatReportStrategy throws
        // IllegalArgumentException.
        StatConfig.setStatSendStrategy(StatReportStrategy.valueOf(options.strategy.name()));
        StatConfig.setMaxParallelTimmingEvents(options.maxParallelTimingEvents);
        StatConfig.setMaxSessionStatReportCount(options.maxSessionStatReportCount);
        StatConfig.setMaxDaySessionNumbers(options.maxDaySessionNumbers);
        StatConfig.setMaxStoreEventCount(options.maxStoreEventCount);
        StatConfig.setAppKey(appContext, options.appKey);
        QCloudLogger.i(TACApplication.TAG, "Analytics set app key : %s and channel : %s", options.appKey, options.channel);
        if (options.channel != null) {
            StatConfig.setInstallChannel(appContext, options.channel);
        }
        StatConfig.setTLinkStatus(options.tLinkEnabled);
        StatConfig.setEnableAutoMonitorActivityCycle(options.autoTrackPageViewEnabled);
        // Applies a user id bound before start; later binds arrive through onUserIdChanged.
        if (!TextUtils.isEmpty(TACApplication.getCurrentUserId())) {
            StatConfig.setCustomUserId(appContext, TACApplication.getCurrentUserId());
        }
        StatService.setContext(appContext.getApplicationContext());
        if (options.autoTrackPageViewEnabled) {
            // Requires appContext to be the Application instance, or the cast throws
            // ClassCastException.
            StatService.registerActivityLifecycleCallbacks((Application) appContext);
        }
    }

    public void monitorWebViewEvent(WebView webView) {
        if (webView == null) {
            throw new IllegalArgumentException("WebView is null");
        }
        StatHybridHandler.initWebSettings(webView.getSettings());
    }

    public boolean handleWebViewUrl(WebView view, String url) {
        return StatHybridHandler.handleWebViewUrl(view, url);
    }

    public void invokeTBSSdkOnUiThread(Context appContext) {
        StatConfig.invokeTBSSdkOnUiThread(appContext);
    }

    public void exchangeNewSession(Context context) {
        StatService.startNewSession(context);
    }

    public void trackPageAppear(Context context, String pageName) {
        StatService.trackBeginPage(context, pageName);
    }

    public void trackPageDisappear(Context context, String pageName) {
        StatService.trackEndPage(context, pageName);
    }

    public void trackEvent(Context context, TACAnalyticsEvent event) {
        if (event == null || context == null) {
            throw new IllegalArgumentException("event or context is null");
        }

        // Present properties select the key-value variant; otherwise the plain variant gets the
        // name and getKeys().
        if (event.getProperties() != null) {
            StatService.trackCustomKVEvent(context, event.getName(), event.getProperties());
        } else {
            StatService.trackCustomEvent(context, event.getName(), event.getKeys());
        }
    }

    public void trackEventDurationBegin(Context context, TACAnalyticsEvent event) {
        if (event == null || context == null) {
            throw new IllegalArgumentException("event or context is null");
        }

        if (event.getProperties() != null) {
            StatService.trackCustomBeginKVEvent(context, event.getName(), event.getProperties());
        } else {
            StatService.trackCustomBeginEvent(context, event.getName(), event.getKeys());
        }
    }

    public void trackEventDurationEnd(Context context, TACAnalyticsEvent event) {
        if (event == null || context == null) {
            throw new IllegalArgumentException("event or context is null");
        }

        if (event.getProperties() != null) {
            StatService.trackCustomEndKVEvent(context, event.getName(), event.getProperties());
        } else {
            StatService.trackCustomEndEvent(context, event.getName(), event.getKeys());
        }
    }

    public void trackEventDuration(Context context, TACAnalyticsEvent event, long durationMills) {
        if (event == null || context == null) {
            throw new IllegalArgumentException("event or context is null");
        }

        // Truncates to whole seconds: 2500 ms gives 2, and under 1000 ms gives 0. Properties may
        // be null here.
        StatService.trackCustomKVTimeIntervalEvent(context, (int)(durationMills / 1000), event.getName(), event.getProperties());
    }

    public void sendEvents(Context context, int maxNum) {
        StatService.commitEvents(context, maxNum);
    }

}
