/*
 * Lists the days of one month that have courses. The year and the month are strings, and the days
 * are an int array.
 */
package com.prirator.android.mt.parent.bean.mycourse;

import java.io.Serializable;

/**
 * 某月有课程的日期
 */
public class CalendarResult implements Serializable {

    /**
     * 年
     */
    private String year;

    /**
     * 月
     */
    private String months;

    /**
     * 有课程的日
     */
    private int[] days;

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonths() {
        return months;
    }

    public void setMonths(String months) {
        this.months = months;
    }

    /**
     * Returns the stored array itself, so changes made by the caller are seen through this object.
     * Returns null until set.
     */
    public int[] getDays() {
        return days;
    }

    public void setDays(int[] days) {
        this.days = days;
    }
}
