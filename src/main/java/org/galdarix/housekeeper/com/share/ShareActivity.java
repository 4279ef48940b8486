/*
 * Shows a bottom share panel. setRootView wraps the intent extras in a ShareUtil. initWidget
 * registers the WeChat key, builds the grid from ShareUtil's logos and starts the slide-in
 * animation. A grid tap maps its position to a platform, checks that the client app is installed
 * where needed, and passes the platform to ShareUtil.postShare, which shares and closes the
 * screen. Taps above the panel or on the cancel button also close it, and the static getResult
 * relays activity results to the share library.
 */
package org.galdarix.housekeeper.com.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.galdarix.housekeeper.com.R;
import org.galdarix.housekeeper.com.activity.XgjBaseActivity;
import org.galdarix.housekeeper.com.utils.AppKey;

/**
 * 类说明 分享界面
 */

public class ShareActivity extends XgjBaseActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener {
    @BindView(R.id.window_out_relative)
    RelativeLayout view;
    @BindView(R.id.relative_top_hub)
    RelativeLayout relative_top_hub;

    GridView gd;
    private Bundle bundle = null;
    UMShareAPI mShareAPI;
    ShareUtil shareUtil;


    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.open_share_window);
        // The extras carry title, content, link and imgUrl, which ShareUtil reads. Without extras
        // the screen closes at once.
        bundle = getIntent().getExtras();
        if (bundle != null) {
            shareUtil = new ShareUtil(this, bundle);
        } else {
            finish();
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Registers the WeChat key before UMShareAPI.get and before any WeChat share from this
        // screen.
        PlatformConfig.setWeixin(AppKey.weixinkey1[0], AppKey.weixinkey1[1]);
        mShareAPI = UMShareAPI.get(this);
        setDateAdapter();
        // shareUtil is built in setRootView, which must run before this method.
        shareUtil.setAnimation(view);
        view.setOnTouchListener(onTouchListener);
    }


    // 点击分享面板上方的空白区域时关闭界面
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The panel's top edge splits outside from inside. If it sits at 600 px, lifting a
            // finger at y=420 closes the screen, while lifting at y=700 leaves it open.
            int height = relative_top_hub.getTop();
            int y = (int) event.getY();
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (y < height) {
                    finish();
                }
            }

            // Returning true consumes every touch on the outer layout, including the down event,
            // so the later ACTION_UP is still delivered to this listener.
            return true;
        }
    };

    @Override
    @OnClick(R.id.buttom_cancel)
    @Instrumented
    public void onClick(View view) {
        // Reports the click to the analytics agent before handling it.
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.buttom_cancel:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        SHARE_MEDIA type = null;

        // Positions follow the order of R.array.shares_open and the icons in getSourceImg: WeChat
        // friend, Moments, Weibo, QQ, Qzone. A missing client shows a toast and leaves type null;
        // Weibo is not checked for installation.
        switch (position) {
            case 0:
                //微信好友
                if (!isClientInstalled(SHARE_MEDIA.WEIXIN)) {
                    ToastorByShort("您还没有安装微信");
                    break;
                }
                type = SHARE_MEDIA.WEIXIN;
                break;
            case 1:
                //朋友圈
                if (!isClientInstalled(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                    ToastorByShort("您还没有安装微信");
                    break;
                }
                type = SHARE_MEDIA.WEIXIN_CIRCLE;

                break;
            case 2:
                //新浪微博
                type = SHARE_MEDIA.SINA;
                break;
            case 3:
                //qq
                if (!isClientInstalled(SHARE_MEDIA.QQ)) {
                    ToastorByShort("您还没有安装QQ空间或QQ空间版本过低");
                    break;
                }
                type = SHARE_MEDIA.QQ;

                break;
            case 4:
                //qq空间
                if (!isClientInstalled(SHARE_MEDIA.QZONE)) {
                    ToastorByShort("您还没有安装QQ空间或QQ空间版本过低");
                    break;
                }
                type = SHARE_MEDIA.QZONE;
                break;
            default:
                break;
        }
        // type stays null for a missing client or for any other position, for example 5, so no
        // share is started.
        if (type != null) {
            shareUtil.postShare(type);
        }

    }


    Boolean isClientInstalled(SHARE_MEDIA code) {
        return mShareAPI.isInstall(this, code);
    }


    /**
     * Static so another activity can forward its onActivityResult here. It sets the WeChat key
     * itself instead of relying on this activity's initWidget.
     */
    public static void getResult(Activity context, int requestCode, int resultCode, Intent data) {
        PlatformConfig.setWeixin(AppKey.weixinkey1[0], AppKey.weixinkey1[1]);
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
    }


    private void setDateAdapter() {
        // getlogos builds a new list on each call, and grid positions match its indices.
        GridViewAdapter ga = new GridViewAdapter(this, shareUtil.getlogos());
        gd = this.findViewById(R.id.gridView1);
        gd.setOnItemClickListener(this);
        gd.setAdapter(ga);
    }


}
