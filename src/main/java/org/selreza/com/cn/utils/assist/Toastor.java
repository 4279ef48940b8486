/*
 * Shows short or long toasts and cancels this instance's previous toast first, so a new message
 * replaces the old one instead of queueing behind it.
 */
package org.selreza.com.cn.utils.assist;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast helper that reuses one Toast per context.
 */
public class Toastor {
	private final Context context;
	private Toast toast;

	public Toastor(Context context) {
		// Keeping the application context means the stored Toastor holds no activity alive.
		this.context = context.getApplicationContext();
	}

	public void showToast(String text) {
		show(text, Toast.LENGTH_SHORT);
	}

	public void showLongToast(String text) {
		show(text, Toast.LENGTH_LONG);
	}

	public void showLongToast(int resId) {
		show(context.getString(resId), Toast.LENGTH_LONG);
	}

	private void show(String text, int duration) {
		// Only the last toast made by this instance is cancelled; other Toastor objects are
		// untouched.
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context, text, duration);
		toast.show();
	}
}
