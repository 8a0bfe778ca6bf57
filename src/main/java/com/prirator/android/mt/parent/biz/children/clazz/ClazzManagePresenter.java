/*
 * Checks whether any of the user's children already has a class, and checks a class code with the
 * server. checkHasClazzs reads the session's child list, reports the result to the view and
 * returns it, and it reruns whenever the event bus delivers a successful personal-info load.
 * confirmClazzCode sends the token and code as a GET and maps the reply to success, not-found or a
 * generic failure on the view.
 */
package com.prirator.android.mt.parent.biz.children.clazz;

import com.prirator.android.lib.capability.request.http.ITRequestResult;
import com.prirator.android.lib.capability.request.http.Param;
import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.lib.util.NetworkUtil;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.bean.event.Event;
import com.prirator.android.mt.parent.bean.personcenter.UserExt;
import com.prirator.android.mt.parent.biz.BasePresenter;
import com.prirator.android.mt.parent.constant.APPConfiguration;

import java.util.List;

public class ClazzManagePresenter extends BasePresenter<IClazzManageView> {



    public ClazzManagePresenter(boolean eventOpen) {
        super(eventOpen);
    }

    @Override
    public void onEventMainThread(Event event) {
        // The base handler runs first; then only GET_PERSON_INFO_SUCCESS triggers a recheck and
        // other events are ignored here.
        super.onEventMainThread(event);
        switch (event) {
            case GET_PERSON_INFO_SUCCESS:
                checkHasClazzs();
                break;
            default:
                break;
        }
    }

    /**
     * 判断该用户是否有孩子已绑定班级
     * @return
     */
    public boolean checkHasClazzs() {
        boolean isHasClazz = false;
        if(null != mUserSession && null != mUserSession.getUserExt()) {
            UserExt userExt = mUserSession.getUserExt();
            List<UserExt.Child> children = userExt.getChildren();
            // True as soon as one child has a non-empty class id; a missing session, profile or
            // child list gives false. Example: children with class ids "" and "c1" give true.
            if(children != null && children.size() > 0) {
                for(UserExt.Child child : children) {
                    if(GeneralUtils.isNotNullOrEmpty(child.getClazzId())) {
                        isHasClazz = true;
                        break;
                    }
                }
            }
        }
        // The view is told the result either way, false included.
        if(null != mvpView) {
            mvpView.showHasClazz(isHasClazz);
        }
        return isHasClazz;
    }

    /**
     * 确认是否存在该班级code
     * @param code
     */
    public void confirmClazzCode(final String code) {
        // Without an attached view no request is sent at all, not just no message shown.
        if (null == mvpView) {
            return;
        }
        if (!NetworkUtil.isNetworkConnected()) {
            mvpView.showNetErrorToast(R.string.common_toast_net_null);
            return;
        }

        mvpView.showConfirmingCode(R.string.loading);
        Param token = new Param("token", mUserSession.getEduToken());
        Param clazzCode = new Param("clazzCode", code);
        mOkHttpManager.requestAsyncGetByTag(APPConfiguration.getConfirmClazzCodeUrl(),getName(), new ITRequestResult<String>() {

            @Override
            public void onSuccessful(String entity) {
                if (null != mvpView) {
                    mvpView.confirmSuccess(code);
                }
            }

            @Override
            public void onFailure(String errorMsg, int errorCode, String entity) {
                if (null != mvpView) {
                    switch (errorCode) {
                        // Error code 1 is the only one read as an unknown class code; every other
                        // code shows the generic confirm failure.
                        case 1:
                            mvpView.clazzCodeNotExist(R.string.clazz_code_no_exist);
                            break;
                        default:
                            mvpView.confirmFail(R.string.clazz_code_confirm_fail);
                            break;
                    }
                }
            }

            @Override
            public void onCompleted() {

            }
        }, String.class, token, clazzCode);
    }
}
