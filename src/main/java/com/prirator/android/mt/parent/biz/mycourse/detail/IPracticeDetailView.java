/*
 * View contract for the practice detail screen, which can switch between all exercises and only
 * the wrong ones.
 */
package com.prirator.android.mt.parent.biz.mycourse.detail;

import com.prirator.android.mt.parent.bean.mycourse.CourseResDetail;
import com.prirator.android.mt.parent.biz.IMvpView;

import java.util.List;

public interface IPracticeDetailView extends IMvpView{
    void toastErr(String err);

    void showErr(String err);

    void loadingStart();

    void loadingComplete();

    /**
     * isQuestion is passed through unchanged from the presenter's initData; wrongDetails is empty
     * when the child did not join.
     */
    void showDetails(boolean isJoin, List<CourseResDetail> details,List<CourseResDetail> wrongDetails, int isQuestion);

    void showAlltest(List<CourseResDetail> allDetailList,List<CourseResDetail> wrongDetailList, boolean isJoin);

    void showOnlyWrongText(List<CourseResDetail> wrongDetailList, boolean isJoin);
}
