/*
 * Callbacks a course list screen implements so BaseCoursePresenter can show the no-network,
 * loading, empty, data and failure states, and can control the header and load-more footer.
 */
package com.prirator.android.mt.parent.biz.mycourse.list;

import com.prirator.android.mt.parent.bean.mycourse.CourseInfo;
import com.prirator.android.mt.parent.biz.IMvpView;

import java.util.List;

public interface IBaseCourseView extends IMvpView {

    void showNoNet();

    void showLoading();

    void showNoData();

    void showData(List<CourseInfo> courseInfos);

    void showLoadFail();

    void showToast(int resId);

    void retractHeaderView();

    void loadMoreFinish(boolean notSuper, boolean res);
}
