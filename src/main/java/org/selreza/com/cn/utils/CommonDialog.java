/*
 * A confirm dialog, inflated from R.layout.dialog, with an OK button, an optional cancel button
 * with a divider line, a body text and a hidden progress bar. Views are looked up only in onCreate
 * through init, so setters and getters that touch them need the dialog to have been created first;
 * before that the fields are null. Clicking cancel dismisses the dialog through onClick, which
 * also reports the click to the GrowingIO agent. The OK button gets its listener only from
 * setBtnOnClick.
 */
package org.selreza.com.cn.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import org.selreza.com.cn.R;

public class CommonDialog extends Dialog implements
		android.view.View.OnClickListener {
	Context context;
	private TextView dialog_text;
	private Button dialog_cancel;
	private Button dialog_ok;
	private View view_line;
	private ProgressBar mProgress;
	private TextView tv_message;   

	/**
	 * dialog_ok must already exist, so call this after the dialog has been created.
	 */
	public void setBtnOnClick(View.OnClickListener btnOnClick) {
		this.btnOnClick = btnOnClick;
		dialog_ok.setOnClickListener(btnOnClick);
	}

	/**
	 * Set to true in the constructor and not changed here, so onCreate always shows the cancel
	 * button.
	 */
	private Boolean showCancel;
	private android.view.View.OnClickListener btnOnClick;

	public CommonDialog(Context context) {
		super(context, R.style.SinaDialog);
		this.context = context;
		this.showCancel = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog);
		init();
		// The empty message leaves the cancel button blank until a caller sets its text.
		setCancel(showCancel, "");
	}

	void init() {
		view_line = findViewById(R.id.view_line);
		dialog_ok = findViewById(R.id.dialog_ok);
		dialog_text = findViewById(R.id.dialog_text);
		dialog_cancel = findViewById(R.id.dialog_cancel);
		mProgress = findViewById(R.id.progress_down);  
		tv_message=findViewById(R.id.tv_message);
		mProgress.setVisibility(View.GONE);
	}

	/**
	 * With true the message labels the cancel button; with false it labels the OK button and the
	 * cancel button and divider are hidden.
	 */
	public void setCancel(Boolean showCancel, String message) {
		if (showCancel) {
			dialog_cancel.setVisibility(View.VISIBLE);
			view_line.setVisibility(View.VISIBLE);
			setDialog_cancel(message);
			dialog_cancel.setOnClickListener(this);
		} else {
			setDialog_text(message);
			dialog_cancel.setVisibility(View.GONE);
			view_line.setVisibility(View.GONE);
		}
	}

	/**
	 * Always shows both buttons, labelling OK with okMessage and cancel with cancleMessage.
	 */
	public void setCancel(String okMessage, String cancleMessage) {
		dialog_cancel.setVisibility(View.VISIBLE);
		view_line.setVisibility(View.VISIBLE);
		setDialog_cancel(cancleMessage);
		setDialog_text(okMessage);
		dialog_cancel.setOnClickListener(this);

	}

	public ProgressBar getmProgress() {
		return mProgress;
	}

	public void showProgress() {  
		mProgress.setVisibility(View.VISIBLE);
	}

	public void setDialogText(String message) {
		this.dialog_text.setText(message);
	}

	public void setDialog_cancel(String message_canale) {
		this.dialog_cancel.setText(message_canale);
	}

	/**
	 * Sets the OK button's label, not the body text; setDialogText sets dialog_text.
	 */
	public void setDialog_text(String message_ok) {
		this.dialog_ok.setText(message_ok);
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		// Dismisses only a dialog that is still showing, so a second click does nothing.
		if (this.isShowing()) {
			this.dismiss();
		}
	}
 
	public Button getDialog_cancel() {
		return dialog_cancel;
	} 

	public Button getDialog_ok() {
		return dialog_ok;
	}

}
