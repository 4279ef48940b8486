/*
 * Exposes native device features to the H5 page through the WebView's JavaScript bridge: QR and
 * bar code scanning, phone-number OCR, voice dictation, audio recording, saving images, the status
 * bar, dialing, opening a browser, location and downloading H5 bundle updates. Each bridge method
 * receives a callback id from the page. Methods that launch an activity store that id in
 * resultIdMap under their request code. The reply later arrives in onActivityResult, which looks
 * the id up again through getCode and answers the page with jsFireResult passed to
 * mWebView.loadUrl. Location and update results are also routed through onActivityResult, so every
 * asynchronous reply leaves through one switch.
 */
package org.galdarix.housekeeper.com.jsapi;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.galdarix.housekeeper.com.Constants;
import org.galdarix.housekeeper.com.hsocr.CameraNewActivity;
import org.galdarix.housekeeper.com.hsocr.PhoneOcrModel;
import org.galdarix.housekeeper.com.model.GaoEntity;
import org.galdarix.housekeeper.com.record.AudioRecordDialog;
import org.galdarix.housekeeper.com.utils.AssetsUtil;
import org.galdarix.housekeeper.com.utils.Code;
import org.galdarix.housekeeper.com.utils.H5FileUtil;
import org.galdarix.housekeeper.com.utils.LocationService;
import org.galdarix.housekeeper.com.view.LocationDialog;
import org.galdarix.housekeeper.com.voice.JsonParser;
import org.galdarix.housekeeper.com.zing.activity.CaptureActivity;

/**
 * Bridge object whose annotated methods the page calls. Replies go back by loading a script built
 * by jsFireResult, mostly on the UI thread.
 */
public class JsBindingDevice extends JsInterface {
    /**
     * Builds the iFlytek dialog once, with mInitListener attached, so a failed engine start is
     * reported to the pending voice callback. The "asr_ptt" parameter is set before the dialog is
     * ever shown.
     */
    public JsBindingDevice(Activity activity, WebView mWebView) {
        super(activity, mWebView);
        mIatDialog = new RecognizerDialog(activity, mInitListener);
        mIatDialog.setParameter("asr_ptt", "0");

    }

    /**
     * Opens the scanner with the page's title and code type. fastjson's getIntValue yields 0 when
     * "codeType" is absent. The result is answered under SCANNIN_GREQUEST_CODE in
     * onActivityResult.
     */
    @JavascriptInterface
    public void scanQRCode(long id, String params) {
        // One id is kept per request code, so a second scan started before the first returns
        // overwrites the id, and only the newer call is answered.
        resultIdMap.put(Code.SCANNIN_GREQUEST_CODE, id);
        JSONObject jsonObject = JSON.parseObject(params);
        Intent in = new Intent();
        in.setClass(mContext, CaptureActivity.class);
        in.putExtra("showTitle", jsonObject.getString("showTitle"));
        in.putExtra("codeType", jsonObject.getIntValue("codeType"));
        // CLEAR_TOP reuses an existing scanner instance on the back stack instead of stacking
        // another one.
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivityForResult(in, Code.SCANNIN_GREQUEST_CODE);
    }

    /**
     * Starts the tesseract OCR capture screen. params is ignored here.
     */
    @JavascriptInterface
    public void scanPhoneNumImage(long id, String params) {
        resultIdMap.put(Code.SCAN_OCR_REQUEST_CODE, id);
        Intent in = new Intent();
        in.setClass(mContext, org.galdarix.housekeeper.com.tesseract.CaptureActivity.class);
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivityForResult(in, Code.SCAN_OCR_REQUEST_CODE);
    }

    /**
     * Same screen and result handling as scanPhoneNumImage. Its separate request code keeps its
     * callback id apart from the older method's id.
     */
    @JavascriptInterface
    public void scanPhoneNumImageNew(long id, String params) {
        LogUtils.d("---------scanPhoneNumImageNew");
        resultIdMap.put(Code.SCAN_OCR_REQUEST_CODE_NEW, id);
        Intent in = new Intent();
        in.setClass(mContext, org.galdarix.housekeeper.com.tesseract.CaptureActivity.class);
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivityForResult(in, Code.SCAN_OCR_REQUEST_CODE_NEW);
    }

    /**
     * Like scanPhoneNumImageNew, but passes a title and key from params. On success,
     * onActivityResult wraps the number together with the Android ID.
     */
    @JavascriptInterface
    public void scanPhoneNumImageNew2(long id, String params) {
        LogUtils.d("---------scanPhoneNumImageNew2");
        String title = JSON.parseObject(params).getString("title");
        String key = JSON.parseObject(params).getString("key");
        resultIdMap.put(Code.SCAN_OCR_REQUEST_CODE_NEW2, id);
        Intent in = new Intent();
        in.putExtra("showTitle", title);
        in.putExtra("EXTRA_KEY", key);
        in.setClass(mContext, org.galdarix.housekeeper.com.tesseract.CaptureActivity.class);
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivityForResult(in, Code.SCAN_OCR_REQUEST_CODE_NEW2);
    }

    /**
     * Launches CameraNewActivity with title, key, token and number. Its "value" result is parsed
     * in onActivityResult as a JSON array of PhoneOcrModel.
     */
    @JavascriptInterface
    public void scanPhoneNumImageNew3(long id, String params) {
        LogUtils.d("---------scanPhoneNumImageNew3");
        String title = JSON.parseObject(params).getString("title");
        String key = JSON.parseObject(params).getString("key");
        String token = JSON.parseObject(params).getString("token");
        String number = JSON.parseObject(params).getString("number");
        resultIdMap.put(Code.SCAN_OCR_REQUEST_CODE_NEW3, id);
        Intent in = new Intent();
        in.putExtra("EXTRA_TITLE", title);
        in.putExtra("EXTRA_KEY", key);
        in.putExtra("EXTRA_TOKEN", token);
        in.putExtra("EXTRA_NUMBER", number);
        in.setClass(mContext, CameraNewActivity.class);
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivityForResult(in, Code.SCAN_OCR_REQUEST_CODE_NEW3);
    }

    /**
     * Starts dictation. The result is delivered asynchronously by mRecognizerDialogListener, not
     * by onActivityResult.
     */
    @JavascriptInterface
    public void listenPhoneNumVoice(long id, String params) {
        resultIdMap.put(Code.SCAN_VOICE_REQUEST_CODE, id);
        // The dialog is a view, so it is shown on the UI thread rather than on the thread the
        // bridge call arrives on.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mIatResults.clear();
                // Clears text accumulated by an earlier session that ended without a final result,
                // so it doesn't prefix the new transcript.
                mListenResult = "";
                mIatDialog.setListener(mRecognizerDialogListener);
                mIatDialog.show();
            }
        });
    }

    /**
     * uploadUrl is handed to the record dialog unchanged, and the dialog reads it back through
     * onGetData.
     */
    @JavascriptInterface
    public void record(long id, String uploadUrl) {
        showRecordDialog(id, uploadUrl);


    }

    /**
     * Decodes a base64 PNG, possibly given as a data URL, into a timestamped file under the public
     * Pictures folder, off the UI thread. It then tells the page SUCCESS, or ERROR if anything
     * throws.
     */
    @JavascriptInterface
    public void saveImg(final long id, final String base64) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String newPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/image-" + new Date().getTime() + ".png";


                FileOutputStream fos = null;
                try {
                    // Only the PNG data-URL prefix is stripped; plain base64 passes through
                    // unchanged.
                    String newImage = base64.replace("data:image/png;base64,", "");

                    if (newImage != null) {
                        File file = new File(newPath);
                        //创建文件输出流
                        fos = new FileOutputStream(file);
                        //写入图片数据
                        fos.write(Base64.decode(newImage, Base64.DEFAULT));
                        //清空缓存
                        fos.flush();
                        //关闭文件流
                        fos.close();
                        // Without the scan broadcast, the gallery would not list the new file
                        // until its next media scan.
                        galleryAddPic(file);
                    }
                    //通知页面保存成功
                    mWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.loadUrl(jsFireResult(id, "SUCCESS", null));
                        }
                    });
                    // Returning here skips the ERROR post below, which is reached only through the
                    // catch block.
                    return;
                } catch (Exception e) {
                    try {
                        // Closes the stream if the failure happened after it was opened, for
                        // example during decoding or writing.
                        if (fos != null) fos.close();
                    } catch (IOException ignored) {
                    }
                }

                // loadUrl is posted to the WebView's thread because this code runs on the worker
                // thread.
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl(jsFireResult(id, "ERROR", null));
                    }
                });
            }
        }).start();
    }

    /**
     * Asks the media scanner to index the saved file.
     */
    private void galleryAddPic(File file) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        //发送图片信息，通知刷新图库
        mActivity.sendBroadcast(mediaScanIntent);
    }

    /**
     * Uses the same CaptureActivity as scanQRCode but adds type 1 plus a right title and
     * background colour. Its own request code separates the two replies.
     */
    @JavascriptInterface
    public void scanBarCode(long id, String params) {
        resultIdMap.put(Code.SCANNIN_BAR_CODE, id);
        JSONObject jsonObject = JSON.parseObject(params);
        Intent in = new Intent();
        in.setClass(mContext, CaptureActivity.class);
        in.putExtra("showTitle", jsonObject.getString("showTitle"));
        in.putExtra("type", 1);
        in.putExtra("rightTitle", jsonObject.getString("rightTitle"));
        in.putExtra("backgroundCorlor", jsonObject.getString("backgroundCorlor"));
        in.putExtra("codeType", jsonObject.getIntValue("codeType"));
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivityForResult(in, Code.SCANNIN_BAR_CODE);
    }

    /**
     * Download state shared between updateVersionNew, which fills it, and mdownApkRunnable, which
     * reads it on a worker thread.
     */
    private String downUrl = "";
    private String fileMd5 = "";
    private int totalNum = 0;
    private String savePath = "";
    private String saveFileName = "";
    private String h5Version = "";
    /**
     * Set before a download thread starts and cleared in its finally block, so only one download
     * runs at a time.
     */
    private boolean isDownloading = false;

    /**
     * Switches status bar icons: "white" turns light mode off, "black" turns it on, and any other
     * value changes nothing. id is never answered.
     */
    @JavascriptInterface
    public void changeBarTextColor(final long id, final String textColor) {
        LogUtils.d("---------changeBarTextColor--" + textColor);
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                switch (textColor) {
                    case "white":
                        BarUtils.setStatusBarLightMode(mActivity, false);
                        break;
                    case "black":
                        BarUtils.setStatusBarLightMode(mActivity, true);
                        break;
                }
            }
        });
    }

    /**
     * Asks for confirmation before calling. An empty or null number only shows a toast, and no
     * callback fires.
     */
    @JavascriptInterface
    public void callPhone(long id, String number) {
        if (!TextUtils.isEmpty(number)) {
            showDialog(mActivity, number);
        } else {
            Toast.makeText(mContext, "电话号码为空", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * The call starts only from the positive button. ACTION_CALL dials directly rather than
     * opening the dialer, which requires the CALL_PHONE permission.
     */
    public void showDialog(final Context context, final String number) {
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setMessage(number)

                .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                        context.startActivity(intent);
                    }
                })

                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        alertDialog.show();
    }


    /**
     * Hands url to whatever app handles ACTION_VIEW. No reply is sent to the page.
     */
    @JavascriptInterface
    public void browser(long id, String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        mActivity.startActivity(intent);
    }

    /**
     * Replies with a location fix. The reply always passes through onActivityResult under
     * CODE_GET_LOCATION: RESULT_OK serializes Constants.gaoEntity, and RESULT_CANCELED sends
     * ERROR.
     */
    @JavascriptInterface
    public void getAppLocation(long id) {
        resultIdMap.put(Code.CODE_GET_LOCATION, id);
        LocationManager lm = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked. If it is off, the location prompt is shown and the
        // page gets ERROR without any lookup.
        boolean ok = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (ok) {//开了定位服务
            // A fix already cached in Constants.gaoEntity is returned at once without starting
            // LocationService.
            if (Constants.gaoEntity == null) {
                Handler locationHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // Message what 2 carries a GaoEntity and is treated as success. What 22 is
                        // treated as failure: it shows the location prompt and reports ERROR.
                        switch (msg.what) {
                            case 2:
                                // The fix is cached before replying, because onActivityResult
                                // reads it from Constants rather than from the message.
                                Constants.gaoEntity = (GaoEntity) msg.obj;
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        onActivityResult(Code.CODE_GET_LOCATION, Activity.RESULT_OK, null);
                                    }
                                });
                                break;
                            case 22:
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        LocationDialog.showView();
                                        onActivityResult(Code.CODE_GET_LOCATION, Activity.RESULT_CANCELED, null);
                                    }
                                });
                                break;
                        }
                    }
                };

                // A new LocationService is created on each uncached request. Its results come back
                // through locationHandler.
                LocationService mLocationService = new LocationService(mContext, true);
                mLocationService.start(locationHandler);
            } else {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onActivityResult(Code.CODE_GET_LOCATION, Activity.RESULT_OK, null);
                    }
                });

            }
        } else {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LocationDialog.showView();
                    onActivityResult(Code.CODE_GET_LOCATION, Activity.RESULT_CANCELED, null);
                }
            });

        }


    }


    /**
     * Dictation state: mListenResult gathers partial transcripts until the last one arrives.
     */
    private RecognizerDialog mIatDialog;
    private String mListenResult = "";
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();

    /**
     * A non-zero init code means the engine failed to start; the page waiting on the voice
     * callback then receives ERROR.
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            if (code != 0) {
                LogUtils.d("初始化失败，错误码：" + code);
                mWebView.loadUrl(jsFireResult(getCode(Code.SCAN_VOICE_REQUEST_CODE), "ERROR"));
            }
        }
    };


    /**
     * Each result chunk is turned into text by JsonParser and appended. Only the chunk flagged
     * isLast sends the whole transcript as {"result": text} and resets the buffer.
     */
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            String text = JsonParser.parseIatResult(results.getResultString());

            mListenResult += text;//累加听写结果

            if (isLast) {
                LogUtils.d("语音识别结果：" + mListenResult);
                HashMap<String, Object> resultMap = new HashMap<>();
                resultMap.put("result", mListenResult);
                mWebView.loadUrl(jsFireResult(getCode(Code.SCAN_VOICE_REQUEST_CODE), "SUCCESS", resultMap));

                mListenResult = "";
            }
        }

        // Any recognition error answers the voice callback with ERROR. Text gathered so far is
        // dropped only when the next session starts.
        @Override
        public void onError(SpeechError error) {
            LogUtils.d(error.getPlainDescription(true));
            mWebView.loadUrl(jsFireResult(getCode(Code.SCAN_VOICE_REQUEST_CODE), "ERROR"));
        }

    };

    /**
     * Returns true for every request code it handles, even when nothing is sent, and false
     * otherwise. Scan cases answer only RESULT_OK or Code.CODE_ERROR, so a plain cancel leaves the
     * page callback unanswered.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        HashMap<String, Object> resultMap = new HashMap<>();
        switch (requestCode) {
            case Code.SCANNIN_GREQUEST_CODE://H5 扫描二维码
                if (resultCode == Activity.RESULT_OK) {
                    // The scanner returns its decoded text in the "value" extra. The page receives
                    // it as {"result": value}.
                    Bundle bundle = data.getExtras();
                    String code1 = bundle.getString("value");
                    resultMap.put("result", code1);
                    mWebView.loadUrl(jsFireResult(getCode(Code.SCANNIN_GREQUEST_CODE), "SUCCESS", resultMap));
                } else if (resultCode == Code.CODE_ERROR) {
                    mWebView.loadUrl(jsFireResult(getCode(Code.SCANNIN_GREQUEST_CODE), "ERROR"));
                }
                return true;
            case Code.SCANNIN_BAR_CODE://H5 扫描条形码
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    String code1 = bundle.getString("value");
                    resultMap.put("result", code1);
                    mWebView.loadUrl(jsFireResult(getCode(Code.SCANNIN_BAR_CODE), "SUCCESS", resultMap));
                } else if (resultCode == Code.CODE_ERROR) {
                    mWebView.loadUrl(jsFireResult(getCode(Code.SCANNIN_BAR_CODE), "ERROR"));
                }
                return true;
            case Code.CODE_GET_LOCATION:
                // Any code other than RESULT_CANCELED counts as success, so the calls made from
                // getAppLocation with RESULT_OK reach the else branch.
                if (resultCode == Activity.RESULT_CANCELED) {
                    mWebView.loadUrl(jsFireResult(getCode(Code.CODE_GET_LOCATION), "ERROR", null));
                } else {
                    String jsonStr = JSON.toJSONString(Constants.gaoEntity);
                    LogUtils.d(jsonStr);
                    mWebView.loadUrl(jsFireResult(getCode(Code.CODE_GET_LOCATION), "SUCCESS", jsonStr));
                }
                return true;
            // Both older OCR request codes share this branch. getCode(requestCode) picks whichever
            // callback id was stored for the code that actually returned.
            case Code.SCAN_OCR_REQUEST_CODE://H5 拍照识别手机号
            case Code.SCAN_OCR_REQUEST_CODE_NEW:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    String code1 = bundle.getString("value");
                    resultMap.put("result", code1);
                    mWebView.loadUrl(jsFireResult(getCode(requestCode), "SUCCESS", resultMap));
                } else if (resultCode == Code.CODE_ERROR) {
                    mWebView.loadUrl(jsFireResult(getCode(requestCode), "ERROR"));
                }
                return true;
            // Reached only after a verified download and unzip. The page gets SUCCESS with an
            // empty result map.
            case Code.CODE_UPDATEh5:
                mWebView.loadUrl(jsFireResult(getCode(Code.CODE_UPDATEh5), "SUCCESS", resultMap));
                return true;
            case Code.SCAN_OCR_REQUEST_CODE_NEW2:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    String code1 = bundle.getString("value");
                    // The mobile number is paired with the device's Android ID, giving {"result":
                    // {"mobile": ..., "deviceId": ...}}.
                    String id = DeviceUtils.getAndroidID();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("mobile", code1);
                    jsonObject.put("deviceId", id);
                    resultMap.put("result", jsonObject);
                    mWebView.loadUrl(jsFireResult(getCode(Code.SCAN_OCR_REQUEST_CODE_NEW2), "SUCCESS", resultMap));
                } else if (resultCode == Code.CODE_ERROR) {
                    mWebView.loadUrl(jsFireResult(getCode(Code.SCAN_OCR_REQUEST_CODE_NEW2), "ERROR"));
                }
                return true;
            case Code.SCAN_OCR_REQUEST_CODE_NEW3:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    String code1 = bundle.getString("value");
                    String id = DeviceUtils.getAndroidID();
                    JSONObject jsonObject = new JSONObject();
                    // Here "value" is a JSON array, so "mobile" holds a list of PhoneOcrModel
                    // objects rather than one string.
                    jsonObject.put("mobile", JSON.parseArray(code1, PhoneOcrModel.class));
                    jsonObject.put("deviceId", id);
                    resultMap.put("result", jsonObject);
                    mWebView.loadUrl(jsFireResult(getCode(Code.SCAN_OCR_REQUEST_CODE_NEW3), "SUCCESS", resultMap));
                } else if (resultCode == Code.CODE_ERROR) {
                    mWebView.loadUrl(jsFireResult(getCode(Code.SCAN_OCR_REQUEST_CODE_NEW3), "ERROR"));
                }
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Records the update's URL, MD5, version and daily attempt limit, then starts a download
     * unless one is already running. Example: with updateNum 3, the calls that find today's count
     * at 0, 1 and 2 download, and the next one only logs.
     */
    @JavascriptInterface
    public void updateVersionNew(long id, String params) {
        LogUtils.d("updateVersion---" + params);
        JSONObject jsonObject = JSON.parseObject(params);
        resultIdMap.put(Code.CODE_UPDATEh5, id);
        downUrl = jsonObject.getString("downloadUrl");
        fileMd5 = jsonObject.getString("fileMd5");
        h5Version = jsonObject.getString("h5version");
        totalNum = jsonObject.getIntValue("updateNum");
        savePath = H5FileUtil.getDiskFilesDir(mContext);
        // The zip is saved inside the same files directory it is later unpacked into.
        saveFileName = savePath.trim() + "H5.zip";
        if (!isDownloading) {
            String date = getFormatDate();
            SPUtils spUtils = SPUtils.getInstance("UPDATE_VERSION_NUM");
            // Attempts are counted per calendar day in the "UPDATE_VERSION_NUM" preferences file,
            // under a "yyyy-MM-dd" key, so each new day starts from 0.
            int num = spUtils.getInt(date, 0);
            if (totalNum > num) {
                // The flag is raised before the thread starts, so a second call arriving meanwhile
                // does not start another download.
                isDownloading = true;
                downloadFile();
                // The attempt is counted when the download starts, whether or not it later
                // succeeds.
                spUtils.put(date, num + 1);
            } else {
                LogUtils.d("今天下次机会已用完");
            }
        }
    }

    /**
     * Today's date in the default locale and time zone, used as the key for the attempt counter.
     */
    private String getFormatDate() {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(date);
    }

    /**
     * Downloads the bundle and checks its MD5. On a match it unpacks the zip, broadcasts the new
     * version locally, answers the page and resets today's attempt count.
     */
    private Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                URL url = new URL(downUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                InputStream ins = conn.getInputStream();
                byte[] buf = new byte[1024];
                File file = new File(savePath);
                // mkdir creates only the last directory level.
                if (!file.exists()) {
                    file.mkdir();
                }
                FileOutputStream outStream = new FileOutputStream(saveFileName);
                int count = 0;
                // Copies in 1 KB chunks until read returns -1 at end of stream.
                while ((count = ins.read(buf)) > 0) {
                    outStream.write(buf, 0, count);
                }
                outStream.close();
                ins.close();
                String startMD5 = EncryptUtils.encryptMD5File2String(saveFileName);

                // The comparison ignores case and surrounding spaces, so an uppercase hex digest
                // from the server still matches.
                if (!StringUtils.isEmpty(startMD5) && StringUtils.equalsIgnoreCase(fileMd5.trim(), startMD5.trim())) {
                    AssetsUtil.unZipFile(mContext, saveFileName, savePath);
                    Intent intent = new Intent();
                    intent.setAction("com.updateh5.intent.action.msg");
                    intent.putExtra("h5Version", h5Version);
                    // Local broadcast carrying h5Version, for receivers inside this app only.
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // onActivityResult is called on the UI thread so its loadUrl reply
                            // runs there.
                            onActivityResult(Code.CODE_UPDATEh5, Activity.RESULT_OK, null);
                        }
                    });
                    String date = getFormatDate();
                    SPUtils spUtils = SPUtils.getInstance("UPDATE_VERSION_NUM");
                    // A successful update resets the daily counter, so later updates today get the
                    // full updateNum again.
                    spUtils.put(date, 0);
                } else {
                    // On a mismatch the zip is left unextracted and the page callback is never
                    // answered.
                    LogUtils.e(fileMd5 + "------md5值不匹配-----" + startMD5);
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Always cleared, even after an exception, so a later updateVersionNew call can
                // try again.
                isDownloading = false;
            }
        }
    };

    private void downloadFile() {
        new Thread(mdownApkRunnable).start();
    }

    /**
     * Shows the recording dialog. The dialog pulls json through onGetData. Cancel only closes it,
     * while success closes it and answers the page with SUCCESS on the UI thread.
     */
    private void showRecordDialog(final long id, final String json) {
        final AudioRecordDialog audioDialog = new AudioRecordDialog(mActivity);
        audioDialog.setActionListener(new AudioRecordDialog.ActionListener() {
            @Override
            public String onGetData() {
                return json;
            }

            @Override
            public void onCancel() {
                audioDialog.dismiss();
            }

            @Override
            public void onSucess() {
                audioDialog.dismiss();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl(jsFireResult(id, "SUCCESS", null));
                    }
                });
            }
        });
        audioDialog.show();
    }
}
