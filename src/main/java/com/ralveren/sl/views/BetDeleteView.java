package com.ralveren.sl.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Delete key of the bet keypad; its value is "DELETE".
 */
public class BetDeleteView extends BetNumberView {

    public BetDeleteView(Context context) {
        super(context);
        setValue("DELETE");
    }

    public BetDeleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setValue("DELETE");
    }
}
