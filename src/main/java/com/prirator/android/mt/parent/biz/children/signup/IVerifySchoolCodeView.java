package com.prirator.android.mt.parent.biz.children.signup;

import com.prirator.android.mt.parent.biz.IMvpView;

/**
 * 验证校验码页面view
 */
public interface IVerifySchoolCodeView extends IMvpView {

    void showLoading();

    void hideLoading();

    /**
     *  进入选择分班页面view
     * @param schoolId 学校id
     * @param schoolName 学校名字
     */
    void skipToEnrollList(String schoolId, String schoolName);

    void skipToAdmissionBrochure(String brochureTitle, String brochureContent, String schoolId, String schoolName);

    /**
     * 显示错误信息
     * 
     * @param id 错误信息id
     */
    void toastError(int id);

    /**
     * 显示错误信息
     * 
     * @param errorStr 错误信息
     */
    void toastError(String errorStr);

    void enableOpenEntryRecords();

}
