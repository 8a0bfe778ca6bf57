/*
 * Loads one teaching record's exercises, splits out the wrong ones, and lets the view switch
 * between all exercises and only the wrong ones. initData stores the ids, the join flag and
 * isQuestion, then sends the request at once. A successful response fills allExercises and
 * wrongExercises and sets mIsShowAll, which the two public toggle methods read to decide whether a
 * switch is needed.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 练习详情
 */
public class PracticeDetailPresenter extends BasePresenter<IPracticeDetailView> {
    private String childId;
    /**
     * Stays true unless initData passes false; it both filters the wrong exercises and is
     * forwarded to every view call.
     */
    private boolean mIsJoin = true;
    private String teachingRecordId;
    private int mIsQuestion;
    private List<CourseResDetail> allExercises;
    private List<CourseResDetail> wrongExercises;
    /**
     * Tracks what the view currently shows: true for all exercises, false for the wrong ones only.
     */
    private boolean mIsShowAll;

    public PracticeDetailPresenter(boolean isEventLegal) {
        super(isEventLegal);
    }

    public void initData(String childId, String teachingRecordId, boolean isJoin, int isQuestion) {
        this.childId = childId;
        this.teachingRecordId = teachingRecordId;
        this.mIsJoin = isJoin;
        this.mIsQuestion = isQuestion;
        // The request starts here, so no separate call to getTeachingRecord is needed.
        getTeachingRecord();

    }

    public void getTeachingRecord() {
        if (mvpView == null) {
            return;
        }
        // Either id being empty gives the same toast, and no request is sent.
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
        Param snapshotIdParam = new Param("teachingSnapshotRecordId", teachingRecordId);
        Param childIdParam = new Param("childId", childId);

        mOkHttpManager.requestAsyncGetByTag(APPConfiguration.getCourseResourceDetailUrl(), getName(), new ITRequestResult<CourseResDetailResp>() {

            @Override
            public void onSuccessful(CourseResDetailResp entity) {
                if (mvpView == null) {
                    return;
                }
                if (entity != null) {
                    allExercises = entity.getList();
                    if (allExercises != null) {
                        wrongExercises = new ArrayList<CourseResDetail>();
                        for (CourseResDetail item : allExercises) {
                            // An exercise counts as wrong only when its result is the string "0",
                            // the child joined, and its item type is not 6; when mIsJoin is false
                            // the wrong list stays empty.
                            if ("0".equals(item.getResult()))
                                if(mIsJoin && item.getItemType() != 6){
                                    wrongExercises.add(item);
                                }
                        }

                        mvpView.loadingComplete();
                        // After each load the view starts on the full list, so the toggle state is
                        // reset to all.
                        mIsShowAll = true;
                        mvpView.showDetails(mIsJoin, allExercises, wrongExercises, mIsQuestion);
                    } else {
                        Log.e(getName(), "details == null");
                    }
                } else {
                    // Neither a null entity nor a null list reaches the view; both only write a
                    // log line, unlike the failure path, which calls showErr.
                    Log.e(getName(), "entity == null");
                }
            }

            @Override
            public void onFailure(String errorMsg, int errorCode, CourseResDetailResp courseResDetailResp) {
                if (mvpView == null) {
                    return;
                }
                if (GeneralUtils.isNotNullOrEmpty(errorMsg)) {
                    mvpView.showErr(errorMsg);
                } else {
                    mvpView.showErr(mAppContext.getString(R.string.common_toast_load_fail_try_again));
                }
            }

            @Override
            public void onCompleted() {

            }
        }, CourseResDetailResp.class, tokenParam,  snapshotIdParam, childIdParam);
    }

    /**
     * 显示所有练习
     */
    public void showAllPractices(){
        // Acts only while the wrong-only view is showing, so repeated calls do not redraw.
        if(!mIsShowAll){
            mIsShowAll = true;
            if(mvpView!=null){
                mvpView.showAlltest(allExercises, wrongExercises, mIsJoin);
            }
        }
    }

    /**
     * 显示错题
     */
    public void showWrongPractices(){
        // Acts only while the full list is showing; the state flips before the view call, even
        // when no view is attached.
        if(mIsShowAll){
            mIsShowAll = false;
            if(mvpView != null){
                mvpView.showOnlyWrongText(wrongExercises, mIsJoin);
            }
        }
    }
}
