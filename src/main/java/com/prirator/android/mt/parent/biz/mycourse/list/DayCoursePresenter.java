/*
 * Loads one day's courses for one child, 10 per page, into the inherited course list. initData
 * must run before any load, because childId and currentDay from its bundle are sent with every
 * request. refresh reloads page one, and results or failures go straight to the view.
 */
package com.prirator.android.mt.parent.biz.mycourse.list;

import android.os.Bundle;

import com.prirator.android.lib.capability.request.http.ITRequestResult;
import com.prirator.android.lib.capability.request.http.Param;
import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.lib.util.NetworkUtil;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.bean.mycourse.CourseSnapshotValueEntity;
import com.prirator.android.mt.parent.constant.APPConfiguration;

public class DayCoursePresenter extends BaseCoursePresenter<IDayCourseView> {

    /**
     * Day value read from the bundle's "currentDay" key and sent unchanged as the currentDay
     * parameter.
     */
    private String mCurrentDay;

    public DayCoursePresenter(boolean isForebackTop) {
        super(isForebackTop);
    }


    /**
     * With no network this only shows a toast, whether or not data is already shown.
     */
    public void refresh() {
        if (!NetworkUtil.isNetworkConnected()) {
            mvpView.showToast(R.string.common_toast_net_null);
            return;
        }
        loadCourseInfo(1);
    }

    /**
     * Bundle.getString returns null for a missing key, and that null is then sent as the request
     * parameter.
     */
    public void initData(Bundle bundle) {
        childId = bundle.getString("childId");
        childName = bundle.getString("childName");
        mCurrentDay = bundle.getString("currentDay");
    }

    /**
     * Page 1 replaces mCourseInfos and higher pages append to it, with 10 items asked for per
     * page.
     */
    @Override
    protected void loadCourseInfo(final int pageIndex) {
        isLoading = true;
        mOkHttpManager.requestAsyncGet(APPConfiguration.getTeachingSnap()
                , new ITRequestResult<CourseSnapshotValueEntity>() {
                    @Override
                    public void onSuccessful(CourseSnapshotValueEntity courseSnapshotValueEntity) {
                        // An empty page after the first reports 0 to dealLoadUi and returns early.
                        // An empty first page shows the empty state.
                        if (GeneralUtils.isNullOrZeroSize(courseSnapshotValueEntity.getList())) {
                            if (pageIndex > 1) {
                                dealLoadUi(LOAD_TYPE.LOAD, 0);
                                return;
                            }
                            mvpView.showNoData();
                            return;
                        }
                        LOAD_TYPE type;
                        if (pageIndex > 1) {
                            type = LOAD_TYPE.LOAD;
                            mCourseInfos.addAll(courseSnapshotValueEntity.getList());
                        } else {
                            type = LOAD_TYPE.REFRESH;
                            mCourseInfos = courseSnapshotValueEntity.getList();
                        }

                        mvpView.showData(mCourseInfos);
                        dealLoadUi(type,
                                GeneralUtils.isNullOrZeroSize(courseSnapshotValueEntity.getList()) ? 0
                                        : courseSnapshotValueEntity.getList().size());
                    }

                    @Override
                    public void onFailure(String errorMsg, int errorCode, CourseSnapshotValueEntity courseSnapshotValueEntity) {
                        // Any failure shows the failure screen, even when earlier pages are
                        // already on screen.
                        mvpView.showLoadFail();
                    }

                    @Override
                    public void onCompleted() {
                        isLoading = false;
                    }
                }, CourseSnapshotValueEntity.class, new Param("token", mUserSession.getEduToken()),
                new Param("childId", childId),
                new Param("currentPage", pageIndex),
                new Param("perPageInt", 10),
                new Param("currentDay", mCurrentDay));
    }
}
