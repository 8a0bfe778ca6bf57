/*
 * Month calendar fragment. onCreateView reads month, year and options from the arguments,
 * defaulting to the current month, then builds a weekday header and a date grid and calls
 * showMonth. showMonth asks CalendarHelper.getFullWeeks for the grid dates, refreshes
 * DateGridAdapter and reports onChangeMonth. changeMonth is driven by the arrows or a horizontal
 * fling; it steps the month and shows it again. Only dates in validDates react to taps, and
 * addValidDates works before or after the view exists. The listener must be set before
 * onCreateView to receive onCaldroidViewCreated and the first onChangeMonth.
 */
package com.prirator.android.mt.parent.view.calendar.caldroid;

import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prirator.android.mt.parent.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import hirondelle.date4j.DateTime;

/**
 * 月历: 按月显示日期格子, 只有addValidDates加入的日期可点击, 切换月份时通知CaldroidListener.onChangeMonth
 * 参数: MONTH(1-12), YEAR, ENABLE_SWIPE(左右滑动切换月份), SIX_WEEKS_IN_CALENDAR, START_DAY_OF_WEEK
 */
public class CaldroidFragment extends Fragment {
    /**
     * Equals Calendar.SUNDAY and date4j's Sunday weekday number, both 1, which getFullWeeks and
     * getDaysOfWeek use as the base for week offsets.
     */
    public final static int SUNDAY = 1;
    /**
     * Argument keys read in onCreateView; MONTH is 1-based, 1 to 12.
     */
    public final static String MONTH = "month";
    public final static String YEAR = "year";
    public final static String ENABLE_SWIPE = "enableSwipe";
    public final static String SIX_WEEKS_IN_CALENDAR = "sixWeeksInCalendar";
    public final static String START_DAY_OF_WEEK = "startDayOfWeek";

    private int month;
    private int year;
    private boolean enableSwipe = true;
    private boolean sixWeeksInCalendar = true;
    private int startDayOfWeek = SUNDAY;
    /**
     * Tappable dates. The set only grows, and cells match it by DateTime equality, so entries must
     * be date-only values like those getFullWeeks produces.
     */
    private final Set<DateTime> validDates = new HashSet<DateTime>();
    /**
     * Dates currently in the grid, replaced on each showMonth; adapter positions index straight
     * into it.
     */
    private List<DateTime> datesInGrid = new ArrayList<DateTime>();
    private CaldroidListener caldroidListener;
    private TextView monthTitleTv;
    private DateGridAdapter dateAdapter;

    public void setCaldroidListener(CaldroidListener caldroidListener) {
        this.caldroidListener = caldroidListener;
    }

    /**
     * 增加可选日期(与之前加入的合并)并刷新
     */
    public void addValidDates(ArrayList<DateTime> dates) {
        if (dates != null) {
            validDates.addAll(dates);
        }
        // Before onCreateView the adapter is still null, so the dates are only stored and get
        // painted by the first showMonth.
        if (dateAdapter != null) {
            dateAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is 0-based, hence +1 to match the 1 to 12 range used everywhere here.
        month = now.get(Calendar.MONTH) + 1;
        year = now.get(Calendar.YEAR);
        Bundle args = getArguments();
        if (args != null) {
            month = args.getInt(MONTH, month);
            year = args.getInt(YEAR, year);
            enableSwipe = args.getBoolean(ENABLE_SWIPE, true);
            sixWeeksInCalendar = args.getBoolean(SIX_WEEKS_IN_CALENDAR, true);
            startDayOfWeek = args.getInt(START_DAY_OF_WEEK, SUNDAY);
        }
        View view = inflater.inflate(R.layout.caldroid_calendar_view, container, false);
        monthTitleTv = (TextView) view.findViewById(R.id.caldroid_month_year_tv);
        view.findViewById(R.id.caldroid_left_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(-1);
            }
        });
        view.findViewById(R.id.caldroid_right_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(1);
            }
        });

        GridView weekdayGrid = (GridView) view.findViewById(R.id.caldroid_weekday_gv);
        // Header labels reuse the date cell layout, so both grids share the same cell styling.
        weekdayGrid.setAdapter(new ArrayAdapter<String>(inflater.getContext(), R.layout.caldroid_cell, getDaysOfWeek()));

        GridView dateGrid = (GridView) view.findViewById(R.id.caldroid_date_gv);
        dateAdapter = new DateGridAdapter();
        dateGrid.setAdapter(dateAdapter);
        dateGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                DateTime dateTime = datesInGrid.get(position);
                // Taps on dates outside validDates are ignored; the listener receives midnight
                // local time from convertDateTimeToDate.
                if (caldroidListener != null && validDates.contains(dateTime)) {
                    caldroidListener.onSelectDate(CalendarHelper.convertDateTimeToDate(dateTime), v);
                }
            }
        });
        if (enableSwipe) {
            final GestureDetector detector = new GestureDetector(inflater.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    // Only mostly horizontal flings change the month: a left swipe (negative
                    // velocityX) moves forward, a right swipe moves back, and vertical flings
                    // return false.
                    if (Math.abs(velocityX) > Math.abs(velocityY)) {
                        changeMonth(velocityX < 0 ? 1 : -1);
                        return true;
                    }
                    return false;
                }
            });
            dateGrid.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // When the detector reports the event unhandled, the grid's own touch
                    // handling, including item clicks, still runs.
                    return detector.onTouchEvent(event);
                }
            });
        }
        // First fill of the grid; it needs monthTitleTv and dateAdapter to have been assigned
        // above.
        showMonth();
        if (caldroidListener != null) {
            caldroidListener.onCaldroidViewCreated();
        }
        return view;
    }

    private void changeMonth(int offset) {
        // Wraps across year ends: month 1 with offset -1 becomes 12 of the previous year, and
        // month 12 with +1 becomes 1 of the next.
        month += offset;
        if (month < 1) {
            month = 12;
            year--;
        } else if (month > 12) {
            month = 1;
            year++;
        }
        showMonth();
    }

    private void showMonth() {
        monthTitleTv.setText(getString(R.string.caldroid_month_title, year, month));
        // With sixWeeksInCalendar every month yields 42 cells, so the grid height does not change
        // between months.
        datesInGrid = CalendarHelper.getFullWeeks(month, year, startDayOfWeek, sixWeeksInCalendar);
        dateAdapter.notifyDataSetChanged();
        if (caldroidListener != null) {
            // Fires on every display, including the first one from onCreateView.
            caldroidListener.onChangeMonth(month, year);
        }
    }

    private List<String> getDaysOfWeek() {
        List<String> names = new ArrayList<String>();
        SimpleDateFormat format = new SimpleDateFormat("EEE", Locale.getDefault());
        // 2013-02-17 is a Sunday. Adding startDayOfWeek - SUNDAY moves the first label to the
        // configured start; for example, start 2 gives offsets 1 to 7, Monday through Sunday.
        DateTime sunday = DateTime.forDateOnly(2013, 2, 17);
        for (int i = 0; i < 7; i++) {
            names.add(format.format(CalendarHelper.convertDateTimeToDate(sunday.plusDays(startDayOfWeek - SUNDAY + i))));
        }
        return names;
    }

    /**
     * 日期格子: 本月日期正常显示, 其他月份浅色, 不可选的日期置灰
     */
    private class DateGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datesInGrid.size();
        }

        @Override
        public Object getItem(int position) {
            return datesInGrid.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Uses one TextView per cell; a recycled convertView is reused as is, and only its text,
         * height and colour are reset.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView cell = (TextView) (convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.caldroid_cell, parent, false));
            DateTime dateTime = datesInGrid.get(position);
            cell.setText(String.valueOf(dateTime.getDay()));
            // One seventh of the grid width keeps cells roughly square; before layout the parent
            // width is 0, so no minimum applies.
            cell.setMinHeight(parent.getWidth() / 7);
            boolean valid = validDates.contains(dateTime);
            // Invalidity wins: an invalid date from another month still gets the lightest grey.
            // Only valid dates are split into a mid grey for other months and a dark colour for
            // this month.
            if (!valid) {
                cell.setTextColor(Color.parseColor("#cccccc"));
            } else if (dateTime.getMonth() != month) {
                cell.setTextColor(Color.parseColor("#999999"));
            } else {
                cell.setTextColor(Color.parseColor("#333333"));
            }
            return cell;
        }
    }
}
