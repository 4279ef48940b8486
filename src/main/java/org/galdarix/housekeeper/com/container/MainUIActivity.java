/*
 * Hosts the main screen: a bottom tab bar and one WebFragment per tab, both built from
 * H5/tab_config.json under H5FileUtil's disk directory. onCreate starts a three-second timer that
 * hides a mask view, then creates the fragments. Two seconds later it renders the tabs and selects
 * the saved index. Selecting a tab shows its fragment and broadcasts a tabBarSelect message to
 * bound WebViews through MessageUtil, while tabs marked startHWebView open or reuse WebActivity
 * instead. EventBus HOME events and back presses go to the tab bar and the visible WebFragment.
 */
package org.galdarix.housekeeper.com.container;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.umeng.socialize.UMShareAPI;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import org.galdarix.housekeeper.com.R;
import org.galdarix.housekeeper.com.activity.WebActivity;
import org.galdarix.housekeeper.com.application.MyApplication;
import org.galdarix.housekeeper.com.model.ActionEntity;
import org.galdarix.housekeeper.com.model.H5Model;
import org.galdarix.housekeeper.com.utils.H5FileUtil;
import org.galdarix.housekeeper.com.utils.SkipAcyivityUtil;

/**
 * 定制的UI
 *
 */
public class MainUIActivity extends AppCompatActivity implements CustomBottomTab.TabSelectedListener, CustomBottomTab.StartHWebViewListener {

    public Context mContext;
    private int mIndex = 0;
    boolean isProduct;
    private CustomBottomTab mTabWidget;

    List<Fragment> mFragmentList = new ArrayList<>();

    Fragment mCurrentShowFragment;

    private View mMaskView;

    private View mMainContentLL;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mMainContentLL = findViewById(R.id.mainLL);
        mMaskView = findViewById(R.id.mask_view);
        // 隐藏Mask
        countdownMask();
        //初始化界面
        mContext = this;
        // mContext is assigned on the line before this call, which is required because
        // generateList reads the config file through it.
        showMainUI();
        // Registered here and unregistered in onDestroy, so HOME events arrive only while this
        // activity exists.
        EventBus.getDefault().register(this);
        new SkipAcyivityUtil().skip(ActionEntity.BottomStatus.LOADING);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.topActivity = this;
    }

    /**
     * jsbinding_user.backHome posts HOME: show the first tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ActionEntity entity) {
        // Within the first two seconds the tab list is still empty, so selectTab(0) is ignored.
        if (ActionEntity.BottomStatus.HOME.getId() == entity.getActionId()) {
            mTabWidget.selectTab(0);
        }
    }

    /**
     * jsbinding_widget.msgNumber: the number on each tab whose config has showBadge YES (0 hides it).
     */
    public void showBadge(int count) {
        // Re-reads and parses the config file on every call to find positions with showBadge
        // "YES". showTabBadge ignores positions the tab bar has not rendered.
        List<CustomBottomTab.TabViewBean> tabViewBeans = generateList();
        for (int i = 0; i < tabViewBeans.size(); i++) {
            if ("YES".equals(tabViewBeans.get(i).showBadge)) {
                mTabWidget.showTabBadge(i, count);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 3秒后隐藏Mask
     */
    public void countdownMask() {
        // Runs 3000 ms in total; the 1000 ms ticks do nothing, and only onFinish hides the mask.
        new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // 时间间隔为1s
            }

            @Override
            public void onFinish() {
                // 隐藏Mask
                mMaskView.setVisibility(View.GONE);
            }
        }.start();

    }

    private void showMainUI() {
        //初始化数据
        initData(mIndex);
    }

    private void initData(final int index) {

        // The widget and both listeners must be in place before updateUIByH5, whose delayed task
        // renders into mTabWidget.
        mTabWidget = findViewById(R.id.tab_widget);
        mTabWidget.setTabSelectedListener(this);
        mTabWidget.setStartHWebViewListener(this);

        //构建UI界面
        updateUIByH5();
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Only the tab views are rebuilt from the file here; fragments are left as they are.
        if (mTabWidget != null) {
            mTabWidget.renderTabs(generateList());
        }
    }
    @Override
    protected void onPause() {
        super.onPause();

    }


    @Override
    public void onSelected(View view, int index) {

        // The tab index is used directly as a fragment index, which holds because both lists come
        // from the same config in updateUIByH5. Selecting index 2 sends
        // {"action":"tabBarSelect","param":{"selectedIndex":"2"}}, with the index written as a
        // string.
        showFragment(mFragmentList.get(index));
        mIndex = index;
        isProduct = false;
        MessageUtil.notify("{\"action\":\"tabBarSelect\",\"param\":{\"selectedIndex\":\"" + mIndex + "\"}}");
    }

    @Override
    public void onStartHWebView(CustomBottomTab.TabViewBean bean) {

        // If a WebActivity instance exists, the tab's URL is loaded into it. Otherwise a new
        // WebActivity starts, carrying an H5Model with the URL and title under the key "h5Model".
        if(WebActivity.getInstance() != null) {
            WebActivity instance = WebActivity.getInstance();
            String url = bean.webUrl;
            if((Object) instance instanceof View) {
                VdsAgent.loadUrl((View) (Object) instance,url);
            }else {
                instance.loadUrl(url);
            }
        } else {
            // 打开WebActivity
            Bundle bundle = new Bundle();
            H5Model h5Model = new H5Model();
            h5Model.setWebUrl(bean.webUrl);
            h5Model.setShowTitle(bean.title);
            bundle.putParcelable("h5Model", h5Model);
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtras(bundle);
            this.startActivity(intent);
        }
    }


    //向activity添加Fragment
    private void addFragments(List<Fragment> list) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();


        // 先把其他的干掉
        List<Fragment> oldList = getSupportFragmentManager().getFragments();
        // Every fragment the manager holds is removed first. Each new fragment is then added to
        // content_frame hidden, so nothing is visible until showFragment runs.
        // commitAllowingStateLoss lets this commit even after state has been saved.
        for (Fragment fragment : oldList) {
            transaction.remove(fragment);
        }
        for (Fragment fragment : list) {
            if (fragment.isAdded()) {
                transaction.remove(fragment);
            }
            transaction.add(R.id.content_frame, fragment);
            transaction.hide(fragment);
        }
        transaction.commitAllowingStateLoss();
    }

    //显示指定的Fragment
    private void showFragment(Fragment fragment) {

        mCurrentShowFragment = fragment;

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Shows only the given fragment and hides every other one in mFragmentList.
        for (Fragment f : mFragmentList) {
            if (f == fragment) {
                transaction.show(f);
            } else {
                transaction.hide(f);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    // 改写物理返回键的逻辑
    @Override
    public void onBackPressed() {

        // Only a visible WebFragment handles back, and super.onBackPressed is never called, so
        // this method never finishes the activity.
        if (mCurrentShowFragment != null && mCurrentShowFragment instanceof WebFragment) {
            WebFragment webFragment = (WebFragment) mCurrentShowFragment;
            webFragment.onBackPressed();
        }
    }

    private void updateUIByH5() {

        final List<CustomBottomTab.TabViewBean> tabViewBeans = generateList();
        mFragmentList.clear();
        for (CustomBottomTab.TabViewBean tabViewBean : tabViewBeans) {
            // The top bar shows only when hideTopBar is exactly "NO"; a null or missing value
            // hides it.
            boolean showTopBar = TextUtils.equals(tabViewBean.hideTopBar, "NO");
            Fragment fragment = WebFragment.newInstance(tabViewBean.webUrl, null, showTopBar);
            mFragmentList.add(fragment);
        }
        addFragments(mFragmentList);

        // The task runs 2000 ms later and is skipped if the activity is finishing.
        // selectTab(mIndex) reaches onSelected, which makes the matching fragment visible.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (MainUIActivity.this.isFinishing()) {
                    return;
                }
                mTabWidget.renderTabs(tabViewBeans);
                mTabWidget.selectTab(mIndex);
            }
        }, 2000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to UMShareAPI first, then to the visible fragment.
        UMShareAPI.get(MainUIActivity.this).onActivityResult(requestCode, resultCode, data);
        if (mCurrentShowFragment != null) {
            mCurrentShowFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private List<CustomBottomTab.TabViewBean> generateList() {

        // Reads the file as UTF-8. If the file is missing or empty, a toast is shown and an empty
        // list is returned, so no tabs or fragments are built. Otherwise the JSON array is parsed
        // into beans, for example [{"title":"Home","hideTopBar":"NO"}].
        String resultStr = FileIOUtils.readFile2String(H5FileUtil.getDiskFilesDir(mContext) + "H5/tab_config.json", "utf-8");
        List<CustomBottomTab.TabViewBean> tabViewBeans = new ArrayList<>();
        if(StringUtils.isEmpty(resultStr)) {
            ToastUtils.showLong("读取本地信息失败，请重试");
        } else {
            tabViewBeans = JSONObject.parseArray(resultStr, CustomBottomTab.TabViewBean.class);
        }
        return tabViewBeans;
    }
}
