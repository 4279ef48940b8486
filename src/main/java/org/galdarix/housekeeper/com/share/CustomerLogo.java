/*
 * Plain holder for one share-panel entry: its label text, drawable id and click listener.
 */
package org.galdarix.housekeeper.com.share;

import android.view.View;

/**
 * 类说明 图标对象类
 *
 */

public class CustomerLogo {
    public String label;
    public int logo;
    public View.OnClickListener listener;
}
