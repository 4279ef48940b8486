/*
 * Renders one share-panel cell by inflating item_share_open into itself. With the CustomerLogo
 * constructor, it also fills the label and icon from that entry.
 */
package org.galdarix.housekeeper.com.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.galdarix.housekeeper.com.R;

/**
 * 自定义LogoView view
 *
 */
public class CustomerLogoView extends RelativeLayout {
    private TextView lable;
    private ImageView icon;
    private CustomerLogo logo;
    int screenWidth;

    public CustomerLogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.item_share_open, this);

    }

    public CustomerLogoView(Context context) {
        super(context);
        inflate(getContext(), R.layout.item_share_open, this);
    }

    /**
     * GridViewAdapter uses this constructor for every cell. Inflation must come before
     * findViewById, and logo must be non-null because its label and logo are read directly.
     */
    public CustomerLogoView(Context context, CustomerLogo logo) {
        super(context);
        setGravity(Gravity.CENTER);

        inflate(getContext(), R.layout.item_share_open, this);
        this.lable = findViewById(R.id.open_lable);
        this.icon = findViewById(R.id.open_img);
        lable.setText(logo.label);
        // logo.logo is a drawable resource id, for example R.drawable.ic_qq from ShareUtil.
        icon.setImageResource(logo.logo);
    }


}
