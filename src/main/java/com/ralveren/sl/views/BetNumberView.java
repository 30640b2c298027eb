/*
 * Text key that stores one string as both its label and its value, and when clicked hands the view
 * and that value to a listener of its own type. Subclasses fix a key's value by calling setValue
 * in their constructors.
 */
package com.ralveren.sl.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

/**
 * Key of the bet keypad. It shows its value and hands that value to the listener on click.
 */
public class BetNumberView extends AppCompatTextView {
    private String value;

    public BetNumberView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public BetNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setValue(String value) {
        this.value = value;
        setText(value);
    }

    public void setOnClickListener(final OnClickListener listener) {
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value is read at click time, so a later setValue changes what the listener
                // receives.
                listener.onClick(v, value);
            }
        });
    }

    public interface OnClickListener {
        void onClick(View v, String value);
    }
}
