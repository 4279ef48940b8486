/*
 * Shows a text-input dialog from the dialog_input layout, with a title, an edit field, and OK and
 * cancel buttons. The views are bound in onCreate on the first show(), so the setters and
 * setBtnOnClick need show() to have run. Cancel always just dismisses. The OK button has no
 * listener until setBtnOnClick gives it one, and that handler can read getInputText and close the
 * dialog itself.
 */
package org.galdarix.housekeeper.com.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import org.galdarix.housekeeper.com.R;

public class CommonInputDialog extends Dialog implements
        View.OnClickListener {
    private TextView dialog_text, tv_message;
    private Button dialog_ok, dialog_cancel;
    Context context;
    private EditText edit_message;

    private View.OnClickListener btnOnClick;

    public void setBtnOnClick(View.OnClickListener btnOnClick) {
        this.btnOnClick = btnOnClick;
        dialog_ok.setOnClickListener(btnOnClick);
    }

    public CommonInputDialog(Context context) {
        super(context, R.style.SinaDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input);
        init();
    }

    void init() {
        dialog_text = findViewById(R.id.dialog_text);
        tv_message = findViewById(R.id.tv_message);
        edit_message = findViewById(R.id.edit_message);
        dialog_cancel = findViewById(R.id.dialog_cancel);
        dialog_ok = findViewById(R.id.dialog_ok);
        dialog_cancel.setOnClickListener(this);
    }

    public void setDialog_title(String title) {
        dialog_text.setText(title);
    }

    public void setDialog_cancel(String message_canale) {
        dialog_cancel.setText(message_canale);
    }

    public void setDialog_text(String message_ok) {
        dialog_ok.setText(message_ok);
    }

    /**
     * Returns the field's text trimmed at both ends, so input of only spaces gives an empty
     * string. The text passes through VdsAgent before it is read.
     */
    public String getInputText() {
        return VdsAgent.trackEditTextSilent(edit_message).toString().trim();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (this.isShowing()) {
            this.dismiss();
        }
    }
}
