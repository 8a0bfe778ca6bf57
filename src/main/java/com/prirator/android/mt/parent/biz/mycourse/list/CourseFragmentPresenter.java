/*
 * Drives a course list screen for a parent's child. refresh() checks the network first. If no
 * child is chosen yet, it fetches a default snapshot, which also supplies the child's id and name.
 * Otherwise it fetches page one for the current child. Every result lands in the inherited
 * mCourseInfos list, which later pages append to. The view is then told to show data, the empty
 * state or a failure, and dealLoadUi gets the load type and fetched count. isLoading is set before
 * each request and cleared in onCompleted; showChildCourse switches child and reloads from page
 * one.
 */
package com.prirator.android.mt.parent.biz.mycourse.list;

import android.os.Bundle;

import com.prirator.android.lib.capability.request.http.ITRequestResult;
import com.prirator.android.lib.capability.request.http.Param;
import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.lib.util.NetworkUtil;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.bean.mycourse.CourseSnapshotValueEntity;
import com.prirator.android.mt.parent.bridge.cache.sharePref.FTSharedPrefUnreadcount;
import com.prirator.android.mt.parent.constant.APPConfiguration;
import com.prirator.android.mt.parent.function.edge.EdgeFactory;

public class CourseFragmentPresenter extends BaseCoursePresenter<ICourseView> {

    public CourseFragmentPresenter(boolean isForebackTop) {
        super(isForebackTop);
    }

    /**
     * With no network, an empty list gets the full no-network screen, while a list that already
     * holds data keeps it and only shows a toast. A missing child id or name means no child is
     * chosen yet, so the default snapshot is loaded instead of a numbered page.
     */
    public void refresh() {
        if (null != mvpView) {
            if (!NetworkUtil.isNetworkConnected()) {
                if (GeneralUtils.isNullOrZeroSize(mCourseInfos)) {
                    mvpView.showNoNet();
                } else {
                    mvpView.showToast(R.string.common_toast_net_null);
                }
                return;
            }

            if (GeneralUtils.isNullOrEmpty(childId) || GeneralUtils.isNullOrEmpty(childName)) {
                loadDefaultCourse();
            } else {
                loadCourseInfo(1);
            }
        }
    }

    /**
     * Sends only the token and is tagged with getName(). The response decides which child is
     * shown, so later page loads use the childId stored here.
     */
    private void loadDefaultCourse() {
        isLoading = true;
        mOkHttpManager.requestAsyncGetByTag(APPConfiguration.getTeachingSnap(),
                getName()
                , new ITRequestResult<CourseSnapshotValueEntity>() {
                    @Override
                    public void onSuccessful(CourseSnapshotValueEntity courseSnapshotValueEntity) {
                        // Child and list are stored before the view check, so presenter state is
                        // updated even when no view is attached.
                        childId = courseSnapshotValueEntity.getChildId();
                        childName = courseSnapshotValueEntity.getChildName();
                        mCourseInfos = courseSnapshotValueEntity.getList();
                        if (null != mvpView) {
                            EdgeFactory.getInstance().updateEdgeUnreadNum(8, 0, FTSharedPrefUnreadcount.COURSE_UNREAD_COUNT);
                            mvpView.showChild(childId, childName);
                            // The count is the list size, or 0 when the list is null or empty; for
                            // example, 7 returned items pass 7.
                            dealLoadUi(LOAD_TYPE.REFRESH, GeneralUtils.isNullOrZeroSize(mCourseInfos) ? 0
                                    : mCourseInfos.size());
                            if (GeneralUtils.isNullOrZeroSize(mCourseInfos)) {
                                mvpView.showNoData();
                            } else {
                                mvpView.showData(mCourseInfos);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg, int errorCode, CourseSnapshotValueEntity courseSnapshotValueEntity) {
                        // Error code 20005 is shown as the empty state rather than as a load
                        // failure.
                        if (errorCode == 20005) {
                            mvpView.showNoData();
                        } else {
                            mvpView.showLoadFail();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        isLoading = false;
                    }
                }, CourseSnapshotValueEntity.class, new Param("token", mUserSession.getEduToken()));
    }

    @Override
    protected void loadCourseInfo(final int pageIndex) {
        isLoading = true;
        mOkHttpManager.requestAsyncGet(APPConfiguration.getTeachingSnap()
                , new ITRequestResult<CourseSnapshotValueEntity>() {
                    @Override
                    public void onSuccessful(CourseSnapshotValueEntity courseSnapshotValueEntity) {
                        if (null != mvpView) {
                            if (GeneralUtils.isNullOrZeroSize(courseSnapshotValueEntity.getList())) {
                                // An empty page after the first only tells dealLoadUi that 0 items
                                // arrived, keeping the items already shown. An empty first page
                                // shows the empty state.
                                if (pageIndex > 1) {
                                    dealLoadUi(LOAD_TYPE.LOAD, 0);
                                } else {
                                    mvpView.showNoData();
                                }
                            } else {
                                if (pageIndex == 1) {
                                    EdgeFactory.getInstance().updateEdgeUnreadNum(8, 0, FTSharedPrefUnreadcount.COURSE_UNREAD_COUNT);
                                }
                                LOAD_TYPE loadType;
                                if (pageIndex > 1) {
                                    loadType = LOAD_TYPE.LOAD;
                                    // Appends to the items from earlier pages; a full page 1 of 10
                                    // followed by 4 items on page 2 shows 14 items.
                                    mCourseInfos.addAll(courseSnapshotValueEntity.getList());
                                } else {
                                    loadType = LOAD_TYPE.REFRESH;
                                    mCourseInfos = courseSnapshotValueEntity.getList();
                                }

                                mvpView.showData(mCourseInfos);
                                // The returned list is non-empty on this branch, so the count
                                // passed is its size.
                                dealLoadUi(loadType,
                                        GeneralUtils.isNullOrZeroSize(courseSnapshotValueEntity.getList()) ? 0
                                                : courseSnapshotValueEntity.getList().size());
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg, int errorCode, CourseSnapshotValueEntity courseSnapshotValueEntity) {
                        // If data is already on screen it stays there and a retry toast appears;
                        // the failure screen is used only when there is nothing to keep.
                        if (GeneralUtils.isNotNullOrZeroSize(mCourseInfos)) {
                            mvpView.showToast(R.string.common_toast_load_fail_try_again);
                        } else {
                            mvpView.showLoadFail();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        isLoading = false;
                    }
                }, CourseSnapshotValueEntity.class, new Param("token", mUserSession.getEduToken()),
                new Param("childId", childId),
                new Param("currentPage", pageIndex),
                new Param("perPageInt", 10));
    }

    /**
     * The old child's items are cleared before the network check, so they are gone even when the
     * reload is skipped for lack of network.
     */
    public void showChildCourse(String childId, String childName) {
        this.childId = childId;
        this.childName = childName;

        if (GeneralUtils.isNotNullOrZeroSize(mCourseInfos)) {
            mCourseInfos.clear();
        }

        if (!NetworkUtil.isNetworkConnected()) {
            mvpView.showNoNet();
            return;
        }

        mvpView.showLoading();
        loadCourseInfo(1);
    }


    /**
     * Opening the calendar needs a child id, which is set either by showChildCourse or by a
     * successful default snapshot.
     */
    public boolean isCanOpenCal() {
        if (GeneralUtils.isNullOrEmpty(childId)) {
            return false;
        }
        return true;
    }

    /**
     * Only childId is put in the bundle.
     */
    public Bundle getCalBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("childId", childId);
        return bundle;
    }
}
