/*
 * Wraps a single android.hardware.Camera for the scanning screens. openDriver opens it once and
 * starts the preview on a surface, and closeDriver stops and releases it. In between, the torch,
 * autofocus and single-frame requests act on it. Every public method is synchronized on the
 * instance, so calls from different threads do not interleave, and calls made while no camera is
 * open do nothing.
 */
package org.galdarix.housekeeper.com.tesseract.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import org.galdarix.housekeeper.com.tesseract.CaptureActivity;

import java.io.IOException;

/**
 * Owns the camera for the OCR screen: preview, torch, autofocus and one-shot preview frames.
 */
public class CameraManager {

    private final Context context;
    private final CaptureActivity activity;
    private Camera camera;
    /**
     * True between startPreview and stopPreview. Frame and focus requests are ignored while it is
     * false.
     */
    private boolean previewing;

    public CameraManager(Context context, CaptureActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        // Reuses an open camera, so a second call with a new holder only moves the preview there.
        if (camera == null) {
            camera = Camera.open();
            // Camera.open() returns null when the device has no back-facing camera.
            if (camera == null) {
                throw new IOException("no camera");
            }
        }
        camera.setPreviewDisplay(holder);
        camera.startPreview();
        previewing = true;
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            // The pending one-shot callback is cleared first, so no frame is delivered after
            // release.
            camera.setOneShotPreviewCallback(null);
            if (previewing) {
                camera.stopPreview();
                previewing = false;
            }
            camera.release();
            camera = null;
        }
    }

    public synchronized void openLight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public synchronized void offLight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String mode) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    public synchronized void requestAutoFocus(long delayMillis) {
        if (camera != null && previewing) {
            // Starts one autofocus pass with no result callback.
            camera.autoFocus(null);
        }
    }

    /**
     * Sends the next preview frame to handler as message what, with the NV21 bytes in obj and the
     * preview width and height in arg1 and arg2.
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        if (camera == null || !previewing) {
            return;
        }
        // A one-shot callback fires for a single frame and is then removed, so every further frame
        // needs another call.
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                Camera.Size size = camera.getParameters().getPreviewSize();
                handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
            }
        });
    }
}
