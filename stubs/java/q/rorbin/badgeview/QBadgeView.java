/*
 * Stand-in for QBadgeView (not served): a small red badge placed over its target's top-right
 * corner; a number shows the number, empty text shows a dot, hide removes it from sight.
 */
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class QBadgeView extends TextView implements Badge {

    public QBadgeView(Context context) {
        super(context);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.RED);
        setBackground(background);
        setTextColor(Color.WHITE);
        setTextSize(10);
        setGravity(Gravity.CENTER);
        setVisibility(GONE);
    }

    @Override
    public Badge bindTarget(View view) {
        // A target that is not a ViewGroup gets no badge here, unlike QBadgeView, which wraps any
        // view.
        if (view instanceof ViewGroup) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
            ((ViewGroup) view).addView(this, lp);
        }
        return this;
    }

    @Override
    public Badge setBadgeNumber(int badgeNum) {
        // A negative number shows as text here, whereas QBadgeView shows a dot.
        if (badgeNum == 0) {
            hide(false);
        } else {
            showText(badgeNum > 99 ? "99+" : String.valueOf(badgeNum));
        }
        return this;
    }

    @Override
    public Badge setBadgeText(String badgeText) {
        showText(badgeText == null ? "" : badgeText);
        return this;
    }

    private void showText(String text) {
        setText(text);
        int size = (int) (getResources().getDisplayMetrics().density * (text.isEmpty() ? 8 : 16));
        setMinWidth(size);
        setMinHeight(size);
        setVisibility(VISIBLE);
    }

    @Override
    public void hide(boolean animate) {
        setVisibility(GONE);
    }
}
