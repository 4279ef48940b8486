/*
 * Stand-in for UMeng share's UMShareAPI (social share and sign-in SDK, not served). isInstall asks
 * the PackageManager for the platform's app; sign-in is not rebuilt and always reports an error.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    /** The request code of a share handed to the platform's app (the one the QQ SDK uses). */
    public static final int REQUEST_SHARE = 10103;
    static SHARE_MEDIA pendingPlatform;
    static UMShareListener pendingListener;

    private final Context context;

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static UMShareAPI get(Context context) {
        return new UMShareAPI(context);
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            context.getPackageManager().getPackageInfo(platform.getAppPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        listener.onError(platform, 2, new IllegalStateException("sign-in service is not available"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UMShareListener listener = pendingListener;
        if (requestCode != REQUEST_SHARE || listener == null) {
            return;
        }
        pendingListener = null;
        if (resultCode == Activity.RESULT_OK) {
            listener.onResult(pendingPlatform);
        } else {
            listener.onCancel(pendingPlatform);
        }
    }
}
