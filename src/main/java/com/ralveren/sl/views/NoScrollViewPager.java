package com.ralveren.sl.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A CustomViewPager with swiping always off; pages change only through setCurrentItem.
 */
public class NoScrollViewPager extends CustomViewPager {

    public NoScrollViewPager(Context context) {
        super(context);
        setPagingEnabled(false);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPagingEnabled(false);
    }
}
