/*
 * View contract for the course detail screen: loading, empty and failure states, plus one draw
 * call per resource group, all driven by the presenter.
 */
package com.prirator.android.mt.parent.biz.mycourse.detail;

import com.prirator.android.mt.parent.bean.mycourse.TeachingSnapshotRecord;
import com.prirator.android.mt.parent.biz.IMvpView;
import com.prirator.android.mt.parent.constant.CourseResourceType;

import java.util.List;

/**
 * 课程详情
 */
public interface ICourseDetailView extends IMvpView{
    void beginLoading();

    void drawExpandableView(CourseResourceType type, String title, List<TeachingSnapshotRecord> records);

    void drawProjectionView(CourseResourceType type, String title, List<TeachingSnapshotRecord> records);

    void loadingComplete();

    void showFailedView(String errorMsg);

    void showEmptyView();

    /**
     * joinNum counts the records marked as joined out of totalNum; weatherNotify is true when both
     * votes and answer races are present.
     */
    void notifyShow(CourseResourceType type, int joinNum, int totalNum, boolean weatherNotify);
}
