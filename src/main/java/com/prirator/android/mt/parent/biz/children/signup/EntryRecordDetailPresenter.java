/*
 * Drives an enrollment-record detail screen: init stores the ID number and school and shows the
 * school header, then a refresh event fetches the enrollment forms over HTTP and draws the first
 * record that has content. The fetched list and that record's batch id are kept in fields, so a
 * later action-bar button event can ask the server whether the record may be modified and, on
 * success, hand it to the view as JSON. Every view call is guarded against a detached view, and
 * both requests depend on init having run first.
 */
package com.prirator.android.mt.parent.biz.children.signup;

import android.util.Log;

import com.prirator.android.lib.capability.json.GsonHelper;
import com.prirator.android.lib.capability.request.http.ITRequestResult;
import com.prirator.android.lib.capability.request.http.Param;
import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.lib.util.NetworkUtil;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.bean.children.signup.EnrollRecordForm;
import com.prirator.android.mt.parent.bean.children.signup.School;
import com.prirator.android.mt.parent.bean.event.Event;
import com.prirator.android.mt.parent.biz.BasePresenter;
import com.prirator.android.mt.parent.constant.APPConfiguration;

import java.util.List;

/**
 * {录取记录详情, Presenter}
 */
public class EntryRecordDetailPresenter extends BasePresenter<IEntryRecordDetailView>{
    /**
     * Set only by init, together with idNumber; both requests read these two fields.
     */
    private School school;
    private String idNumber;
    /**
     * Filled by a successful form request; the modify check runs only when it is non-empty and
     * scans it again for the record to edit.
     */
    private List<EnrollRecordForm> enrollList;
    /**
     * Batch id of the drawn record, sent as a parameter of the modify check; it stays null until a
     * record has been drawn.
     */
    private String enrollBatchId;


    public EntryRecordDetailPresenter(boolean eventOpen) {
        super(eventOpen);
    }

    public void init(String idNumber, School school) {
        this.idNumber = idNumber;
        this.school = school;

        // school is dereferenced here, so init needs a non-null school; the text is the localized
        // label followed by the school's formatted code.
        String formatSchoolCode = mAppContext.getString(R.string.school_code_and_colon) + school.formatCode();
        if (mvpView != null) {
            mvpView.showSchoolInfo(school.getSchoolName(), formatSchoolCode);
        }
    }

    @Override
    public void onEventMainThread(Event event) {
        if (event == Event.ON_CLICK_ACTIONBAR_RIGHT_BUTTON) {  //校验是否可修改报名信息
            // Without a loaded list there is nothing to modify, so the click is ignored.
            if (!GeneralUtils.isNullOrZeroSize(enrollList)) {
                checkCanDoModify();
            }
        } else if (event == Event.REFRESH_ENTRY_RECORD_DETAIL) { //获取数据并更新该页面
            getEntryForm();
        }
    }

    public void getEntryForm() {
        if (mvpView != null) {
            mvpView.showLoadingView();
        }
        // If init was never called, no request is sent and only an error is logged.
        if (school != null && idNumber != null) {
            reqGetEntryForm();
        } else {
            Log.e(getName(), "school == null or idNumber == null, Method init(idNumber,school) never call.");
        }
    }

    /**
     * 请求录取表单
     */
    private void reqGetEntryForm() {
        Param pToken = new Param("token", mUserSession.getEduToken());
        Param pSchoolId = new Param("schoolId", school.getSchoolId());
        Param pIdNumber = new Param("idNumber", idNumber);
        Param pVersion = new Param("version", "0.0.1");
        String url = APPConfiguration.getEnrollElementsUrl();
        // The request is tagged with the presenter name, and the token, school id, ID number and
        // version are sent as its parameters.
        mOkHttpManager.requestAsyncGetByTag(url, getName(), new ITRequestResult<String>() {

            @Override
            public void onSuccessful(String jsonData) {
                // Because the loop breaks on the first match, this ends as 0 or 1; for example,
                // records [empty, filled, filled] draw only the second and set it to 1, while an
                // empty body, an empty array or all-empty records leave it at 0 and show the
                // load-fail view.
                int displayEnrollCount = 0;
                if (GeneralUtils.isNotNullOrEmpty(jsonData)) {
                    enrollList = GsonHelper.toArray(jsonData, EnrollRecordForm.class);
                    if (!GeneralUtils.isNullOrZeroSize(enrollList)) {
                        // 只显示第一条有内容的记录
                        for (EnrollRecordForm enrollInfo : enrollList) {
                            if (enrollInfo.isHasValue()) {
                                displayEnrollCount++;
                                if (mvpView != null) {
                                    enrollBatchId = enrollInfo.getEnrollBatchId();
                                    mvpView.loadingComplete();
                                    mvpView.drawEnrollForm(enrollInfo);
                                }
                                break;
                            }
                        }
                    }
                }
                if (displayEnrollCount == 0 && mvpView != null) {
                    mvpView.showFailedView(mAppContext.getString(R.string.load_fail));
                }
            }

            @Override
            public void onFailure(String s, int i, String jsonData) {
                // The server message is shown when present, otherwise the generic load-fail text.
                if (GeneralUtils.isNotNullOrEmpty(s)) {
                    if (mvpView != null) {
                        mvpView.showFailedView(s);
                    }
                } else {
                    if (mvpView != null) {
                        mvpView.showFailedView(mAppContext.getString(R.string.load_fail));
                    }
                }
            }

            @Override
            public void onCompleted() {

            }
        }, String.class, pToken, pSchoolId, pIdNumber, pVersion);
    }


    /**
     * 校验是否可以修改报名信息.
     */
    private void checkCanDoModify() {
        // When offline, the user gets a toast and no validation request is made.
        if (!NetworkUtil.isNetworkConnected()) {
            if (mvpView != null)
                mvpView.toastErr(R.string.common_toast_net_null);
            return;
        }
        if (mvpView != null) {
            mvpView.validating();
        }
        String urlIdentify = APPConfiguration.getIdentifyBeforeModifyUrl();
        mOkHttpManager.requestAsyncGetByTag(urlIdentify, getName(), new ITRequestResult<Object>() {

            @Override
            public void onSuccessful(Object o) {
                // The response body is not read, since success alone means the record may be
                // modified. The same first-with-content rule used for display picks the record,
                // which is serialized to JSON and passed along with the school name, school id and
                // the whole list.
                if (!GeneralUtils.isNullOrZeroSize(enrollList)) {
                    for (EnrollRecordForm enrollInfo : enrollList) {
                        if (enrollInfo.isHasValue()) {
                            if (mvpView != null) {
                                String json = GsonHelper.toJson(enrollInfo);
                                mvpView.modifyEnrollInfo(true, json, school.getSchoolName(),
                                        school.getSchoolId(), enrollList);
                            }
                            break;
                        }
                    }
                }
            }

            @Override
            public void onFailure(String message, int retCode, Object errorData) {
                // Known server codes map to specific toasts; any other code falls through to a
                // generic retry message.
                switch (retCode) {
                    case 30005: // 证件号码未填或者格式错误或者不是该学校的学生
                        if (mvpView != null) {
                            mvpView.toastErr(R.string.id_number_error);
                        }
                        break;
                    case 30008: // 该学生已经报名过某一批次
                        if (mvpView != null) {
                            mvpView.toastErr(R.string.id_number_has_sign_up);
                        }
                        break;

                    case 30011: // 没有学校报名信息
                        if (mvpView != null) {
                            mvpView.toastErr(R.string.enroll_list_not_exist);
                        }
                        break;

                    case 30012: // 不允许修改报名信息
                        if (mvpView != null) {
                            mvpView.toastErr(R.string.can_not_modify_enroll_info);
                        }
                        break;

                    default:    // 其他错误
                        if (mvpView != null) {
                            mvpView.toastErr(R.string.common_toast_load_fail_try_again);
                        }
                }
            }

            @Override
            public void onCompleted() {

            }
        }, Object.class, new Param("token", mUserSession.getEduToken()), new Param("idNumber", idNumber),
                new Param("enrollBatchId", enrollBatchId));
    }
}
