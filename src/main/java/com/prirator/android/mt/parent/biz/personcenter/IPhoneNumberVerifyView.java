/*
 * Declares what a phone-number verification screen must offer: showing or hiding loading and the
 * hotline, setting hint, button and error text from resource ids, a countdown, and moving on to
 * password setting or number change.
 */
package com.prirator.android.mt.parent.biz.personcenter;

import android.os.Bundle;

import com.prirator.android.mt.parent.biz.IMvpView;

public interface IPhoneNumberVerifyView extends IMvpView {
    void setNextStepBtn(int resid);

    void hideLoading();

    void showLoading();

    void configInputHint(int msgid, int inputType);

    void configHotline(int msgid);

    void hideHotline();

    void enterSetPasswordActivity(Bundle bundle);

    void updatePhoneNumberSuccess(String newPhoneNumber);

    void skipToModifyPhonenumber(String studentId);

    void countDown(int seconds, boolean fromIcon);

    void showError(int messageid);

    void phoneNumberExist();

    void phoneNumberRegistered();

    void resetGainSmsCode(String remindText);
}
