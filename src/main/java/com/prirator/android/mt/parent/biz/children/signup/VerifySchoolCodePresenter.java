/*
 * Checks a school code the user typed, first locally and then against the server. A valid code
 * sends the view to the brochure when there is one, and to the enroll list otherwise. Failures
 * become toasts. Separately, the view's entry-records control is enabled when this presenter's own
 * records query returns records, or when the records-loaded event arrives on the main thread.
 */
package com.prirator.android.mt.parent.biz.children.signup;

import com.prirator.android.lib.capability.request.http.ITRequestResult;
import com.prirator.android.lib.capability.request.http.Param;
import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.lib.util.NetworkUtil;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.bean.children.signup.ChildrenSignUpRecords;
import com.prirator.android.mt.parent.bean.children.signup.School;
import com.prirator.android.mt.parent.bean.event.Event;
import com.prirator.android.mt.parent.biz.BasePresenter;
import com.prirator.android.mt.parent.constant.APPConfiguration;

public class VerifySchoolCodePresenter extends BasePresenter<IVerifySchoolCodeView> {

    public VerifySchoolCodePresenter(boolean subscribEvent) {
        super(subscribEvent);
    }

    /**
     * Handles the event that FreshmanSignUpPresenter posts after it caches a non-empty record
     * list, so either source can enable the records entry. Other events are ignored.
     */
    @Override
    public void onEventMainThread(Event event) {
        switch (event) {
            case LOAD_CHILDREN_SIGNUP_RECORDS_SUCCESS:
                if (mvpView != null) {
                    mvpView.enableOpenEntryRecords();
                }
                break;
        }
    }

    /**
     * 验证校验码有效性
     * 
     * @param schoolCode 校验码
     */
    public void validateSchoolCode(String schoolCode) {
        // Checks run in a fixed order and stop at the first failure: empty code, then a length
        // under 5, then no network. For example, "1234" shows school_code_error and sends no
        // request.
        if (GeneralUtils.isNullOrEmpty(schoolCode)) {
            if (mvpView != null) {
                mvpView.toastError(R.string.school_code_null);
            }
        } else if (schoolCode.length() < 5) {
            if (mvpView != null) {
                mvpView.toastError(R.string.school_code_error);
            }
        } else {
            if (!NetworkUtil.isNetworkConnected()) {
                if (mvpView != null) {
                    mvpView.toastError(R.string.common_toast_net_null);
                }
            } else {
                if (mvpView != null) {
                    // Loading is shown only when a request is really sent, and hideLoading in
                    // onCompleted closes it.
                    mvpView.showLoading();
                }
                validateSchoolCodeNet(schoolCode);
            }
        }
    }

    /**
     * Sends the token, the code and version 0.0.1 and parses the reply as a School.
     */
    private void validateSchoolCodeNet(String schoolCode) {
        mOkHttpManager.requestAsyncGetByTag(APPConfiguration.getCheckSchoolCodeExistUrl(),
                getName(), new ITRequestResult<School>() {

            @Override
            public void onSuccessful(School entity) {
                if (mvpView != null) {
                    // 有招生简章时先展示简章，否则直接跳转到分班页面
                    if (entity.isHasBrochure() && GeneralUtils.isNotNullOrEmpty(entity.getBrochureContent())) {
                        // Both the flag and non-empty content are needed: a school flagged as
                        // having a brochure but with blank content goes straight to the enroll
                        // list.
                        mvpView.skipToAdmissionBrochure(entity.getBrochureTitle(), entity.getBrochureContent(), entity
                                .getSchoolId(), entity.getSchoolName());
                    } else {
                        mvpView.skipToEnrollList(entity.getSchoolId(), entity.getSchoolName());
                    }

                }
            }

            @Override
            public void onFailure(String errorMsg, int code, School entity) {
                // A non-empty server message always wins. Status codes are mapped only when the
                // message is empty, and unknown codes get the same text as 30002.
                if (GeneralUtils.isNotNullOrEmpty(errorMsg)) {
                    if (mvpView != null) {
                        mvpView.toastError(errorMsg);
                    }
                } else {
                    switch (code) {
                    case 30002:
                        if (mvpView != null) {
                            mvpView.toastError(R.string.school_code_error);
                        }
                        break;
                    case 30003:
                        if (mvpView != null) {
                            mvpView.toastError(R.string.signup_hasnt_started);
                        }
                        break;
                    case 30004:
                        if (mvpView != null) {
                            mvpView.toastError(R.string.signup_finished);
                        }
                        break;
                    case 30010:
                        if (mvpView != null) {
                            // This branch resolves the text through the app context and passes a
                            // String, while the others pass a resource id, so the view must accept
                            // both forms.
                            mvpView.toastError(mAppContext.getString(R.string.enroll_list_not_exist));
                        }
                        break;
                    default:
                        if (mvpView != null) {
                            mvpView.toastError(R.string.school_code_error);
                        }
                        break;
                    }
                }
            }

            @Override
            public void onCompleted() {
                if (mvpView != null) {
                    // Runs after the success or failure callback, closing the loading view opened
                    // in validateSchoolCode.
                    mvpView.hideLoading();
                }
            }
        }, School.class, new Param("token", mUserSession.getEduToken()), new Param("code", schoolCode), new Param(
                "version", "0.0.1"));
    }

    /**
     * Sends the same request as FreshmanSignUpPresenter but enables the records entry directly
     * instead of caching the list. An empty, null or failed result leaves it unchanged.
     */
    public void querySchoolEnrollments() {
        mOkHttpManager.requestAsyncGetByTag(APPConfiguration.getSchoolEnrollmentsUrl(), getName(),
                new ITRequestResult<ChildrenSignUpRecords>() {
                    @Override
                    public void onSuccessful(ChildrenSignUpRecords entity) {
                        if (entity.getList() != null && entity.getList().size() > 0) {
                            if (mvpView != null) {
                                mvpView.enableOpenEntryRecords();
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg, int status, ChildrenSignUpRecords data) {

                    }

                    @Override
                    public void onCompleted() {

                    }
                }, ChildrenSignUpRecords.class, new Param("version", "0.0.1"), new Param("token",
                        mUserSession.getEduToken()));
    }

}
