/*
 * Connects the five @BindView fields of CameraUpActivity to views found by id under a root view.
 * findRequiredViewAsType fails when a view is missing or has another type, and it names the quoted
 * field in its message. unbind nulls those fields and drops the target reference.
 */
package org.galdarix.housekeeper.com.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.galdarix.housekeeper.com.R;

public class CameraUpActivity_ViewBinding implements Unbinder {
    private CameraUpActivity target;

    @UiThread
    public CameraUpActivity_ViewBinding(CameraUpActivity target) {
        // Without an explicit root, views are looked up in the window's whole decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CameraUpActivity_ViewBinding(CameraUpActivity target, View source) {
        this.target = target;

        target.local_pic = Utils.findRequiredViewAsType(source, R.id.local_pic, "field 'local_pic'", TextView.class);
        target.take_photo = Utils.findRequiredViewAsType(source, R.id.take_photo, "field 'take_photo'", TextView.class);
        target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", TextView.class);
        target.ll_show = Utils.findRequiredViewAsType(source, R.id.ll_show, "field 'll_show'", LinearLayout.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CameraUpActivity target = this.target;
        // Bindings can be cleared only once, and a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.local_pic = null;
        target.take_photo = null;
        target.cancel = null;
        target.ll_show = null;
        target.titleView = null;
    }
}
