/*
 * View side of ChildCoursePresenter: marks the title as choosable and shows the child's name.
 */
package com.prirator.android.mt.parent.biz.mycourse.list;

import com.prirator.android.mt.parent.biz.IMvpView;

public interface IChildCourseView extends IMvpView {

    void setTitleCanChoose();

    void setCourseChildName(String childName);
}
