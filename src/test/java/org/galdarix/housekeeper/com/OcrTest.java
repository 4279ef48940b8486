/*
 * Drives the OCR scanner, CaptureActivity, without a camera. Frames are drawn with AWT, turned
 * into NV21 bytes and handed to the shadow camera's preview callback. The decode thread and the
 * main looper are then idled by hand, because nothing runs them on its own. The scanner ends with
 * a result only after two reads agree, so each number is fed twice. scanFor lets bridge tests take
 * the scanner a bridge call started for a result, run it, and return its result to the host.
 * Private fields such as baseApi, cameraManager and handler are read by reflection.
 */
package org.galdarix.housekeeper.com;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import org.galdarix.housekeeper.com.tesseract.CaptureActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRecordingWebView.class)
public class OcrTest {

    static {
        // Set in the static initializer, before any AWT class loads, so drawing works on a machine
        // without a display.
        System.setProperty("java.awt.headless", "true");
    }

    /** Opens the OCR scanner as the app does, waits for its engine and lets its preview surface appear. */
    static CaptureActivity openScanner(Intent intent) throws InterruptedException {
        // Builds and sets up the scanner from the given intent, then continues as below.
        return openScanner(Robolectric.buildActivity(CaptureActivity.class, intent).setup());
    }

    static CaptureActivity openScanner(org.robolectric.android.controller.ActivityController<CaptureActivity> started) throws InterruptedException {
        CaptureActivity a = started.get();
        // The scanner is not ready to decode until baseApi is set off the main thread, so this
        // waits for it.
        H5.await(() -> ReflectionHelpers.getField(a, "baseApi") != null);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) a.findViewById(R.id.capture_preview)).getFakeSurfaceHolder();
        // Fires surfaceCreated as a real preview surface would, looping over a copy so a callback
        // may change the holder's list without breaking the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) callback.surfaceCreated(holder);
        return a;
    }

    static Camera camera(CaptureActivity a) {
        // Reaches the Camera held inside the scanner's cameraManager, so tests can drive its
        // shadow and read its parameters.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(a, "cameraManager"), "camera");
    }

    /** A 640x480 NV21 preview frame with the text printed black on white inside the scanner's framing rect. */
    static byte[] frame(CaptureActivity a, String text) {
        int w = 640, h = 480;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, w, h);
        Rect frame = a.getFramingRect();
        Point screen = a.getScreenResolution();
        // Without a framing rect, the text goes in the middle of the frame.
        int cx = w / 2, cy = h / 2;
        if (!frame.isEmpty()) {
            // Maps the framing rect's centre from screen coordinates to frame coordinates. For
            // example, a centre x of 240 on a 480-wide screen gives 240 * 640 / 480 = 320.
            cx = frame.centerX() * w / screen.x;
            cy = frame.centerY() * h / screen.y;
        }
        g.setColor(Color.BLACK);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 36));
        int tw = g.getFontMetrics().stringWidth(text);
        // Centres the text horizontally by its measured width. The baseline 12 px below cy puts
        // the bold 36-point glyphs roughly across the centre line.
        g.drawString(text, cx - tw / 2, cy + 12);
        g.dispose();
        // NV21 is a w*h luma plane followed by half as many interleaved chroma bytes: 640 * 480 =
        // 307200 luma bytes, 460800 bytes in all.
        byte[] nv21 = new byte[w * h * 3 / 2];
        // A TYPE_BYTE_GRAY raster gives one byte per pixel, so this fills exactly the luma plane
        // at the front of the array.
        img.getRaster().getDataElements(0, 0, w, h, nv21);
        // 128 is zero chroma, so the frame reads as plain gray-scale.
        java.util.Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
        return nv21;
    }

    /** Hands the camera's waiting preview callback a frame and lets the decode thread and the main looper run. */
    static void feed(CaptureActivity a, byte[] frame) {
        // Delivers the frame to the preview callback the scanner registered with its camera.
        shadowOf(camera(a)).invokePreviewCallback(frame);
        android.os.HandlerThread decoder = ReflectionHelpers.getField(ReflectionHelpers.getField(a, "handler"), "decodeThread");
        // Decoding happens on the handler's own decodeThread, so that looper is idled first, then
        // the main looper, which handles the decode result.
        shadowOf(decoder.getLooper()).idle();
        H5.idle();
    }

    /** Runs the scanner a bridge call started until two agreeing reads of the number end it, and hands its result back. */
    static void scanFor(Activity host, String number) throws InterruptedException {
        // Takes the scanner intent that the bridge call asked the host to start for a result.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        CaptureActivity scanner = openScanner(started.intent);
        byte[] frame = frame(scanner, number);
        // Two feeds of the same frame give the two agreeing reads the scanner needs before it
        // finishes.
        feed(scanner, frame);
        feed(scanner, frame);
        assertTrue(scanner.isFinishing());
        // Passes the scanner's result code and intent back to the host as its activity result,
        // then idles so the host can answer.
        shadowOf(host).receiveResult(started.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        H5.idle();
    }

    @Test public void aFrameWithoutANumberKeepsScanningUntilTwoReadsAgree() throws Exception {
        CaptureActivity a = openScanner(new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class));
        // A frame with no phone number neither finishes the scanner nor counts toward agreement.
        feed(a, frame(a, "no number here"));
        assertFalse(a.isFinishing());
        // The printed number has spaces, dashes and a word around it; the result below is only its
        // eleven digits.
        byte[] frame = frame(a, "Tel 138-1234-5678");
        feed(a, frame);
        // One read alone is not enough; the second identical frame finishes the scanner.
        assertFalse(a.isFinishing());
        feed(a, frame);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("13812345678", shadowOf(a).getResultIntent().getStringExtra("value"));
    }

    @Test public void aPauseThatKeepsThePreviewSurfaceGetsTheCameraBackOnResume() throws Exception {
        org.robolectric.android.controller.ActivityController<CaptureActivity> started = Robolectric.buildActivity(
                CaptureActivity.class, new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class)).setup();
        CaptureActivity a = openScanner(started);
        // Pausing and resuming keep the surface that already exists, so frames must still be
        // decoded afterwards.
        started.pause().resume();
        byte[] frame = frame(a, "Tel 138-1234-5678");
        feed(a, frame);
        feed(a, frame);
        assertTrue(a.isFinishing());
    }

    @Test public void aTestImageShownByATapOutlivesTheNextFrame() throws Exception {
        CaptureActivity a = openScanner(new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class));
        feed(a, frame(a, "no number here"));
        android.widget.ImageView image = a.findViewById(R.id.test_image);
        // A tap shows a bitmap in the test image. Feeding the next frame must leave that bitmap
        // usable, not recycled.
        image.performClick();
        android.graphics.Bitmap shown = ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap();
        feed(a, frame(a, "no number here"));
        assertFalse(shown.isRecycled());
    }

    @Test public void theFlashButtonTogglesTheTorch() throws Exception {
        CaptureActivity a = openScanner(new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class));
        // Each tap flips the camera's flash mode, first to torch and then back to off.
        a.findViewById(R.id.capture_flash).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera(a).getParameters().getFlashMode());
        a.findViewById(R.id.capture_flash).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera(a).getParameters().getFlashMode());
    }

    @Test public void theScanBridgeCallsAnswerThePageWithTheNumber() throws Exception {
        org.galdarix.housekeeper.com.activity.WebActivity web = H5.web("file:///android_asset/jstest.html").get();
        org.galdarix.housekeeper.com.jsapi.JsBindingDevice device = H5.bridge(web, "jsbinding_device");
        // Each scan variant is answered through fireResult with the call's own id.
        device.scanPhoneNumImage(1, "{}");
        scanFor(web, "13812345678");
        assertTrue(H5.loaded(web).contains("javascript:hdk.fireResult(1,'SUCCESS','{\"result\":\"13812345678\"}')"));
        device.scanPhoneNumImageNew(2, "{}");
        scanFor(web, "15912345678");
        assertTrue(H5.loaded(web).contains("javascript:hdk.fireResult(2,'SUCCESS','{\"result\":\"15912345678\"}')"));
        device.scanPhoneNumImageNew2(3, "{\"title\":\"扫描\",\"key\":\"k\"}");
        scanFor(web, "18612345678");
        // The third variant answers with an object holding mobile and deviceId, not a plain
        // string.
        String answer = H5.loaded(web).get(H5.loaded(web).size() - 1);
        assertTrue(answer, answer.startsWith("javascript:hdk.fireResult(3,'SUCCESS','{\"result\":{")
                && answer.contains("\"mobile\":\"18612345678\"") && answer.contains("\"deviceId\""));
    }

    @Test public void scanPhoneNumImageNew2ShowsThePagesTitle() throws Exception {
        org.galdarix.housekeeper.com.activity.WebActivity web = H5.web("file:///android_asset/jstest.html").get();
        org.galdarix.housekeeper.com.jsapi.JsBindingDevice device = H5.bridge(web, "jsbinding_device");
        device.scanPhoneNumImageNew2(4, "{\"title\":\"扫描收件人\",\"key\":\"k\"}");
        CaptureActivity scanner = openScanner(shadowOf(web).getNextStartedActivityForResult().intent);
        android.view.ViewGroup title = scanner.findViewById(R.id.commitTitle);
        // The title bar's second child shows the title the page passed.
        assertEquals("扫描收件人", ((android.widget.TextView) title.getChildAt(1)).getText().toString());
    }

    @Test public void theBatchScannerReturnsEachNumberWithItsSequenceNumber() throws Exception {
        org.galdarix.housekeeper.server.StubServer server = org.galdarix.housekeeper.server.StubServer.start(0);
        // The stub server stands in for the base API that the batch list screen calls.
        org.galdarix.housekeeper.com.utils.HttpUtils.BASE_IP = server.baseUrl();
        try {
            org.galdarix.housekeeper.com.activity.WebActivity web = H5.web("file:///android_asset/jstest.html").get();
            org.galdarix.housekeeper.com.jsapi.JsBindingDevice device = H5.bridge(web, "jsbinding_device");
            device.scanPhoneNumImageNew3(4, "{\"title\":\"批量扫描\",\"key\":\"k\",\"token\":\"t\",\"number\":\"MAIL1\"}");
            org.robolectric.shadows.ShadowActivity.IntentForResult toList = shadowOf(web).getNextStartedActivityForResult();
            // scanPhoneNumImageNew3 starts the batch list screen for a result with request code
            // 3013; that screen then starts the scanner itself.
            assertEquals(3013, toList.requestCode);
            org.galdarix.housekeeper.com.hsocr.CameraNewActivity list = Robolectric.buildActivity(
                    org.galdarix.housekeeper.com.hsocr.CameraNewActivity.class, toList.intent).setup().get();
            android.widget.ListView rows = list.findViewById(R.id.phone_list);

            scanFor(list, "13812345678");
            // A number's serial arrives asynchronously: its last four digits, a dash and a
            // sequence number, so 13812345678 becomes 5678-1.
            H5.await(() -> "5678-1".equals(((org.galdarix.housekeeper.com.hsocr.PhoneOcrModel) rows.getAdapter().getItem(0)).getSerialNum()));
            // Scanning the first number again and then a new one: the repeat is only flagged, so
            // the list still holds two rows.
            for (String number : new String[]{"13812345678", "15900001111"}) {
                list.findViewById(R.id.scan_more).performClick();
                scanFor(list, number);
            }
            assertEquals(2, rows.getAdapter().getCount());
            assertTrue(((org.galdarix.housekeeper.com.hsocr.PhoneOcrModel) rows.getAdapter().getItem(0)).isRepeated());
            // The new number gets its own serial, 1111-1, from its last four digits.
            H5.await(() -> "1111-1".equals(((org.galdarix.housekeeper.com.hsocr.PhoneOcrModel) rows.getAdapter().getItem(1)).getSerialNum()));

            // The ListView's rows exist only after populateItems, which is needed before the
            // second row's mobile field can be edited.
            shadowOf(rows).populateItems();
            ((android.widget.EditText) rows.getChildAt(1).findViewById(R.id.et_mobile)).setText("15900002222");
            list.findViewById(R.id.scan_done).performClick();
            assertTrue(list.isFinishing());
            shadowOf(web).receiveResult(toList.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
            String answer = H5.loaded(web).get(H5.loaded(web).size() - 1);
            assertTrue(answer, answer.startsWith("javascript:hdk.fireResult(4,'SUCCESS','{\"result\":{"));
            assertTrue(answer, answer.contains("[{\"mobile\":\"13812345678\",\"serialNum\":\"5678-1\"},{\"mobile\":\"15900002222\",\"serialNum\":\"1111-1\"}]"));
        } finally {
            server.stop();
        }
    }
}
