/*
 * Shows a bottom-sheet date picker with year, month and day wheels placed on the same three wheel
 * slots as the options picker. Year index = year - startYear, and month index = Calendar.MONTH
 * (0-based) against a 1..12 adapter. The day wheel is rebuilt by updateDays whenever the year or
 * month selection settles, and also from setTime. setTime and getTime convert between a Date and
 * these indexes using the default Calendar. Submit reports the current date to the listener, and
 * either button dismisses.
 */
package com.prirator.android.mt.parent.view.pickerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.view.pickerview.adapter.NumericWheelAdapter;
import com.prirator.android.mt.parent.view.pickerview.lib.WheelView;
import com.prirator.android.mt.parent.view.pickerview.listener.OnItemSelectedListener;
import com.prirator.android.mt.parent.view.pickerview.view.BasePickerView;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期选择器: 年/月/日三个滚轮, 日的个数随年月变化
 */
public class TimePickerView extends BasePickerView implements View.OnClickListener {

    public enum Type {
        YEAR_MONTH_DAY
    }

    private WheelView wvYear;
    private WheelView wvMonth;
    private WheelView wvDay;
    /**
     * Year bounds used for the year adapter and for every index-to-year conversion. Both ends are
     * inclusive.
     */
    private int startYear = 1900;
    private int endYear = 2100;
    private OnTimeSelectListener timeSelectListener;

    public TimePickerView(Context context, Type type) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.pickerview_layout, contentContainer);
        contentContainer.findViewById(R.id.pickerview_submit_btn).setOnClickListener(this);
        contentContainer.findViewById(R.id.pickerview_cancel_btn).setOnClickListener(this);
        wvYear = (WheelView) contentContainer.findViewById(R.id.pickerview_wheel1);
        wvMonth = (WheelView) contentContainer.findViewById(R.id.pickerview_wheel2);
        wvDay = (WheelView) contentContainer.findViewById(R.id.pickerview_wheel3);
        wvYear.setLabel(context.getString(R.string.pickerview_year));
        wvMonth.setLabel(context.getString(R.string.pickerview_month));
        wvDay.setLabel(context.getString(R.string.pickerview_day));
        wvYear.setAdapter(new NumericWheelAdapter(startYear, endYear));
        wvMonth.setAdapter(new NumericWheelAdapter(1, 12));
        // A single listener is shared by the year and month wheels, because either one can change
        // the number of days.
        OnItemSelectedListener updateDays = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                updateDays();
            }
        };
        wvYear.setOnItemSelectedListener(updateDays);
        wvMonth.setOnItemSelectedListener(updateDays);
        // Starts on today's date, so the wheels are never left unset.
        setTime(new Date());
    }

    public void setRange(int startYear, int endYear) {
        // The current date is read before startYear changes, because getTime adds startYear to the
        // year index. A year outside the new range is clamped to the nearest end by
        // setCurrentItem.
        Date current = getTime();
        this.startYear = startYear;
        this.endYear = endYear;
        wvYear.setAdapter(new NumericWheelAdapter(startYear, endYear));
        setTime(current);
    }

    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // For example, 29 Feb 2024 with startYear 1900 gives year index 124 and month index 1.
        // updateDays then installs 29 days, and the day index is 28.
        wvYear.setCurrentItem(calendar.get(Calendar.YEAR) - startYear);
        wvMonth.setCurrentItem(calendar.get(Calendar.MONTH));
        // The day adapter is rebuilt for the new month before the day is set, otherwise a day like
        // the 31st would be clamped to the old month's length.
        updateDays();
        wvDay.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
    }

    /**
     * 按当前年月设置日的个数
     */
    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        // clear() plus day 1 makes getActualMaximum depend only on the year and month chosen, not
        // on the current time.
        calendar.clear();
        calendar.set(startYear + wvYear.getCurrentItem(), wvMonth.getCurrentItem(), 1);
        int day = wvDay.getCurrentItem();
        wvDay.setAdapter(new NumericWheelAdapter(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        // The previous day index is kept and clamped to the new length. For example, 31 Jan
        // changed to February 2023 becomes index 27, the 28th.
        wvDay.setCurrentItem(day);
    }

    private Date getTime() {
        Calendar calendar = Calendar.getInstance();
        // With the fields cleared, the returned Date is midnight at the start of the chosen day in
        // the default time zone.
        calendar.clear();
        calendar.set(startYear + wvYear.getCurrentItem(), wvMonth.getCurrentItem(), wvDay.getCurrentItem() + 1);
        return calendar.getTime();
    }

    public void setCyclic(boolean cyclic) {
        wvYear.setCyclic(cyclic);
        wvMonth.setCyclic(cyclic);
        wvDay.setCyclic(cyclic);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pickerview_submit_btn && timeSelectListener != null) {
            timeSelectListener.onTimeSelect(getTime());
        }
        dismiss();
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }
}
