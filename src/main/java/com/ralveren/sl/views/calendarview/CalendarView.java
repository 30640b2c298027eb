/*
 * Builds a header, a row of weekday names and a six-row grid of day cells. These are driven by a
 * few fields: the shown year and month, the selection start and end, and the allowed day bounds.
 * Paging, taps and setRange each update those fields and then call refresh, which rewrites every
 * cell's number, tag and colours from them. Dates become single integers through toDay, so every
 * bound and range check is a plain int comparison. Listeners hear about month paging, range picks
 * and taps on days outside the bounds.
 */
package com.ralveren.sl.views.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.List;

/**
 * Month grid built in code that picks a range of days. A header with previous and next arrows
 * changes the month, kept within setRange. The first tap picks the start day, the next tap on the
 * same or a later day picks the end, and a tap after that starts a new range. Days outside the
 * range can't be picked.
 */
public class CalendarView extends LinearLayout {
    private static final int COLOR_SELECTED = Color.parseColor("#2D7FF9");
    private static final int COLOR_DISABLED = Color.parseColor("#BBBBBB");

    private TextView txtMonth;
    /**
     * Forty-two cells cover six weeks, which fits any month. A 31-day month starting on Saturday
     * needs 6 + 31 = 37 cells.
     */
    private TextView[] dayCells = new TextView[42];

    // Days as yyyymmdd numbers, so they compare directly.
    private int minDay = 0;
    /**
     * With these defaults, every day passes the bound checks until setRange is called.
     */
    private int maxDay = Integer.MAX_VALUE;
    private int curYear;
    private int curMonth;
    private Calendar startCalendar;
    private Calendar endCalendar;

    private OnMonthChangeListener onMonthChangeListener;
    private OnCalendarRangeSelectListener onCalendarRangeSelectListener;

    public CalendarView(Context context) {
        super(context);
        init(context);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        int rowHeight = ConvertUtils.dp2px(40);

        LinearLayout header = new LinearLayout(context);
        TextView txtPrev = newCell(context, "<");
        txtMonth = newCell(context, "");
        TextView txtNext = newCell(context, ">");
        header.addView(txtPrev, new LayoutParams(0, rowHeight, 1));
        header.addView(txtMonth, new LayoutParams(0, rowHeight, 5));
        header.addView(txtNext, new LayoutParams(0, rowHeight, 1));
        addView(header);
        txtPrev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(-1);
            }
        });
        txtNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(1);
            }
        });

        // Week starts on Sunday; the names come from the locale.
        String[] weekdays = new DateFormatSymbols().getShortWeekdays();
        LinearLayout week = new LinearLayout(context);
        for (int i = 1; i <= 7; i++) {
            // getShortWeekdays is indexed by the Calendar day constants, from Sunday 1 to Saturday
            // 7, with entry 0 unused, so the loop runs from 1 to 7.
            TextView txtWeek = newCell(context, weekdays[i]);
            txtWeek.setTextColor(Color.GRAY);
            week.addView(txtWeek, new LayoutParams(0, rowHeight, 1));
        }
        addView(week);

        for (int row = 0; row < 6; row++) {
            LinearLayout line = new LinearLayout(context);
            for (int col = 0; col < 7; col++) {
                TextView cell = newCell(context, "");
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Blank cells carry a null tag, which onDayClick ignores.
                        onDayClick((Calendar) v.getTag());
                    }
                });
                dayCells[row * 7 + col] = cell;
                line.addView(cell, new LayoutParams(0, rowHeight, 1));
            }
            addView(line);
        }

        java.util.Calendar today = java.util.Calendar.getInstance();
        curYear = today.get(java.util.Calendar.YEAR);
        // java.util.Calendar months are 0-based, so one is added to match the 1-based month used
        // here.
        curMonth = today.get(java.util.Calendar.MONTH) + 1;
        refresh();
    }

    private TextView newCell(Context context, String text) {
        TextView cell = new TextView(context);
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return cell;
    }

    /**
     * Limits picking and paging to the days from minSec to maxSec (epoch seconds, local time), and
     * clears the selection. The shown month moves into the range if it lies outside.
     */
    public void setRange(long minSec, long maxSec) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        // Seconds are turned into milliseconds, and the day is taken in the device's default time
        // zone.
        calendar.setTimeInMillis(minSec * 1000);
        minDay = toDay(calendar);
        calendar.setTimeInMillis(maxSec * 1000);
        maxDay = toDay(calendar);
        // Day 31 serves as the month's end for this comparison, because no real day of the month
        // exceeds it. For example, showing 2023-05 with minDay 20230612 gives 20230531 < 20230612,
        // so the view moves to 2023-06.
        if (toDay(curYear, curMonth, 31) < minDay) {
            // Splits the yyyymmdd number back apart: 20230612 / 10000 = 2023 and 20230612 / 100 %
            // 100 = 6.
            curYear = minDay / 10000;
            curMonth = minDay / 100 % 100;
        } else if (toDay(curYear, curMonth, 1) > maxDay) {
            curYear = maxDay / 10000;
            curMonth = maxDay / 100 % 100;
        }
        // Old picks are dropped so none can lie outside the new bounds. This method calls no
        // listener, even when the shown month moves.
        startCalendar = null;
        endCalendar = null;
        refresh();
    }

    /**
     * Year of the month shown.
     */
    public int getCurYear() {
        return curYear;
    }

    /**
     * Month shown, 1-based.
     */
    public int getCurMonth() {
        return curMonth;
    }

    /**
     * Every day from the start to the end of the range, or an empty list before an end is picked.
     */
    public List<Calendar> getSelectCalendarRange() {
        List<Calendar> list = new ArrayList<>();
        if (startCalendar != null && endCalendar != null) {
            java.util.Calendar calendar = java.util.Calendar.getInstance();
            calendar.clear();
            calendar.set(startCalendar.getYear(), startCalendar.getMonth() - 1, startCalendar.getDay());
            // Adding to DAY_OF_MONTH rolls over months and years. For example, a start of
            // 2023-12-30 and an end of 2024-01-02 gives four entries: 30 and 31 December, then 1
            // and 2 January.
            while (toDay(calendar) <= toDay(endCalendar)) {
                list.add(new Calendar(calendar.get(java.util.Calendar.YEAR), calendar.get(java.util.Calendar.MONTH) + 1, calendar.get(java.util.Calendar.DAY_OF_MONTH)));
                calendar.add(java.util.Calendar.DAY_OF_MONTH, 1);
            }
        }
        return list;
    }

    /**
     * The day picked last: the range end if there is one, else the start, else null.
     */
    public Calendar getSelectedCalendar() {
        return endCalendar != null ? endCalendar : startCalendar;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        onMonthChangeListener = listener;
    }

    public void setOnCalendarRangeSelectListener(OnCalendarRangeSelectListener listener) {
        onCalendarRangeSelectListener = listener;
    }

    private void changeMonth(int offset) {
        int year = curYear;
        int month = curMonth + offset;
        // Wraps across year ends: from 2024-01 with offset -1, the view moves to month 12 of 2023.
        if (month < 1) {
            month = 12;
            year--;
        } else if (month > 12) {
            month = 1;
            year++;
        }
        // A month with no day in the range is not shown.
        if (toDay(year, month, 31) < minDay || toDay(year, month, 1) > maxDay) {
            // Returning here skips both the refresh and the listener, so an arrow at a bound does
            // nothing.
            return;
        }
        curYear = year;
        curMonth = month;
        refresh();
        if (onMonthChangeListener != null) {
            onMonthChangeListener.onMonthChange(curYear, curMonth);
        }
    }

    private void onDayClick(Calendar calendar) {
        if (calendar == null) {
            return;
        }
        int day = toDay(calendar);
        if (day < minDay || day > maxDay) {
            if (onCalendarRangeSelectListener != null) {
                onCalendarRangeSelectListener.onCalendarSelectOutOfRange(calendar);
            }
            return;
        }
        // A tap closes the range only when a start exists without an end and the tap falls on or
        // after that start; any other tap starts a new range. For example, with a start of the
        // 10th, a tap on the 8th makes the 8th the new start, while a tap on the 10th gives a
        // one-day range.
        boolean isEnd = startCalendar != null && endCalendar == null && day >= toDay(startCalendar);
        if (isEnd) {
            endCalendar = calendar;
        } else {
            startCalendar = calendar;
            endCalendar = null;
        }
        refresh();
        if (onCalendarRangeSelectListener != null) {
            // isEnd tells the listener whether this tap closed a range or started one.
            onCalendarRangeSelectListener.onCalendarRangeSelect(calendar, isEnd);
        }
    }

    private void refresh() {
        txtMonth.setText(curYear + "-" + (curMonth < 10 ? "0" : "") + curMonth);
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.clear();
        calendar.set(curYear, curMonth - 1, 1);
        // This is the grid offset of the 1st, because DAY_OF_WEEK is 1 for Sunday. A month
        // starting on Wednesday (4) puts day 1 in cell 3.
        int firstCell = calendar.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
        int daysInMonth = calendar.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        int start = startCalendar == null ? -1 : toDay(startCalendar);
        // With only a start picked, end equals start, so that single day is highlighted. With no
        // pick, start stays -1 and nothing is highlighted.
        int end = endCalendar == null ? start : toDay(endCalendar);
        for (int i = 0; i < dayCells.length; i++) {
            TextView cell = dayCells[i];
            // Cell i shows day i - firstCell + 1. For example, a firstCell of 3 leaves cells 0-2
            // blank and puts day 1 in cell 3.
            int dayOfMonth = i - firstCell + 1;
            if (dayOfMonth < 1 || dayOfMonth > daysInMonth) {
                cell.setText("");
                cell.setTag(null);
                cell.setBackgroundColor(Color.TRANSPARENT);
                continue;
            }
            int day = toDay(curYear, curMonth, dayOfMonth);
            boolean selected = start != -1 && day >= start && day <= end;
            cell.setText(String.valueOf(dayOfMonth));
            cell.setTag(new Calendar(curYear, curMonth, dayOfMonth));
            cell.setBackgroundColor(selected ? COLOR_SELECTED : Color.TRANSPARENT);
            // Selected days always lie inside the bounds, because taps are checked against them
            // and setRange clears the picks, so highlight and grey never apply to the same day.
            cell.setTextColor(selected ? Color.WHITE : (day < minDay || day > maxDay ? COLOR_DISABLED : Color.BLACK));
        }
    }

    private static int toDay(int year, int month, int day) {
        // Packs a date into one int that orders the same way as the dates, so 2024-03-07 becomes
        // 20240307. This fits in an int for any four-digit year.
        return year * 10000 + month * 100 + day;
    }

    private static int toDay(Calendar calendar) {
        return toDay(calendar.getYear(), calendar.getMonth(), calendar.getDay());
    }

    private static int toDay(java.util.Calendar calendar) {
        return toDay(calendar.get(java.util.Calendar.YEAR), calendar.get(java.util.Calendar.MONTH) + 1, calendar.get(java.util.Calendar.DAY_OF_MONTH));
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnCalendarRangeSelectListener {
        void onCalendarSelectOutOfRange(Calendar calendar);

        void onSelectOutOfRange(Calendar calendar, boolean isOutOfMinRange);

        void onCalendarRangeSelect(Calendar calendar, boolean isEnd);
    }
}
