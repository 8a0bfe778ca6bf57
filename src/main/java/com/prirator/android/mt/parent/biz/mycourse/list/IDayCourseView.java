/*
 * A course list view type that adds no methods to IBaseCourseView.
 */
package com.prirator.android.mt.parent.biz.mycourse.list;

public interface IDayCourseView extends IBaseCourseView {


}
