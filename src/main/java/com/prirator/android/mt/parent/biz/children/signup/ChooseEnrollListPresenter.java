/*
 * Loads the enrollment batches a school offers and checks the user's pick against today's date.
 * requestEnrollList fetches a JSON array using the session token and school id, stores it and
 * hands it to the view, or shows the empty, failed or network-error foreground instead.
 * dealEnrollListChoose reads the chosen batch by position from that stored list, so it relies on
 * an earlier non-empty response and on positions matching the list the view was given. A batch
 * whose window includes today is serialized back to JSON for the view; otherwise a toast says
 * whether it has not started or has already ended.
 */
package com.prirator.android.mt.parent.biz.children.signup;

import com.prirator.android.lib.capability.json.GsonHelper;
import com.prirator.android.lib.capability.request.http.ITRequestResult;
import com.prirator.android.lib.capability.request.http.Param;
import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.lib.util.NetworkUtil;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.bean.children.signup.EnrollListForm;
import com.prirator.android.mt.parent.biz.BasePresenter;
import com.prirator.android.mt.parent.constant.APPConfiguration;
import com.prirator.android.mt.parent.constant.Constants;
import com.prirator.android.mt.parent.util.TimeHelper;

import java.util.List;

/**
 * {学校报名批次选择页，Presenter}
 */
public class ChooseEnrollListPresenter extends BasePresenter<IChooseEnrollListView>{

    /**
     * Replaced on each non-empty successful response; dealEnrollListChoose indexes into it by the
     * position the view reports.
     */
    private List<EnrollListForm> enrollList;

    public ChooseEnrollListPresenter(boolean eventOpen) {
        super(eventOpen);
    }

    /**
     * {请求可报名批次列表}
     * @param schoolId String
     * @return void
     */
    public void requestEnrollList(String schoolId) {
        if(!NetworkUtil.isNetworkConnected()){
            if(mvpView != null){
                mvpView.setAndShowForeground(Constants.ForegroundType.NETERROR,true);
            }
            // Without a network no request is sent and the loading foreground is never shown.
            return;
        }

        if(mvpView != null){
            mvpView.setAndShowForeground(Constants.ForegroundType.LOADING, true);
        }

        mOkHttpManager.requestAsyncGetByTag(APPConfiguration.getCreateNewRegistrationUrl(), getName(), new ITRequestResult<String>() {
            @Override
            public void onSuccessful(String response) {
                // An empty body and a body that parses to an empty list both end in the EMPTY
                // foreground.
                if (GeneralUtils.isNullOrEmpty(response)) {
                    if (mvpView != null) {
                        mvpView.setAndShowForeground(Constants.ForegroundType.EMPTY, true);
                    }
                } else {
                    enrollList = GsonHelper.toArray(response, EnrollListForm.class);
                    if (GeneralUtils.isNotNullOrZeroSize(enrollList)) {
                        if (mvpView != null) {
                            mvpView.requestEnrollListSuccess(enrollList);
                        }
                    } else {
                        if (mvpView != null) {
                            mvpView.setAndShowForeground(Constants.ForegroundType.EMPTY, true);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String ret, int errorCode, String error) {
                if (mvpView != null) {
                    mvpView.setAndShowForeground(Constants.ForegroundType.FAILED, true);
                }
            }

            @Override
            public void onCompleted() {

            }
        }, String.class, new Param("token", mUserSession.getEduToken()), new Param("schoolId", schoolId));
    }

    public void dealEnrollListChoose(int position, String schoolName) {
        EnrollListForm enrollListForm = enrollList.get(position);
        if(GeneralUtils.isNotNull(enrollListForm)){
            //一天中暂时没有设计 时分秒 所以 要校对 开始时间和 结束时间 对齐到 天
            long startTime = enrollListForm.getStartTime();
            long endTime = enrollListForm.getEndTime();
            // Both bounds are compared against the value TimeHelper.getDayBreakTime gives for now,
            // in milliseconds, rather than the raw clock, matching the day-level comment above.
            long currentTime = TimeHelper.getDayBreakTime(System.currentTimeMillis());
            String fStartTime = TimeHelper.getFormatTime(startTime,"yyyy-MM-dd");
            String fEndTime = TimeHelper.getFormatTime(endTime,"yyyy-MM-dd");
            //此时表示报名批次可报名
            if(currentTime >= startTime && currentTime <= endTime){
                // The whole form is passed on as a JSON string together with the schoolName the
                // caller supplied.
                String chooseResult = GsonHelper.toJson(enrollListForm);
                if(mvpView != null){
                    mvpView.chooseEnrollListSuccess(chooseResult,schoolName);
                }
            }else{
                // Both formatted dates go into either toast, so the user sees the full window of
                // the batch.
                if(currentTime < startTime){
                    //报名还没开始
                    if(mvpView != null){
                        mvpView.toastErr(R.string.enroll_not_start, fStartTime, fEndTime);
                    }
                }else if(currentTime > endTime){
                    //报名已经结束
                    if(mvpView != null){
                        mvpView.toastErr(R.string.enroll_has_end, fStartTime, fEndTime);
                    }
                }
            }
        }
    }
}
