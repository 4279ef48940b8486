/*
 * Shows one shared, non-cancelable prompt asking the user to turn on location services, built on
 * whatever activity MyApplication.topActivity holds. A static weak reference remembers which
 * activity the current dialog belongs to. showView reuses the dialog while that activity is still
 * on top, and dismisses and rebuilds it when another activity has taken over. hideView only
 * dismisses, keeping the instance for reuse.
 */
package org.galdarix.housekeeper.com.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.WindowManager;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.lang.ref.WeakReference;

import org.galdarix.housekeeper.com.application.MyApplication;

public class LocationDialog {

    private static AlertDialog sLocationDialog;
    private static WeakReference<Activity> topActivityRef;

    public static void showView() {
        // With no top activity there is nothing to attach to, so the call does nothing.
        if (MyApplication.topActivity == null) return;

        // A missing or cleared reference is pointed at the current top activity, which sends the
        // next check into the reuse branch.
        if (topActivityRef == null || topActivityRef.get() == null) {
            topActivityRef = new WeakReference<Activity>(MyApplication.topActivity);
        }
        if (topActivityRef.get() == MyApplication.topActivity) {
            if (sLocationDialog == null) {
                sLocationDialog = createDialog(MyApplication.topActivity);
            }
            showMiniDialog(sLocationDialog);
        } else {
            if (sLocationDialog != null) {
                sLocationDialog.dismiss();
            }
            topActivityRef = new WeakReference<Activity>(MyApplication.topActivity);
            sLocationDialog = createDialog(MyApplication.topActivity);

            showMiniDialog(sLocationDialog);
        }
    }

    private static AlertDialog createDialog(Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("需要开启定位服务，请到设置内打开定位服务");
        builder.setTitle("提示");
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                // Opens the location settings screen and, if that start throws, falls back to the
                // general settings screen. Request code 0 sends the result to this activity's
                // onActivityResult, and the cast holds because showView only passes an Activity.
                try {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    ((Activity) context).startActivityForResult(intent, 0);
                } catch (Exception ignore) {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    ((Activity) context).startActivityForResult(intent, 0);
                }
            }
        });
        builder.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                hideView();
            }
        });
        // Back presses and outside touches don't close it, so one of the two buttons must be
        // pressed.
        builder.setCancelable(false);
        return builder.create();
    }


    private static void showMiniDialog(Dialog dialog) {

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Starts from the window's current attributes so that only the size changes, and applies
        // them after showing so the wrap-content size lands on the shown window.
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        VdsAgent.showDialog(dialog);
        dialog.getWindow().setAttributes(params);
    }

    public static void hideView() {
        if (sLocationDialog != null) {
            sLocationDialog.dismiss();
        }
    }

}
