/*
 * Extends BallPulseFooter with a setNoMoreData override that returns true without calling the
 * parent, so the parent's handling of the flag is skipped.
 */
package com.ralveren.sl.views;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.footer.BallPulseFooter;

public class MyBallPulseFooter extends BallPulseFooter {

    public MyBallPulseFooter(Context context) {
        super(context);
    }

    public MyBallPulseFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        return true;
    }

}
