/*
 * Finds the web view, loading layout and title bar by id under a source view and stores them in
 * the matching OpenH5Activity fields. unbind nulls those same fields so the activity stops holding
 * the views, and a binding can be unbound only once.
 */
package org.galdarix.housekeeper.com.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.galdarix.housekeeper.com.R;
import org.galdarix.housekeeper.com.view.HWebView;

public class OpenH5Activity_ViewBinding implements Unbinder {
  private OpenH5Activity target;

  @UiThread
  public OpenH5Activity_ViewBinding(OpenH5Activity target) {
    // With no source view given, lookups search the window's decor view, so the activity's content
    // view must already be set when this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OpenH5Activity_ViewBinding(OpenH5Activity target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.wv_main_html, "field 'mWebView'", HWebView.class);
    target.mLoadLn = Utils.findRequiredViewAsType(source, R.id.ln_load_html, "field 'mLoadLn'", LinearLayout.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OpenH5Activity target = this.target;
    // target is nulled by the first unbind, so any later call ends here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mLoadLn = null;
    target.titleView = null;
  }
}
