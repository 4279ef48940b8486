/*
 * Downloads a file over HTTP into the app's private files directory on a background thread. The
 * constructor sets which of two modes is used. The URL constructor saves H5.zip; when isH5 is
 * true, checkUpdateInfo starts at once and AssetsUtil unpacks the archive on the worker thread.
 * The AppVersion constructor saves xgj.apk after a notice dialog, shows a progress dialog, and
 * opens the installer when the download ends. The worker reaches the UI only through mHandler
 * messages, and the UI stops it only by setting interceptFlag.
 */
package org.galdarix.housekeeper.com.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import com.blankj.utilcode.util.ToastUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.galdarix.housekeeper.com.model.reponseModel.AppVersion;

public class UpdateManager {

    private Context mContext;

    private Dialog noticeDialog;
    private String updateMsg = "有最新的软件包哦，亲快下载吧~";
    private Dialog downloadDialog;
    private String apkUrl;
    private String message;
    private boolean isForceUpdate;
    private ProgressBar mProgress;

    private static final int DOWN_UPDATE = 1;

    private static final int DOWN_OVER = 2;
    private static final int DOWN_OVER_H5 = 3;
    private static final int DOWN_ERROR = 4;

    private String savePath = "";
    private String saveFileName = "";
    private int progress;
    private Thread downLoadThread;
    /**
     * The download dialog's button sets this. The loop stops after its current chunk, which leaves
     * a partial file and posts no completion message.
     */
    private boolean interceptFlag = false;
    private boolean isH5 = false;

    /**
     * Made without a Looper argument, so it binds to the thread that builds this UpdateManager.
     * That thread needs to be the main thread for the dialog and progress calls.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    mProgress.setProgress(progress);
                    break;
                case DOWN_OVER:
                    installApk();
                    break;
                case DOWN_ERROR:
                    // The error is only reported when a progress dialog exists, so in H5 mode,
                    // which never makes one, a failed download shows nothing.
                    if (downloadDialog != null) {
                        downloadDialog.dismiss();
                        ToastUtils.showShort("下载失败，请稍后重试");
                    }
                    break;
                default:
                    break;
            }
        }

    };

    public UpdateManager(Context context, String url, boolean isH5) {
        this.mContext = context;
        this.apkUrl = url;
        this.isH5 = isH5;
        savePath = FileUtil.getDiskFielsDir(context);
        saveFileName = savePath.trim() + "H5.zip";
    }

    public UpdateManager(Context context, AppVersion appVersionMessage) {
        this.mContext = context;
        this.apkUrl = appVersionMessage.getDownloadUrl();
        this.message = appVersionMessage.getReleaseNotes();
        this.isForceUpdate = appVersionMessage.isForceUpdate();
        savePath = FileUtil.getDiskFielsDir(context);
        saveFileName = savePath.trim() + "xgj.apk";
    }


    public void checkUpdateInfo() {
        if (isH5) {
            downloadApk();
        } else {
            showNoticeDialog();
        }
    }

    private void showNoticeDialog() {
        final CommonDialog commonDialog = new CommonDialog(mContext);
        // show() must come first, because it runs CommonDialog.onCreate, which binds the views the
        // following calls use.
        commonDialog.show();
        commonDialog.setCancel(true, "升级提示，最新版本");
        commonDialog.getTv_message().setVisibility(View.VISIBLE);
        commonDialog.getTv_message().setText(message);
        commonDialog.setCanceledOnTouchOutside(false);
        // A forced update hides the cancel button and divider, so upgrade is the only button left.
        if (isForceUpdate) {
            commonDialog.setCancel(false);
        } else {
            commonDialog.setCancel(true);
        }
        commonDialog.setDialog_text("慷慨升级");
        commonDialog.setDialog_cancel("残忍拒绝");
        // This replaces the default dismiss on OK: it opens the download dialog first and only
        // then closes this one.
        commonDialog.setBtnOnClick(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showDownloadDialog();
                commonDialog.dismiss();
            }
        });
    }

    private void showDownloadDialog() {
        final CommonDialog commonDialog = new CommonDialog(mContext);
        commonDialog.show();
        // Kept so that DOWN_ERROR can close this dialog. mProgress also comes from it, so the
        // DOWN_UPDATE redraws land in this bar.
        downloadDialog = commonDialog;
        mProgress = commonDialog.getmProgress();
        commonDialog.showProgress();
        commonDialog.getTv_message().setVisibility(View.GONE);
        // The OK button is relabelled as cancel and stops the download. In a forced update it is
        // hidden, and setCancelable(false) blocks the back key, so nothing on screen can abort the
        // download.
        if (isForceUpdate) {
            commonDialog.getDialog_ok().setVisibility(View.GONE);
        } else {
            commonDialog.getDialog_ok().setVisibility(View.VISIBLE);
        }
        commonDialog.setDialog_text("取消");
        commonDialog.setCancelable(false);
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.setCancel(false, "软件版本更新");
        commonDialog.setBtnOnClick(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                commonDialog.dismiss();
                interceptFlag = true;
            }
        });
        downloadApk();
    }

    private Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                URL url = new URL(apkUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                int length = conn.getContentLength();
                InputStream is = conn.getInputStream();
                File file = new File(savePath);
                if (!file.exists()) {
                    file.mkdir();
                }
                // Overwrites any earlier file with the same name, so each download starts from an
                // empty file.
                FileOutputStream fos = new FileOutputStream(saveFileName);
                int count = 0;
                byte[] buf = new byte[1024];
                do {
                    int numread = is.read(buf);
                    // Progress is the percentage of bytes read out of the Content-Length: 51200 of
                    // 204800 bytes gives (int)(0.25 * 100) = 25. H5 mode skips this because it has
                    // no bar.
                    if (!isH5) {
                        count += numread;
                        progress = (int) (((float) count / length) * 100);
                        mHandler.sendEmptyMessage(DOWN_UPDATE);
                    }
                    // At the end of the stream, the H5 archive is unpacked on this worker thread
                    // before its message is posted, while the APK install is passed to the main
                    // thread.
                    if (numread <= 0) {
                        if (isH5) {
                            AssetsUtil.unZipFile(mContext, saveFileName, savePath);
                            mHandler.sendEmptyMessage(DOWN_OVER_H5);
                        } else {
                            mHandler.sendEmptyMessage(DOWN_OVER);
                        }
                        break;
                    }
                    fos.write(buf, 0, numread);
                } while (!interceptFlag);
                fos.close();
                is.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWN_ERROR);
            } catch (IOException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWN_ERROR);
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWN_ERROR);

            }
        }
    };

    /**
     * Each call starts a new thread on the shared runnable. interceptFlag is never reset, so after
     * one cancel, later downloads on the same instance stop after their first chunk.
     */
    private void downloadApk() {
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }

    private void installApk() {
        File apkfile = new File(saveFileName);
        if (!apkfile.exists()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because mContext need not be an Activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
                "application/vnd.android.package-archive");
        mContext.startActivity(i);

    }
}
