/*
 * Static helpers for app-wide alert and progress dialogs. The showDialog overloads all lead to the
 * string version, which builds a two-button AlertDialog that can't be cancelled. It keeps that
 * dialog in mDialog so dissmissDialog can close it, and it passes button presses on to the
 * optional listeners. showProgressDlg keeps a single spinner in progressDlg and won't open a
 * second one until stopProgressDlg has cleared it. Each show must therefore be paired with a stop.
 */
package org.galdarix.housekeeper.com.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class DialogHelper {

    static ProgressDialog progressDlg = null;

    private static Dialog dialog = null;
    private static AlertDialog mDialog = null;

    /**
     * 使用系统默认的确定、取消按钮文字
     */
    public static void showDialog(Context activity, String title, String content,
                                  OnOkClickListener listenerYes, OnCancelClickListener listenerNo) {
        // The button labels come from the platform's built-in OK and cancel strings, so they
        // follow the device language.
        showDialog(activity, activity.getString(android.R.string.ok), activity.getString(android.R.string.cancel),
                title, content, listenerYes, listenerNo);
    }

    public static void showDialog(Context activity, String okTxt, String txtCancel, String title, String content,
                                  OnOkClickListener listenerYes, OnCancelClickListener listenerNo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(content);
        builder.setTitle(title);
        builder.setPositiveButton(okTxt, new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                // Either listener may be null; the button still closes the dialog, because an
                // AlertDialog dismisses itself on a button press.
                if (listenerYes != null) {
                    listenerYes.onOkClick();
                }
            }
        });
        builder.setNegativeButton(txtCancel, new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                if (listenerNo != null) {
                    listenerNo.onCancelClick();
                }
            }
        });
        // The back key can't close it, so the user must pick one of the two buttons.
        builder.setCancelable(false);
        mDialog = builder.create();
        if (!mDialog.isShowing()) {
            VdsAgent.showDialog(mDialog);
        }
    }

    public static void dissmissDialog() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
    }

    public interface OnOkClickListener {
        void onOkClick();
    }

    public interface OnCancelClickListener {
        void onCancelClick();
    }

    /**
     * ok,cancel,title,content都是资源代号
     */
    public static void showDialog(Context activity, int okTxt, int txtCancel, int title, int content,
                                  OnOkClickListener listenerYes, OnCancelClickListener listenerNo) {
        // Each int is a string resource id, resolved through the Context before the call is passed
        // on. An id that doesn't exist throws from getString.
        DialogHelper.showDialog(activity, activity.getString(okTxt), activity.getString(txtCancel),
                activity.getString(title), activity.getString(content), listenerYes, listenerNo);
    }

    public static void showProgressDlg(Context ctx, String strMessage) {
        // A call made while a spinner is up is ignored, including its new message, and a null
        // Context shows nothing.
        if (progressDlg == null && ctx != null) {
            progressDlg = new ProgressDialog(ctx);
            progressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDlg.setMessage(strMessage);
            progressDlg.setIndeterminate(false);
            // The back key can close the spinner, but progressDlg stays set. Later show calls are
            // skipped until stopProgressDlg runs.
            progressDlg.setCancelable(true);
            VdsAgent.showDialog(progressDlg);

        }
    }

    public static void showProgressDlg(Context ctx) {
        showProgressDlg(ctx, "");
    }

    public static void stopProgressDlg() {
        try {
            if (progressDlg != null) {
                if (progressDlg.isShowing()) {
                    progressDlg.dismiss();
                }

                progressDlg = null;
            }
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                dialog = null;
            }
        } catch (Exception e) {
            progressDlg = null;
            dialog = null;
        }
    }

}
