/*
 * Keeps the list of courses fetched so far for a paged course screen and works out from its size
 * which page to ask for next. load checks the network and passes that page number to the
 * subclass's loadCourseInfo. Subclasses report each result through dealLoadUi, which collapses the
 * header and sets the load-more footer. getDetailBundle packs one course into arguments for a
 * detail screen.
 */
package com.prirator.android.mt.parent.biz.mycourse.list;

import android.os.Bundle;

import com.prirator.android.lib.util.NetworkUtil;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.bean.mycourse.CourseInfo;
import com.prirator.android.mt.parent.biz.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCoursePresenter<T extends IBaseCourseView> extends BasePresenter<T> {

    protected boolean isLoading = false;

    /**
     * Courses fetched so far; load computes the next page number from the size of this list.
     */
    protected List<CourseInfo> mCourseInfos = new ArrayList<>();

    protected String childId;

    protected String childName;

    public BaseCoursePresenter(boolean isForebackTop) {
        super(isForebackTop);
    }

    protected abstract void loadCourseInfo(int pageIndex);


    /**
     * Treats 10 as the page size. A result of 7 items passes (true, false) to loadMoreFinish, and
     * 10 or more passes (false, true). REFRESH and LOAD are handled the same way.
     */
    protected void dealLoadUi(LOAD_TYPE loadType, int length) {
        if (null != mvpView) {
            mvpView.retractHeaderView();

            if (LOAD_TYPE.REFRESH == loadType) {
                if (length < 10) {
                    mvpView.loadMoreFinish(true, false);
                } else {
                    mvpView.loadMoreFinish(false, true);
                }
            } else {
                if (length < 10) {
                    mvpView.loadMoreFinish(true, false);
                } else {
                    mvpView.loadMoreFinish(false, true);
                }
            }
        }
    }

    public Bundle getDetailBundle(CourseInfo courseInfo) {
        StringBuilder sb = new StringBuilder();
        String unitName = courseInfo.getUnitName();
        // A non-empty unit name goes before the course name with a space, so unit "Unit 3" and
        // course "Reading" give "Unit 3 Reading".
        if (!"".equals(unitName)){
            sb.append(unitName+" ");
        }
        sb.append(courseInfo.getCourseName());
        Bundle bundle = new Bundle();
        bundle.putString("childId", childId);
        bundle.putString("teachingSnapshotId", courseInfo.getTeachingSnapshotId());
        bundle.putString("subjectName", courseInfo.getSubjectName());
        bundle.putString("courseName", sb.toString());
        bundle.putString("teacherName", courseInfo.getTeacherName());
        bundle.putLong("startTime", courseInfo.getStartTime());
        bundle.putLong("endTime", courseInfo.getEndTime());

        return bundle;
    }

    public void load() {
        // An empty list gives page 1. A list of 20 items gives 20/10+1 = 3, and no extra page is
        // added because there is no remainder.
        int pageSize = mCourseInfos.size() / 10 + 1;
        if (mCourseInfos.size() % 10 != 0) {
            pageSize += 1;
        }
        if (!NetworkUtil.isNetworkConnected()) {
            mvpView.showToast(R.string.common_toast_net_null);
            return;
        }
        loadCourseInfo(pageSize);
    }

    enum LOAD_TYPE{
        REFRESH, LOAD
    }
}
