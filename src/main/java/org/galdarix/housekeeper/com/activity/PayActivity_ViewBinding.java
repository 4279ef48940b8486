/*
 * Binds PayActivity's views from a source view into its fields and routes clicks on the OK button
 * and on both pay rows to target.OnClick. The one-argument constructor searches the window's decor
 * view. Every lookup is required: a missing id or a wrong type throws, naming the quoted field or
 * method. unbind undoes the work once, clearing the fields and listeners; a second call throws.
 */
package org.galdarix.housekeeper.com.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.galdarix.housekeeper.com.CommonTitle;
import org.galdarix.housekeeper.com.R;

public class PayActivity_ViewBinding implements Unbinder {
  private PayActivity target;

  /**
   * The clickable views are kept so that unbind can detach their listeners.
   */
  private View viewBtOk;

  private View viewLlAlipayPay;

  private View viewLlWechatPay;

  /**
   * Must run after the content view is set, or the required lookups in the decor view fail.
   */
  @UiThread
  public PayActivity_ViewBinding(PayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PayActivity_ViewBinding(final PayActivity target, View source) {
    this.target = target;

    View view;
    target.commitTitle = Utils.findRequiredViewAsType(source, R.id.commitTitle, "field 'commitTitle'", CommonTitle.class);
    target.tv_paymoney = Utils.findRequiredViewAsType(source, R.id.tv_paymoney, "field 'tv_paymoney'", TextView.class);
    target.iv_alipay_check = Utils.findRequiredViewAsType(source, R.id.iv_alipay_check, "field 'iv_alipay_check'", ImageView.class);
    target.iv_wechat_check = Utils.findRequiredViewAsType(source, R.id.iv_wechat_check, "field 'iv_wechat_check'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.bt_ok, "field 'btOk' and method 'OnClick'");
    target.btOk = Utils.castView(view, R.id.bt_ok, "field 'btOk'", Button.class);
    viewBtOk = view;
    // The debouncing listener drops a second click that lands before the main thread re-enables
    // clicks, so a double tap can't confirm twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // title_view is bound as a LinearLayout; a layout with another type here throws.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_alipay_pay, "method 'OnClick'");
    viewLlAlipayPay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_wechat_pay, "method 'OnClick'");
    viewLlWechatPay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind fail the check above.
    this.target = null;

    target.commitTitle = null;
    target.tv_paymoney = null;
    target.iv_alipay_check = null;
    target.iv_wechat_check = null;
    target.btOk = null;
    target.titleView = null;

    viewBtOk.setOnClickListener(null);
    viewBtOk = null;
    viewLlAlipayPay.setOnClickListener(null);
    viewLlAlipayPay = null;
    viewLlWechatPay.setOnClickListener(null);
    viewLlWechatPay = null;
  }
}
