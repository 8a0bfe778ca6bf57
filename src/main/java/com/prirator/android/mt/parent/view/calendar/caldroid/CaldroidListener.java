package com.prirator.android.mt.parent.view.calendar.caldroid;

import android.view.View;

import java.util.Date;

/**
 * Class with the caldroid listeners. Specifies what to do when date is clicked.<br />
 */
public abstract class CaldroidListener {

    /**
     * Mandatory callback function that
     * can be triggered by click on date cell.
     *
     * @param date The Date object associated with
     *             the cell
     * @param view The date cell view
     */
    public abstract void onSelectDate(Date date, View view);

    /**
     * Change month callback.
     *
     * @param month The next month to switch to.
     * @param year  The next year to switch to.
     */
    public void onChangeMonth(int month, int year) {
    }

    /**
     * The grid view created.
     */
    public void onCaldroidViewCreated() {
    }
}
