/*
 * View callbacks for a sign-record list screen: a foreground toggle, warning toast and completion
 * signal, success callbacks split by first request, request or load and by whether more records
 * remain, an empty-result case, and two entry-source hooks.
 */
package com.prirator.android.mt.parent.biz.anbao.sign;

import com.prirator.android.mt.parent.bean.anbao.sign.SignInfo;
import com.prirator.android.mt.parent.biz.IMvpView;
import com.prirator.android.mt.parent.constant.Constants;

import java.util.List;

public interface ISignRecFragmentView extends IMvpView{
    void setAndShowForeground(Constants.ForegroundType foregroundType,boolean isShow);
    void toastWarning(int resId);
    void requestSignRecComplete();
    /**
     * Each success variant hands the view the received SignInfo list.
     */
    void requestSuccessNoMoreRec(List<SignInfo> signInfos);
    void requestSuccessHasMoreRec(List<SignInfo> signInfos);
    void firstRequestSuccessNoMoreRec(List<SignInfo> signInfos);
    void firstRequestSuccessHasMoreRec(List<SignInfo> signInfos);
    void loadSuccessNoMoreRec(List<SignInfo> signInfos);
    void loadSuccessHasMoreRec(List<SignInfo> signInfos);
    void requestRecNullNoDataShown();
    void onSignRecFromNotification(String StuName);
    void onSignRecFromMore();
}
