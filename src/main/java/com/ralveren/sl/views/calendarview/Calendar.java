/*
 * Holds a year, month and day, set once in the constructor and never changed because there are no
 * setters. CalendarView stores these objects as cell tags and as range ends.
 */
package com.ralveren.sl.views.calendarview;

/**
 * One day of CalendarView. The month is 1-based.
 */
public class Calendar {
    private int year;
    private int month;
    private int day;

    public Calendar(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
