/*
 * Connects page JavaScript to device features: social sharing through UMShareAPI, picking and
 * uploading an image, opening another web screen, and setting a badge count. Each entry point
 * records the page's callback id in resultIdMap and starts the work. Later, a result from
 * onActivityResult, the share listener or the upload observer is turned into a hdk.fireResult call
 * by jsFireResult and loaded into mWebView. Share requests and toasts go through mHandler, so they
 * run on the thread that built this binding, not on the thread that called the bridge method.
 * imgUpload must run before the picker result arrives, because it sets the mImgUploadUrl and mFlag
 * that uploadFile reads.
 */
package org.galdarix.housekeeper.com.jsapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.tencent.smtt.sdk.WebView;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.yongchun.library.view.ImageSelectorActivity;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.galdarix.housekeeper.com.utils.AppKey;
import org.galdarix.housekeeper.com.application.MyApplication;
import org.galdarix.housekeeper.com.R;
import org.galdarix.housekeeper.com.activity.WebActivity;
import org.galdarix.housekeeper.com.container.MainUIActivity;
import org.galdarix.housekeeper.com.entity.FileMeta;
import org.galdarix.housekeeper.com.http.RetroFactory;
import org.galdarix.housekeeper.com.http.entity.UploadFilesResponse;
import org.galdarix.housekeeper.com.utils.Code;
import org.galdarix.housekeeper.com.model.H5Model;
import org.galdarix.housekeeper.com.view.ProgressDialog;

public class JsBindingWidget extends JsInterface {
    /**
     * Obtained once in the constructor and used by isClientInstalled; the 10103/10104 branch calls
     * UMShareAPI.get again.
     */
    UMShareAPI mShareAPI;
    /**
     * Flag from the last imgUpload call; uploadFile sends it back to the page as h5Falg.
     */
    int mFlag;

    public JsBindingWidget(Activity mActivity, WebView mWebView) {
        super(mActivity, mWebView);
        // Registers the keys from AppKey.weixinkey1 before the share API is fetched.
        PlatformConfig.setWeixin(AppKey.weixinkey1[0], AppKey.weixinkey1[1]);
        mShareAPI = UMShareAPI.get(mContext);
    }

    private static final int NOTIFY_ID = 100;
    /**
     * Last code read from the share screen's result intent; only 1 counts as success.
     */
    private int num = 0;
    /**
     * Upload endpoint supplied by the page; while it is empty, a picked image is not uploaded.
     */
    String mImgUploadUrl;
    /**
     * Text for the next message-300 toast; ToastorByShort writes it just before posting that
     * message.
     */
    private String toastorMessage = "";

    /**
     * Turns share outcomes into handler codes, 200 for success, 0 for error and 1 for cancel;
     * onStart sends nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            mHandler.sendEmptyMessage(200);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            mHandler.sendEmptyMessage(0);
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            mHandler.sendEmptyMessage(1);
        }
    };

    /**
     * Built with no Looper argument, so it runs on the thread that created the binding. Codes 0, 1
     * and 200 become page callbacks through forResult. Code 3 opens sharing from the JSON in the
     * message bundle, and 300 shows toastorMessage.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 300:
                    ToastUtils.showShort(toastorMessage);
                    break;
                case 0://失败
                    forResult(0);
                    break;
                case 1://取消
                    forResult(1);
                    break;
                case 200://成功
                    forResult(200);
                    break;
                case 3:
                    Bundle data = msg.getData();
                    if (data != null) {
                        openShare(data.getString("json"));
                    }
                    break;
            }
        }
    };

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean result = true;
        switch (requestCode) {
            // Only the first picked path is uploaded, and only when the page gave an upload URL; a
            // cancelled pick sends nothing back to the page.
            case ImageSelectorActivity.REQUEST_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<String> outputList = (ArrayList<String>) data.getSerializableExtra("outputList");
                    if (outputList != null && outputList.size() > 0) {
                        if (!StringUtils.isEmpty(mImgUploadUrl)) {
                            uploadFile(outputList.get(0));
                        }
                    }
                }
                break;
            case Code.CODE_SHARE:
                // The share screen returns Code.CODE_SHARE as its result code; an extra code of 1
                // means SUCCESS and any other value means ERROR.
                if (resultCode == Code.CODE_SHARE) {
                    num = data.getExtras().getInt("code");
                    if (num == 1) {
                        WebView view = mWebView;
                        String url = jsFireResult(getCode(Code.CODE_SHARE), "SUCCESS");
                        if (!(view instanceof View)) {
                            view.loadUrl(url);
                        } else {
                            VdsAgent.loadUrl(view, url);
                        }
                    } else {
                        String url = jsFireResult(getCode(Code.CODE_SHARE), "ERROR");
                        WebView view = mWebView;
                        if (!(view instanceof View)) {
                            view.loadUrl(url);
                        } else {
                            VdsAgent.loadUrl(view, url);
                        }
                    }
                }
                break;
            case 10103:
            case 10104:
                // The keys are registered again before forwarding, then the share API handles its
                // own result for these two request codes.
                PlatformConfig.setWeixin(AppKey.weixinkey1[0], AppKey.weixinkey1[1]);
                UMShareAPI.get(mContext).onActivityResult(requestCode, resultCode, data);
                break;
            case Code.CODE_PROFILE_PIC:
                // The requestCode test repeats the case label, so only resultCode decides this
                // branch.
                if (Activity.RESULT_OK == resultCode && Code.CODE_PROFILE_PIC == requestCode) {
                    HashMap<String, Object> hashMap = new HashMap<>();
                    Bundle extras = data.getExtras();
                    String url = extras.getString("imgUrl");
                    String md5Value = extras.getString("md5Value");
                    // h5Falg is the exact key read from the extras and sent to the page, spelled
                    // the same way uploadFile spells it.
                    int h5Falg = extras.getInt("h5Falg");
                    hashMap.put("imgUrl", url);
                    hashMap.put("md5Value", md5Value);
                    hashMap.put("h5Falg", h5Falg);

                    WebView view = mWebView;
                    // The callback id comes from slot 1000, which imgUpload fills, and not from
                    // Code.CODE_PROFILE_PIC.
                    String url1 = jsFireResult(getCode(1000), "SUCCESS", hashMap);
                    if (!(view instanceof View)) {
                        view.loadUrl(url1);
                    } else {
                        VdsAgent.loadUrl(view, url1);
                    }
                }
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * 上传文件
     *
     * @param path
     */
    private void uploadFile(String path) {
        File file = new File(path);
        // The whole file is sent as one multipart part named file, with a generic binary media
        // type.
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        // The progress dialog opens before the request and is hidden in onError or onComplete, one
        // of which ends every subscription.
        ProgressDialog.showProgress();
        // The upload runs on the IO scheduler and results are observed on the main thread, so the
        // WebView and the toasts are touched there.
        RetroFactory.getGuanjiaInstance().uploadFiles(mImgUploadUrl, body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<UploadFilesResponse>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull UploadFilesResponse uploadFilesResponse) {
                // Code "0" means success; any other code shows the server's desc text and sends no
                // callback.
                switch (uploadFilesResponse.getCode()) {
                    case "0":
                        // If the file list is empty or mWebView is null, the page gets no callback
                        // even on success.
                        if (uploadFilesResponse.getFilesList() != null && uploadFilesResponse.getFilesList().size() > 0 && mWebView != null) {
                            FileMeta fileMeta = uploadFilesResponse.getFilesList().get(0);
                            HashMap<String, Object> hashMap = new HashMap<>();
                            hashMap.put("imgUrl", fileMeta.getFilePath());
                            hashMap.put("md5Value", fileMeta.getFileMd5());
                            hashMap.put("h5Falg", mFlag);
                            WebView view = mWebView;
                            String url1 = jsFireResult(getCode(1000), "SUCCESS", hashMap);
                            if (!(view instanceof View)) {
                                view.loadUrl(url1);
                            } else {
                                VdsAgent.loadUrl(view, url1);
                            }
                        }

                        break;
                    default:
                        ToastUtils.showLong(uploadFilesResponse.getDesc());
                        break;
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                ToastUtils.showLong("网络错误，请稍后重试");
                ProgressDialog.hideProgress();
            }

            @Override
            public void onComplete() {
                ProgressDialog.hideProgress();
            }
        });
    }

    /**
     * 打开网页
     *
     * @param id 回调id
     */
    @JavascriptInterface
    public void startHWebView(long id, String showTitle, String url) {
        LogUtils.d("启动web页--->"+url);
        Bundle bundle = new Bundle();
        H5Model h5Model = new H5Model();
        h5Model.setWebUrl(url);
        h5Model.setShowTitle(showTitle);
        bundle.putParcelable("h5Model", h5Model);
        Intent intent = new Intent(mContext, WebActivity.class);
        intent.putExtras(bundle);
        // A null url, an empty url or the literal text undefined does nothing and sends no
        // callback.
        if(url!=null&&!url.equals("")&&!url.equals("undefined")) {
            // If the top activity is already a WebActivity, the url is loaded there instead of
            // starting another screen.
            if (MyApplication.topActivity instanceof WebActivity) {
                ((WebActivity) MyApplication.topActivity).loadThreadUrl(url);
            }else{
                mContext.startActivity(intent);
            }
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WebView view = mWebView;
                    // Here the id passed in is used directly as the callback id, with no
                    // resultIdMap lookup.
                    String urls = jsFireResult(id, "SUCCESS");
                    if (!(view instanceof View)) {
                        view.loadUrl(urls);
                    } else {
                        VdsAgent.loadUrl(view, urls);
                    }
                }
            });
        }
    }

    /**
     * @param id 回调id
     */
    @JavascriptInterface
    public void share(long id, String str) {
        // Stored first so that forResult and onActivityResult can later answer with this id.
        resultIdMap.put(Code.CODE_SHARE, id);
        // The literal text undefined and an empty string are both dropped; the id stays recorded
        // but no result is sent.
        if (!"undefined".equals(str) && !TextUtils.isEmpty(str)) {
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("json", str);
            msg.setData(data);
            msg.what = 3;
            // Posting to mHandler moves openShare onto the handler's thread.
            mHandler.sendMessage(msg);
        }
    }

    /**
     * @param id            回调id
     * @param flag
     * @param imgUploadUrl
     */
    @JavascriptInterface
    public void imgUpload(long id, int flag, String imgUploadUrl) {
        // Stored under 1000, the key that both the upload result and the CODE_PROFILE_PIC branch
        // look up.
        resultIdMap.put(1000, id);
        mFlag = flag;
        mImgUploadUrl = imgUploadUrl;
        // Only flag 101 turns on the picker's final boolean option; the other options are fixed.
        ImageSelectorActivity.start(mActivity, 1, 2, true, false, true, flag == 101);
    }

    /**
     * 打开分享
     *
     * @param json
     */
    private void openShare(String json) {
        // The page must send title, content, imgUrl, link and shareType; a missing shareType reads
        // as 0 through getIntValue and so selects WEIXIN.
        JSONObject jsonObject = JSONObject.parseObject(json);
        String title = jsonObject.getString("title");
        String describe = jsonObject.getString("content");
        String url = jsonObject.getString("imgUrl");
        String shareUrl = jsonObject.getString("link");
        int shareType = jsonObject.getIntValue("shareType");
        SHARE_MEDIA shareMedia = null;
        // Types 0, 1, 3 and 4 check that the matching client is installed and show a toast if not.
        // Type 2 has no check. Any other number leaves shareMedia null, so nothing is shared and
        // no callback is sent.
        switch (shareType) {
            case 0:
                if (!isClientInstalled(SHARE_MEDIA.WEIXIN)) {
                    ToastorByShort(mContext.getResources().getString(R.string.wx));
                } else {
                    shareMedia = SHARE_MEDIA.WEIXIN;
                }
                break;
            case 1:
                if (!isClientInstalled(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                    ToastorByShort(mContext.getResources().getString(R.string.wx));
                } else {
                    shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                }
                break;
            case 2:
                shareMedia = SHARE_MEDIA.SINA;
                break;
            case 3:
                if (!isClientInstalled(SHARE_MEDIA.QQ)) {
                    ToastorByShort(mContext.getResources().getString(R.string.qq));
                } else {
                    shareMedia = SHARE_MEDIA.QQ;
                }
                break;
            case 4:
                if (!isClientInstalled(SHARE_MEDIA.QZONE)) {
                    ToastorByShort(mContext.getResources().getString(R.string.qq));
                } else
                    shareMedia = SHARE_MEDIA.QZONE;
                break;
            default:
                break;
        }
        if (shareMedia != null) {
            postShare(shareMedia, title, describe, url, shareUrl);
        }
    }

    public void postShare(SHARE_MEDIA shareMedia, String title, String describe, String url, String shareUrl) {

        // imgUrl from the JSON becomes the thumbnail image, and link is the page being shared.
        UMImage image = new UMImage(mContext, url);//网络图片
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(title);    //标题
        web.setThumb(image);    //缩略图
        web.setDescription(describe);    //描述
        // mContext is the same Activity that was passed to the constructor, which is what makes
        // this cast hold.
        new ShareAction((Activity) mContext)
                .setPlatform(shareMedia)
                .setCallback(umShareListener)
                .withMedia(web)
                .share();
    }

    /**
     * 向h5返回状态码
     *
     * @param result
     */
    private void forResult(int result) {
        // Example: the listener's onCancel sends 1, which arrives here and becomes CANCELLED; any
        // value other than 200 or 1 becomes ERROR.
        if (200 == result) {
            WebView view = mWebView;
            String urls = jsFireResult(getCode(Code.CODE_SHARE), "SUCCESS");
            if (!(view instanceof View)) {
                view.loadUrl(urls);
            } else {
                VdsAgent.loadUrl(view, urls);
            }
        } else if (1 == result) {
            WebView view = mWebView;
            String urls = jsFireResult(getCode(Code.CODE_SHARE), "CANCELLED");
            if (!(view instanceof View)) {
                view.loadUrl(urls);
            } else {
                VdsAgent.loadUrl(view, urls);
            }
        } else {
            WebView view = mWebView;
            String urls = jsFireResult(getCode(Code.CODE_SHARE), "ERROR");
            if (!(view instanceof View)) {
                view.loadUrl(urls);
            } else {
                VdsAgent.loadUrl(view, urls);
            }
        }
    }

    /**
     * 显示短时间toast
     *
     * @param message
     */
    private void ToastorByShort(String message) {
        // The text goes through a field and message 300 so that the toast is shown on mHandler's
        // thread.
        toastorMessage = message;
        mHandler.sendEmptyMessage(300);
    }

    Boolean isClientInstalled(SHARE_MEDIA shareMedia) {
        return mShareAPI.isInstall(mActivity, shareMedia);
    }

    @JavascriptInterface
    public void msgNumber(long id, String str) {
        // str must hold a decimal integer or Integer.parseInt throws; the badge is set only when
        // the hosting activity is MainUIActivity.
        final int count = Integer.parseInt(str);
        if (mActivity instanceof MainUIActivity) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((MainUIActivity) mActivity).showBadge(count);
                }
            });
        }
    }
}
