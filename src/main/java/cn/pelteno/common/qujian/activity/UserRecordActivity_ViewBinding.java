/*
 * Connects UserRecordActivity's fields to views found in a root view, by default the window's
 * decor view. It routes clicks on the scan, help, query, send and steward views to the activity's
 * single onClick. Views looked up as required must exist, while the title, back button and confirm
 * views may be absent and then stay null. The five clickable views are kept in their own fields so
 * unbind can detach their listeners after clearing the activity's view fields.
 */
package cn.pelteno.common.qujian.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.pelteno.common.R;
import cn.pelteno.common.qujian.views.LineTabIndicator;
import cn.pelteno.common.qujian.views.StickyNavLayout;

public class UserRecordActivity_ViewBinding implements Unbinder {
  private UserRecordActivity target;

  private View scanClickView;
  private View helpClickView;
  private View queryExpressClickView;
  private View sendExpressClickView;
  private View callStewardClickView;

  @UiThread
  public UserRecordActivity_ViewBinding(UserRecordActivity target) {
    // Uses the whole window as the search root, so this must run after setContentView has placed
    // the layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserRecordActivity_ViewBinding(final UserRecordActivity target, View source) {
    this.target = target;

    View view;
    // Optional lookups return null when the id is missing instead of throwing. The activity's code
    // must therefore not assume these fields are set.
    target.mTitleText = Utils.findOptionalViewAsType(source, R.id.title_text, "field 'mTitleText'", TextView.class);
    // A plain lookup with no type check, matching the field's View type. It is null if the layout
    // lacks the id.
    target.mBackBtn = source.findViewById(R.id.back_img);
    target.tv_sure = Utils.findOptionalViewAsType(source, R.id.tv_sure, "field 'tv_sure'", TextView.class);
    // Required lookups throw with the quoted field name if the id is missing or the view has a
    // different type.
    target.mStickyNavLayout = Utils.findRequiredViewAsType(source, R.id.sticky_layout, "field 'mStickyNavLayout'", StickyNavLayout.class);
    target.mLineTabIndicator = Utils.findRequiredViewAsType(source, R.id.id_stickynavlayout_indicator, "field 'mLineTabIndicator'", LineTabIndicator.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.id_stickynavlayout_viewpager, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.iv_title_scan, "field 'iv_title_scan' and method 'onClick'");
    target.iv_title_scan = Utils.castView(view, R.id.iv_title_scan, "field 'iv_title_scan'", ImageView.class);
    scanClickView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap does not start two
    // activities or open two sheets.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_title_help, "field 'iv_title_help' and method 'onClick'");
    target.iv_title_help = Utils.castView(view, R.id.iv_title_help, "field 'iv_title_help'", ImageView.class);
    helpClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_query_express, "field 'userQueryExpress' and method 'onClick'");
    target.userQueryExpress = Utils.castView(view, R.id.user_query_express, "field 'userQueryExpress'", LinearLayout.class);
    queryExpressClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_send_express, "field 'userSendExpress' and method 'onClick'");
    target.userSendExpress = Utils.castView(view, R.id.user_send_express, "field 'userSendExpress'", LinearLayout.class);
    sendExpressClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_call_steward, "field 'userCallSteward' and method 'onClick'");
    target.userCallSteward = Utils.castView(view, R.id.user_call_steward, "field 'userCallSteward'", LinearLayout.class);
    // The same view is stored in callStewardClickView and in the activity's field. unbind nulls
    // the activity's copy first and uses this one to remove the listener.
    callStewardClickView = view;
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
    UserRecordActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleText = null;
    target.mBackBtn = null;
    target.tv_sure = null;
    target.mStickyNavLayout = null;
    target.mLineTabIndicator = null;
    target.mViewPager = null;
    target.iv_title_scan = null;
    target.iv_title_help = null;
    target.userQueryExpress = null;
    target.userSendExpress = null;
    target.userCallSteward = null;

    // Removing each listener stops the view from keeping references to the activity after
    // unbinding.
    scanClickView.setOnClickListener(null);
    scanClickView = null;
    helpClickView.setOnClickListener(null);
    helpClickView = null;
    queryExpressClickView.setOnClickListener(null);
    queryExpressClickView = null;
    sendExpressClickView.setOnClickListener(null);
    sendExpressClickView = null;
    callStewardClickView.setOnClickListener(null);
    callStewardClickView = null;
  }
}
