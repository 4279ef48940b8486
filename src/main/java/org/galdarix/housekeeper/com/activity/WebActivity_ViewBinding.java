/*
 * Stores WebActivity's web view, loading layout, title bar, title text and close view in its
 * fields, and wires two title views so clicks call the activity's onclickclose and onclickback.
 * Both clicked views are also kept in this binding so unbind can detach their listeners after
 * clearing the activity's fields. unbind works only once.
 */
package org.galdarix.housekeeper.com.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.galdarix.housekeeper.com.R;
import org.galdarix.housekeeper.com.view.HWebView;

public class WebActivity_ViewBinding implements Unbinder {
  private WebActivity target;

  /**
   * Close view, kept so unbind can remove its click listener.
   */
  private View view2131296573;

  /**
   * Back view, kept only for its listener; it is never stored on the activity.
   */
  private View view2131296572;

  @UiThread
  public WebActivity_ViewBinding(WebActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebActivity_ViewBinding(final WebActivity target, View source) {
    this.target = target;

    View view;
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.wv_main_html, "field 'mWebView'", HWebView.class);
    target.mLoadLn = Utils.findRequiredViewAsType(source, R.id.ln_load_html, "field 'mLoadLn'", LinearLayout.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", LinearLayout.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.center_title_tv, "field 'titleTextView'", TextView.class);
    // The view is found once and used both for the closeTextView field and as the click target;
    // castView rejects it if it is not a TextView.
    view = Utils.findRequiredView(source, R.id.title_iv_left_close, "field 'closeTextView' and method 'onclickclose'");
    target.closeTextView = Utils.castView(view, R.id.title_iv_left_close, "field 'closeTextView'", TextView.class);
    view2131296573 = view;
    // The anonymous listener holds the final target, so the view references the activity until
    // unbind removes the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclickclose();
      }
    });
    view = Utils.findRequiredView(source, R.id.title_iv_left_back, "method 'onclickback'");
    view2131296572 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclickback();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WebActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mLoadLn = null;
    target.titleView = null;
    target.titleTextView = null;
    target.closeTextView = null;

    // Listeners are removed here, after the activity's fields are nulled, so neither clicked view
    // keeps a path back to the activity.
    view2131296573.setOnClickListener(null);
    view2131296573 = null;
    view2131296572.setOnClickListener(null);
    view2131296572 = null;
  }
}
