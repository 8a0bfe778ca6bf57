/*
 * View contract for a submitted registration record: show the school and class names, switch
 * between loading, failed and complete states, draw a form, open editing with the current group
 * and fields, and report errors.
 */
package com.prirator.android.mt.parent.biz.children.signup;

import com.prirator.android.mt.parent.bean.children.signup.EnrollRecordForm;
import com.prirator.android.mt.parent.biz.IMvpView;

import java.util.List;

/**
 * 报名信息view
 * 
 */
public interface IEntryRecordDetailView extends IMvpView {

    void showSchoolInfo(String schoolName, String enrollName);

    void showLoadingView();

    void showFailedView(String err);

    void loadingComplete();

    void drawEnrollForm(EnrollRecordForm eform);

    void modifyEnrollInfo(boolean isEdit, String enrollId, String enrollName, String enrollGroupIdNow, List<EnrollRecordForm> fieldGroupListNow);

    void toastErr(int err);

    void validating();

}
