/*
 * Sets up the app process: onCreate stores the application in a static field and then runs init.
 * init starts the third-party libraries for analytics, speech, push, crash reporting,
 * share-platform keys, web-engine checks and logging in one pass on the main thread. OCR data
 * setup is handed to an async task that works in the app's files directory.
 */
package org.galdarix.housekeeper.com.application;

import android.app.Activity;
import android.support.multidex.MultiDexApplication;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.Utils;
import com.growingio.android.sdk.collection.Configuration;
import com.growingio.android.sdk.collection.GrowingIO;
import com.iflytek.cloud.SpeechUtility;
import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.TbsDownloader;
import com.umeng.socialize.PlatformConfig;

import org.galdarix.housekeeper.com.tesseract.OcrInitAsyncTask;
import org.galdarix.housekeeper.com.utils.AppKey;

/**
 * name:MyApplication type:class describe: 自定义的application
 *
 */
public class MyApplication extends MultiDexApplication {

    /**
     * Set in onCreate before init runs, so it is null only until the application object is
     * created.
     */
    public static MyApplication sIntance;
    public static Activity topActivity = null;
    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before init, so code that runs during init can already reach this instance
        // through the static field.
        sIntance = this;
        init();
    }

    /**
     * 初始化统计、语音、推送、崩溃上报和分享等第三方库
     */
    private void init() {
        Utils.init(this);

        // Tracks all fragments automatically and sends events to the configured tracker host.
        GrowingIO.startWithConfiguration(this,
                new Configuration()
                        .trackAllFragments()
                        .setTrackerHost("https://tracker.example:443"));
        //讯飞语音
        SpeechUtility.createUtility(this, "appid=YOUR_IFLYTEK_APPID");

        //关闭推送调试日志
        JPushInterface.setDebugMode(false);
        // 		初始化推送
        JPushInterface.init(this);
        // The last argument, false, turns off the crash library's debug mode.
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APPID", false);

        //新浪微博和QQ空间分享参数
        PlatformConfig.setSinaWeibo(AppKey.SinaWeiboKey[0], AppKey.SinaWeiboKey[1]);
        // Index 0 and index 1 of each key array feed the two arguments the share library expects,
        // so each array must hold at least two entries.
        PlatformConfig.setQQZone(AppKey.QQZone[0], AppKey.QQZone[1]);

        //开启tesseract，图片转换成文字
        new OcrInitAsyncTask(this, "eng").execute(getFilesDir().toString());
        TbsDownloader.needDownload(getApplicationContext(), false);
        // Tags all output "xgj" and sets LogLevel.NONE, so Logger calls print nothing.
        Logger.init("xgj")
                .setLogLevel(LogLevel.NONE);

    }
}
