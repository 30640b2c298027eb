/*
 * Two-button header that switches between a home and an away type, restyling both buttons and
 * reporting the new type to a listener. Clicks only take effect once setOnButtonClickListener has
 * been given a non-null listener.
 */
package com.ralveren.sl.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ralveren.sl.R;

public class RecommendListHeaderView extends LinearLayout {
    private Button btnhome;
    private Button btnaway;

    public static final int TYPE_HOME = 1;
    public static final int TYPE_AWAY = 2;

    /**
     * Starts at TYPE_HOME; the initial look of the buttons comes from the layout, not from this
     * field.
     */
    private int type = RecommendListHeaderView.TYPE_HOME;

    public RecommendListHeaderView(Context context) {
        super(context);
        init(context);
    }

    public RecommendListHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.recommend_list_header_view, this, true);

        btnhome = (Button) findViewById(R.id.btnhome);
        btnaway = (Button) findViewById(R.id.btnaway);
    }

    public interface OnButtonClickListener {
        public void onButtonClick(View view, int type);
    }

    /**
     * Each call replaces both click handlers. A click on the button of the current type does
     * nothing. With a null listener, no click changes the type or the styling.
     */
    public void setOnButtonClickListener(final OnButtonClickListener mOnButtonClickListener) {
        btnhome.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnButtonClickListener != null) {
                    if (type != TYPE_HOME) {
                        switchButtonPress(btnhome);
                        switchButtonNormal(btnaway);
                        // The type is updated before the callback, so getType called inside
                        // onButtonClick already returns the new type.
                        type = TYPE_HOME;
                        mOnButtonClickListener.onButtonClick(v, type);
                    }
                }
            }
        });

        btnaway.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnButtonClickListener != null) {
                    if (type != TYPE_AWAY) {
                        switchButtonPress(btnaway);
                        switchButtonNormal(btnhome);
                        type = TYPE_AWAY;
                        mOnButtonClickListener.onButtonClick(v, type);
                    }
                }
            }
        });
    }

    /**
     * Selected style: the tab-selected background with white text.
     */
    private void switchButtonPress(Button btn) {
        if (btn != null) {
            btn.setBackground(getResources().getDrawable(R.drawable.shape_event_tab_s));
            btn.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Unlike switchButtonPress, this has no null check, so both buttons must be present in the
     * inflated layout.
     */
    private void switchButtonNormal(Button btn) {
        btn.setBackground(getResources().getDrawable(R.drawable.shape_event_recommend_header_n));
        btn.setTextColor(getResources().getColor(R.color.black));
    }

    public int getType() {
        return type;
    }
}
