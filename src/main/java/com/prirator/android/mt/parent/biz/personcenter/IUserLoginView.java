/*
 * Declares what a login screen must support: loading state, history-icon visibility, an
 * identifying-code image and its failure state, toasts, deleted-account follow-up and the jump to
 * the main screen.
 */
package com.prirator.android.mt.parent.biz.personcenter;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.prirator.android.mt.parent.bean.personcenter.HistoryLoginInfo;
import com.prirator.android.mt.parent.biz.IMvpView;

public interface IUserLoginView extends IMvpView {
	void setLoginUsername(String loginName);
	void showLoading(int resId);
	void hideLoading();
	void jump2Main(Bundle arg);
	void afterDelHasMoreAccount(HistoryLoginInfo historyLoginInfo);
	void afterDelHasNoAccount();

	/**
	 * Unlike most members, these two read what the user typed back from the view instead of
	 * pushing state to it.
	 */
	String getLoginPsd();
	String getLoginUsername();
	void hideHistoryLoginIv();
	void showHistoryLoginIv();
    void showIdentifyCodeView();
    void showToast(int util, String str);
    void showToast(int util, int resId);
    void refreshCodeView(Bitmap bm);
    void showFailureCodeView();
    void loginFail();
}
