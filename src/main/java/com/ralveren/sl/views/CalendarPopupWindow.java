/*
 * A date-range picker shown as a popup below the status bar. The outer class only holds the tag,
 * and all the work is in Builder. Its constructor wires a calendar limited to min_date..max_date,
 * a month caption that follows paging, and cancel/confirm buttons. On confirm, the selection
 * becomes start and end times in seconds, stored in MatchDateManager under the given type, and
 * then FinishChooseDateEvent is posted. Builder.show() must be called to display the popup.
 */
package com.ralveren.sl.views;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.events.FinishChooseDateEvent;
import com.ralveren.sl.manager.MatchDateManager;
import com.ralveren.sl.utils.Log;
import com.ralveren.sl.views.calendarview.Calendar;
import com.ralveren.sl.views.calendarview.CalendarView;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CalendarPopupWindow extends PopupWindow {

    private static final String TAG = CalendarPopupWindow.class.getSimpleName();

    /**
     * The constructor does all of the setup, so show() can be called right after construction.
     */
    public static class Builder {
        private PopupWindow popup;
        private long min_date;
        private long max_date;
        private View view;
        private Activity activity;
        private CalendarView calendarView;
        private TextView txtCancel;
        private TextView txtConfirm;
        /**
         * Passed unchanged to MatchDateManager and FinishChooseDateEvent.
         */
        private int type;
        private TextView txtMonth;
        /**
         * Set by any range-select callback and never reset. While it is false, confirm stores
         * nothing and only logs.
         */
        private boolean isSelected = false;

        public Builder(final Activity activity, long min_date, long max_date, int type) {
            this.activity = activity;
            this.min_date = min_date;
            this.max_date = max_date;
            this.type = type;
            view = LayoutInflater.from(activity).inflate(R.layout.calendar_popup_window_view, null);
            calendarView = (CalendarView) view.findViewById(R.id.calendarView);
            txtMonth = (TextView) view.findViewById(R.id.txtMonth);
            setPopupLocation();
            // The range is applied before the first caption is built from the calendar's current
            // year and month.
            calendarView.setRange(min_date, max_date);
            txtMonth.setText(String.format(activity.getResources().getString(R.string.year_and_month),
                    "" + calendarView.getCurYear(), "" + calendarView.getCurMonth()));
            calendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
                @Override
                public void onMonthChange(int year, int month) {
                    txtMonth.setText(String.format(activity.getResources().getString(R.string.year_and_month),
                            "" + year, "" + month));
                }
            });
            calendarView.setOnCalendarRangeSelectListener(new CalendarView.OnCalendarRangeSelectListener() {
                @Override
                public void onCalendarSelectOutOfRange(Calendar calendar) {

                }

                @Override
                public void onSelectOutOfRange(Calendar calendar, boolean isOutOfMinRange) {
                }

                @Override
                public void onCalendarRangeSelect(Calendar calendar, boolean isEnd) {
                    // isEnd is ignored, so tapping a single start day already counts as a
                    // selection.
                    isSelected = true;
                }
            });
            txtCancel = (TextView) view.findViewById(R.id.txtCancel);
            txtConfirm = (TextView) view.findViewById(R.id.txtConfirm);
            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                }
            });
            txtConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection is stored and the event posted before the popup is dismissed.
                    onSelectedFinish();
                    popup.dismiss();
                }
            });
            // The listeners above read popup only when clicked, so the field has been assigned by
            // then. The constructor's true argument makes the popup focusable.
            popup = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            // The background is a translucent black with alpha 0x70.
            popup.setBackgroundDrawable(new ColorDrawable(0x70000000));
            popup.setOutsideTouchable(false);
            popup.setFocusable(true);
            popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popup.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {

                }
            });
        }

        private void setPopupLocation() {

        }

        /**
         * Turns the selection into whole-day bounds in seconds. A range with more than one day
         * uses its first and last entries. Otherwise the single selected day is used for both
         * ends. If neither exists, nothing is stored or posted.
         */
        private void onSelectedFinish() {
            if (isSelected) {
                java.util.Calendar calendar = java.util.Calendar.getInstance();
                List<Calendar> selectedCalendars = calendarView.getSelectCalendarRange();
                Calendar selectedCalendar = calendarView.getSelectedCalendar();
                if (selectedCalendars != null && selectedCalendars.size() > 1) {
                    Calendar startCalendar = selectedCalendars.get(0);
                    Calendar endCalendar = selectedCalendars.get(selectedCalendars.size() - 1);
                    // The calendar model's month is 1-based and java.util.Calendar's is 0-based,
                    // hence the subtraction. This set call leaves milliseconds untouched, and the
                    // division by 1000 drops them.
                    calendar.set(startCalendar.getYear(), startCalendar.getMonth() - 1, startCalendar.getDay(), 0, 0, 0);
                    final long startTime = calendar.getTimeInMillis() / 1000; // 秒为单位
                    calendar.set(endCalendar.getYear(), endCalendar.getMonth() - 1, endCalendar.getDay(), 0, 0, 0);
                    // Adding 86399 seconds reaches 23:59:59 of the end day. For example, a
                    // midnight of 1,000,000 s gives 1,086,399.
                    final long endTime = calendar.getTimeInMillis() / 1000 + 24 * 60 * 60 - 1;
                    Log.e(TAG, "startTime = " + new Date(startTime * 1000) + ",endTime=" + new Date(endTime * 1000));
                    MatchDateManager.getInstance().setMatchDate(startTime, endTime, type);
                    EventBus.getDefault().post(new FinishChooseDateEvent(type));
                } else if (selectedCalendar != null) {
                    calendar.set(selectedCalendar.getYear(), selectedCalendar.getMonth() - 1, selectedCalendar.getDay(), 0, 0, 0);
                    final long startTime = calendar.getTimeInMillis() / 1000; // 秒为单位
                    // For a single day, the end is the start plus 86399 seconds, covering that
                    // whole day.
                    final long endTime = calendar.getTimeInMillis() / 1000 + 24 * 60 * 60 - 1;
                    Log.e(TAG, "startTime = " + new Date(startTime * 1000) + ",endTime=" + new Date(endTime * 1000));
                    MatchDateManager.getInstance().setMatchDate(startTime, endTime, type);
                    EventBus.getDefault().post(new FinishChooseDateEvent(type));
                }
            } else {
                Log.e(TAG, "no selected");
            }
        }

        /**
         * Only clears the popup's focusable flag. A PopupWindow picks up this change on the next
         * show or update.
         */
        public void disableTouchCancelOutside() {
            popup.setFocusable(false);
        }

        public PopupWindow getPopup() {
            return popup;
        }

        public void show() {
            // The dim flag is set on the host activity's window, not on the popup.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // The popup is anchored at the top, 50dp plus the status bar height down. For example,
            // at density 3 with a 72px bar that is 150 + 72 = 222px.
            popup.showAtLocation(view, Gravity.TOP, 0, ConvertUtils.dp2px(50) + BarUtils.getStatusBarHeight());
        }
    }
}
