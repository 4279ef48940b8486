/*
 * Shows a splash screen while a background thread makes sure the bundled H5.zip asset is copied
 * into the app's disk files directory, then picks the next screen on the main thread. If
 * H5/tab_config.json exists under that directory it opens MainUIActivity. Otherwise it opens
 * OpenH5Activity with an H5Model that points at a local page, taken from the launch intent's data
 * when there is one. The screen stays open until an ActionEntity event with the LOADING id arrives
 * through EventBus.
 */
package org.galdarix.housekeeper.com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Window;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.FileUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.galdarix.housekeeper.com.R;
import org.galdarix.housekeeper.com.container.MainUIActivity;
import org.galdarix.housekeeper.com.model.ActionEntity;
import org.galdarix.housekeeper.com.model.H5Model;
import org.galdarix.housekeeper.com.utils.AssetsUtil;
import org.galdarix.housekeeper.com.utils.H5FileUtil;
import org.galdarix.housekeeper.com.utils.UserInfoUtil;

public class LoadingActivity extends BaseActivity {

    /**
     * Page path parsed from the launch intent in onResume; message 1 of mHandler reads it and then
     * resets it.
     */
    private String webviewUrl = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_loading);
        BarUtils.setStatusBarAlpha(this, 0);
        // Needed so onEventMainThread can close this screen; unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The copy runs off the main thread, and its outcome comes back as a message to mHandler,
        // so startActivity runs on the thread that created the handler. onStart runs each time the
        // screen becomes visible, so the check is repeated then.
        new Thread(new Runnable() {
            @Override
            public void run() {
                copyFile();
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        if (intent != null) {
            webviewUrl = intent.getDataString();
            if (!TextUtils.isEmpty(webviewUrl)) {
                // Keeps only the text after the last '=' and URL-decodes it, so data ending in
                // ?page=views%2Fdetail.html gives views/detail.html; with no '=' lastIndexOf
                // returns -1 and the whole string is kept.
                webviewUrl = webviewUrl.substring(webviewUrl.lastIndexOf("=") + 1);
                try {
                    webviewUrl = URLDecoder.decode(webviewUrl, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void copyFile() {
        boolean isFolder = H5FileUtil.isH5FolderExit(this);
        boolean copyAble = UserInfoUtil.getZipStatue(this);
        boolean isNew = UserInfoUtil.getVersionCode(this);
        // Copies when the folder check fails, the stored zip status is false, or the version check
        // returns true; a successful copy stores both flags.
        if (!isFolder || !copyAble || isNew) {
            try {
                AssetsUtil.copyAssetFile(this, "H5.zip", H5FileUtil.getDiskFilesDir(this));
                UserInfoUtil.putZipStatue(this, true);
                UserInfoUtil.putVersionCode(this);
            } catch (IOException e) {
                e.printStackTrace();
                // Stores false so that, when getZipStatue later returns it, the condition above
                // retries the copy.
                UserInfoUtil.putZipStatue(this, false);
            }
        }
        // The presence of this config file, not the copy result, decides the route: message 2
        // opens MainUIActivity, message 1 opens the H5 page.
        if (FileUtils.isFileExists(H5FileUtil.getDiskFilesDir(this) + "H5/tab_config.json")) {
            mHandler.sendEmptyMessage(2);
        } else {
            mHandler.sendEmptyMessage(1);
        }
    }

    @Subscribe
    public void onEventMainThread(ActionEntity entity) {
        // Only the LOADING action closes this screen; OpenH5Activity calls SkipAcyivityUtil.skip
        // with LOADING at the end of its setup.
        if (ActionEntity.BottomStatus.LOADING.getId() == entity.getActionId()) {// 关闭Loading页
            finish();
        }
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Bundle bundle = new Bundle();
                    H5Model h5Model = new H5Model();
                    if (!TextUtils.isEmpty(webviewUrl)) {
                        h5Model.setWebUrl(H5FileUtil.jointH5Url(webviewUrl, LoadingActivity.this));
                        // Cleared so a later message 1 opens views/index.html instead of the same
                        // page again.
                        webviewUrl = "";
                    } else
                        h5Model.setWebUrl(H5FileUtil.jointH5Url("views/index.html", LoadingActivity.this));
                    bundle.putParcelable("h5Model", h5Model);
                    h5Model.setType(2);
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.setClass(LoadingActivity.this, OpenH5Activity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);

                    break;
                case 2:
                    startActivity(new Intent(LoadingActivity.this, MainUIActivity.class));
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


}
