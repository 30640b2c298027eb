/*
 * Shows toasts centred on screen with no offset, either short or long, built from a string
 * resource id or a plain string. Overloads that take a Context do nothing when it is null. Those
 * without one use Utils.getApp() and do nothing when that is null. Each call builds and shows a
 * new Toast.
 */
package com.ralveren.sl.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;

/**
 *
 * Description ：居中显示的toast
 */
public class ToastUtil {

    /**
     * Gravity value applied to every toast in this class, always with zero x and y offsets.
     */
    private static int CENTER = Gravity.CENTER;

    /**
     * 显示一个显示时间较短的toast
     *
     * @param context
     * @param stringId
     */
    public static void showShort(Context context, int stringId) {
        // A null context means nothing is shown and no error is raised.
        if (context != null) {
            Toast toast = Toast.makeText(context, stringId, Toast.LENGTH_SHORT);
            toast.setGravity(CENTER, 0, 0);
            toast.show();
        }

    }

    /**
     * 显示一个显示时间较长的toast
     *
     * @param context
     * @param stringId
     */
    public static void showLong(Context context, int stringId) {
        if (context != null) {
            Toast toast = Toast.makeText(context, stringId, Toast.LENGTH_LONG);
            toast.setGravity(CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * 显示一个显示时间较短的toast
     *
     * @param context
     * @param str
     */
    public static void showShort(Context context, String str) {
        if (context != null) {
            Toast toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
            toast.setGravity(CENTER, 0, 0);
            toast.show();
        }

    }

    /**
     * 显示一个显示时间较长的toast
     *
     * @param context
     * @param str
     */
    public static void showLong(Context context, String str) {
        if (context != null) {
            Toast toast = Toast.makeText(context, str, Toast.LENGTH_LONG);
            toast.setGravity(CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * 显示一个显示时间较短的toast
     *
     * @param stringId
     */
    public static void showShort(int stringId) {
        // Uses the application context, so callers need no Activity. It skips silently when no
        // application is available.
        if (Utils.getApp() != null) {
            Toast toast = Toast.makeText(Utils.getApp(), stringId, Toast.LENGTH_SHORT);
            toast.setGravity(CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * 显示一个显示时间较短的toast
     *
     * @param str
     */
    public static void showShort(String str) {
        if (Utils.getApp() != null) {
            Toast toast = Toast.makeText(Utils.getApp(), str, Toast.LENGTH_SHORT);
            toast.setGravity(CENTER, 0, 0);
            toast.show();
        }
    }


}
