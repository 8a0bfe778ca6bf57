/*
 * Loads the detail list for one teaching snapshot record and hands it to the view. initData stores
 * the child id and the record id and at once calls getTeachingRecord, which checks both ids before
 * starting the tagged GET request. The callbacks then move the view from loading to either the
 * detail list or an error message.
 */
package com.prirator.android.mt.parent.biz.mycourse.detail;

import android.util.Log;

import com.prirator.android.lib.capability.request.http.ITRequestResult;
import com.prirator.android.lib.capability.request.http.Param;
import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.bean.mycourse.CourseResDetail;
import com.prirator.android.mt.parent.bean.mycourse.CourseResDetailResp;
import com.prirator.android.mt.parent.biz.BasePresenter;
import com.prirator.android.mt.parent.constant.APPConfiguration;

import java.util.List;

public class OpenFilePresenter extends BasePresenter<IOpenFileView> {
    private String childId;
    private String teachingRecordId;

    /**
     * isEventLegal is only forwarded to BasePresenter.
     */
    public OpenFilePresenter(boolean isEventLegal) {
        super(isEventLegal);
    }

    public void initData(String childId, String teachingRecordId) {
        this.childId = childId;
        this.teachingRecordId = teachingRecordId;
        // Calling initData again replaces both ids and sends a new request.
        getTeachingRecord();
    }

    public void getTeachingRecord() {
        // With no view attached, no check or request happens at all.
        if (mvpView == null) {
            return;
        }
        // An empty child id and an empty record id show the same toast, and no request is sent.
        if (GeneralUtils.isNullOrEmpty(childId)) {
            mvpView.toastErr("发生异常，请返回上一页重新进入");
        } else if (GeneralUtils.isNullOrEmpty(teachingRecordId)) {
            mvpView.toastErr("发生异常，请返回上一页重新进入");
        } else {
            mvpView.loadingStart();
            requestGetTeachingRecord();
        }
    }

    private void requestGetTeachingRecord() {
        Param tokenParam = new Param("token", mUserSession.getEduToken());
        // The record id goes out under the teachingSnapshotRecordId parameter name.
        Param snapshotIdParam = new Param("teachingSnapshotRecordId", teachingRecordId);
        Param childIdParam = new Param("childId", childId);

        mOkHttpManager.requestAsyncGetByTag(APPConfiguration.getCourseResourceDetailUrl(), getName(), new ITRequestResult<CourseResDetailResp>() {

            @Override
            public void onSuccessful(CourseResDetailResp entity) {
                if (mvpView == null) {
                    return;
                }
                if (entity != null) {
                    List<CourseResDetail> details = entity.getList();
                    // loadingComplete runs before showDetails, and an empty list is still shown as
                    // it is; when the list is null only a log line is written and the view gets no
                    // further call.
                    if (details != null) {
                        mvpView.loadingComplete();
                        mvpView.showDetails(details);
                    } else {
                        Log.e(getName(), "details == null");
                    }
                } else {
                    // A null entity is treated as a load failure with the generic message.
                    mvpView.showErr(mAppContext.getString(R.string.common_toast_load_fail_try_again));
                    Log.e(getName(), "entity == null");
                }
            }

            @Override
            public void onFailure(String errorMsg, int errorCode, CourseResDetailResp courseResDetailResp) {
                if (mvpView == null) {
                    return;
                }
                // The server's message is used when it is non-empty; otherwise the generic
                // resource string.
                if (GeneralUtils.isNotNullOrEmpty(errorMsg)) {
                    mvpView.showErr(errorMsg);
                } else {
                    mvpView.showErr(mAppContext.getString(R.string.common_toast_load_fail_try_again));
                }
            }

            @Override
            public void onCompleted() {

            }
        }, CourseResDetailResp.class, tokenParam, snapshotIdParam, childIdParam);
    }
}
