package com.ralveren.sl.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * Tab button for a RadioGroup; the group tracks which one is checked.
 */
public class EventTabButton extends RadioButton {

    public EventTabButton(Context context) {
        super(context);
    }

    public EventTabButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
