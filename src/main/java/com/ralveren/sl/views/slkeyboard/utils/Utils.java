package com.ralveren.sl.views.slkeyboard.utils;

import android.app.Activity;
import android.content.Context;

import com.blankj.utilcode.util.KeyboardUtils;

public class Utils {

    /**
     * Hides the soft keyboard of the given activity; any other context is ignored.
     */
    public static void closeSoftKeyboard(Context context) {
        if (context instanceof Activity) {
            KeyboardUtils.hideSoftInput((Activity) context);
        }
    }
}
