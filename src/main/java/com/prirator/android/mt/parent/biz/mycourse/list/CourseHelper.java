/*
 * Sets a course tag's text to the course name and picks its color by matching that name against
 * the app's localized subject strings.
 */
package com.prirator.android.mt.parent.biz.mycourse.list;

import android.content.Context;

import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.view.ListTagTextView;

public class CourseHelper {

    public static void showStyle(Context context, String courseName, ListTagTextView threeNumTv) {
        threeNumTv.setText(courseName);
        // Matching is exact equality with the resource text. A name that differs in any way, or a
        // null name, gets the brown default.
        if (context.getString(R.string.yuwen).equals(courseName)) {
            threeNumTv.setType(ListTagTextView.Type.GREEN_51BC74);
        } else if (context.getString(R.string.math).equals(courseName)) {
            threeNumTv.setType(ListTagTextView.Type.ORANGE_F19725);
        } else if (context.getString(R.string.english).equals(courseName)) {
            threeNumTv.setType(ListTagTextView.Type.BLUE_1FB8EC);
        } else if (context.getString(R.string.nature).equals(courseName)) {
            threeNumTv.setType(ListTagTextView.Type.DEEP_RED_E96A79);
        } else if (context.getString(R.string.society).equals(courseName)) {
            threeNumTv.setType(ListTagTextView.Type.GRAY_BLUE_25B4B0);
        } else {
            threeNumTv.setType(ListTagTextView.Type.BROWN_CBAB7D);
        }
    }
}
