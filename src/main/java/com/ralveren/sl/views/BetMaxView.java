package com.ralveren.sl.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Max key of the bet keypad; its value is "MAX".
 */
public class BetMaxView extends BetNumberView {

    public BetMaxView(Context context) {
        super(context);
        setValue("MAX");
    }

    public BetMaxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setValue("MAX");
    }
}
