/*
 * A course list view that can also be told which child it shows.
 */
package com.prirator.android.mt.parent.biz.mycourse.list;

public interface ICourseView extends IBaseCourseView {

    void showChild(String childId, String childName);
}
