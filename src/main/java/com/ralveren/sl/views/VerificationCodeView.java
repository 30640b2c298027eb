/*
 * Holds the entered code in a StringBuilder and mirrors it into bordered text boxes. The three
 * keypad methods edit the buffer and then call onCodeChanged, which rewrites every box from the
 * buffer in order and passes the string to the listener. The boxes are never edited directly. Box
 * size is worked out again on each measure pass.
 */
package com.ralveren.sl.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;

/**
 * A row of 6 square boxes, one digit each, filled from a keypad. Every change reports the whole code.
 * The boxes share the view's width, 44dp each at most.
 */
public class VerificationCodeView extends LinearLayout {
    private static final int CODE_LENGTH = 6;

    private TextView[] boxes = new TextView[CODE_LENGTH];
    private StringBuilder code = new StringBuilder();
    private OnTextChangedListener listener;
    private final int maxSize = ConvertUtils.dp2px(44);
    private final int margin = ConvertUtils.dp2px(4);

    public VerificationCodeView(Context context) {
        super(context);
        init(context);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        for (int i = 0; i < CODE_LENGTH; i++) {
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.WHITE);
            border.setStroke(ConvertUtils.dp2px(1), Color.GRAY);
            TextView box = new TextView(context);
            box.setBackground(border);
            box.setGravity(Gravity.CENTER);
            box.setTextColor(Color.BLACK);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            // Starting size only; onMeasure replaces both width and height once a width is known.
            LayoutParams params = new LayoutParams(maxSize, maxSize);
            params.setMargins(margin, 0, margin, 0);
            addView(box, params);
            boxes[i] = box;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an UNSPECIFIED width there is no size to split, so the boxes keep their current
        // size.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            // Each box gets its sixth of the width minus both side margins, capped at maxSize. For
            // example, at a density where the margin is 8px, a width of 300 gives 300 / 6 - 16 =
            // 34, so each box is 34px square.
            int size = Math.min(maxSize, MeasureSpec.getSize(widthMeasureSpec) / CODE_LENGTH - 2 * margin);
            for (TextView box : boxes) {
                box.getLayoutParams().width = size;
                box.getLayoutParams().height = size;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Ignored once all 6 boxes are filled.
     */
    public void onNumberClick(String num) {
        if (code.length() < CODE_LENGTH) {
            code.append(num);
            onCodeChanged();
        }
    }

    public void onDelete() {
        if (code.length() > 0) {
            // When the code is already empty, nothing happens and the listener is not called.
            code.deleteCharAt(code.length() - 1);
            onCodeChanged();
        }
    }

    public void onClear() {
        // Unlike delete, clear always reports to the listener, even when the code was already
        // empty.
        code.setLength(0);
        onCodeChanged();
    }

    public String getCode() {
        return code.toString();
    }

    private void onCodeChanged() {
        for (int i = 0; i < CODE_LENGTH; i++) {
            // Boxes past the code's length are blanked, which is how deletes and clears show on
            // screen.
            boxes[i].setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
        }
        if (listener != null) {
            listener.onChange(code.toString());
        }
    }

    public void setOnTextChangedListener(OnTextChangedListener listener) {
        this.listener = listener;
    }

    public interface OnTextChangedListener {
        void onChange(String content);
    }
}
