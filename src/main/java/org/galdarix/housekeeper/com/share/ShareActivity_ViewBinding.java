/*
 * Binds ShareActivity's views by id. The two layout fields are looked up under a root view, and
 * clicks on the cancel button go to target.onClick through a debouncing listener. unbind undoes
 * all of it.
 */
package org.galdarix.housekeeper.com.share;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.galdarix.housekeeper.com.R;

public class ShareActivity_ViewBinding implements Unbinder {
  private ShareActivity target;

  private View viewButtomCancel;

  @UiThread
  public ShareActivity_ViewBinding(ShareActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareActivity_ViewBinding(final ShareActivity target, View source) {
    this.target = target;

    View view;
    target.view = Utils.findRequiredViewAsType(source, R.id.window_out_relative, "field 'view'", RelativeLayout.class);
    target.relative_top_hub = Utils.findRequiredViewAsType(source, R.id.relative_top_hub, "field 'relative_top_hub'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.buttom_cancel, "method 'onClick'");
    viewButtomCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareActivity target = this.target;
    // A second unbind throws instead of doing nothing, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.view = null;
    target.relative_top_hub = null;

    // Removing the listener drops the view's reference back to the activity through the anonymous
    // click handler.
    viewButtomCancel.setOnClickListener(null);
    viewButtomCancel = null;
  }
}
