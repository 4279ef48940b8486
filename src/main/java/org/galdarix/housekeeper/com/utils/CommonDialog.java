/*
 * Builds a confirm dialog from the dialog_hint layout: a title, an optional detail text, an OK
 * button, an optional cancel button with a divider, and a hidden progress bar. The view fields are
 * bound only in onCreate, which Dialog runs on the first show(). Every setter and getter here
 * therefore needs show() to have run first, or it finds null fields. Both buttons only dismiss the
 * dialog through onClick until setBtnOnClick or setCancelBtnOnClick gives one of them its own
 * handler.
 */
package org.galdarix.housekeeper.com.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import org.galdarix.housekeeper.com.R;

public class CommonDialog extends Dialog implements
        View.OnClickListener {
    private TextView dialog_text, tv_message;
    private Button dialog_ok, dialog_cancel;
    private View view_line;
    Context context;
    /**
     * Cancel-button visibility used by onCreate; the constructor sets it to true and nothing
     * changes it, so each new dialog opens with the cancel button shown and an empty title.
     */
    private Boolean bool;
    private ProgressBar mProgress;

    /**
     * The caller's OK handler is kept here so that later setCancel calls reattach it instead of
     * restoring the default dismiss.
     */
    private View.OnClickListener btnOnClick;

    public void setBtnOnClick(View.OnClickListener btnOnClick) {
        this.btnOnClick = btnOnClick;
        dialog_ok.setOnClickListener(btnOnClick);
    }

    public void setCancelBtnOnClick(View.OnClickListener btnOnClick) {
        dialog_cancel.setOnClickListener(btnOnClick);
    }

    public CommonDialog(Context context) {
        super(context, R.style.SinaDialog);
        this.context = context;
        bool = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_hint);
        init();
        setCancel(bool, "");
    }

    void init() {
        view_line = findViewById(R.id.view_line);
        dialog_ok = findViewById(R.id.dialog_ok);
        dialog_text = findViewById(R.id.dialog_text);
        dialog_cancel = findViewById(R.id.dialog_cancel);
        mProgress = findViewById(R.id.progress_down);
        tv_message = findViewById(R.id.tv_message);
        mProgress.setVisibility(View.GONE);
    }

    public void setCancel(Boolean boole, String message) {
        setCancel(boole);
        dialog_text.setText(message);
    }

    /**
     * Shows or hides the cancel button and divider together, then rewires OK. A shown cancel
     * button always goes back to the plain dismiss, even if setCancelBtnOnClick set a handler
     * before.
     */
    public void setCancel(Boolean boole) {
        if (boole) {
            dialog_cancel.setVisibility(View.VISIBLE);
            view_line.setVisibility(View.VISIBLE);
            dialog_cancel.setOnClickListener(this);
        } else {
            dialog_cancel.setVisibility(View.GONE);
            view_line.setVisibility(View.GONE);
        }
        // Without this check, a setCancel call made after setBtnOnClick would swap the caller's OK
        // handler back to plain dismiss.
        if (btnOnClick != null) {
            dialog_ok.setOnClickListener(btnOnClick);
        } else {
            dialog_ok.setOnClickListener(this);
        }
    }

    public ProgressBar getmProgress() {
        return mProgress;
    }

    public void showProgress() {
        mProgress.setVisibility(View.VISIBLE);
    }

    public void setDialog_cancel(String message_canale) {
        dialog_cancel.setText(message_canale);
    }

    public void setDialog_text(String message_ok) {
        dialog_ok.setText(message_ok);
    }

    public TextView getTv_message() {
        return tv_message;
    }

    public void setDialogText(String message) {
        dialog_text.setText(message);
    }
    /**
     * Shows the cancel button and divider and labels both buttons; unlike setCancel(Boolean), it
     * leaves the OK listener as it is.
     */
    public void setCancel(String okMessage,String cancleMessage){
        dialog_cancel.setVisibility(View.VISIBLE);
        view_line.setVisibility(View.VISIBLE);
        setDialog_cancel(cancleMessage);
        setDialog_text(okMessage);
        dialog_cancel.setOnClickListener(this);
    }

    public Button getDialog_ok() {
        return dialog_ok;
    }

    public void setDialog_ok(Button dialog_ok) {
        this.dialog_ok = dialog_ok;
    }

    /**
     * Default handler for both buttons: it reports the click to VdsAgent and closes the dialog if
     * it is still on screen.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (this.isShowing()) {
            this.dismiss();
        }
    }
}
