/*
 * Base for support-library fragments that, on attach, creates a UiHelp, a WebHttpConnection
 * reporting to this fragment's ICallBackJson methods, an HttpParams and, if none exists yet, a
 * KJBitmap. mContext and activity both hold the host activity, and onActivityCreated falls back to
 * getActivity() when mContext is still null. Objects are serialized to JSON into httpParams for
 * requests, and both reply callbacks close UiHelp's progress dialog. Navigation starts an Intent
 * from the fragment and plays the right-to-left transition on the host, while a separate
 * cancelable ProgressDialog is handled by showProDialog and dissmissProDialog.
 */
package org.selreza.com.cn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.SupportFragment;
import org.selreza.com.cn.httputils.ICallBackJson;
import org.selreza.com.cn.httputils.WebHttpConnection;
import org.selreza.com.cn.utils.CommonUtils;

/**
 *         描述：V4包下fragment基类
 */
@SuppressLint("NewApi")
public abstract class BaseV4Fragment extends SupportFragment implements
        ICallBackJson {
    protected Activity activity;
    protected Context mContext;
    private ProgressDialog proDialog;
    protected WebHttpConnection webHttpconnection;
    protected HttpParams httpParams;
    public UiHelp uihelp;
    protected KJBitmap kjBitmap;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The helpers below receive this activity, since mContext is assigned before they are
        // built.
        this.mContext = activity;
        this.activity = (Activity) mContext;
        uihelp = new UiHelp(mContext);
        webHttpconnection = new WebHttpConnection(this);
        httpParams = new HttpParams();
        // Unlike the other helpers, an existing kjBitmap survives a repeated attach.
        if (kjBitmap == null) {
            kjBitmap = new KJBitmap();
        }
        // Runs after the helpers were built, so only later reads of mContext see the getActivity()
        // value.
        if (mContext == null) {
            mContext = getActivity();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fills mContext before the cast below; if getActivity() also returns null, activity is
        // set to null.
        getContextBy();

        activity = (Activity) mContext;
    }

    private void getContextBy() {
        if (mContext == null) {
            mContext = getActivity();
        }
    }

    /**
     *
     * description:
     * 通过java对象生成Json对象
     *
     * @param params
     * @return
     */
    protected String getJsonStringByObject(Object params) {
        return JSON.toJSONString(params);
    }

    /**
     *
     * description: json字符串转对象
     *
     * @param jsonString
     * @param className
     * @return
     */
    protected <T> T getTByJsonString(String jsonString, Class<?> className) {
        return (T) JSON.parseObject(jsonString, className);
    }

    /**
     *
     * description: 设置参数
     *
     * @param params
     */
    protected void setHttpParams(Object params) {
        if (httpParams == null) {
            httpParams = new HttpParams();
        }
        httpParams.putJsonParams(getJsonStringByObject(params));
    }

    @Override
    public void requestJsonOnError(int msgFlag) {
        uihelp.cancleProgressDialog();
        uihelp.toastNotNetwork();
    }

    @Override
    public void requestJsonOnSucceed(String t, int msgFlag) {
        uihelp.cancleProgressDialog();
    }

    public void startNextActivity(Bundle bundle, Class<?> aty) {
        // Built from mContext, which must already hold the host activity, and started through the
        // fragment.
        Intent intent = new Intent(mContext, aty);
        // A null bundle adds no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        startActivity(intent);
        getOverridePendingTransition();
    }

    /**
     *
     * description:
     * 应用跳转传值跳转,isFinist:是否跳转后销毁本Activity
     *
     * @param bundle
     * @param aty
     * @param isFinist
     */
    public void startNextActivity(Bundle bundle, Class<?> aty,
                                  Boolean isFinist) {
        Intent intent = new Intent(mContext, aty);
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        startActivity(intent);
        // 进入动画
        getOverridePendingTransition();
        // Unboxing isFinist throws NullPointerException for null; true finishes the host after the
        // transition is set.
        if (isFinist) {
            activity.finish();

        }

    }

    /**
     *
     * description: 应用跳转
     *
     * @param aty
     */
    public void startNextActivity(Class<?> aty) {
        Intent intent = new Intent(mContext, aty);
        startActivity(intent);
        getOverridePendingTransition();
    }

    /**
     *
     * description: 应用跳转，isFinist是否关闭本Activity
     *
     * @param aty
     */
    public void startNextActivity(Class<?> aty, Boolean isFinist) {
        Intent intent = new Intent(mContext, aty);
        startActivity(intent);
        getOverridePendingTransition();
        // Same unboxing rule as the bundle overload: null throws, true finishes the host.
        if (isFinist) {
            activity.finish();
        }

    }

    /**
     *
     * description:
     * 跳转动画
     */
    void getOverridePendingTransition() {
        ((Activity) mContext).overridePendingTransition(R.anim.enter_righttoleft,
                R.anim.exit_righttoleft);
    }

    /**
     * Skips the toast whenever CommonUtils.isFastDoubleClick() reports true.
     */
    protected void ToastorByLong(String msg) {
        if (CommonUtils.isFastDoubleClick()) {
        } else {
            uihelp.getToastor().showLongToast(msg);
        }
    }

    protected void ToastorByShort(String msg) {
        if (CommonUtils.isFastDoubleClick()) {
        } else {
            uihelp.getToastor().showToast(msg);
        }
    }

    protected void showProDialog() {
        // Uses a fixed default loading message.
        showProDialog("正在加载中，请稍后...");
    }

    protected void showProDialog(String msg) {
        // Each call first closes the dialog shown before, so dissmissProDialog reaches every one.
        dissmissProDialog();
        // Each call makes a new cancelable ProgressDialog on mContext, separate from the UiHelp
        // dialog that the reply callbacks close.
        proDialog = new ProgressDialog(mContext);
        proDialog.setMessage(msg);
        proDialog.setCancelable(true); // 设置是否可以通过点击Back键取消
        // Shown through VdsAgent.showDialog in place of a plain show() so the GrowingIO agent sees
        // it.
        VdsAgent.showDialog(proDialog);
    }

    protected void dissmissProDialog() {
        // Does nothing before the first showProDialog; the kept reference means later calls
        // dismiss an already hidden dialog.
        if (proDialog != null) {
            proDialog.dismiss();
        }

    }
}
