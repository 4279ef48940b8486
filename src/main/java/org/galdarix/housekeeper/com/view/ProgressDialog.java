/*
 * A global full-screen transparent progress dialog shared across the app. It keeps one static
 * instance tied through a weak reference to MyApplication.topActivity, and is rebuilt whenever
 * that activity changes.
 */
package org.galdarix.housekeeper.com.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.growingio.android.sdk.agent.VdsAgent;

import java.lang.ref.WeakReference;

import org.galdarix.housekeeper.com.application.MyApplication;
import org.galdarix.housekeeper.com.R;

/**
 * 全局进度弹窗
 */
public class ProgressDialog extends Dialog {

    private static ProgressDialog sProgressDialog;
    private static WeakReference<Activity> topActivityRef;

    /**
     * Only this constructor applies the FullScreenTransparentDialog style and inflates the
     * dialog_progress layout; the two-argument one leaves the dialog without content.
     */
    public ProgressDialog(@NonNull Context context) {
        this(context, R.style.FullScreenTransparentDialog);
        initLayout();
    }
    public ProgressDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    private void initLayout() {
        // Inflating with a new FrameLayout as root attaches the layout to it, so the layout's own
        // size attributes are honoured and the FrameLayout becomes the content view.
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.dialog_progress, new FrameLayout(getContext())));
    }

    public static void showProgress() {
        if (MyApplication.topActivity == null) return;

        // A cleared reference is pointed at the current top activity, after which an existing
        // dialog is reused.
        if (topActivityRef == null || topActivityRef.get() == null) {
            topActivityRef = new WeakReference<Activity>(MyApplication.topActivity);
        }
        if (topActivityRef.get() == MyApplication.topActivity) {
            if (sProgressDialog == null) {
                sProgressDialog = new ProgressDialog(MyApplication.topActivity);
            }
            showMiniDialog(sProgressDialog);
        } else {
            if (sProgressDialog != null) {
                sProgressDialog.dismiss();
            }
            topActivityRef = new WeakReference<Activity>(MyApplication.topActivity);
            sProgressDialog = new ProgressDialog(MyApplication.topActivity);

            showMiniDialog(sProgressDialog);
        }
    }


    private static void showMiniDialog(Dialog dialog) {

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        VdsAgent.showDialog(dialog);
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Dismisses without clearing the static, so the next showProgress on the same activity shows
     * the same instance again.
     */
    public static void hideProgress() {
        if (sProgressDialog != null) {
            sProgressDialog.dismiss();
        }
    }

}
