/*
 * Builds one TextView tab per adapter page and keeps the highlight on the pager's current page
 * through one page-change listener. setViewPager detaches that listener from any earlier pager,
 * rebuilds all tabs, attaches it to the new pager and highlights the current page at once. Tab
 * clicks drive the pager, and the pager's page changes call selectTab.
 */
package com.ralveren.sl.views.smarttablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tabs, one per pager page, titled by the adapter's getPageTitle. A tab click selects its
 * page and the highlighted tab follows the pager. Call setViewPager again after the adapter's
 * pages change.
 */
public class SmartTabLayout extends LinearLayout {
    private static final int COLOR_SELECTED = Color.parseColor("#2D7FF9");
    private static final int COLOR_NORMAL = Color.parseColor("#666666");

    private ViewPager viewPager;

    /**
     * One shared instance, so setViewPager can detach it from the previous pager.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    };

    public SmartTabLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public SmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(final ViewPager viewPager) {
        if (this.viewPager != null) {
            // Without this the old pager would keep restyling these tabs when its pages change.
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        this.viewPager = viewPager;
        // Clears the old tabs so that a second call does not append a second row.
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A final copy of the loop index for the click listener to capture.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Page-selected events only come on later changes, so the current page is highlighted
        // directly in the next step.
        viewPager.addOnPageChangeListener(pageChangeListener);
        selectTab(viewPager.getCurrentItem());
    }

    /**
     * Assumes every child is a TextView, which holds because only setViewPager adds children; a
     * position outside the tab count leaves no tab highlighted.
     */
    private void selectTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
            tab.setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
        }
    }
}
