/*
 * Shows a school's admission brochure and, when the action-bar right button event arrives, asks
 * the view to run an identity check that leads to identifyHasBatch. That method queries the server
 * with the session token and the school id saved by loadAdmissionBrochure, so
 * loadAdmissionBrochure has to run first. A successful reply opens the enrollment list page, and a
 * failure becomes a toast chosen by error code.
 */
package com.prirator.android.mt.parent.biz.children.signup;

import com.prirator.android.lib.capability.request.http.ITRequestResult;
import com.prirator.android.lib.capability.request.http.Param;
import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.lib.util.NetworkUtil;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.bean.event.Event;
import com.prirator.android.mt.parent.biz.BasePresenter;
import com.prirator.android.mt.parent.constant.APPConfiguration;
import com.prirator.android.mt.parent.constant.Constants;

/**
 * {学校招生简章 Presenter}
 */
public class AdmissionBrochurePresenter extends BasePresenter<IAdmissionBrochureView>{

    /**
     * Saved by loadAdmissionBrochure and sent as the schoolId parameter in identifyHasBatch; it
     * stays null until that first call.
     */
    private String schoolId;

    public AdmissionBrochurePresenter(boolean eventOpen) {
        super(eventOpen);
    }

    public void loadAdmissionBrochure(String url,String schoolId){
        this.schoolId = schoolId;
        if(this.mvpView!=null){
            this.mvpView.setAndShowForeground(Constants.ForegroundType.LOADING,true);
        }
        // With a null or empty url the loading foreground is still shown, but the view is given no
        // page to load.
        if (GeneralUtils.isNotNullOrEmpty(url)) {
            if (mvpView != null) {
                mvpView.loadAdmissionBrochure(url);
            }
        }
    }

    @Override
    public void onEventMainThread(Event event) {
        //Actionbar 右按钮被后，进行身份校验
        if(event == Event.ON_CLICK_ACTIONBAR_RIGHT_BUTTON){
            if (mvpView != null) {
                mvpView.identifying();
            }
        }
    }

    public void identifyHasBatch() {
        if(!NetworkUtil.isNetworkConnected()){
            mvpView.toastErr(mAppContext.getString(R.string.common_toast_net_null));
        }else{
            // The reply is read as a plain Object and its body is never used, so any successful
            // response opens the enrollment list page.
            mOkHttpManager.requestAsyncGetByTag(APPConfiguration.getIdentifyHasBatch(),getName(), new ITRequestResult<Object>() {
                @Override
                public void onSuccessful(Object entity) {
                    if(mvpView!=null){
                        mvpView.openEnrollListPage();
                    }
                }

                @Override
                public void onFailure(String ret, int errorCode, Object o) {
                    // Known codes get their own message: 30003 maps to signup_hasnt_started, 30004
                    // to signup_finished and 30010 to enroll_list_not_exist; any other code, such
                    // as 500, falls to the generic retry message.
                    switch (errorCode) {
                        case 30003:
                            if(mvpView!=null){
                                mvpView.toastErr(mAppContext.getString(R.string.signup_hasnt_started));
                            }
                            break;
                        case 30004:
                            if(mvpView!=null){
                                mvpView.toastErr(mAppContext.getString(R.string.signup_finished));
                            }
                            break;
                        case 30010:
                            if(mvpView!=null){
                                mvpView.toastErr(mAppContext.getString(R.string.enroll_list_not_exist));
                            }
                            break;
                        default:
                            if(mvpView!=null){
                                mvpView.toastErr(mAppContext.getString(R.string.common_toast_load_fail_try_again));
                            }
                            break;
                    }
                }

                @Override
                public void onCompleted() {

                }
            }, Object.class, new Param("token", mUserSession.getEduToken()), new Param("schoolId", schoolId));
        }
    }
}
