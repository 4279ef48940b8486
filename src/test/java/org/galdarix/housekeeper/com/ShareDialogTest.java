/*
 * Exercises the share, dialog, notification and update code against Robolectric shadows and a
 * loopback HTTP server. Share calls from the page bridge become ACTION_SEND intents for packages
 * the test has installed, and the outcome the target returns is mapped back to a fireResult call
 * on the page. The share panel, dialogs and notifications are checked through their views, dialogs
 * and saved intents. The update tests serve real bytes from a JDK HttpServer on a free port, then
 * wait until the download and the install or unzip have finished before asserting.
 */
package org.galdarix.housekeeper.com;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.galdarix.housekeeper.com.activity.PayActivity;
import org.galdarix.housekeeper.com.activity.WebActivity;
import org.galdarix.housekeeper.com.jsapi.JsBindingWidget;
import org.galdarix.housekeeper.com.model.reponseModel.AppVersion;
import org.galdarix.housekeeper.com.share.ShareActivity;
import org.galdarix.housekeeper.com.utils.CommonInputDialog;
import org.galdarix.housekeeper.com.utils.DialogHelper;
import org.galdarix.housekeeper.com.utils.NotificationUtil;
import org.galdarix.housekeeper.com.utils.UpdateManager;
import org.galdarix.housekeeper.com.view.LocationDialog;
import org.galdarix.housekeeper.com.view.ProgressDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRecordingWebView.class)
public class ShareDialogTest {

    /**
     * A package counts as installed to the app only after it is registered with the shadow package
     * manager, and it stays registered for the rest of the test.
     */
    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test public void shareGoesToThePlatformAppAndItsOutcomeReachesThePage() {
        install("com.tencent.mm");
        WebActivity web = H5.web("file:///android_asset/jstest.html").get();
        JsBindingWidget widget = H5.bridge(web, "jsbinding_widget");
        String json = "{\"title\":\"快递柜\",\"content\":\"取件码\",\"imgUrl\":\"http://127.0.0.1:9/i.png\",\"link\":\"http://127.0.0.1:9/s\",\"shareType\":";

        // shareType 3 with only com.tencent.mm installed gives the toast held in the string
        // resource qq instead of starting a share.
        widget.share(1, json + "3}");
        H5.idle();
        H5.idle();
        assertEquals(web.getString(R.string.qq), ShadowToast.getTextOfLatestToast());

        int[] results = {Activity.RESULT_OK, Activity.RESULT_CANCELED};
        String[] answers = {"SUCCESS", "CANCELLED"};
        // shareType 0 and 1 both go to com.tencent.mm as ACTION_SEND. RESULT_OK is answered
        // SUCCESS for call 2, and RESULT_CANCELED is answered CANCELLED for call 3.
        for (int i = 0; i < 2; i++) {
            widget.share(2 + i, json + i + "}");
            H5.idle();
            ShadowActivity.IntentForResult toWeChat = shadowOf(web).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_SEND, toWeChat.intent.getAction());
            assertEquals("com.tencent.mm", toWeChat.intent.getPackage());
            // The shared text is content, link and imgUrl joined by newlines, in that order; the
            // title is not part of it.
            assertEquals("取件码\nhttp://127.0.0.1:9/s\nhttp://127.0.0.1:9/i.png", toWeChat.intent.getStringExtra(Intent.EXTRA_TEXT));
            shadowOf(web).receiveResult(toWeChat.intent, results[i], null);
            assertTrue(H5.loaded(web).contains("javascript:hdk.fireResult(" + (2 + i) + ",'" + answers[i] + "')"));
        }
        // shareType 2 is answered ERROR for call 4.
        widget.share(4, json + "2}");
        H5.idle();
        assertTrue(H5.loaded(web).contains("javascript:hdk.fireResult(4,'ERROR')"));
    }

    /**
     * Builds a fresh panel with a fixed title, content and link and an empty imgUrl; setup() runs
     * it through create, start and resume.
     */
    private static ShareActivity sharePanel() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("title", "t").putExtra("content", "c").putExtra("link", "http://127.0.0.1:9/l").putExtra("imgUrl", "");
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    @Test public void theSharePanelSharesPerCellOrToastsAndCloses() {
        ShareActivity panel = sharePanel();
        View window = panel.findViewById(R.id.window_out_relative);
        // Runs one second of main-looper time so the slide-in and the backdrop dimming finish
        // before the alpha is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // The backdrop alpha must end at 75, give or take 1.
        assertEquals(75, window.getBackground().getAlpha(), 1); // slid in, then the backdrop dims
        GridView grid = panel.findViewById(R.id.gridView1);
        assertEquals(5, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(1, null, grid);
        assertEquals("朋友圈", ((TextView) cell.findViewById(R.id.open_lable)).getText().toString());

        // Cell 0 with its package missing only toasts, so the panel must stay open.
        grid.performItemClick(null, 0, 0);
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
        assertFalse(panel.isFinishing());
        install("com.tencent.mobileqq");
        // Once com.tencent.mobileqq is installed, cell 3 starts an activity in that package and
        // closes the panel.
        grid.performItemClick(null, 3, 0);
        Intent toQQ = shadowOf(panel).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", toQQ.getPackage());
        assertTrue(panel.isFinishing());

        ShareActivity cancelled = sharePanel();
        cancelled.findViewById(R.id.buttom_cancel).performClick();
        assertTrue(cancelled.isFinishing());
        ShareActivity tappedAbove = sharePanel();
        long t = SystemClock.uptimeMillis();
        // MotionEvent.obtain takes downTime, eventTime, action, x, y and meta state. An ACTION_UP
        // at y = -1 lies above the view's top edge, and the panel must close on such a touch.
        tappedAbove.findViewById(R.id.window_out_relative).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, -1, 0));
        assertTrue(tappedAbove.isFinishing());
    }

    @Test public void theDialogsShowTheirLayouts() {
        WebActivity a = H5.web("file:///android_asset/jstest.html").get();

        org.galdarix.housekeeper.com.view.CommonDialog hint = new org.galdarix.housekeeper.com.view.CommonDialog(a);
        hint.show();
        // The message view is hidden until a message is set, then shown with that text.
        assertEquals(View.GONE, hint.findViewById(R.id.tv_message).getVisibility());
        hint.setDialogTitle("提示");
        hint.setDialogMessage("确认删除?");
        assertEquals(View.VISIBLE, hint.findViewById(R.id.tv_message).getVisibility());
        assertEquals("确认删除?", ((TextView) hint.findViewById(R.id.tv_message)).getText().toString());

        CommonInputDialog input = new CommonInputDialog(a);
        input.show();
        ((EditText) input.findViewById(R.id.edit_message)).setText("  SF123  ");
        // getInputText trims the field, so "  SF123  " comes back as "SF123".
        assertEquals("SF123", input.getInputText());
        input.findViewById(R.id.dialog_cancel).performClick();
        assertFalse(input.isShowing());

        org.selreza.com.cn.utils.CommonDialog library = new org.selreza.com.cn.utils.CommonDialog(a);
        library.show();
        library.setDialogText("升级");
        assertEquals("升级", ((TextView) library.findViewById(R.id.dialog_text)).getText().toString());
        org.selreza.com.cn.utils.CommonProgressdialog progress = new org.selreza.com.cn.utils.CommonProgressdialog(a);
        progress.show();
        progress.setTv_message("加载中");
        // The test checks the prefix only, so text added after the message does not fail it.
        assertTrue(((TextView) progress.findViewById(R.id.tv_message)).getText().toString().startsWith("加载中"));

        List<String> clicks = new ArrayList<>();
        DialogHelper.showDialog(a, "标题", "内容", () -> clicks.add("ok"), () -> clicks.add("cancel"));
        android.app.AlertDialog helper = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Only the positive callback runs, so the list must hold just ok.
        helper.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        H5.idle();
        assertEquals("[ok]", clicks.toString());
        DialogHelper.showProgressDlg(a, "请稍候");
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        // stopProgressDlg takes no argument and still closes the spinner the last showProgressDlg
        // opened.
        DialogHelper.stopProgressDlg();
        assertFalse(spinner.isShowing());

        ProgressDialog.showProgress();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        ProgressDialog.hideProgress();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        LocationDialog.showView();
        android.app.AlertDialog location = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button of the location dialog starts the system location settings screen
        // from the activity.
        location.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        H5.idle();
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test public void startNextActivitySlidesTheNextScreenIn() {
        PayActivity a = Robolectric.buildActivity(PayActivity.class).setup().get();
        // startNextActivity must start the given class and queue the right-to-left enter and exit
        // animations.
        a.startNextActivity(new android.os.Bundle(), WebActivity.class);
        assertEquals(WebActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.anim.enter_righttoleft, shadowOf(a).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.exit_righttoleft, shadowOf(a).getPendingTransitionExitAnimationResourceId());
    }

    @Test public void notificationsUseTheCustomLayoutAndTheirTapIntents() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationUtil util = new NotificationUtil(app);
        // All these notifications use id 101, so each later call replaces the earlier one and
        // getNotification(101) reads the newest.
        util.sendNotification("新消息", "有快递到了", true, "views/order.html");
        Notification n = shadowOf(manager).getNotification(101);
        assertEquals(R.layout.notification, n.contentView.getLayoutId());
        // The third argument, true, adds DEFAULT_SOUND; the call at 411 passes false and so clears
        // it.
        assertEquals(Notification.DEFAULT_SOUND, n.defaults & Notification.DEFAULT_SOUND);
        // The flags must be exactly FLAG_AUTO_CANCEL, with no other flag set.
        assertEquals(Notification.FLAG_AUTO_CANCEL, n.flags);
        // A tap sends a broadcast with ACTION_BUTTON, and the message extra carries the fourth
        // argument unchanged.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertTrue(shadowOf(n.contentIntent).isBroadcastIntent());
        assertEquals(NotificationUtil.ACTION_BUTTON, tap.getAction());
        assertEquals("views/order.html", tap.getStringExtra("message"));
        // Inflates the RemoteViews to read the title and content the custom layout shows.
        View shown = n.contentView.apply(app, null);
        assertEquals("新消息", ((TextView) shown.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("有快递到了", ((TextView) shown.findViewById(R.id.content)).getText().toString());

        util.sendNotification("静音", "无声", false, "x");
        assertEquals(0, shadowOf(manager).getNotification(101).defaults & Notification.DEFAULT_SOUND);
        // The two-argument form opens an activity on tap instead of sending a broadcast.
        util.sendNotification("活动", "打开应用");
        assertTrue(shadowOf(shadowOf(manager).getNotification(101).contentIntent).isActivityIntent());
    }

    /**
     * Every request to the path gets status 200 with the whole body.
     */
    private static HttpServer serve(String path, byte[] body) throws Exception {
        // Port 0 lets the system choose a free loopback port, which callers read back through
        // getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(path, exchange -> {
            // A Content-Length equal to body.length means an empty body would be sent chunked,
            // while any longer body has a fixed length.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    @Test public void anAppUpdateAsksThenDownloadsWithProgressAndInstalls() throws Exception {
        // Serves 50000 zero bytes, so the install check can compare the saved file's size exactly.
        HttpServer server = serve("/xgj.apk", new byte[50_000]);
        try {
            WebActivity a = H5.web("file:///android_asset/jstest.html").get();
            AppVersion version = new AppVersion();
            version.setDownloadUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/xgj.apk");
            version.setReleaseNotes("修复问题");
            new UpdateManager(a, version).checkUpdateInfo();
            org.galdarix.housekeeper.com.utils.CommonDialog notice = (org.galdarix.housekeeper.com.utils.CommonDialog) ShadowDialog.getLatestDialog();
            assertEquals("修复问题", notice.getTv_message().getText().toString());
            // Without forceUpdate the notice shows the release notes and keeps its cancel button.
            assertEquals(View.VISIBLE, notice.findViewById(R.id.dialog_cancel).getVisibility());
            // Confirming the notice opens a separate progress dialog and starts the download; the
            // test waits for the install intent, which is started from the application.
            notice.getDialog_ok().performClick();
            org.galdarix.housekeeper.com.utils.CommonDialog download = (org.galdarix.housekeeper.com.utils.CommonDialog) ShadowDialog.getLatestDialog();
            assertNotSame(notice, download);
            H5.await(() -> shadowOf(a.getApplication()).peekNextStartedActivity() != null);
            Intent install = shadowOf(a.getApplication()).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals(50_000, new File(install.getData().getPath()).length());
            // The progress bar must reach at least 99 once the file is saved.
            assertTrue(download.getmProgress().getProgress() >= 99);

            version.setForceUpdate(true);
            new UpdateManager(a, version).checkUpdateInfo();
            org.galdarix.housekeeper.com.utils.CommonDialog forced = (org.galdarix.housekeeper.com.utils.CommonDialog) ShadowDialog.getLatestDialog();
            // With forceUpdate set, the notice hides its cancel button.
            assertEquals(View.GONE, forced.findViewById(R.id.dialog_cancel).getVisibility());
        } finally {
            // The server is stopped even when an assertion fails, so its thread and port do not
            // outlive the test.
            server.stop(0);
        }
    }

    @Test public void aFailedForcedDownloadClosesItsDialogAndSaysSo() throws Exception {
        WebActivity a = H5.web("file:///android_asset/jstest.html").get();
        AppVersion version = new AppVersion();
        // Nothing in the test serves port 1, so the download is expected to fail.
        version.setDownloadUrl("http://127.0.0.1:1/xgj.apk");
        version.setForceUpdate(true);
        new UpdateManager(a, version).checkUpdateInfo();
        ((org.galdarix.housekeeper.com.utils.CommonDialog) ShadowDialog.getLatestDialog()).getDialog_ok().performClick();
        android.app.Dialog download = ShadowDialog.getLatestDialog();
        // The failed download must close its progress dialog and then toast the failure text.
        H5.await(() -> !download.isShowing());
        assertEquals("下载失败，请稍后重试", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test public void versionsCompareByTheirDottedParts() {
        // Parts compare as numbers, so 1.10 is newer than 1.9, and a longer version wins when the
        // shared parts differ.
        assertTrue(org.galdarix.housekeeper.com.utils.VersionUtil.isUpdate("v1.9", "v1.10"));
        assertTrue(org.galdarix.housekeeper.com.utils.VersionUtil.isUpdate("v2.0.1", "v2.1"));
        assertFalse(org.galdarix.housekeeper.com.utils.VersionUtil.isUpdate("v2.0.1", "v2.0.0"));
        // 2.0 against 2.0.0 is not an update.
        assertFalse(org.galdarix.housekeeper.com.utils.VersionUtil.isUpdate("v2.0", "v2.0.0"));
    }

    @Test public void anH5UpdateIsDownloadedAndUnzippedIntoTheFilesFolder() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // Closing the stream through try-with-resources writes the zip's central directory before
        // toByteArray reads it.
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("H5/views/updated.html"));
            out.write("<title>updated</title>".getBytes("UTF-8"));
        }
        HttpServer server = serve("/H5.zip", zip.toByteArray());
        try {
            Context app = RuntimeEnvironment.getApplication();
            // The file must appear under the files folder at the entry's own path.
            new UpdateManager(app, "http://127.0.0.1:" + server.getAddress().getPort() + "/H5.zip", true).checkUpdateInfo();
            File updated = new File(app.getFilesDir(), "H5/views/updated.html");
            H5.await(updated::isFile);
        } finally {
            server.stop(0);
        }
    }
}
