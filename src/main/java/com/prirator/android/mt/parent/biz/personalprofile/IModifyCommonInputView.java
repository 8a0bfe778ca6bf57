/*
 * View contract driven by ModifyCommonInputPresenter: the presenter configures the input's hint,
 * notice, button text and length limits, then reports submit progress, failure messages and the
 * successful result.
 */
package com.prirator.android.mt.parent.biz.personalprofile;

import com.prirator.android.mt.parent.biz.IMvpView;

public interface IModifyCommonInputView extends IMvpView {

    void setNoticeTextVisiablity(int visible);
    
    void showEdtHint(int strId);
    
    void setSureBtnText(int strId);
    
    void setNoticeText(int strId);
    
    /**
     * ModifyCommonInputPresenter passes 6 and 2 here for relation input; it does no length check
     * of its own.
     */
    void setCustomMaxLength(int maxLength, int minLength);
    
    void showToastFail(int strId);
    
    void showSubmiting(int changeAccountHit);
    
    void onSubmitEnd();
    
    /**
     * Gets the message id, the modify type (1 or 2 in ModifyCommonInputPresenter) and the text
     * that was submitted.
     */
    void submitSuccessToast(int strId, int modifyType, String resultAccount);
    
    
}
