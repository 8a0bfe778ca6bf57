/*
 * Declares what a password-setting screen must support: icon, input visibility, title and button
 * text, loading state, error toasts, and separate success callbacks for registration, password
 * update, forced update and recovery.
 */
package com.prirator.android.mt.parent.biz.personcenter;

import com.prirator.android.mt.parent.biz.IMvpView;

public interface ISetPasswordView extends IMvpView {
    void setSwitchIcon(int resId);
    void setPwdInputVisibility(boolean isVis);
    void setActionBarTitle(int resId);
    void showLoading();
    void hideLoading();
    void forceUpdatePasswordSuccess(int messageid);
    void registerSuccess(String usr,String pwd);
    void updatePwdSuccess(int messageid);
    void getBackPwdSuccess(String username);
    void toastError(int messageid);
    void setAccomplishButtonText(int messageid);
}
