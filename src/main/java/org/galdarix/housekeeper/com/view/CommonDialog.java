/*
 * Builds a themed prompt dialog whose title, subtitle, message and two buttons are made visible
 * one by one through setters. onCreate inflates layout_hint_dialog and binds every view, and a
 * Dialog runs onCreate on its first show() or create(), so all setters and getters must be called
 * after that point or they reach null views. Buttons given text through setLeftText or
 * setRightText dismiss the dialog through onClick. setBtnLeftClick and setBtnRightClick replace
 * that listener, and whichever call comes last decides what a button does.
 */
package org.galdarix.housekeeper.com.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import org.galdarix.housekeeper.com.R;

/**
 * 通用 提示框
 */
public class CommonDialog extends Dialog implements View.OnClickListener {


    private Boolean bool;

    private View.OnClickListener btnOnClick;
    private View.OnClickListener btnOffClick;


    private Button dialog_cancel;

    private Button dialog_ok;

    private TextView dialog_text;


    private TextView dialog_text_small;
    private TextView tv_message;

    private View view_line;

    /**
     * Replaces the dismiss listener set by setRightText, so the dialog stays open unless this
     * listener closes it; calling setRightText afterwards puts the dismiss listener back.
     */
    public void setBtnRightClick(View.OnClickListener listener) {
        this.btnOnClick = listener;
        dialog_ok.setOnClickListener(listener);
    }

    /**
     * Works like setBtnRightClick for the cancel button, which a later setLeftText would reset to
     * the dismiss listener.
     */
    public void setBtnLeftClick(View.OnClickListener listener) {
        this.btnOffClick = listener;
        dialog_cancel.setOnClickListener(listener);
    }

    Context context;

    public CommonDialog(Context context) {
        super(context, R.style.SinaDialog);
        this.context = context;
        bool = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_hint_dialog);
        // init must follow setContentView, since findViewById only finds views of the inflated
        // layout.
        init();
    }

    /**
     * 初始化
     */
    void init() {
        view_line = findViewById(R.id.view_line);
        dialog_ok = findViewById(R.id.dialog_ok);
        dialog_text = findViewById(R.id.dialog_text);
        dialog_text_small = findViewById(R.id.dialog_text_small);
        dialog_cancel = findViewById(R.id.dialog_cancel);
        tv_message = findViewById(R.id.tv_message);
    }

    /**
     * 设置标题
     *
     * @param message
     */
    public void setDialogTitle(String message) {
        dialog_text.setText(message);
        dialog_text.setVisibility(View.VISIBLE);
    }


    /**
     * 设置标题粗体
     *
     */
    public void setDialogTitleBlod() {
        dialog_text.getPaint().setFakeBoldText(true);
    }

    /**
     * 设置小标题
     *
     * @param message
     */
    public void setDialogTitleSmall(String message) {
        // A null or empty string leaves the subtitle untouched, keeping whatever text and
        // visibility the layout gave it.
        if (!TextUtils.isEmpty(message)) {
            dialog_text_small.setText(message);
            dialog_text_small.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 设置消息内容
     *
     * @param content
     */
    public void setDialogMessage(String content) {
        tv_message.setText(content);
        tv_message.setVisibility(View.VISIBLE);
    }


    /**
     * 设置取消按钮
     *
     * @param message_canale
     */
    public void setLeftText(String message_canale) {
        // Null or empty text leaves the cancel button as it was, so a one-button dialog is made by
        // skipping this call.
        if (!TextUtils.isEmpty(message_canale)) {
            dialog_cancel.setVisibility(View.VISIBLE);
            dialog_cancel.setText(message_canale);
            dialog_cancel.setOnClickListener(this);
        }
    }

    /**
     * 设置确定按钮
     *
     * @param message_ok
     */
    public void setRightText(String message_ok) {
        if (!TextUtils.isEmpty(message_ok)) {
            dialog_ok.setVisibility(View.VISIBLE);
            // The divider view_line is shown only together with the right button, never by
            // setLeftText.
            view_line.setVisibility(View.VISIBLE);
            dialog_ok.setText(message_ok);
            dialog_ok.setOnClickListener(this);
        }
    }


    /**
     * 设置确定文字粗体
     *
     */
    public void setRightTextBlod() {
        dialog_ok.getPaint().setFakeBoldText(true);
    }

    /**
     * setTextColor takes a resolved color value such as 0xFFFF0000, not a resource id, so an
     * R.color id must be resolved first.
     */
    public void setLeftBtnColor(int colorId){
        dialog_cancel.setTextColor(colorId);
    }

    public void setRightBtnColor(int colorId){
        dialog_ok.setTextColor(colorId);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO agent before dismissing.
        VdsAgent.onClick(this, v);
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * Returns null until onCreate has run.
     */
    public Button getDialog_cancel() {
        return dialog_cancel;
    }

    public Button getDialog_ok() {
        return dialog_ok;
    }

}
