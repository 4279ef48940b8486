/*
 * A loading dialog, inflated from R.layout.loading_two with the dialog style, that starts its
 * image's frame animation when it is created. The drawable must be an AnimationDrawable for the
 * cast in init to succeed.
 */
package org.selreza.com.cn.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import org.selreza.com.cn.R;

public class CommonProgressdialogTwo extends ProgressDialog {	
	Context context;
	AnimationDrawable voiceAnimation;
	
	private TextView tv_message;
	private ImageView iv_sendPicture;

	public CommonProgressdialogTwo(Context context) {
		super(context, R.style.dialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_two);
		init();

	}
	void init(){
		tv_message = findViewById(R.id.tv_message);
		iv_sendPicture = findViewById(R.id.iv_sendPicture);
		voiceAnimation = (AnimationDrawable) iv_sendPicture
				.getDrawable();
		voiceAnimation.start();
	}
	public void setTv_message(String message){
		// Shows the text exactly as given; tv_message is null until onCreate has run.
		tv_message.setText(message);
	}
	
	public void stopAnimaton(){
		// The null check makes a second stop, or a stop before creation, a no-op.
		if (voiceAnimation != null) {
			voiceAnimation.stop();
			voiceAnimation = null;
		}
	}
}
