/*
 * Exercises the device bridge that page script calls inside the web container. Each test opens
 * WebActivity on the bundled asset page through H5 and takes the "jsbinding_device" object from
 * the web view's shadow. It then calls that object as a page would and checks what the call leaves
 * behind: the javascript: answers logged by ShadowRecordingWebView, started intents, dialogs,
 * toasts, written files and window flags. The update tests serve a one-entry zip from a local
 * HttpServer and look at what ends up under the files folder. After every test the server and the
 * static Constants.gaoEntity are cleared, so no test inherits them.
 */
package org.galdarix.housekeeper.com;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.view.View;

import com.blankj.utilcode.util.EncryptUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.galdarix.housekeeper.com.activity.WebActivity;
import org.galdarix.housekeeper.com.jsapi.JsBindingDevice;
import org.galdarix.housekeeper.com.model.GaoEntity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRecordingWebView.class)
public class DeviceBridgeTest {

    /**
     * Every test opens the container on this asset page. The tests never read the page itself;
     * they only need the bridge objects attached to its web view.
     */
    private static final String PAGE = "file:///android_asset/jstest.html";
    /**
     * Only serveZip sets this, so it stays null in tests that serve no update; that is why
     * stopServer checks it.
     */
    private HttpServer server;

    @After public void stopServer() {
        // getAppLocationAnswersTheLocationOrAsksToTurnItOn assigns this static location. Clearing
        // it keeps it from reaching later tests in the same process.
        Constants.gaoEntity = null;
        // A delay of 0 closes the server without waiting for open exchanges, which frees its port
        // for the next test.
        if (server != null) server.stop(0);
    }

    @Test public void saveImgStoresThePngUnderPicturesOrReportsBadData() throws Exception {
        WebActivity a = H5.web(PAGE).get();
        JsBindingDevice device = H5.bridge(a, "jsbinding_device");
        // The image is expected in the shared Pictures folder. mkdirs makes the folder exist, so
        // listFiles below returns an array and not null.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // These bytes only have to come back unchanged: the check below compares the saved file
        // with them byte for byte, so they need not form a real image.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        // NO_WRAP keeps the base64 on one line, so the data URL carries no newline.
        device.saveImg(1, "data:image/png;base64," + Base64.encodeToString(png, Base64.NO_WRAP));
        // The save finishes off the main thread, so await pumps the looper until call 1's answer
        // appears. Its third argument is the literal text null.
        H5.await(() -> H5.loaded(a).contains("javascript:hdk.fireResult(1,'SUCCESS','null')"));
        File[] saved = pictures.listFiles();
        // Exactly one file shows that this call wrote a single image.
        assertEquals(1, saved.length);
        assertArrayEquals(png, Files.readAllBytes(saved[0].toPath()));
        // The application's last broadcast is taken as the media-scan request. Its data must be
        // the URI of the saved file.
        Intent scan = shadowOf(a.getApplication()).getBroadcastIntents().get(shadowOf(a.getApplication()).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved[0]), scan.getData());

        // A single base64 character cannot make up a whole byte, so decoding fails and call 2 is
        // answered with ERROR.
        device.saveImg(2, "data:image/png;base64,A");
        H5.await(() -> H5.loaded(a).contains("javascript:hdk.fireResult(2,'ERROR','null')"));
    }

    @Test public void changeBarTextColorSwitchesTheStatusBarIcons() {
        WebActivity a = H5.web(PAGE).get();
        JsBindingDevice device = H5.bridge(a, "jsbinding_device");
        View decor = a.getWindow().getDecorView();
        device.changeBarTextColor(1, "black");
        // The status-bar change is posted to the main thread, so idle runs it before the flags are
        // read.
        H5.idle();
        // "black" text sets the light-status-bar flag and "white" clears it. Only that one bit is
        // tested, so other flags may change freely.
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        device.changeBarTextColor(2, "white");
        H5.idle();
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Test public void callPhoneConfirmsThenDialsAndAnEmptyNumberToasts() {
        WebActivity a = H5.web(PAGE).get();
        JsBindingDevice device = H5.bridge(a, "jsbinding_device");
        device.callPhone(1, "");
        // An empty number stops at the toast, with no confirmation dialog.
        assertEquals("电话号码为空", ShadowToast.getTextOfLatestToast());

        device.callPhone(2, "13800138000");
        // The confirmation is a support-library AlertDialog, so the latest dialog is cast to that
        // type, not to the android.app type imported above.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Only the positive button leads to the call intent. idle lets the work the click handler
        // posts run before the intent is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        H5.idle();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800138000", call.getDataString());
    }

    @Test public void browserOpensTheUrlOutside() {
        WebActivity a = H5.web(PAGE).get();
        JsBindingDevice device = H5.bridge(a, "jsbinding_device");
        // The test never starts the external activity, so this loopback URL never has to answer.
        // Only the VIEW intent's data is compared.
        device.browser(1, "http://127.0.0.1:9/page.html");
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1:9/page.html", view.getDataString());
    }

    @Test public void getAppLocationAnswersTheLocationOrAsksToTurnItOn() {
        WebActivity a = H5.web(PAGE).get();
        JsBindingDevice device = H5.bridge(a, "jsbinding_device");
        LocationManager lm = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);

        // With GPS off, the ERROR answer is already logged without any await, and a dialog asking
        // to turn location on is showing.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        device.getAppLocation(1);
        assertTrue(H5.loaded(a).contains("javascript:hdk.fireResult(1,'ERROR')"));
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());

        // With GPS on, the bridge answers from Constants.gaoEntity, which the test fills in here.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        GaoEntity here = new GaoEntity();
        here.setCity("青岛市");
        here.setLatitude(36.07);
        here.setLongitude(120.38);
        Constants.gaoEntity = here;
        device.getAppLocation(2);
        // The last logged URL is the newest answer. It carries the entity as JSON with fields such
        // as city and latitude.
        String answer = H5.loaded(a).get(H5.loaded(a).size() - 1);
        assertTrue(answer, answer.startsWith("javascript:hdk.fireResult(2,'SUCCESS','"));
        assertTrue(answer, answer.contains("\"city\":\"青岛市\"") && answer.contains("\"latitude\":36.07"));
    }

    /**
     * Defaults to H5/views/new.html, the path the success test later finds under the files folder.
     */
    private String serveZip(AtomicInteger hits) throws Exception {
        return serveZip(hits, "H5/views/new.html");
    }

    /**
     * Builds a one-entry zip in memory and serves it at /H5.zip on a loopback port, counting each
     * request in hits. Returns the MD5 of those same bytes, computed with EncryptUtils, so a test
     * can pass the matching checksum.
     */
    private String serveZip(AtomicInteger hits, String entry) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the ZipOutputStream writes the archive's trailing directory, and only after that
        // is the byte array read.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write("<title>new</title>".getBytes("UTF-8"));
        }
        byte[] body = bytes.toByteArray();
        // Port 0 lets the system pick a free port. Tests read it back through
        // server.getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/H5.zip", exchange -> {
            hits.incrementAndGet();
            // The declared length is the exact body size, so the client reads the whole archive
            // and no more.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The digest is computed from a temp file holding the served bytes, because
        // encryptMD5File2String takes a file.
        File f = File.createTempFile("h5-update", ".zip");
        Files.write(f.toPath(), body);
        return EncryptUtils.encryptMD5File2String(f);
    }

    @Test public void updateVersionNewDownloadsChecksAndUnzipsThenNotifiesThePage() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        String md5 = serveZip(hits);
        WebActivity a = H5.web(PAGE).get();
        JsBindingDevice device = H5.bridge(a, "jsbinding_device");
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/H5.zip";
        // The digest is passed in lower case, so this test passes only if the bridge's check
        // accepts it in that case. updateNum 1 allows one try.
        device.updateVersionNew(1, "{\"downloadUrl\":\"" + url + "\",\"fileMd5\":\"" + md5.toLowerCase()
                + "\",\"h5version\":\"2\",\"updateNum\":1}");
        // The page first hears msgNotify with the new h5version "2". The files are then expected
        // in place, and after that the call's own SUCCESS answer.
        H5.await(() -> H5.loaded(a).contains("javascript:msgNotify('Android','updateVersion','2')"));
        assertTrue(new File(a.getFilesDir(), "H5/views/new.html").isFile());
        H5.await(() -> H5.loaded(a).contains("javascript:hdk.fireResult(1,'SUCCESS','{}')"));
    }

    @Test public void anUpdateEntryOutsideTheFilesFolderIsNotWritten() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        // This entry's path climbs one folder above wherever it is unpacked.
        String md5 = serveZip(hits, "../escaped.html");
        WebActivity a = H5.web(PAGE).get();
        JsBindingDevice device = H5.bridge(a, "jsbinding_device");
        device.updateVersionNew(1, "{\"downloadUrl\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/H5.zip\",\"fileMd5\":\""
                + md5 + "\",\"h5version\":\"2\",\"updateNum\":1}");
        // Waits until the server has been hit once and the downloaded H5.zip is non-empty in the
        // files folder.
        H5.await(() -> hits.get() == 1 && new File(a.getFilesDir(), "H5.zip").length() > 0);
        // A file that is never written cannot be awaited, so a fixed pause gives unpacking time to
        // run before checking for its absence.
        Thread.sleep(300);
        // Had the entry been written, it would sit in the parent of the files folder.
        assertFalse(new File(a.getFilesDir().getParentFile(), "escaped.html").exists());
    }

    @Test public void aWrongMd5KeepsTheOldPagesAndTheDaysTriesRunOut() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        // The returned digest is ignored: the params below pass "00", which cannot match.
        serveZip(hits);
        WebActivity a = H5.web(PAGE).get();
        JsBindingDevice device = H5.bridge(a, "jsbinding_device");
        String params = "{\"downloadUrl\":\"http://127.0.0.1:" + server.getAddress().getPort()
                + "/H5.zip\",\"fileMd5\":\"00\",\"h5version\":\"2\",\"updateNum\":1}";
        device.updateVersionNew(1, params);
        // The download itself still happens; only the checksum check rejects it.
        H5.await(() -> hits.get() == 1 && new File(a.getFilesDir(), "H5.zip").length() > 0);
        Thread.sleep(200);
        // A rejected archive leaves the existing pages as they were, with no new.html unpacked.
        assertFalse(new File(a.getFilesDir(), "H5/views/new.html").exists());
        // The same params again on the same day: with updateNum 1 the single try is used up, so no
        // new request should reach the server.
        device.updateVersionNew(2, params);
        // A request that never comes cannot be awaited, so a fixed pause comes before counting
        // hits.
        Thread.sleep(300);
        assertEquals(1, hits.get());
    }
}
