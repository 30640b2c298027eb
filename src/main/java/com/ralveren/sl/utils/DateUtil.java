/*
 * Static helpers that turn unix times in seconds into display strings and countdowns. Each
 * formatter multiplies by 1000 for java.util.Date and formats in the device's default time zone.
 * The countdown methods compare against the current clock: getOrderCloseAtTime and isOrderClosed
 * add SLApplication.timeOffset to it, while getPlayerBeginTime and getChatOrderTime do not. Every
 * method except getOrderCloseAtTime creates a new SimpleDateFormat per call, and that one reuses a
 * shared static instance.
 */
package com.ralveren.sl.utils;

import android.annotation.SuppressLint;

import com.ralveren.sl.R;
import com.ralveren.sl.SLApplication;
import com.blankj.utilcode.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 日期取得等便利类
 */
@SuppressLint("SimpleDateFormat")
public class DateUtil {
    private final static String TAG = DateUtil.class.getSimpleName();

    /**
     * Seconds in a day, 86400, because every time here is in seconds.
     */
    private final static int ONE_DAY = 24 * 60 * 60;

    /**
     * 按照unix_time取得时间显示，格式为月日（如09月10日）
     *
     * @param unix_time unix时间戳
     * @return String
     */
    public static String getMonthDayTime(long unix_time) {
        String dateStr;
        SimpleDateFormat s = new SimpleDateFormat("MM月dd日");
        dateStr = s.format(new Date(unix_time * 1000));
        return dateStr;
    }

    /**
     * 按照unix_time取得时间显示，格式为小时分（如12:30）
     *
     * @param unix_time unix时间戳
     * @return String
     */
    public static String getHourMinuteTime(long unix_time) {
        String dateStr;
        SimpleDateFormat s = new SimpleDateFormat("HH:mm");
        dateStr = s.format(new Date(unix_time * 1000));
        return dateStr;
    }

    public static String getHourMinuteSecondTime(long unix_time) {
        String dateStr;
        SimpleDateFormat s = new SimpleDateFormat("HH:mm:ss");
        dateStr = s.format(new Date(unix_time * 1000));
        return dateStr;
    }

    /**
     * 按照unix_time取得时间显示，格式为年月日（如2016-01-01）
     *
     * @param unix_time unix时间戳
     * @return String
     */
    public static String getYearMonthDayTime(long unix_time) {
        String dateStr;
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
        dateStr = s.format(new Date(unix_time * 1000));
        return dateStr;
    }

    public static String getYearMonthDayTime2(long unix_time) {
        String dateStr;
        SimpleDateFormat s = new SimpleDateFormat("yyyy年MM月dd日");
        dateStr = s.format(new Date(unix_time * 1000));
        return dateStr;
    }

    /**
     * 按照unix_time取得时间显示，格式为yyyy年MM月dd日 HH:mm:ss
     *
     * @param unix_time unix时间戳
     * @return String
     */
    public static String getWholeTime(long unix_time) {
        SimpleDateFormat s = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        return s.format(new Date(unix_time * 1000));
    }

    /**
     * 按照unix_time取得时间显示，格式为yyyy-MM-dd HH:mm:ss
     *
     * @param unix_time unix时间戳
     * @return String
     */
    public static String getWholeTime2(long unix_time) {
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return s.format(new Date(unix_time * 1000));
    }


    /**
     * 判断两个时间戳是否是同一天
     *
     * @param time1 时间戳
     * @param time2 时间戳
     * @return boolean
     */
    public static boolean isSameDay(long time1, long time2) {
        // Compares year, month and day of month in the default time zone, so two times a minute
        // apart on either side of local midnight count as different days.
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(time1 * 1000);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(time2 * 1000);
        return (calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) && calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH) && calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Before time_at the match_status_1 string is returned; after it, the elapsed time is shown as
     * mm:ss, so 3725 seconds shows as 02:05 because the hours are dropped.
     */
    public static String getPlayerBeginTime(int time_at) {
        String timeStr = Utils.getApp().getString(R.string.match_status_1);
        long thisTime = System.currentTimeMillis() / 1000;
        if (thisTime > time_at) {
            SimpleDateFormat s = new SimpleDateFormat("mm:ss");
            timeStr = s.format(new Date((thisTime - time_at) * 1000));
        }
        return timeStr;
    }

    /**
     * Shows the seconds left until close_at as mm:ss, so 125 s left shows as 02:05; it shows 00:00
     * once close_at is no longer in the future.
     */
    public static String getChatOrderTime(int close_at) {
        String timeStr = "00:00";
        long thisTime = System.currentTimeMillis() / 1000;
        if (close_at > thisTime) {
            SimpleDateFormat s = new SimpleDateFormat("mm:ss");
            timeStr = s.format(new Date((close_at - thisTime) * 1000));
        }
        return timeStr;
    }

    /**
     * Current device time in whole unix seconds, without timeOffset.
     */
    public static long getDate() {
        long time = (new Date()).getTime();
        return time / 1000;
    }

    /**
     * 订单是否关闭
     *
     * @return 是否已取消
     */
    public static boolean isOrderClosed(long close_at) {
        // Closed once the clock getOrderCloseAtTime counts down by has reached close_at.
        return close_at <= System.currentTimeMillis() / 1000 + SLApplication.timeOffset;
    }

    /**
     * Shared by both branches of getOrderCloseAtTime.
     */
    private static SimpleDateFormat orderCloseAtTimeFormat = new SimpleDateFormat("HH:mm:ss");

    public static String getOrderCloseAtTime(long close_at) {
        // Uses the same adjusted clock as isOrderClosed, so an order that method reports closed at
        // the same moment shows 00:00:00.
        long nowTime = System.currentTimeMillis() / 1000 + SLApplication.timeOffset;
        long remainTime = close_at - nowTime;
        String s = "";
        if (remainTime > 0) {

            // 抵消本地时区偏移（秒），使格式化结果为剩余时长
            long unixTimeGMT = remainTime - TimeZone.getDefault().getRawOffset() / 1000;

            if (remainTime <= ONE_DAY) {//小于一天
                // For 3661 s left at UTC+8 the value is 3661 - 28800 = -25139, and formatting in
                // the default zone adds the 28800 back, giving 01:01:01.
                s = orderCloseAtTimeFormat.format(new Date(unixTimeGMT * 1000));
            } else {//大于一天
                // 90061 s gives 1 day and a remainder of 3661 s, shown as 1, the day string, then
                // 01:01:01.
                long day = remainTime / ONE_DAY;
                long remain = unixTimeGMT % ONE_DAY;
                //超过一天时，只显示天（day），时分秒还是要显示
                s = day + Utils.getApp().getResources().getString(R.string.day) + orderCloseAtTimeFormat.format(new Date(remain * 1000));
            }
        } else {
            s = "00:00:00";
        }
        return s;
    }
}
