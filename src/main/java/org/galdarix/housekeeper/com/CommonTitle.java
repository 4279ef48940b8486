/*
 * Builds a title bar in code: a FrameLayout in the primary color with a white "<" back button
 * pinned to the start edge and a white title centered over the full width, so the button's width
 * doesn't shift the title; screens fill the text through setTitleContent after inflating it.
 */
package org.galdarix.housekeeper.com;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 通用标题栏：左侧返回，中间标题
 */
public class CommonTitle extends FrameLayout {

    private final TextView titleView;

    public CommonTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        TextView back = new TextView(context);
        back.setText("<");
        back.setTextColor(Color.WHITE);
        back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        back.setGravity(Gravity.CENTER);
        // The tap goes to the hosting Activity's onBackPressed, so a screen that overrides it,
        // such as the checkout counter, gets it; a context that isn't an Activity makes the tap do
        // nothing.
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
        // 48dp in pixels; at density 3.0 this is 144, and the cast drops any fraction.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        addView(back, new LayoutParams(size, LayoutParams.MATCH_PARENT, Gravity.START));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setTitleContent(String title) {
        titleView.setText(title);
    }
}
