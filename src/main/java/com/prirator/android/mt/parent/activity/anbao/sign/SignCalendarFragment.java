/*
 * Shows a bottom-anchored dialog holding a month calendar for one student, whose id comes from the
 * studentId argument. onCreateView embeds a CaldroidFragment opened on the current month, and its
 * listener drives the rest. Each month change passes the days up to today as valid dates. Picking
 * a day closes the dialog and hands the student id and date to the host when the host is a
 * SignRecordActivity.
 */
package com.prirator.android.mt.parent.activity.anbao.sign;

import android.app.Dialog;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.util.DensityUtil;
import com.prirator.android.mt.parent.view.calendar.caldroid.CaldroidFragment;
import com.prirator.android.mt.parent.view.calendar.caldroid.CaldroidListener;
import com.prirator.android.mt.parent.view.calendar.caldroid.CalendarHelper;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 校内吸壳查询日历
 */
public class SignCalendarFragment extends DialogFragment implements View.OnClickListener {

    public static final String TAG = SignCalendarFragment.class.getSimpleName();

    private CaldroidFragment mCaldroidFragment;

    private String studentId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null here, so the fragment has to be created with an arguments
        // bundle.
        studentId = getArguments().getString("studentId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar_dialog, container, false);

        setCaldroid();
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.CalendarDialogStyle);
        View view = getActivity().getLayoutInflater().inflate(R.layout.calendar_dialog_view, null);
        dialog.setContentView(view);

        setDialogSize(dialog);
        return dialog;
    }

    private void setDialogSize(Dialog dialog) {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        window.setGravity(Gravity.BOTTOM);
        lp.width = DensityUtil.getXScreenpx(getActivity());

        // The width fills the screen, and the height fits six rows of cells, each one seventh of
        // the width, below fixed dp space. For example, a 1080 px width gives cellHeight (1080 -
        // 6) / 7 = 153 by integer division. The height is then 68dp in pixels plus 2 + 918 + 5 =
        // 925 px.
        int cellHeight = (lp.width - 6) / 7;
        lp.height = DensityUtil.dip2px(getContext(), 47 + 7 + 14) + 2 + cellHeight * 6 + 5;

        window.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
    }

    private void setCaldroid() {
        mCaldroidFragment = new CaldroidFragment();

        final Calendar calendar = Calendar.getInstance();
        Bundle args = new Bundle();
        // Calendar.MONTH is zero-based while these arguments use 1 to 12, hence the +1. The
        // six-week layout matches the six cell rows sized in setDialogSize.
        args.putInt(CaldroidFragment.MONTH, calendar.get(Calendar.MONTH) + 1);
        args.putInt(CaldroidFragment.YEAR, calendar.get(Calendar.YEAR));
        args.putBoolean(CaldroidFragment.ENABLE_SWIPE, true);
        args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, true);
        args.putInt(CaldroidFragment.START_DAY_OF_WEEK, CaldroidFragment.SUNDAY);

        mCaldroidFragment.setArguments(args);

        // Nested through the child fragment manager, so the calendar's lifecycle follows this
        // dialog fragment.
        FragmentTransaction t = getChildFragmentManager().beginTransaction();
        t.add(R.id.container_calendar, mCaldroidFragment, "CaldroidFragment");
        t.commit();

        CaldroidListener caldroidListener = new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {
                // Dismisses first, then forwards the date; a host of any other type gets no
                // callback.
                dismiss();
                if (getActivity() instanceof SignRecordActivity) {
                    ((SignRecordActivity) getActivity()).onDateSelected(studentId, date);
                }
            }

            @Override
            public void onChangeMonth(int month, int year) {
                // Receives the month and year the calendar switches to; the days built for that
                // month are added as valid dates.
                mCaldroidFragment.addValidDates(constructCalendarModel(month, year));
            }
        };

        mCaldroidFragment.setCaldroidListener(caldroidListener);
    }

    /**
     * 获取每月的可点击天数
     *
     * @param month
     * @param year
     * @return
     */
    private ArrayList<DateTime> constructCalendarModel(int month, int year) {
        // Lists every day of the given month that is not after today. The current month runs from
        // day 1 to today, and earlier months of this year or any month of an earlier year run to
        // the month's last day. Later months give an empty list. For example, month 2 of an
        // earlier leap year yields 29 entries.
        ArrayList<DateTime> dateList = new ArrayList<>();
        DateTime dateTime;
        Calendar cal = Calendar.getInstance();
        int now_year = cal.get(Calendar.YEAR);
        int now_month = cal.get(Calendar.MONTH) + 1;
        int now_day = cal.get(Calendar.DATE);

        // 先定位到1号，避免切换到天数更少的月份时日期溢出
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.YEAR, year);// 年
        cal.set(Calendar.MONTH, month - 1);// 月
        int maxDaysNum = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

        if (year <= now_year) {
            int last;
            if (year == now_year) {
                if (month == now_month) {//当月
                    last = now_day;
                } else {
                    if (month < now_month) { //当月之前
                        last = maxDaysNum;
                    } else {                 //当月之后不需要拼
                        return dateList;
                    }
                }
            } else if (year < now_year) {    //当年之前
                last = maxDaysNum;
            } else {                         //当月之后不需要拼
                return dateList;
            }
            for (int i = 1; i <= last; i++) {
                // Builds a zero-padded yyyy-MM-dd string so it parses with that exact pattern;
                // month 3, day 7 becomes -03-07 after the year.
                StringBuffer sb = new StringBuffer();
                sb.append(year);
                sb.append("-");
                if (month < 10) {
                    sb.append("0");
                }
                sb.append(month);
                sb.append("-");
                if (i < 10) {
                    sb.append("0");
                }
                sb.append(i);
                dateTime = CalendarHelper.getDateTimeFromString(sb.toString(), "yyyy-MM-dd");
                dateList.add(dateTime);
            }
        }

        return dateList;
    }
}
