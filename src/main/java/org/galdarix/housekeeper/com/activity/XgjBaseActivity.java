/*
 * Serves as the shared base for the app's screens. initData binds the annotated views and loads
 * the app version name and user token that subclasses put into requests. It also makes the status
 * bar transparent. Every resume and pause is reported to the push and analytics SDKs under the
 * runtime class name. Small helpers give access to the app's private preferences file and to the
 * joined H5 and base URLs.
 */
package org.galdarix.housekeeper.com.activity;

import android.content.SharedPreferences;

import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.BarUtils;
import com.umeng.analytics.MobclickAgent;

import org.galdarix.housekeeper.com.utils.HttpUtils;
import org.galdarix.housekeeper.com.utils.UserInfoUtil;
import org.selreza.com.cn.BaseActivity;
import org.galdarix.housekeeper.com.utils.VersionUtil;

public abstract class XgjBaseActivity extends BaseActivity {

    protected String version;

    /**
     * Initialised per instance from the runtime class, so a PayActivity reports its page name as
     * "PayActivity".
     */
    private String tabActivityName = getClass().getSimpleName();
    protected String token;

    @Override
    public void setRootView() {
        super.setRootView();
    }

    @Override
    public void initData() {
        super.initData();
        // Binding happens here, so subclasses must call super.initData before touching @BindView
        // fields. version and token are also null until this method has run.
        ButterKnife.bind(this);
        version = VersionUtil.getPackageInfo(this).versionName;
        token = UserInfoUtil.getToken(this);
        BarUtils.setStatusBarAlpha(this, 0);
    }


    protected SharedPreferences getSharedP() {
        return getSharedPreferences("haierxiaoguanjia", MODE_PRIVATE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(tabActivityName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(tabActivityName);
    }

    protected String getH5Url(String url) {

        return HttpUtils.jointH5Url(url, this);
    }

    protected String getBaseUrl(String url) {
        return HttpUtils.jointBaseUrl(url);

    }
}
