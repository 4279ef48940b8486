/*
 * Drives the scanner end to end from the page bridge: a scanQRCode or scanBarCode call starts the
 * capture screen for a result, and the test brings up its preview surface. It then pushes
 * synthetic NV21 camera frames through the decode thread and hands the scanner's result back to
 * the web screen. Each test checks the javascript: URL the web view was asked to load, which
 * carries the callback id given to the bridge call. The helpers must run in order: openScanner
 * before feed, and answer only once the scanner is finishing.
 */
package org.galdarix.housekeeper.com;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.HandlerThread;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;

import java.util.ArrayList;
import java.util.Arrays;

import org.galdarix.housekeeper.com.activity.WebActivity;
import org.galdarix.housekeeper.com.jsapi.JsBindingDevice;
import org.galdarix.housekeeper.com.zing.activity.CaptureActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRecordingWebView.class)
public class QrScanTest {

    /** A 640x480 NV21 frame with the code's modules printed black on white in its middle. */
    private static byte[] frame(BitMatrix code) {
        int w = 640, h = 480;
        // NV21 holds a w*h luma plane followed by w*h/2 bytes of interleaved chroma, so 640x480
        // gives 460800 bytes. Luma 255 is white and chroma 128 is colourless, so the frame starts
        // blank.
        byte[] nv21 = new byte[w * h * 3 / 2];
        Arrays.fill(nv21, (byte) 255);
        Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
        // Centres the code: a 240x240 QR lands at left 200, top 120, and a 480x120 barcode at left
        // 80, top 180. The code must fit in 640x480, or the offsets go negative and the writes
        // fall outside the luma plane.
        int left = (w - code.getWidth()) / 2, top = (h - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++)
            for (int x = 0; x < code.getWidth(); x++)
                if (code.get(x, y)) nv21[(top + y) * w + left + x] = 0;
        return nv21;
    }

    /** Opens the scanner a bridge call started and lets its preview surface appear. */
    private static CaptureActivity openScanner(ShadowActivity.IntentForResult started) {
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, started.intent).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) scanner.findViewById(R.id.qr_preview)).getFakeSurfaceHolder();
        // Robolectric's fake holder does not report the surface on its own here, so the test fires
        // surfaceCreated on each registered callback. Iterating over a copy keeps a callback that
        // changes the list from breaking the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) callback.surfaceCreated(holder);
        return scanner;
    }

    private static void feed(CaptureActivity scanner, byte[] frame) {
        // Reaches the camera through the private cameraManager field, so feed only works after
        // openScanner has let the scanner open it.
        Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(scanner, "cameraManager"), "camera");
        shadowOf(camera).invokePreviewCallback(frame);
        HandlerThread decoder = ReflectionHelpers.getField(scanner, "decodeThread");
        // Decoding runs on decodeThread, so its looper is drained before the outcome is checked;
        // without this the frame would stay undecoded.
        shadowOf(decoder.getLooper()).idle();
        H5.idle();
    }

    private static void answer(WebActivity web, ShadowActivity.IntentForResult started, CaptureActivity scanner) {
        // Hands the scanner's result code and intent back to the web screen under the original
        // request, as the platform does when a started activity finishes.
        shadowOf(web).receiveResult(started.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        H5.idle();
    }

    @Test public void aQrCodeAnswersScanQRCodeWithItsText() throws Exception {
        WebActivity web = H5.web("file:///android_asset/jstest.html").get();
        JsBindingDevice device = H5.bridge(web, "jsbinding_device");
        device.scanQRCode(1, "{\"showTitle\":\"扫码取件\",\"codeType\":0}");
        ShadowActivity.IntentForResult started = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(102, started.requestCode);
        CaptureActivity scanner = openScanner(started);
        // A frame of zero bytes carries no code, so the scanner must stay open.
        feed(scanner, new byte[640 * 480 * 3 / 2]);
        assertFalse(scanner.isFinishing());
        // A 240x240 QR of PARCEL-0042 decodes and finishes the scanner, and the page later
        // receives that text as the result of call 1.
        feed(scanner, frame(new com.google.zxing.qrcode.QRCodeWriter().encode("PARCEL-0042", BarcodeFormat.QR_CODE, 240, 240)));
        assertTrue(scanner.isFinishing());
        answer(web, started, scanner);
        assertTrue(H5.loaded(web).contains("javascript:hdk.fireResult(1,'SUCCESS','{\"result\":\"PARCEL-0042\"}')"));
    }

    @Test public void aBarcodeAnswersScanBarCodeAndTheTitleBarFollowsTheExtras() throws Exception {
        WebActivity web = H5.web("file:///android_asset/jstest.html").get();
        JsBindingDevice device = H5.bridge(web, "jsbinding_device");
        device.scanBarCode(2, "{\"showTitle\":\"扫运单\",\"rightTitle\":\"手动输入\",\"backgroundCorlor\":\"#123456\",\"codeType\":1}");
        ShadowActivity.IntentForResult started = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(103, started.requestCode);
        CaptureActivity scanner = openScanner(started);
        // The rightTitle and backgroundCorlor values from the bridge JSON must reach the title bar
        // as its right-hand text and its background colour.
        assertEquals("手动输入", ((TextView) scanner.findViewById(R.id.qr_right_title)).getText().toString());
        assertEquals(Color.parseColor("#123456"), ((ColorDrawable) scanner.findViewById(R.id.qr_title_bar).getBackground()).getColor());
        // A 480x120 Code 128 strip, placed at left 80, top 180, is enough for the decoder to
        // finish the scanner.
        feed(scanner, frame(new com.google.zxing.oned.Code128Writer().encode("YT1234567890", BarcodeFormat.CODE_128, 480, 120)));
        assertTrue(scanner.isFinishing());
        answer(web, started, scanner);
        assertTrue(H5.loaded(web).contains("javascript:hdk.fireResult(2,'SUCCESS','{\"result\":\"YT1234567890\"}')"));
    }

    @Test public void theRightTitleTellsThePageToTakeTheNumberByHand() throws Exception {
        WebActivity web = H5.web("file:///android_asset/jstest.html").get();
        JsBindingDevice device = H5.bridge(web, "jsbinding_device");
        device.scanBarCode(4, "{\"showTitle\":\"扫运单\",\"rightTitle\":\"手工录入\",\"codeType\":1}");
        CaptureActivity scanner = openScanner(shadowOf(web).getNextStartedActivityForResult());
        // Tapping the right title finishes the scanner and notifies the page through msgNotify
        // directly, so there is no activity result to hand back.
        scanner.findViewById(R.id.qr_right_title).performClick();
        assertTrue(scanner.isFinishing());
        assertTrue(H5.loaded(web).contains("javascript:msgNotify('Android','manualInputMailNO','')"));
    }

    /**
     * With ShadowBusyCamera, Camera.open throws, so the scanner finishes as soon as its surface
     * appears, with result code 404. Call 3 is then answered ERROR with no payload.
     */
    @Config(shadows = {ShadowRecordingWebView.class, ShadowBusyCamera.class})
    @Test public void aCameraThatCannotBeOpenedAnswersError() throws Exception {
        WebActivity web = H5.web("file:///android_asset/jstest.html").get();
        JsBindingDevice device = H5.bridge(web, "jsbinding_device");
        device.scanQRCode(3, "{\"showTitle\":\"扫码\",\"codeType\":0}");
        ShadowActivity.IntentForResult started = shadowOf(web).getNextStartedActivityForResult();
        CaptureActivity scanner = openScanner(started);
        assertTrue(scanner.isFinishing());
        assertEquals(404, shadowOf(scanner).getResultCode());
        answer(web, started, scanner);
        assertTrue(H5.loaded(web).contains("javascript:hdk.fireResult(3,'ERROR')"));
    }
}
