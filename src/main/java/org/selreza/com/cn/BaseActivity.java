/*
 * Base activity that gives each screen a UiHelp for toasts and the progress dialog, a
 * WebHttpConnection that reports back through the ICallBackJson methods here, a reusable
 * HttpParams and a KJBitmap. setRootView creates these helpers, so they are null until it runs.
 * Request bodies are built by serializing objects to JSON with fastjson into httpParams, and
 * replies arrive at requestJsonOnSucceed or requestJsonOnError, which both close the UiHelp
 * progress dialog. Navigation helpers start the next activity, play the right-to-left transition
 * and can finish the current one.
 */
package org.selreza.com.cn;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Window;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.http.HttpParams;
import org.selreza.com.cn.httputils.ICallBackJson;
import org.selreza.com.cn.httputils.WebHttpConnection;
import org.selreza.com.cn.utils.CommonUtils;

@SuppressLint("NewApi")
/**
 *
 * description: activity基类
 */
public abstract class BaseActivity extends KJActivity implements ICallBackJson {
    protected UiHelp uihelp;
    protected WebHttpConnection webHttpconnection;
    protected HttpParams httpParams;
    protected KJBitmap kjBitmap;

    @Override
    public void setRootView() {
        // Window features must be requested before any content view is set, so a subclass
        // overriding setRootView should call super before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        uihelp = new UiHelp(this);
        // The activity itself is the callback, so subclasses receive replies by overriding
        // requestJsonOnSucceed and requestJsonOnError.
        webHttpconnection = new WebHttpConnection(this);
        httpParams = new HttpParams();
        // kjBitmap is kept if already set, while uihelp, webHttpconnection and httpParams are
        // replaced on every call.
        if (kjBitmap == null) {
            kjBitmap = new KJBitmap();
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
        // The cast is unchecked: parsing into Foo.class and assigning the result to a Bar variable
        // throws ClassCastException at the caller, not here.
        return (T) JSON.parseObject(jsonString, className);
    }

    /**
     * description: json字符串按类型引用转对象
     *
     * @param jsonString
     * @param type
     * @return
     */
    protected <T> T getByJsonString(String jsonString, TypeReference<T> type) {
        // A TypeReference keeps generic arguments, so new TypeReference<List<Foo>>(){} yields Foo
        // elements instead of the JSONObject elements a parse into List.class gives.
        return JSON.parseObject(jsonString, type);
    }

    @Override
    public void requestJsonOnError(int msgFlag) {
        // Every failure, whatever msgFlag is, is reported as no network after closing the progress
        // dialog.
        uihelp.cancleProgressDialog();
        uihelp.toastNotNetwork();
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
        // Adds the JSON body to the shared httpParams, which later requests keep reusing until
        // setRootView replaces it.
        httpParams.putJsonParams(getJsonStringByObject(params));
    }

    @Override
    public void requestJsonOnSucceed(String t, int msgFlag) {
        // Subclasses that override this should call super so the progress dialog is closed.
        uihelp.cancleProgressDialog();
    }

    /**
     *
     * description:
     * 应用跳转传值跳转
     *
     * @param bundle
     * @param pClass
     */
    public void startNextActivity(Bundle bundle, Class<?> pClass) {
        showActivity(aty, pClass, bundle);
        // overridePendingTransition only takes effect right after an activity start, so it follows
        // showActivity directly.
        getOverridePendingTransition();

    }
    /**
     *
     * description:
     * 应用跳转传值跳转，isFinist:是否跳转后销毁本Activity
     *
     * @param bundle
     * @param pClass
     */
    public void startNextActivity(Bundle bundle, Class<?> pClass,
                                  Boolean isFinist) {
        showActivity(aty, pClass, bundle);
        getOverridePendingTransition();
        // Comparing a Boolean with true unboxes it, so passing null throws NullPointerException.
        if (isFinist == true) {
            aty.finish();
        }

    }

    /**
     *
     * description: 应用跳转
     *
     * @param pClass
     *            跳转的Activity
     */
    public void startNextActivity(Class<?> pClass) {
        showActivity(aty, pClass);
        getOverridePendingTransition();
    }

    /**
     *
     * description: 应用跳转，isFinist是否关闭本Activity
     *
     * @param pClass
     */
    public void startNextActivity(Class<?> pClass, Boolean isFinist) {
        showActivity(aty, pClass);
        getOverridePendingTransition();
        if (isFinist == true) {
            aty.finish();
        }

    }

    /**
     *
     * description:
     * 跳转动画
     */
    void getOverridePendingTransition() {

        overridePendingTransition(R.anim.enter_righttoleft,
                R.anim.exit_righttoleft);

    }

    /**
     *
     * description:
     * toast 长时间
     *
     * @param msg
     */
    public void ToastorByLong(String msg) {
        // When CommonUtils.isFastDoubleClick() reports true, the toast is dropped.
        if (CommonUtils.isFastDoubleClick()) {
        } else {
            uihelp.getToastor().showLongToast(msg);
        }
    }

    /**
     *
     * description:
     * toast 短时间
     *
     * @param msg
     */
    public void ToastorByShort(String msg) {
        if (CommonUtils.isFastDoubleClick()) {
        } else {
            uihelp.getToastor().showToast(msg);

        }
    }

    public void ToastorByShort(int msg) {
        if (CommonUtils.isFastDoubleClick()) {
        } else {
            // Resolves the string resource and passes it to the String overload, which runs its
            // own isFastDoubleClick check.
            ToastorByShort(getResources().getString(msg));

        }
    }

    /**
     * 创建进度对话框
     */
    protected void buildProgressDialog() {
        uihelp.buildProgressDialog();
    }

    /**
     * 传递String对话框
     */
    public void buildProgressDialog(int id) {

        // The text is resolved through aty, then shown in UiHelp's single progress dialog.
        uihelp.buildProgressDialog(aty.getString(id));
    }

    /**
     * 传递String对话框
     */
    public void buildProgressDialog(String message) {
        uihelp.buildProgressDialog(message);
    }

    /**
     * 取消进度对话框
     */
    public void cancleProgressDialog() {
        uihelp.cancleProgressDialog();
    }
}
