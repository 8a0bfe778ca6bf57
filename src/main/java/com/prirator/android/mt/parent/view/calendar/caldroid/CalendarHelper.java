/*
 * Static conversions between java.util.Date, date4j DateTime and date strings, plus the list of
 * days that fills a month grid. Both conversion directions go through a default-zone Calendar and
 * keep only year, month and day.
 */
package com.prirator.android.mt.parent.view.calendar.caldroid;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import hirondelle.date4j.DateTime;

/**
 * 日历的日期转换工具
 */
public class CalendarHelper {

    /**
     * 按格式解析日期字符串, 返回只含年月日的DateTime, 解析失败返回null
     */
    public static DateTime getDateTimeFromString(String dateString, String dateFormat) {
        try {
            // Locale.ENGLISH makes month or weekday names in the pattern parse the same on any
            // device locale; only ParseException is turned into null.
            Date date = new SimpleDateFormat(dateFormat, Locale.ENGLISH).parse(dateString);
            return convertDateToDateTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static DateTime convertDateToDateTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return DateTime.forDateOnly(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    public static Date convertDateTimeToDate(DateTime dateTime) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the time fields, so the returned Date is local midnight rather than
        // carrying the current time of day.
        calendar.clear();
        calendar.set(dateTime.getYear(), dateTime.getMonth() - 1, dateTime.getDay());
        return calendar.getTime();
    }

    /**
     * 某月的日历格子: 从包含1号的那一周的startDayOfWeek开始, 到包含月末的那一周结束,
     * sixWeeksInCalendar时补足六周
     */
    public static ArrayList<DateTime> getFullWeeks(int month, int year, int startDayOfWeek, boolean sixWeeksInCalendar) {
        ArrayList<DateTime> dates = new ArrayList<DateTime>();
        DateTime first = DateTime.forDateOnly(year, month, 1);
        // Steps back to the start of the week. Example: the 1st on a Wednesday (4) with a Sunday
        // start (1) goes back (4-1+7)%7 = 3 days. The +7 keeps the result non-negative when the
        // start day falls after the 1st's weekday.
        DateTime day = first.minusDays((first.getWeekDay() - startDayOfWeek + 7) % 7);
        DateTime last = DateTime.forDateOnly(year, month, first.getNumDaysInMonth());
        // Adds days until past the month end, then to the end of that week, then up to 42 cells if
        // requested. Example: a 30-day month starting on Sunday stops at 35 and, with
        // sixWeeksInCalendar, is padded to 42.
        while (day.lteq(last) || dates.size() % 7 != 0 || (sixWeeksInCalendar && dates.size() < 42)) {
            dates.add(day);
            day = day.plusDays(1);
        }
        return dates;
    }
}
