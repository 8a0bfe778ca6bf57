package com.prirator.android.mt.parent.view.calendar.caldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import androidx.fragment.app.FragmentActivity;

import com.prirator.android.mt.parent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import hirondelle.date4j.DateTime;

/** Only dates given through addValidDates can be picked; each month shown is announced, the first one too. */
@RunWith(RobolectricTestRunner.class)
public class CaldroidFragmentTest {

    @Test
    public void onlyValidDatesAreSelectableAndMonthChangesAreAnnounced() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final CaldroidFragment calendar = new CaldroidFragment();
        Bundle args = new Bundle();
        args.putInt(CaldroidFragment.MONTH, 2);
        args.putInt(CaldroidFragment.YEAR, 2024);
        args.putInt(CaldroidFragment.START_DAY_OF_WEEK, CaldroidFragment.SUNDAY);
        calendar.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, calendar).commit();
        final List<String> months = new ArrayList<String>();
        final List<Date> selected = new ArrayList<Date>();
        calendar.setCaldroidListener(new CaldroidListener() {
            @Override
            public void onSelectDate(Date date, View view) {
                selected.add(date);
            }

            @Override
            public void onChangeMonth(int month, int year) {
                months.add(year + "-" + month);
                ArrayList<DateTime> valid = new ArrayList<DateTime>();
                valid.add(CalendarHelper.getDateTimeFromString(String.format("%d-%02d-10", year, month), "yyyy-MM-dd"));
                calendar.addValidDates(valid);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[2024-2]", months.toString());

        GridView grid = (GridView) calendar.getView().findViewById(R.id.caldroid_date_gv);
        assertEquals(DateTime.forDateOnly(2024, 1, 28), grid.getAdapter().getItem(0));
        assertEquals(42, grid.getAdapter().getCount());
        click(grid, DateTime.forDateOnly(2024, 2, 9));
        click(grid, DateTime.forDateOnly(2024, 2, 10));
        assertEquals(1, selected.size());
        assertEquals("2024-02-10 00:00", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(selected.get(0)));

        calendar.getView().findViewById(R.id.caldroid_left_arrow).performClick();
        calendar.getView().findViewById(R.id.caldroid_left_arrow).performClick();
        assertEquals("[2024-2, 2024-1, 2023-12]", months.toString());
    }

    private static void click(GridView grid, DateTime date) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (date.equals(grid.getAdapter().getItem(i))) {
                grid.performItemClick(null, i, i);
                return;
            }
        }
        assertTrue("not in grid: " + date, false);
    }
}
