/*
 * Builds a row of bottom tabs from TabViewBean settings; each tab has a normal icon, a selected
 * icon, a title and a badge. renderTabs rebuilds the row and fills two parallel lists of views and
 * badges, and every index-based method reads those lists, so those methods do nothing before the
 * first render. Clicking a tab either passes its settings to StartHWebViewListener or selects it.
 * Selecting a tab recolors every tab and reports the index to TabSelectedListener. Icons load from
 * files under H5FileUtil's disk directory.
 */
package org.galdarix.housekeeper.com.container;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

import org.galdarix.housekeeper.com.GlideApp;
import org.galdarix.housekeeper.com.R;
import org.galdarix.housekeeper.com.utils.H5FileUtil;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class CustomBottomTab extends LinearLayout {


    /**
     * Tab views in display order, kept the same length as tabBadgeList so one index addresses both
     * a tab and its badge.
     */
    List<View> tabViewList = new ArrayList<>();

    List<Badge> tabBadgeList = new ArrayList<>();

    public CustomBottomTab(@NonNull Context context) {
        super(context);
    }

    public CustomBottomTab(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomBottomTab(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void renderTabs(List<TabViewBean> tabViewBeans) {

        removeAllViews();

        // Copies of the old lists let position i reuse the previous view and badge. For example,
        // rendering 3 beans after 4 reuses the first three and drops the fourth, while rendering 5
        // reuses all four and inflates one more.
        List<View> oldTabViewList = new ArrayList<>();
        oldTabViewList.addAll(tabViewList);
        tabViewList.clear();

        List<Badge> oldTabBadgeList = new ArrayList<>();
        oldTabBadgeList.addAll(tabBadgeList);
        tabBadgeList.clear();

        for (int i = 0; i < tabViewBeans.size(); i++) {

            TabViewBean tabViewBean = tabViewBeans.get(i);
            View view = null;
            if (i < oldTabViewList.size()) {
                view = oldTabViewList.get(i);
            } else {
                // 创建对象
                view = LayoutInflater.from(getContext()).inflate(R.layout.view_bottom_tab, this, false);
            }

            // A fresh listener is set on every render. It reads the bean from the tag at click
            // time, so a reused view acts on its new settings. A bean with startHWebView "YES"
            // calls mStartHWebViewListener directly, so that listener must be set before such a
            // tab can be clicked.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);

                    TabViewBean tabViewBean = (TabViewBean) view.getTag();
                    if(tabViewBean != null && "YES".equals(tabViewBean.startHWebView)) {
                        mStartHWebViewListener.onStartHWebView(tabViewBean);
                    } else {
                        selectTab(view);
                    }
                }
            });
            tabViewList.add(view);
            Badge badge = null;
            if (i < oldTabBadgeList.size()) {
                badge = oldTabBadgeList.get(i);
            } else {
                // A new badge attaches to the view_root child inside the tab layout.
                badge = new QBadgeView(getContext()).bindTarget(view.findViewById(R.id.view_root));
            }

            tabBadgeList.add(badge);

            // The tag must be set before fillView, because fillView and both selectTab paths read
            // the bean back from the tag.
            view.setTag(tabViewBean);
            fillView(view);
            addView(view);
        }

        // Every badge, whether reused or new, starts hidden after a render.
        hideAllBadge();
    }

    public void switchTabBadge(int index, boolean isShow) {

        // Indices at or beyond the tab count are ignored.
        if (index >= tabBadgeList.size()) {
            return;
        }
        if (isShow) {
            tabBadgeList.get(index).setBadgeText("");
        } else {
            tabBadgeList.get(index).hide(false);
        }

    }
    public void showTabBadge(int index,int count) {

        if (index >= tabBadgeList.size()) {
            return;
        }
        // count goes straight to the badge's setBadgeNumber.
        tabBadgeList.get(index).setBadgeNumber(count);

    }

    public void hideTabBadge(int index) {

        if (index >= tabBadgeList.size()) {
            return;
        }

        tabBadgeList.get(index).hide(false);

    }


    public void hideAllBadge() {

        for (Badge badge : tabBadgeList) {
            badge.hide(false);
        }

    }

    /**
     * Puts the number 5 on every badge.
     */
    public void testAllBadge() {

        for (Badge badge : tabBadgeList) {
            badge.setBadgeNumber(5);
        }
    }

    public void selectTab(int index) {

        // Out-of-range indices are ignored; otherwise the index is turned into its view and
        // handled by the view overload.
        if (index >= tabViewList.size()) {
            return;
        }

        View view = tabViewList.get(index);

        selectTab(view);
    }

    /**
     * Walks every tab. The one identical to view shows its selected icon and selectedTextColor and
     * is reported with its index, while all others show the normal icon and textColor. An empty
     * color falls back to black; any other value goes to Color.parseColor, for example "#FF0000".
     */
    private void selectTab(View view) {

        for (int i = 0; i < tabViewList.size(); i++) {
            View tabView = tabViewList.get(i);
            TabViewBean tabViewBean = (TabViewBean) tabView.getTag();
            // Child views are looked up again on each pass; holders are not cached.
            ViewHolder viewHolder = new ViewHolder(tabView);
            if (tabViewList.get(i) == view) {
                // 根据参数设定
                viewHolder.iconSelectedImageView.setVisibility(VISIBLE);
                viewHolder.iconNormalImageView.setVisibility(GONE);
                viewHolder.titleTextView.setTextColor(StringUtils.isEmpty(tabViewBean.selectedTextColor) ? Color.BLACK : Color.parseColor(tabViewBean.selectedTextColor));

                // Only a matching tab fires the listener, so a view that is not in tabViewList
                // leaves every tab normal and reports nothing.
                if (mTabSelectedListener != null) {
                    mTabSelectedListener.onSelected(view, i);
                }

            } else {
                // 根据参数设定
                viewHolder.iconSelectedImageView.setVisibility(GONE);
                viewHolder.iconNormalImageView.setVisibility(VISIBLE);
                viewHolder.titleTextView.setTextColor(StringUtils.isEmpty(tabViewBean.textColor) ? Color.BLACK : Color.parseColor(tabViewBean.textColor));

            }
        }
    }

    private void fillView(View view) {

        TabViewBean tabViewBean = (TabViewBean) view.getTag();
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.titleTextView.setText(tabViewBean.title);

        // The bean's image string is appended directly to the disk directory string, so it must be
        // a path relative to that directory including any separator the join needs.
        String normalPath = "file:///" + H5FileUtil.getDiskFilesDir((view.getContext())) + tabViewBean.image;
        String selectedPath = "file:///" + H5FileUtil.getDiskFilesDir((view.getContext())) + tabViewBean.selectedImage;
        // Both the disk cache and the memory cache are skipped, so an icon file replaced on disk
        // shows on the next render instead of a cached copy.
        GlideApp.with(this.getContext()).load(normalPath).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(viewHolder.iconNormalImageView);
        GlideApp.with(this.getContext()).load(selectedPath).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(viewHolder.iconSelectedImageView);

    }

    public static class ViewHolder {
        public ImageView iconNormalImageView;
        public ImageView iconSelectedImageView;
        public TextView titleTextView;

        public ViewHolder(View view) {

            // The tab root must be a ViewGroup, or the cast throws ClassCastException.
            ViewGroup viewGroup = (ViewGroup) view;
            iconNormalImageView = viewGroup.findViewById(R.id.iv_normal);
            iconSelectedImageView = viewGroup.findViewById(R.id.iv_selected);
            titleTextView = viewGroup.findViewById(R.id.iv_title);
        }
    }

    /**
     * Tab settings as read from JSON. The flags are strings that callers compare with "YES" or
     * "NO", and image paths are relative to the disk directory.
     */
    public static class TabViewBean {
        public String title;
        public String image;
        public String webUrl;
        public String selectedImage;
        public String hideTopBar;
        public String showBadge;
        public String startHWebView;
        public String textColor;
        public String selectedTextColor;
    }

    private TabSelectedListener mTabSelectedListener;
    private StartHWebViewListener mStartHWebViewListener;

    public void setTabSelectedListener(TabSelectedListener listener) {

        mTabSelectedListener = listener;

    }
    public void setStartHWebViewListener(StartHWebViewListener listener) {

        this.mStartHWebViewListener = listener;

    }
    public interface TabSelectedListener {

        void onSelected(View view, int index);

    }
    public interface StartHWebViewListener {

        void onStartHWebView(TabViewBean tabViewBean);

    }
}
