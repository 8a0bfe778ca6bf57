/*
 * Callbacks the feedback presenter drives: toasts for empty content and no network, progress,
 * success, and failure by text or resource id.
 */
package com.prirator.android.mt.parent.biz.feedback;

import com.prirator.android.mt.parent.biz.IMvpView;

public interface IFeedbackView extends IMvpView
{

    void showContentNullToast(int id);

    void showNetNullToast(int id);

    void showCommiting(int id);

    void commitSuccess(int id);

    void commitFailWithMsg(String msgContent);
    
    void commitFailWithMsg(int id);

}
