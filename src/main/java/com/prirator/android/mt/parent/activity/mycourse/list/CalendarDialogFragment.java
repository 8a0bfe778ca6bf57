/*
 * Bottom-anchored calendar dialog for picking a date of a child's courses. The child id comes from
 * the "childId" argument, and a Caldroid calendar is embedded as a child fragment. Each month
 * change requests the course days of the shown month and its two neighbours over HTTP. Returned
 * days are marked valid on the calendar from the UI thread. Picking a day dismisses the dialog and
 * hands the date to the hosting ChildCourseActivity.
 */
package com.prirator.android.mt.parent.activity.mycourse.list;

import android.app.Dialog;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.prirator.android.lib.capability.request.http.ITRequestResult;
import com.prirator.android.lib.capability.request.http.Param;
import com.prirator.android.mt.parent.MTApplication;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.bean.mycourse.CalendarResult;
import com.prirator.android.mt.parent.bean.mycourse.CalendarValueEntity;
import com.prirator.android.mt.parent.bridge.BridgeFactory;
import com.prirator.android.mt.parent.bridge.http.OkHttpManager;
import com.prirator.android.mt.parent.bridge.session.UserSession;
import com.prirator.android.mt.parent.constant.APPConfiguration;
import com.prirator.android.mt.parent.util.DensityUtil;
import com.prirator.android.mt.parent.view.calendar.caldroid.CaldroidFragment;
import com.prirator.android.mt.parent.view.calendar.caldroid.CaldroidListener;
import com.prirator.android.mt.parent.view.calendar.caldroid.CalendarHelper;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 选择日期的日历弹窗
 */
public class CalendarDialogFragment extends DialogFragment implements View.OnClickListener {

    public static final String TAG = CalendarDialogFragment.class.getSimpleName();

    private CaldroidFragment mCaldroidFragment;

    private String mChildId;

    /**
     * Month keys are year, hyphen and unpadded month number; a month found in this set is left out
     * of the request.
     */
    private Set<String> requestedDates = new HashSet<String>();

    public static CalendarDialogFragment getInstance() {
        return new CalendarDialogFragment();
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop");
        super.onStop();
    }

    @Override
    public void onDetach() {
        Log.d(TAG, "onDetach");
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // getInstance sets no arguments, so the caller must supply a bundle with "childId" before
        // the dialog is created, or this line throws.
        mChildId = getArguments().getString("childId");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Log.d(TAG, "onCreateDialog");
        Dialog dialog = new Dialog(getActivity(), R.style.CalendarDialogStyle);
        View view = getActivity().getLayoutInflater().inflate(R.layout.calendar_dialog_view, null);
        dialog.setContentView(view);
        setDialogSize(dialog);
        return dialog;
    }

    /**
     * 设置dialog 的大小
     *
     * @param dialog
     */
    private void setDialogSize(Dialog dialog) {
        Window window = dialog.getWindow();

        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        lp.width = DensityUtil.getXScreenpx(getActivity());
        // Width is the full screen; height is a 68dp title bar plus 7px of spacing plus six square
        // rows, each one seventh of the width less 6px with integer division. For a 1080px screen:
        // (1080 - 6) / 7 = 153, times 6 rows gives 918px, plus dip2px(68) + 7.
        lp.height = DensityUtil.dip2px(68) + 2 + ((lp.width - 6) / 7) * 6 + 5; // 按六行日期格子计算高度

        window.setAttributes(lp);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_calendar_dialog, container, false);
        // The calendar is added into R.id.container_calendar, which must be inside the
        // fragment_calendar_dialog layout inflated above.
        setCaldroid();
        return view;
    }

    /**
     * 设置 Caldroid 日历
     */
    private void setCaldroid() {
        mCaldroidFragment = new CaldroidFragment();
        Bundle args = new Bundle();
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH counts from 0, while the calendar's "month" argument counts from 1, so
        // March goes in as 3.
        args.putInt("month", cal.get(Calendar.MONTH) + 1);
        args.putInt("year", cal.get(Calendar.YEAR));
        args.putBoolean("enableSwipe", true);
        // Six week rows match the six-row height used in setDialogSize.
        args.putBoolean("sixWeeksInCalendar", true);
        args.putInt("startDayOfWeek", CaldroidFragment.SUNDAY);
        mCaldroidFragment.setArguments(args);

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.container_calendar, mCaldroidFragment, "CaldroidFragment");
        // 提交
        fragmentTransaction.commit();
        // 设置监听
        final CaldroidListener caldroidListener = new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {
                Log.d(TAG, "setCaldroid-->onSelectDate:" + date.toString());
                // Casts the host activity, so this dialog can only be shown from
                // ChildCourseActivity; any other host throws a ClassCastException.
                dismiss();
                ((ChildCourseActivity) getActivity()).onDateSelected(date);
            }

            @Override
            public void onChangeMonth(int month, int year) {
                Log.d(TAG, "setCaldroid-->onChangeMonth:" + month + " " + year);
                // 先不进行跨年支持
                String currentDate = String.valueOf(year) + "-" + String.valueOf(month);
                // For month 3 of year Y this builds "Y-3", "Y-4" and "Y-2" as the three candidate
                // months.
                String nextDate = String.valueOf(year) + "-" + String.valueOf(month + 1);
                String previousDate = String.valueOf(year) + "-" + String.valueOf(month - 1);
                List<String> dateList = new ArrayList<String>();
                if (!requestedDates.contains(currentDate)) {
                    dateList.add(currentDate);
                }

                if (!requestedDates.contains(nextDate)) {
                    dateList.add(nextDate);
                }

                if (!requestedDates.contains(previousDate)) {
                    dateList.add(previousDate);
                }
                // No request is sent when all three months are already in the set.
                if (dateList.size() > 0) {
                    String[] array = new String[dateList.size()];
                    requestCalendarDate(dateList.toArray(array));
                }
            }

        };

        mCaldroidFragment.setCaldroidListener(caldroidListener);
    }

    /**
     * 请求数据
     *
     */
    private void requestCalendarDate(String... dates) {
        // The HTTP helper is looked up by its bridge key and cast to OkHttpManager.
        OkHttpManager okHttpManager = (OkHttpManager)BridgeFactory.getBridge("com.prirator.android.mt.parent.goldapple.HTTP", MTApplication.getContext());
        UserSession userSession = UserSession.getInstance();
        List<Param> params = new ArrayList<Param>();
        for (int i = 0; i < dates.length; i++) {
            // Each month goes out as its own repeated "dates[]" parameter, followed by the session
            // token and the child id.
            params.add(new Param("dates[]", dates[i]));
        }
        params.add(new Param("token", userSession.getEduToken()));
        params.add(new Param("childId", mChildId));
        okHttpManager.requestAsyncGet(APPConfiguration.getTeachingSnapCal(), new ITRequestResult<CalendarValueEntity>() {

            @Override
            public void onSuccessful(CalendarValueEntity calendarValueEntity) {
                // 查询到的日历时间
                List<CalendarResult> results = calendarValueEntity.getList();
                // An empty or missing list leaves the calendar unchanged.
                if (results == null || results.size() == 0) {

                } else {
                    String key = null;
                    final ArrayList<DateTime> dateTimes = new ArrayList<DateTime>();
                    for (CalendarResult result : results) {
                        String year = result.getYear();
                        String month = result.getMonths();
                        key = new StringBuilder(year).append(Integer.valueOf(month) < 10 ? "0" : "").append(result.getMonths()).toString();
                        List<DateTime> dateTimeList = new ArrayList<DateTime>();
                        for (int day : result.getDays()) {
                            // Builds a zero-padded yyyy-MM-dd string, so year Y, month "3" and day
                            // 7 become "Y-03-07". A month that is not a number makes
                            // Integer.valueOf throw.
                            dateTimeList.add(CalendarHelper.getDateTimeFromString(new StringBuilder(year).append("-").append(Integer.valueOf(month) < 10 ? "0" : "").append(result.getMonths()).append("-").append(day < 10 ? "0" : "").append(day).toString(), "yyyy-MM-dd"));
                        }
                        dateTimes.addAll(dateTimeList);
                    }
                    // The result may arrive after the fragment has left its activity, so the null
                    // check skips the update; addValidDates then runs on the UI thread.
                    if(getActivity() != null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mCaldroidFragment.addValidDates(dateTimes);
                        }
                    });
                }
            }

            @Override
            public void onFailure(String s, int i, CalendarValueEntity calendarValueEntity) {

            }

            @Override
            public void onCompleted() {

            }
        }, CalendarValueEntity.class, params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.last_day_ll:

                break;
            case R.id.day_course_title_tv:

                break;
            case R.id.next_day_ll:

                break;
        }
    }

}
