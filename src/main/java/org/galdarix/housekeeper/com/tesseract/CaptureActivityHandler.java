/*
 * Runs continuous OCR as a loop between two threads. This main-thread handler asks the camera for
 * one preview frame, which arrives on a private decode thread. That thread crops the framing area
 * to grey, runs Tesseract on it and posts the text back as DECODE_DONE. The main thread passes
 * non-null text to the activity and requests the next frame unless the activity is finishing or
 * stop has run, so only one frame is in flight at a time.
 */
package org.galdarix.housekeeper.com.tesseract;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.googlecode.tesseract.android.TessBaseAPI;

import org.galdarix.housekeeper.com.tesseract.camera.CameraManager;

/**
 * Drives the OCR screen: a decode thread reads each preview frame's framing rect with Tesseract
 * and hands the text to the activity on the main thread, then asks for the next frame.
 */
final class CaptureActivityHandler extends Handler {

    /**
     * DECODE and QUIT go to the decode thread, and DECODE_DONE goes to this main-thread handler.
     */
    private static final int DECODE = 1;
    private static final int DECODE_DONE = 2;
    private static final int QUIT = 3;

    private final CaptureActivity activity;
    private final CameraManager cameraManager;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    /**
     * Cleared by stop and checked before every frame request.
     */
    private boolean running = true;

    CaptureActivityHandler(CaptureActivity activity, CameraManager cameraManager) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;
        decodeThread = new HandlerThread("ocr-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == DECODE) {
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                } else if (msg.what == QUIT) {
                    // QUIT is queued behind any pending DECODE, so those frames are decoded first
                    // and then the looper ends, which lets the join in quitSynchronously return.
                    getLooper().quit();
                }
            }
        };
        // Starts the loop. Each later frame is requested only after the previous one has been
        // read.
        requestNextFrame();
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == DECODE_DONE) {
            if (msg.obj != null) {
                activity.handleOcrContinuousDecode((String) msg.obj);
            }
            if (!activity.isFinishing()) {
                requestNextFrame();
            }
        }
    }

    private void requestNextFrame() {
        if (running) {
            cameraManager.requestPreviewFrame(decodeHandler, DECODE);
        }
    }

    private void decode(byte[] nv21, int width, int height) {
        String text = null;
        TessBaseAPI baseApi = activity.getBaseApi();
        if (baseApi != null) {
            Bitmap bitmap = cropGrey(nv21, width, height, previewRect(width, height));
            // A copy of the crop goes to the activity's test handler as message 0 before Tesseract
            // reads the original bitmap.
            activity.getTestHandler().obtainMessage(0, bitmap.copy(Bitmap.Config.ARGB_8888, false)).sendToTarget();
            baseApi.setImage(bitmap);
            text = baseApi.getUTF8Text();
        }
        // Sent even when there is no engine or no text, so the main thread still requests the next
        // frame and the loop keeps running.
        obtainMessage(DECODE_DONE, text).sendToTarget();
    }

    /**
     * The activity's framing rect, scaled from the preview view's size to the frame's size; the
     * whole frame while the rect is not laid out.
     */
    private Rect previewRect(int width, int height) {
        Rect frame = activity.getFramingRect();
        Point screen = activity.getScreenResolution();
        if (frame.isEmpty() || screen.x <= 0 || screen.y <= 0) {
            return new Rect(0, 0, width, height);
        }
        // Scales screen coordinates to frame coordinates. For example, left 270 on a 1080-wide
        // screen with a 1920-wide frame gives 270 * 1920 / 1080 = 480. Multiplying before dividing
        // keeps the integer precision.
        Rect rect = new Rect(frame.left * width / screen.x, frame.top * height / screen.y,
                frame.right * width / screen.x, frame.bottom * height / screen.y);
        // intersect clips rect to the frame in place. When they do not overlap, the whole frame is
        // used instead.
        return rect.intersect(0, 0, width, height) ? rect : new Rect(0, 0, width, height);
    }

    /**
     * The luminance (Y) plane of an NV21 frame inside rect, as a grey bitmap.
     */
    static Bitmap cropGrey(byte[] nv21, int width, int height, Rect rect) {
        // NV21 starts with width*height luminance bytes, one per pixel, row by row, so only that
        // plane is read and the chroma after it is ignored. rect must lie inside the frame, and
        // previewRect's result always does.
        int[] pixels = new int[rect.width() * rect.height()];
        for (int y = 0; y < rect.height(); y++) {
            int row = (rect.top + y) * width + rect.left;
            for (int x = 0; x < rect.width(); x++) {
                int grey = nv21[row + x] & 0xff;
                // Puts the grey value into red, green and blue with full alpha. For example, 0x80
                // gives 0xff808080.
                pixels[y * rect.width() + x] = 0xff000000 | grey << 16 | grey << 8 | grey;
            }
        }
        return Bitmap.createBitmap(pixels, rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
    }

    void stop() {
        running = false;
        // Drops an undelivered result so no new frame is requested. A frame already being decoded
        // still posts a result, and the cleared running flag then keeps it from requesting
        // another.
        removeMessages(DECODE_DONE);
    }

    void quitSynchronously() {
        stop();
        // The join waits at most 500 ms for the decode thread to finish its queued work and end.
        decodeHandler.sendEmptyMessage(QUIT);
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller.
            Thread.currentThread().interrupt();
        }
    }
}
