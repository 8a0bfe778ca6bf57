/*
 * Formats timestamps for display and compares them by calendar day, month and year in the default
 * time zone. The current time comes from currentTimeMillis, which prefers the SDK service's NTP
 * time and falls back to the system clock. isToday and isYesterday use it, while isThisYear reads
 * the system clock directly. Weekday names come from string resources indexed by
 * Calendar.DAY_OF_WEEK.
 */
package com.prirator.android.mt.parent.util;

import android.os.RemoteException;
import android.text.format.Time;

import com.prirator.android.mt.parent.MTApplication;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.bridge.tcp.MtSdkServiceManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.time.DateUtils;

public class TimeHelper {

    /**
     * Index 0 is a placeholder because Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday).
     */
    private final static int[] WEEK_DAY_IDS = {0, R.string.sunday,R.string.monday,R.string.tuesday,R.string.wednesday,R.string.thursday,R.string.friday,R.string.saturday};
    private final static int[] DAY_IDS = {0, R.string.msg_time_1,R.string.msg_time_2,R.string.msg_time_3,R.string.msg_time_4,R.string.msg_time_5,R.string.msg_time_6,R.string.msg_time_7};

    /**
     * Selects which of the two resource arrays getDisplayDayOfWeek reads.
     */
    public static enum ArrayType {
        WEEK_DAY_IDS,
        DAY_IDS
    }

    public static long getCurMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Builds a new SimpleDateFormat on each call, using the default locale and time zone.
     */
    public static String getFormatTime(long unixTime, String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        Date date = new Date(unixTime);
        return simpleDateFormat.format(date);
    }

    public static String getDisplayDayOfWeek(long timestamp, ArrayType arrayType) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        if(arrayType == ArrayType.WEEK_DAY_IDS){
            return MTApplication.getContext().getString(WEEK_DAY_IDS[calendar.get(Calendar.DAY_OF_WEEK)]);
        }
        if(arrayType == ArrayType.DAY_IDS){
            return MTApplication.getContext().getString(DAY_IDS[calendar.get(Calendar.DAY_OF_WEEK)]);
        }
        // Reached only when arrayType is null.
        return null;
    }


    public static String getSpecificToMinute(long unixTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        Date date = new Date(unixTime);
        return simpleDateFormat.format(date);
    }


    /**
     * Checks year, then month, then day of month, so equal day numbers in different months still
     * count as different days.
     */
    public static boolean isDiffDay(long unixTime_1, long unixTime_2) {

        Date date1 = new Date(unixTime_1);
        Date date2 = new Date(unixTime_2);
        if (isDiffMonth(unixTime_1, unixTime_2)) {
            return true;
        }
        return date1.getDate() != date2.getDate();

    }

    public static boolean isDiffYear(long unixTime_1, long unixTime_2) {
        Date date1 = new Date(unixTime_1);
        Date date2 = new Date(unixTime_2);
        // getYear() counts years since 1900, which is enough for an equality check.
        return date1.getYear() != date2.getYear();

    }

    public static boolean isDiffMonth(long unixTime_1, long unixTime_2) {
        Date date1 = new Date(unixTime_1);
        Date date2 = new Date(unixTime_2);
        if (isDiffYear(unixTime_1, unixTime_2)) {
            return true;
        }
        return date1.getMonth() != date2.getMonth();

    }


    /**
     * Compares the timestamp's year, month and day with the same fields of the NTP-based current
     * time, reusing one Time object.
     */
    public static boolean isToday(long timestamp) {
        Time time = new Time();
        time.set(timestamp);

        int thenYear = time.year;
        int thenMonth = time.month;
        int thenMonthDay = time.monthDay;

        long nowMillis = currentTimeMillis();
        time.set(nowMillis);

        return (thenYear == time.year)
                && (thenMonth == time.month)
                && (thenMonthDay == time.monthDay);
    }

    public static boolean isYesterday(long timestamp) {
        Date now = new Date(currentTimeMillis());
        // Truncates the timestamp to midnight, adds one day and checks whether that lands on
        // today. For example, a timestamp from late the previous evening becomes this morning's
        // midnight, which matches today.
        return DateUtils.isSameDay(now, DateUtils.addDays(calcDate(timestamp), 1));
    }

    private static Date calcDate(long timestamp) {
        return DateUtils.truncate(new Date(timestamp), Calendar.DAY_OF_MONTH);
    }

    public static String getDayOfMonth(long timestamp) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timestamp);
        return String.valueOf(c.get(Calendar.DAY_OF_MONTH));
    }

    public static String formatDateDayAndMonth(long unixTime) {
        Date date = new Date(unixTime);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd");
        return simpleDateFormat.format(date);
    }

    /**
     * Picks the first label that applies: today, then yesterday, then MM-dd plus weekday name for
     * the same year, otherwise yyyy-MM-dd plus weekday name.
     */
    public static String getListItemHeaderTimeShow(long timestamp) {
        String headerShow = "";
        if (isToday(timestamp)) {
            headerShow = MTApplication.getContext().getString(R.string.msg_time_today);
        } else if (isYesterday(timestamp)) {
            headerShow = MTApplication.getContext().getString(R.string.msg_time_yesterday);
        } else if (isThisYear(timestamp)) {

            headerShow = getFormatTime(timestamp, "MM-dd") + " " + getDisplayDayOfWeek(timestamp, ArrayType.DAY_IDS);
        } else {
            headerShow = getFormatTime(timestamp, "yyyy-MM-dd") + " " + getDisplayDayOfWeek(timestamp, ArrayType.DAY_IDS);
        }

        return headerShow;
    }

    public static String formatDateAndWeek(long unixTime) {
        Date date = new Date(unixTime);
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd ");
        String s = simpleDateFormat.format(date);
        String w = MTApplication.getContext().getString(DAY_IDS[c.get(Calendar.DAY_OF_WEEK)]);
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat(" HH:mm");
        // The result is the date, a space, the weekday name, then a space and HH:mm.
        return s + w + simpleDateFormat1.format(date);
    }

    public static String formatDate(Date date, String pattern) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        return dateFormat.format(date);
    }

    /**
     * Any failure of the SDK call, including an unbound service, falls back to
     * System.currentTimeMillis().
     */
    public static long currentTimeMillis() {
        long milllis = 0;
        try {
            milllis = MtSdkServiceManager.getSdkService().syncGetNtpTime();
        } catch (RemoteException e) {
            milllis = getCurMillis();
        } catch (Exception e) {
            milllis = getCurMillis();
        }
        return milllis;
    }

    public static String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    public static boolean isThisYear(long timestamp) {
        Calendar tmp = Calendar.getInstance();
        Date date = calcDate(timestamp);
        tmp.setTime(date);

        Calendar now = Calendar.getInstance();
        now.setTime(DateUtils.truncate(new Date(), Calendar.DAY_OF_MONTH));

        // Compares against the system clock's year, not the NTP time that isToday uses.
        return now.get(Calendar.YEAR) == tmp.get(Calendar.YEAR);
    }

    /**
     * Formatting to yyyy-MM-dd and parsing back gives local midnight of that day; returns 0 if
     * parsing fails.
     */
    public static long getDayBreakTime(long unixTime) {
        Date date = new Date(unixTime);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String currentTimeStr = simpleDateFormat.format(date);
        long time = 0;
        try {
            time = simpleDateFormat.parse(currentTimeStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }
}
