/*
 * Feeds a list of CustomerLogo entries to a GridView and builds a fresh CustomerLogoView for each
 * position on every getView call.
 */
package org.galdarix.housekeeper.com.share;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 类说明 自定义适配器
 *
 */

public class GridViewAdapter extends BaseAdapter {
    private Context cxt;
    private List<CustomerLogo> logos;


    public GridViewAdapter(Context cxt, List<CustomerLogo> logos) {
        this.cxt = cxt;
        this.logos = logos;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the grid shows no cells instead of throwing.
        return logos == null ? 0 : logos.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With ShareUtil's five entries, positions 0 to 4 map straight to list indices.
        return new CustomerLogoView(cxt, logos.get(position));
    }

}
