/*
 * Verification-code button that disables itself and counts down once per second under a send_again
 * label. It then restores the send_code text and enables itself again.
 */
package com.ralveren.sl.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import com.ralveren.sl.R;

public class SendCodeTextView extends AppCompatTextView {

    /**
     * 倒计时最大秒数
     */
    private int maxCountDownTime = 60;

    /**
     * Seconds left in the running countdown; startCountDown and reset reload it from
     * maxCountDownTime.
     */
    private int countDownTime = maxCountDownTime;

    private Runnable mRunnable;

    public SendCodeTextView(Context context) {
        super(context);
        init();

    }

    public SendCodeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Values of zero or below are ignored. A new value takes effect at the next startCountDown or
     * reset.
     */
    public void setCountDownTime(int time) {
        if (time > 0) {
            maxCountDownTime = time;
        }
    }

    private void init() {
        setGravity(Gravity.CENTER);

        setBackgroundResource(R.drawable.selector_btn_blue_side_circle);

        final String sendAgainText = getResources().getString(R.string.send_again);

        // With a maximum of 60, the first run shows "(60)", and each later run, one second apart,
        // shows one less, down to "(1)". The run after that finds 0 and restores the button, about
        // 60 seconds after the start.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                if (countDownTime > 0) {
                    String text = sendAgainText + "(" + countDownTime + ")";
                    setText(text);
                    countDownTime--;
                    postDelayed(mRunnable, 1000);
                } else {
                    setText(R.string.send_code);
                    setEnabled(true);
                }
            }
        };
    }

    public void reset() {
        // Removing the pending runnable stops the chain before the button is restored.
        removeCallbacks(mRunnable);
        countDownTime = maxCountDownTime;
        setEnabled(true);
        setText(R.string.send_code);
    }

    public void startCountDown() {
        setEnabled(false);
        countDownTime = maxCountDownTime;
        post(mRunnable);

    }

}
