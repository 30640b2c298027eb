/*
 * Builds a grid of twelve text keys in code and turns each tap into one of three listener calls: a
 * digit, clear or delete. The view is a vertical stack of horizontal rows, each 54dp tall, and the
 * keys in a row share its width. Each key reads the listener field at tap time, so the listener
 * can be set or replaced at any point. A tap does nothing while no listener is set.
 */
package com.ralveren.sl.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;

/**
 * Digit keypad built in code: rows 1-3, 4-6, 7-9 and a last row of clear, 0 and delete.
 */
public class JoinClubKBView extends LinearLayout {
    private static final String KEY_CLEAR = "Clear";
    private static final String KEY_DELETE = "Delete";
    /**
     * Keys are split into rows of three by index, so a count that isn't a multiple of three would
     * leave a shorter last row with wider keys.
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", KEY_CLEAR, "0", KEY_DELETE};

    private OnKeyboardClickListener listener;

    public JoinClubKBView(Context context) {
        super(context);
        init(context);
    }

    public JoinClubKBView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length; i++) {
            // Indexes 0, 3, 6 and 9 open a new row, so row is never null when a key is added.
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, ConvertUtils.dp2px(54)));
            }
            final String key = KEYS[i];
            TextView txtKey = new TextView(context);
            txtKey.setText(key);
            txtKey.setGravity(Gravity.CENTER);
            txtKey.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            txtKey.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null) {
                        return;
                    }
                    if (KEY_CLEAR.equals(key)) {
                        listener.onClear();
                    } else if (KEY_DELETE.equals(key)) {
                        listener.onDelete();
                    } else {
                        listener.onNumberClick(key);
                    }
                }
            });
            // Width 0 with weight 1 gives each key an equal third of the row.
            row.addView(txtKey, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setOnKeyboardClickListener(OnKeyboardClickListener listener) {
        this.listener = listener;
    }

    public interface OnKeyboardClickListener {
        void onDelete();

        void onClear();

        void onNumberClick(String num);
    }
}
