/*
 * Stand-in for UMeng share's ShareAction (social share SDK, not served). share() reports an error
 * when the platform's app is absent; otherwise it hands the text, link and image to that app with an
 * ACTION_SEND intent for a result, which the host hands to UMShareAPI.onActivityResult: RESULT_OK is
 * reported as shared, anything else as cancelled.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private String title;
    private String text;
    private String targetUrl;
    private String imageUrl;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.imageUrl = image.getImageUrl();
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.targetUrl = web.toUrl();
        this.title = web.getTitle();
        this.text = web.getDescription();
        if (web.getThumbImage() != null) {
            this.imageUrl = web.getThumbImage().getImageUrl();
        }
        return this;
    }

    public void share() {
        if (listener != null) {
            listener.onStart(platform);
        }
        if (!UMShareAPI.get(activity).isInstall(activity, platform)) {
            if (listener != null) {
                listener.onError(platform, new IllegalStateException(platform + " is not installed"));
            }
            return;
        }
        // Shares through a plain ACTION_SEND to the platform's package, whereas the UMeng library
        // goes through each platform's own SDK.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(platform.getAppPackage());
        // Only text is sent, so an image arrives as its address in the body text rather than as an
        // image the platform shows.
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        StringBuilder body = new StringBuilder();
        for (String part : new String[]{text, targetUrl, imageUrl}) {
            if (part != null && part.length() > 0) {
                body.append(body.length() > 0 ? "\n" : "").append(part);
            }
        }
        intent.putExtra(Intent.EXTRA_TEXT, body.toString());
        try {
            activity.startActivityForResult(intent, UMShareAPI.REQUEST_SHARE);
            UMShareAPI.pendingPlatform = platform;
            UMShareAPI.pendingListener = listener;
        } catch (ActivityNotFoundException e) {
            if (listener != null) {
                listener.onError(platform, e);
            }
        }
    }
}
