/*
 * Scans one code from the camera preview. onCreate sets up the title bar from intent extras, picks
 * the ZXing formats and starts a decode thread, and the surface callback opens the camera and asks
 * for the first frame. Each frame is decoded off the main thread and the outcome is posted back: a
 * miss requests the next frame, and a hit sets the result and finishes, so at most one frame is in
 * flight. The camera is closed when the surface goes away and again on destroy, and the second
 * close does nothing.
 */
package org.galdarix.housekeeper.com.zing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import org.galdarix.housekeeper.com.CommonTitle;
import org.galdarix.housekeeper.com.R;
import org.galdarix.housekeeper.com.tesseract.camera.CameraManager;
import org.galdarix.housekeeper.com.utils.Code;
import org.galdarix.housekeeper.com.utils.NotificationUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码/条形码扫描：decodes camera preview frames with ZXing (QR codes, or one-dimensional
 * barcodes when type is 1) and returns the first text in "value"; 404 when the camera cannot be
 * opened, a cancel on the back key.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {

    private static final int DECODE = 1;

    private CameraManager cameraManager;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    /**
     * Configured in onCreate, then used only on the decode thread.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Carries decode outcomes back to the main thread, where frame requests and finish run.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_scan);
        Intent intent = getIntent();
        String title = intent.getStringExtra("showTitle");
        CommonTitle commonTitle = findViewById(R.id.commitTitle);
        // Uses the default title when the extra is missing or empty.
        commonTitle.setTitleContent(TextUtils.isEmpty(title) ? "扫一扫" : title);
        String rightTitle = intent.getStringExtra("rightTitle");
        if (!TextUtils.isEmpty(rightTitle)) {
            TextView right = findViewById(R.id.qr_right_title);
            right.setText(rightTitle);
            right.setVisibility(View.VISIBLE);
            // 手工录入: the page hears manualInputMailNO
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The broadcast carries no data and no result is set, so the caller of this
                    // screen sees RESULT_CANCELED.
                    LocalBroadcastManager.getInstance(CaptureActivity.this).sendBroadcast(new Intent(NotificationUtil.ACTION_SCAN));
                    finish();
                }
            });
        }
        String background = intent.getStringExtra("backgroundCorlor");
        if (!TextUtils.isEmpty(background)) {
            // Accepts forms such as #3399ff or #803399ff and tints both the bar and the title with
            // the colour.
            int color = Color.parseColor(background);
            findViewById(R.id.qr_title_bar).setBackgroundColor(color);
            commonTitle.setBackgroundColor(color);
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // A type of 1 limits the reader to the listed one-dimensional formats. Any other value,
        // including a missing extra, means QR only.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, intent.getIntExtra("type", 0) == 1
                ? Arrays.asList(BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.EAN_13,
                BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.ITF, BarcodeFormat.CODABAR)
                : Arrays.asList(BarcodeFormat.QR_CODE));
        reader.setHints(hints);
        // Null is passed for the activity argument, so this manager has no CaptureActivity of its
        // own.
        cameraManager = new CameraManager(getApplication(), null);
        decodeThread = new HandlerThread("qr-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Every message is treated as a frame, because DECODE is the only code ever sent
                // to this handler.
                decode((byte[]) msg.obj, msg.arg1, msg.arg2);
            }
        };
        ((SurfaceView) findViewById(R.id.qr_preview)).getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            cameraManager.openDriver(holder);
        } catch (IOException | RuntimeException e) {
            // When the camera cannot be opened, the caller gets CODE_ERROR and the screen closes.
            setResult(Code.CODE_ERROR);
            finish();
            return;
        }
        // Only the first frame is requested here. Later frames are requested from decode's posted
        // result.
        cameraManager.requestPreviewFrame(decodeHandler, DECODE);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // If the surface comes back, surfaceCreated reopens the camera and restarts the frame
        // loop.
        cameraManager.closeDriver();
    }

    private void decode(byte[] nv21, int width, int height) {
        // Uses the whole frame with no crop and no horizontal flip. Width and height are the
        // preview size the camera put in arg1 and arg2.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(nv21, width, height, 0, 0, width, height, false);
        String text = null;
        try {
            // decodeWithState keeps the hints set in onCreate instead of looking them up again for
            // each frame.
            text = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            // no code in this frame
        } finally {
            // Clears per-decode state, so a failed frame has no effect on the next one.
            reader.reset();
        }
        final String result = text;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A result that arrives after finishing has started is dropped, so no frame is
                // requested from a closing camera.
                if (isFinishing()) {
                    return;
                }
                if (result == null) {
                    cameraManager.requestPreviewFrame(decodeHandler, DECODE);
                } else {
                    setResult(RESULT_OK, new Intent().putExtra("value", result));
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back always returns RESULT_CANCELED and finishes, replacing the default back
            // handling.
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cameraManager.closeDriver();
        // quit drops any pending frame messages. A decode already running still posts its result,
        // which the isFinishing check then ignores.
        decodeThread.quit();
    }
}
