/*
 * View contract for filling in the registration form. The presenter pushes school, class and group
 * details and pictures into the view, and reads back whether the information is incomplete and the
 * entered form groups. Submission state moves through submitting, submittingComplete and then
 * success or an error message.
 */
package com.prirator.android.mt.parent.biz.children.signup;

import com.prirator.android.mt.parent.bean.children.signup.RegistrationField;
import com.prirator.android.mt.parent.bean.children.signup.RegistrationInfoGroup;
import com.prirator.android.mt.parent.bean.workreply.ReplyFile;
import com.prirator.android.mt.parent.biz.IMvpView;

import java.util.List;

/**
 * 填写报名信息view
 * 
 */
public interface IFillSignUpFormView extends IMvpView {

    void showSchoolInfo(String scholId, String scholName, String enrollName);

    void showModifySchoolInfo(String enrollGroupId, String enrollGroupName,
                              String schoolName, String schoolId);

    void showEnrollGroupInfo(String schoolId, String schoolName, List<RegistrationField> mGroupNamesList);

    void addPicture(ReplyFile file);
    
    void addPictures(List<ReplyFile> files);

    /**
     * These two methods return values, unlike the rest, so callers can check and collect the
     * user's input from the view.
     */
    boolean incompleteInformation();

    List<RegistrationInfoGroup> getForm();

    void identifyIdNumErr(int flag);

    void submitting();

    void submittingComplete();

    void modifyFormSuccess();
    
    void toastError(String msg);
    
    void showSubmitSuccessDialog(); 
}
