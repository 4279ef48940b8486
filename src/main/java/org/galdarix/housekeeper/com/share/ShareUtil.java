/*
 * Holds the data for one share, read from a Bundle, and supplies the panel entries by pairing the
 * shares_open string array with a fixed set of five icons. postShare sends title, text, link and
 * image to the chosen platform through the share library, then finishes the hosting activity.
 * Share outcomes arrive at a listener that shows a toast. The context must be an Activity, because
 * postShare and the toast helper cast it.
 */
package org.galdarix.housekeeper.com.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

import org.galdarix.housekeeper.com.R;
import org.selreza.com.cn.BaseActivity;

/**
 * 类说明 分享工具类
 *
 */

public class ShareUtil {
    /**
     * These start empty, but the constructor overwrites them from the bundle, so a missing key
     * leaves a field null rather than empty.
     */
    public String title = "", content = "", link = "", imgUrl = "";
    private Context mcontext;
    List<CustomerLogo> logos;

    /**
     * 完成分享后的回调
     */
    private UMShareListener umShareListener = new UMShareListener() {
        // Each callback only shows a toast through the hosting activity.
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            ToastorByShort("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastorByShort("分享错误");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastorByShort("取消分享");
        }
    };

    public ShareUtil(Context cxt, Bundle bundle) {
        this.mcontext = cxt;
        if (bundle != null) {
            title = bundle.getString("title");
            content = bundle.getString("content");
            link = bundle.getString("link");
            imgUrl = bundle.getString("imgUrl");
        }

    }

    private String[] getArr() {
        // Re-read from resources on every call, and its length sets how many entries the panel
        // has.
        return mcontext.getResources().getStringArray(R.array.shares_open);
    }

    private int[] getSourceImg() {
        // The array takes the string array's length, but indices 0 to 4 are written directly.
        // shares_open therefore needs at least five items, and any entries past five keep icon id
        // 0.
        int[] imgs = new int[getArr().length];
        imgs[0] = R.drawable.ic_weixin;
        imgs[1] = R.drawable.ic_friend;
        imgs[2] = R.drawable.ic_weibo;
        imgs[3] = R.drawable.ic_qq;
        imgs[4] = R.drawable.ic_zone;
        return imgs;
    }

    public List<CustomerLogo> getlogos() {
        logos = new ArrayList<CustomerLogo>();
        String[] arr = getArr();
        int[] imgs = getSourceImg();
        // Entries pair by index; for example, arr[3] gets R.drawable.ic_qq. The list is also kept
        // in the logos field.
        for (int i = 0; i < arr.length; i++) {
            CustomerLogo cl = new CustomerLogo();
            cl.label = arr[i];
            cl.logo = imgs[i];
            logos.add(cl);
        }
        return logos;
    }

    /**
     * 友盟分享
     *
     * @param type
     */
    public void postShare(SHARE_MEDIA type) {
        // The image is built from imgUrl as a network address.
        UMImage image = new UMImage(mcontext, imgUrl);//网络图片
        // The activity is finished right after share() is called, so the panel closes whatever the
        // outcome.
        new ShareAction((Activity) mcontext)
                .setPlatform(type)
                .setCallback(umShareListener)
                .withText(content)
                .withMedia(image)
                .withTitle(title)
                .withTargetUrl(link)
                .share();
        ((Activity) mcontext).finish();
    }

    private void ToastorByShort(String str) {
        Activity ac = (Activity) mcontext;
        // A toast appears only when the host extends BaseActivity; otherwise the message is
        // dropped.
        if (ac instanceof BaseActivity) {
            BaseActivity base = (BaseActivity) ac;
            base.ToastorByLong(str);
        }

    }

    /**
     * 设置底部按钮动画
     *
     * @param view
     */
    public void setAnimation(final View view) {
        // The cancel color shows while the panel slides in, and onAnimationEnd swaps it for black.
        view.setBackgroundResource(R.color.share_window_cancel_color);
        Animation anim = AnimationUtils.loadAnimation(mcontext, R.anim.push_share_in);
        view.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setBackgroundResource(R.color.black);
                // Alpha 75 out of 255 gives about 29% opacity, a dim backdrop above the panel.
                view.getBackground().setAlpha(75);

            }
        });
    }

}
