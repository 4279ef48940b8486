/*
 * Wraps one Toastor and one lazily created CommonProgressdialogTwo for a given context, for use by
 * the base activity and fragments. The progress dialog is non-cancelable, reused across calls and
 * closed with cancleProgressDialog.
 */
package org.selreza.com.cn;

import android.content.Context;
import android.view.View;

import org.selreza.com.cn.utils.CommonProgressdialogTwo;
import org.selreza.com.cn.utils.assist.Toastor;

/**
 * UiHelp
 */
public class UiHelp {

    private Context mContext;
    private Toastor toastor;

    public Toastor getToastor() {
        return toastor;
    }

    public UiHelp(Context context) {
        this.mContext = context;
        this.toastor = new Toastor(mContext);

    }

    /**
     * 未连接网络
     */
    public void toastNotNetwork() {
        toastor.showLongToast(R.string.noNetWork);
    }

    /**
     * 传递String对话框
     */
    public void buildProgressDialog(int id) {

        buildProgressDialog(mContext.getString(id));
    }

    /**
     * 传递String对话框
     */
    public void buildProgressDialog(String message) {
        // The dialog is created once and kept, so the message overload and the plain overload
        // share one instance.
        if (commonProgressdialog == null) {
            commonProgressdialog = new CommonProgressdialogTwo(mContext);
        }

        commonProgressdialog.setCancelable(false);
        // If already showing, only the message changes: a second call with new text updates the
        // visible dialog without reopening it.
        if (!commonProgressdialog.isShowing()) {
            commonProgressdialog.show();

        }

        commonProgressdialog.setTv_message(message);
    }

    CommonProgressdialogTwo commonProgressdialog;

    /**
     * 创建对话框
     */
    public void buildProgressDialog() {
        if (commonProgressdialog == null) {
            commonProgressdialog = new CommonProgressdialogTwo(mContext);

        }

        // Unlike the message overload, a visible dialog is dismissed and shown again.
        if (commonProgressdialog.isShowing()) {
            commonProgressdialog.dismiss();
        }
        commonProgressdialog.setCancelable(false);
        commonProgressdialog.show();
    }

    /**
     * 取消对话框
     */
    public void cancleProgressDialog() {
        if (commonProgressdialog != null) {
            // The animation is stopped even when the dialog is not showing; if no dialog was ever
            // built, nothing happens.
            commonProgressdialog.stopAnimaton();
            if (commonProgressdialog.isShowing()) {// 当进度条正在显示
                commonProgressdialog.dismiss(); // 隐藏对话框
            }
        }
    }

    /**
     * 让控件获取焦点
     *
     */
    public void requestFocus(View view) {
        view.setFocusable(true);
        // Touch-mode focusability lets requestFocusFromTouch take focus while the device is in
        // touch mode.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.requestFocusFromTouch();
    }

}
