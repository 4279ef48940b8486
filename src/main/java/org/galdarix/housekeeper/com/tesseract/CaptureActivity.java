/*
 * Runs a camera preview that reads a phone number with Tesseract OCR and returns it to the calling
 * activity. onCreate builds the views, the scan-line animation and the prefix list, and starts
 * OcrInitAsyncTask. The camera is opened in onResume when the surface already exists, or in
 * surfaceCreated otherwise, and it is closed in onPause. Each text passed to
 * handleOcrContinuousDecode is reduced to digits and searched for an 11-digit number that starts
 * with a listed prefix. The activity finishes with RESULT_OK once two consecutive non-empty
 * extractions are equal. Package-private getters give the camera manager, the handler, the
 * Tesseract instance and the test handler to other classes in this package.
 */
package org.galdarix.housekeeper.com.tesseract;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.googlecode.tesseract.android.TessBaseAPI;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.galdarix.housekeeper.com.CommonTitle;
import org.galdarix.housekeeper.com.R;
import org.galdarix.housekeeper.com.tesseract.camera.CameraManager;

/**
 * OCR
 */
public final class CaptureActivity extends Activity implements SurfaceHolder.Callback {


    private static final String TAG = "CaptureActivity";
    /**
     * True while the flash is off; light() flips it on each tap of mFlashView and switches the
     * icon to match.
     */
    private boolean flag = true;
    private CameraManager cameraManager;
    private CaptureActivityHandler handler;
    /**
     * Default title, replaced by the "showTitle" extra whenever the intent carries any extras.
     */
    private String showTitle = "扫描手机号";
    CommonTitle commonTitle;
    /**
     * 解析结果
     */
    private TextView mResultTextView;
    /**
     * 闪光灯
     */
    ImageView mFlashView;
    /**
     * 预览
     */
    private SurfaceView surfaceView;
    private ImageView mTestImage;
    /**
     * 拍边框
     */
    private View mCaptureCropView;
    /**
     * 扫描线
     */
    private View mScanLine;
    /**
     * 解析接口
     */
    private TessBaseAPI baseApi;
    /**
     * 手机号号段
     */
    List<String> mPhoneList;

    /**
     * True from surfaceCreated until surfaceDestroyed; onResume and onPause read it to decide
     * between opening the camera directly and waiting for the surface callback.
     */
    private boolean hasSurface;
    private Bundle bundle = null;


    /**
     * Latest bitmap taken by mTestHandler and not yet shown; a tap on mTestImage hands it to the
     * view and sets this back to null.
     */
    Bitmap mTestBitMap;
    /**
     * Keeps only the most recent test bitmap. The previous one is recycled before it is replaced,
     * unless a tap handed it to the image view, so at most one test bitmap is held here at a time.
     */
    private Handler mTestHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mTestBitMap != null) {
                mTestBitMap.recycle();
                mTestBitMap = null;
            }
            mTestBitMap = (Bitmap) msg.obj;
        }
    };

    Handler getTestHandler() {
        return mTestHandler;
    }

    Handler getHandler() {
        return handler;
    }

    TessBaseAPI getBaseApi() {
        return baseApi;
    }

    CameraManager getCameraManager() {
        return cameraManager;
    }

    /**
     * Bounds of the crop frame view, taken from getLeft/getTop/getRight/getBottom, so they are
     * relative to its parent layout and are all zero before layout.
     */
    public Rect getFramingRect() {
        return new Rect(mCaptureCropView.getLeft(), mCaptureCropView.getTop(), mCaptureCropView.getRight(), mCaptureCropView.getBottom());
    }

    /**
     * Preview surface size from its laid-out edges, for example left 0 and right 1080 give width
     * 1080; both values are 0 before layout.
     */
    public Point getScreenResolution() {
        int width = surfaceView.getRight() - surfaceView.getLeft();
        int height = surfaceView.getBottom() - surfaceView.getTop();
        return new Point(width, height);
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // requestWindowFeature has to run before setContentView, because the window rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.activity_ocr_scan);
        BarUtils.setStatusBarAlpha(this, 0); // 最后一个参数为透明度
        bundle = getIntent().getExtras();
        // If extras exist but lack the key, getString returns null and that null becomes the
        // title.
        if (bundle != null) {
            showTitle = bundle.getString("showTitle");
        }
        handler = null;
        hasSurface = false;
        mCaptureCropView = findViewById(R.id.capture_crop_view);
        mScanLine = findViewById(R.id.capture_scan_line);
        startScanLineAnim();
        commonTitle = findViewById(R.id.commitTitle);
        commonTitle.setTitleContent(showTitle);
        mFlashView = findViewById(R.id.capture_flash);
        mFlashView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                light();
            }
        });
        mTestImage = findViewById(R.id.test_image);
        mTestImage.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (mTestBitMap != null) {
                    mTestImage.setImageBitmap(mTestBitMap);
                    // The shown bitmap now belongs to the image view, so the next one does not recycle it.
                    mTestBitMap = null;
                } else {
                    Toast toast = Toast.makeText(CaptureActivity.this, "没有要显示的图片", Toast.LENGTH_SHORT);
                    if (!(toast instanceof Toast)) {
                        toast.show();
                    } else {
                        VdsAgent.showToast(toast);
                    }
                }

            }
        });
        mResultTextView = findViewById(R.id.result_text_view);

        cameraManager = new CameraManager(getApplication(), this);
        initPhoneList();
        // Tesseract setup is handed to OcrInitAsyncTask with the files directory as its argument;
        // baseApi stays null until initOCR assigns it.
        new OcrInitAsyncTask(this, "eng").execute(getFilesDir().toString());
    }

    @Override
    protected void onResume() {
        super.onResume();
        surfaceView = findViewById(R.id.capture_preview);
        surfaceHolder = surfaceView.getHolder();
        // A surface that outlived the pause gets the camera back at once; otherwise the activity
        // registers for surface events and surfaceCreated opens the camera.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    private void startScanLineAnim() {
        // Moves the scan line from its starting place down by 90% of the parent's height,
        // restarting from the top every 4500 ms, with no end.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0.9f);
        translateAnimation.setDuration(4500L);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setRepeatMode(Animation.RESTART);
        mScanLine.startAnimation(translateAnimation);
    }

    void initOCR() {
        Log.d(TAG, "initOCR()");
        baseApi = new TessBaseAPI();
        // The data path ends with a separator; tess-two looks for tessdata/eng.traineddata under
        // this directory.
        baseApi.init(this.getFilesDir() + File.separator, "eng");
        baseApi.setPageSegMode(3);
        // Restricting recognition to digits fits the phone-number search;
        // handleOcrContinuousDecode still strips any non-digit that gets through.
        baseApi.setVariable("tessedit_char_whitelist", "0123456789");
        baseApi.setVariable("classify_bln_numeric_mode", "1");
    }

    protected void light() {
        if (flag) {
            flag = false;
            cameraManager.openLight();
            mFlashView.setBackgroundResource(R.drawable.flash_open);
        } else {
            flag = true;
            cameraManager.offLight();
            mFlashView.setBackgroundResource(R.drawable.flash_default);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "surfaceCreated()");
        // A null holder is only logged here; the initCamera call below then throws
        // IllegalStateException for it.
        if (holder == null) {
            Log.e(TAG, "surfaceCreated gave us a null surface");
        }
        // Opens the camera once per surface; the flag is set afterwards so later calls for the
        // same surface skip it.
        if (!hasSurface) {
            Log.d(TAG, "surfaceCreated(): calling initCamera()...");
            initCamera(holder);
        }
        hasSurface = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }
    private SurfaceHolder surfaceHolder;
    private void initCamera(SurfaceHolder surfaceHolder) {
        Log.d(TAG, "initCamera()");
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        try {
            // The handler is created only after openDriver succeeds; if either step throws, the
            // handler keeps its earlier value and the activity finishes.
            cameraManager.openDriver(surfaceHolder);
            handler = new CaptureActivityHandler(this, cameraManager);
        } catch (IOException ioe) {
            LogUtils.e("Error", "Could not initialize camera. Please try restarting device.");
            finish();
        } catch (RuntimeException e) {
            LogUtils.e("Error", "Could not initialize camera. Please try restarting device.");
            finish();
        }
    }

    @Override
    protected void onPause() {
        // quitSynchronously runs before closeDriver; the handler field stays non-null afterwards
        // and initCamera replaces it on the next resume.
        if (handler != null) {
            handler.quitSynchronously();
        }
        cameraManager.closeDriver();
        // With no live surface, the callback registered in onResume is still pending; removing it
        // keeps surfaceCreated from opening the camera while the activity is paused.
        if (!(hasSurface)) {
            SurfaceView surfaceView = findViewById(R.id.capture_preview);
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.removeCallback(this);
        }
        super.onPause();
    }

    void stopHandler() {
        if (handler != null) {
            handler.stop();
        }
    }

    @Override
    protected void onDestroy() {
        // baseApi is still null if initOCR never ran, so end() is called only on an instance that
        // was created.
        if (baseApi != null) {
            baseApi.end();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_FOCUS) {
            // Autofocus is requested only on the first press, not on key repeats, but the key is
            // consumed in both cases.
            if (event.getRepeatCount() == 0) {
                cameraManager.requestAutoFocus(500L);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next onResume register the surface callback again instead of
        // opening the camera at once.
        hasSurface = false;
    }

    /**
     * Last non-empty number pulled from OCR text and waiting for a second, equal read; it is reset
     * to null when a result is returned.
     */
    String resultBak = null;

    /**
     * Needs two equal extractions in a row: a read of "13812345678" is stored, and a second
     * identical read returns it in the "value" extra. An empty extraction returns early without
     * touching resultBak, so A, nothing, A is still accepted, while A, B, A is not.
     */
    void handleOcrContinuousDecode(String tempResult) {
        String lastResult = tempResult.replaceAll("[^0-9]", "");
        lastResult = getTelNum(lastResult);
        if (StringUtils.isEmpty(lastResult)) {
            return;
        }
        LogUtils.d("lastResult", "-------" + lastResult);
        if (lastResult.equals(resultBak)) {
            Intent intent = new Intent();
            intent.putExtra("value", lastResult);
            CaptureActivity.this.setResult(Activity.RESULT_OK, intent);
            resultBak = null;
            finish();
        } else {
            resultBak = lastResult;
        }
    }


    /**
     * 获取电话号码
     */
    public String getTelNum(String source) {
        // Prefixes are tried in list order, and only the first occurrence of each is checked. For
        // "9913812345678", "134" to "137" are absent, "138" is at index 2, and 13 >= 2 + 11, so
        // the result is "13812345678". If fewer than 11 characters follow that occurrence, the
        // next prefix is tried; null if none fits.
        int temp;
        String value = null;
        if (null == source || source.length() <= 0)
            return null;
        for (String str : mPhoneList) {
            // 粗略查询
            if (source.contains(str)) {
                temp = source.indexOf(str);
                if (source.length() >= (11 + temp)) {
                    value = source.substring(temp, 11 + temp);
                    break;
                }
            }
        }
        return value;
    }

    /**
     * Entries have three or four digits; because getTelNum stops at the first fitting prefix, the
     * order of this list decides which number is picked when several prefixes occur.
     */
    private void initPhoneList() {
        mPhoneList = new ArrayList<String>();
        mPhoneList.add("134");
        mPhoneList.add("135");
        mPhoneList.add("136");
        mPhoneList.add("137");
        mPhoneList.add("138");
        mPhoneList.add("139");
        mPhoneList.add("147");
        mPhoneList.add("150");
        mPhoneList.add("151");
        mPhoneList.add("158");
        mPhoneList.add("159");
        mPhoneList.add("157");
        mPhoneList.add("154");
        mPhoneList.add("152");
        mPhoneList.add("178");
        mPhoneList.add("188");
        mPhoneList.add("187");
        mPhoneList.add("182");
        mPhoneList.add("183");
        mPhoneList.add("184");
        mPhoneList.add("1705");
        mPhoneList.add("1703");
        mPhoneList.add("1706");
        mPhoneList.add("130");
        mPhoneList.add("131");
        mPhoneList.add("132");
        mPhoneList.add("145");
        mPhoneList.add("155");
        mPhoneList.add("156");
        mPhoneList.add("185");
        mPhoneList.add("186");
        mPhoneList.add("175");
        mPhoneList.add("176");
        mPhoneList.add("1707");
        mPhoneList.add("1708");
        mPhoneList.add("1709");
        mPhoneList.add("1713");
        mPhoneList.add("1715");
        mPhoneList.add("1716");
        mPhoneList.add("1717");
        mPhoneList.add("1718");
        mPhoneList.add("1719");
        mPhoneList.add("133");
        mPhoneList.add("153");
        mPhoneList.add("189");
        mPhoneList.add("180");
        mPhoneList.add("181");
        mPhoneList.add("1700");
        mPhoneList.add("177");
        mPhoneList.add("173");
        mPhoneList.add("1701");
        mPhoneList.add("1702");
    }

}
