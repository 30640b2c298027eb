/*
 * Subclasses the daimajia NumberProgressBar view without changing it, so layouts can name it under
 * this package; the two constructors serve code and XML inflation.
 */
package com.ralveren.sl.utils.versioncontrol.numberprogressbar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The NumberProgressBar library view under the project's name.
 */
public class NumberProgressBar extends com.daimajia.numberprogressbar.NumberProgressBar {

    public NumberProgressBar(Context context) {
        super(context);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
