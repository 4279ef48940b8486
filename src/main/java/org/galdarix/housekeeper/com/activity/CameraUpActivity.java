/*
 * Lets the user take a photo or pick an image from the gallery, crop it, upload the cropped file
 * to imgUploadUrl and hand the uploaded file's path and MD5 back to the caller as the activity
 * result. The extras are read in setRootView. The camera or picker opens from initData or the
 * buttons, and onActivityResult sends both sources into the cropper. The crop result is resolved
 * to a file path by uri2Path and posted by uplodingPhoto with msgFlag 1, and the reply is handled
 * in requestJsonOnSucceed. When h5Falg is 101 the chooser is skipped and any failure simply closes
 * the screen.
 */
package org.galdarix.housekeeper.com.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.galdarix.housekeeper.com.R;
import org.galdarix.housekeeper.com.model.reponseModel.FileResponse;
import org.galdarix.housekeeper.com.utils.BitMapHelp;
import org.galdarix.housekeeper.com.utils.BitmapUtils;
import org.galdarix.housekeeper.com.utils.FileUtil;
import org.galdarix.housekeeper.com.utils.RuleUtils;
import org.selreza.com.cn.utils.assist.Network;

public class CameraUpActivity extends XgjBaseActivity implements View.OnClickListener {


    /**
     * Request code for the camera. The same value 101, passed as the h5Falg extra, selects
     * direct-camera mode, and the result, error and upload paths compare against it to decide
     * whether to close the screen.
     */
    public static final int REQUEST_TAKE_PHOTO = 101;
    public static final int REQUEST_LOCAL_IMG = 102;

    /**
     * Folder under the external storage root where takePhoto writes captures. FileUtil.makeDir
     * creates it on demand.
     */
    String FILE_PATH = "/haierxgj/image";
    String sdcardPath;
    private String path = "";
    /**
     * Set by takePhoto before the camera starts and read back in onActivityResult, because the
     * capture is written to this file URI instead of being read from the result intent.
     */
    private Uri takePhotoUrl = null;
    /**
     * Upload endpoint from the caller's extras. It stays empty when there is no intent and becomes
     * null when the intent lacks the extra.
     */
    private String imgUploadUrl = "";

    @BindView(R.id.local_pic)
    TextView local_pic;
    @BindView(R.id.take_photo)
    TextView take_photo;
    @BindView(R.id.cancel)
    TextView cancel;

    @BindView(R.id.ll_show)
    LinearLayout ll_show;
    @BindView(R.id.title_view)
    LinearLayout titleView;
    private int h5Falg;//为101时直接拍照，并随结果返回

    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_camera);
        Intent intent = getIntent();
        if (intent != null) {
            h5Falg = intent.getIntExtra("h5Falg", 0);
            imgUploadUrl = intent.getStringExtra("imgUploadUrl");
        }


    }

    @Override
    public void initData() {
        // super.initData binds the @BindView fields, so ll_show and the buttons are usable only
        // after this call.
        super.initData();
        // In direct-camera mode the chooser row is hidden and the camera opens at once, so the
        // user never sees the three buttons.
        if (REQUEST_TAKE_PHOTO == h5Falg) {
            ll_show.setVisibility(View.GONE);
            takePhoto();
        } else {
            ll_show.setVisibility(View.VISIBLE);
        }

        local_pic.setOnClickListener(this);
        take_photo.setOnClickListener(this);
        cancel.setOnClickListener(this);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            titleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case REQUEST_TAKE_PHOTO:
                // Cropping starts only when the camera succeeded and a target URI was prepared. A
                // cancelled capture in direct-camera mode closes the screen, since there is no
                // visible chooser to fall back to.
                if (resultCode == RESULT_OK && takePhotoUrl != null) {
                    //对拍摄的照片启动剪裁
                    CropImage.activity(takePhotoUrl).setGuidelines(CropImageView.Guidelines.ON)
                            .setActivityTitle("图片裁剪").setOutputCompressQuality(60).start(this);
                } else if (REQUEST_TAKE_PHOTO == h5Falg) {
                    finish();
                }

                break;
            case REQUEST_LOCAL_IMG:
                // A cancelled pick returns no data, and the chooser stays open so the user can try
                // again.
                if (data == null || data.getData() == null) {
                    return;
                }
                Uri selectPhotoUri = data.getData();
                // Both sources go through the same cropper, with guidelines on and compression
                // quality 60, so the uploaded file is always the cropped output.
                CropImage.activity(selectPhotoUri).setGuidelines(CropImageView.Guidelines.ON)
                        .setActivityTitle("图片裁剪").setOutputCompressQuality(60).start(this);
                break;
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                // Only RESULT_OK leads to an upload, and the library error code shows a retry
                // toast. Any other code, such as a cancelled crop, does nothing and leaves the
                // screen as it is.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);


                if (resultCode == RESULT_OK) {

                    if (result.getUri() != null) {
                        // The uploader takes a file path, so the cropped URI is converted first.
                        // If the path comes back empty, the upload is skipped without any
                        // feedback.
                        path = uri2Path(result.getUri());
                        if (!TextUtils.isEmpty(path)) {
                            uplodingPhoto(path);
                        }

                    }
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    ToastorByShort("请重新选择");

                }
                break;
            default:
                break;
        }
    }

    private void takePhoto() {
        // The capture file is named by the current time down to the second, with hyphens between
        // the parts, so two shots taken in the same second share one file name.
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //创建图片文件夹
        String path = Environment.getExternalStorageDirectory() + FILE_PATH;
        boolean has = FileUtil.makeDir(path);
        // If the directory cannot be created, no capture starts and a toast asks for storage
        // instead.
        if (has) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-ddHH-mm-ss");
            String fileName = df.format(new Date()) + ".jpg";
            sdcardPath = Environment.getExternalStorageDirectory() + FILE_PATH + "/" + fileName;
            File f = new File(path, fileName);
            Uri imageUri = Uri.fromFile(f);
            takePhotoUrl = imageUri;
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(cameraIntent, REQUEST_TAKE_PHOTO);
            overridePendingTransition(R.anim.enter_righttoleft, R.anim.exit_righttoleft);
        } else {
            ToastorByShort("插入sd卡 先");
        }


    }

    private void getLocalPohot() {
        // Opens the system picker on the external images collection. The chosen item comes back as
        // a content URI in onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_LOCAL_IMG);
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.exit_righttoleft);
    }

    @Instrumented
    @Override
    public void onClick(View v) {
        // Reports the click to the analytics agent before dispatching it by view id.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.cancel:
                finish();


                break;

            case R.id.local_pic:
                getLocalPohot();
                break;
            case R.id.take_photo:
                takePhoto();
                break;
        }
    }

    /**
     * File URIs map straight to their path. Any other scheme is queried for the MediaStore DATA
     * column and the first row's value is returned, so the URI must resolve to at least one row
     * that exposes that column.
     */
    public String uri2Path(Uri uri) {
        String path = null;
        if (uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
            path = uri.getPath();
        } else {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
            int actual_image_column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            path = cursor.getString(actual_image_column_index);
            cursor.close();
        }
        return path;
    }

    private void uploadImage(String path) {
        if (path.length() > 0) {
            try {
                int requestWidth = (int) (RuleUtils.getScreenWidth(this) * RATIO);
                int requestHeight = (int) (RuleUtils.getScreenHeight(this) * RATIO);
                String savedPath = BitMapHelp.saveBitmapToFile(BitmapUtils.decodeBitmapFromFile
                        (path, requestWidth, requestHeight), 0);
                uplodingPhoto(savedPath);

            } catch (Exception e) {
                if (REQUEST_TAKE_PHOTO == h5Falg) {
                    finish();
                }

            }

        }
    }

    private static final float RATIO = 0.6f;

    private void uplodingPhoto(String path) {

        // Uploads only with a network connection. The progress dialog is built before the request,
        // and msgFlag 1 routes the reply to case 1 of requestJsonOnSucceed.
        if (Network.isConnected(aty)) {
            try {

                uihelp.buildProgressDialog(R.string.dialog_imgload);
                webHttpconnection.uploadFile(imgUploadUrl, 1, path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastorByShort("无网络连接");
        }
    }

    @Override
    public void requestJsonOnSucceed(String json, int msgFlag) {
        super.requestJsonOnSucceed(json, msgFlag);
        switch (msgFlag) {
            case 1:
                FileResponse fileResponse = getTByJsonString(json, FileResponse.class);
                // Success needs both code 0 and a non-empty file list. Only the first file's path
                // and MD5 are returned, with h5Falg so the caller can tell which mode produced
                // them. Code 0 with an empty list leaves the screen open without a result.
                if (fileResponse.getCode() == 0) {
                    if (fileResponse.getFilesList() != null && fileResponse.getFilesList().size() > 0) {
                        Intent data = new Intent();
                        data.putExtra("imgUrl", fileResponse.getFilesList().get(0).getFilePath());
                        data.putExtra("md5Value", fileResponse.getFilesList().get(0).getFileMd5());
                        data.putExtra("h5Falg", h5Falg);
                        setResult(RESULT_OK, data);
                        finish();
                    }

                } else {
                    // A non-zero code closes the screen without setting a result, so the caller
                    // receives RESULT_CANCELED.
                    finish();
                    ToastorByShort("上传失败,请重新上传");
                }
                break;
        }
    }

    @Override
    public void requestJsonOnError(int msgFlag) {
        super.requestJsonOnError(msgFlag);
        // On a request error only direct-camera mode closes. In chooser mode the buttons stay
        // available for another attempt.
        if (REQUEST_TAKE_PHOTO == h5Falg) {
            finish();
        }

    }
}
