/*
 * Builds a fixed title bar in code: a white "Back" text on the left, a centred single-line white
 * title, and a right-hand menu icon that starts hidden. The three child views are kept in fields
 * and exposed through getters, so a screen can set the title, attach a click to the back text, and
 * show and use the icon. The back text and the icon take ids from resources so other code can find
 * them by id, while the title has no id.
 */
package com.ralveren.sl.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.blankj.utilcode.util.ConvertUtils;

/**
 * Top bar built in code, 50dp high: a back button (id btnLeft) on the left, a centred title and a
 * right image (id imgRight) that stays hidden until a screen shows it.
 */
public class TitleBar extends RelativeLayout {
    private TextView btnLeft;
    private TextView txtTitle;
    private ImageView imgRight;

    public TitleBar(Context context) {
        super(context);
        init(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The 12dp padding, converted to pixels, goes on both sides of the back text and the icon,
        // so their tap areas extend past their content.
        int padding = ConvertUtils.dp2px(12);
        // Own layout params, so addView without params still gives full width and 50dp.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConvertUtils.dp2px(50)));
        setBackgroundColor(Color.parseColor("#2D7FF9"));

        btnLeft = new TextView(context);
        btnLeft.setId(R.id.btnLeft);
        btnLeft.setText("Back");
        btnLeft.setTextColor(Color.WHITE);
        btnLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        btnLeft.setGravity(Gravity.CENTER);
        btnLeft.setPadding(padding, 0, padding, 0);
        // Full bar height gives the back text a tall tap target, and its gravity centres the text
        // vertically.
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(btnLeft, leftParams);

        txtTitle = new TextView(context);
        txtTitle.setTextColor(Color.WHITE);
        txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // A single line keeps a long title from wrapping and growing the bar.
        txtTitle.setSingleLine(true);
        txtTitle.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(txtTitle, titleParams);

        imgRight = new ImageView(context);
        imgRight.setId(R.id.imgRight);
        imgRight.setImageResource(android.R.drawable.ic_menu_more);
        imgRight.setScaleType(ImageView.ScaleType.CENTER);
        imgRight.setPadding(padding, 0, padding, 0);
        // The icon is GONE rather than INVISIBLE, so while hidden it takes no room.
        imgRight.setVisibility(View.GONE);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(imgRight, rightParams);
    }

    public View getBtnLeft() {
        return btnLeft;
    }

    public TextView getTxtTitle() {
        return txtTitle;
    }

    public ImageView getImgRight() {
        return imgRight;
    }
}
