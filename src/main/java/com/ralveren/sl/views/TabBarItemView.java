/*
 * A tab with an icon, a title and a dot badge, whose icon and title colour switch between a normal
 * and a selected look. The private init inflates the layout and finds the children during
 * construction. The public init fills in icons and title, so it relies on that having happened
 * first.
 */
package com.ralveren.sl.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralveren.sl.R;

public class TabBarItemView extends RelativeLayout {
    private ImageView imgIcon;
    private ImageView imgDot;
    private TextView txtTitle;
    /**
     * These hold the live tab's drawables until the public init replaces them.
     */
    private int iconResNormal = R.drawable.tab_live_default;
    private int iconResSelected = R.drawable.tab_live_selected;
    private int titleNormalColor = Color.parseColor("#999999");
    private int titleSelectedColor = Color.parseColor("#2c86ff");

    public TabBarItemView(Context context) {
        super(context);
        init(context);
    }

    public TabBarItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.tab_bar_item_view, this, true);
        imgIcon = findViewById(R.id.icon);
        imgDot = findViewById(R.id.imgDot);
        txtTitle = findViewById(R.id.title);
    }

    /**
     * Shows the normal icon but leaves the title colour as the layout defines it until setSelected
     * runs.
     */
    public void init(int iconResNormal, int iconResSelected, String title) {
        this.iconResNormal = iconResNormal;
        this.iconResSelected = iconResSelected;
        txtTitle.setText(title);
        imgIcon.setImageResource(iconResNormal);
    }

    /**
     * Only the icon and the title colour change here. The base View's selected flag is not updated
     * because super is not called.
     */
    @Override
    public void setSelected(boolean isSelected) {
        if (isSelected) {
            imgIcon.setImageResource(iconResSelected);
            txtTitle.setTextColor(titleSelectedColor);
        } else {
            imgIcon.setImageResource(iconResNormal);
            txtTitle.setTextColor(titleNormalColor);
        }
    }

    public ImageView getIcon() {
        return imgIcon;
    }

    public TextView getTitle() {
        return txtTitle;
    }

    /**
     * The dot is hidden with GONE rather than INVISIBLE, so a hidden dot takes no layout space.
     */
    public void setDotVisible(boolean isShow) {
        imgDot.setVisibility(isShow ? VISIBLE : GONE);
    }
}
