/*
 * Sends a parent's feedback text to the server and reports each stage through IFeedbackView.
 * commitFeedback first rejects empty content or a missing network with a toast. It then shows a
 * progress message and posts four form params asynchronously. The callbacks turn the response into
 * a success message or into a failure message chosen by error code. Every step checks mvpView
 * first, since the view can be null by the time a response arrives.
 */
package com.prirator.android.mt.parent.biz.feedback;

import com.prirator.android.lib.capability.request.http.ITRequestResult;
import com.prirator.android.lib.capability.request.http.Param;
import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.lib.util.NetworkUtil;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.biz.BasePresenter;
import com.prirator.android.mt.parent.constant.APPConfiguration;

/**
 * 问题反馈
 */
public class FeedbackPresenter extends BasePresenter<IFeedbackView>
{
    public FeedbackPresenter(boolean eventOpen)
    {
        super(eventOpen);
    }

    /**
     * tid is sent as studentId and is not checked here; only content is validated.
     */
    public void commitFeedback(String tid, boolean isFromNotice, String content)
    {
        if (mvpView == null) return;
        if (GeneralUtils.isNullOrEmpty(content)) {
            mvpView.showContentNullToast(R.string.please_input_feedback_content);
            return;
        }
        if (!NetworkUtil.isNetworkConnected()) {
            mvpView.showNetNullToast(R.string.common_toast_net_null);
            return;
        }
        mvpView.showCommiting(R.string.committing);
        Param token = new Param("token", mUserSession.getEduToken());
        Param studentId = new Param("studentId", tid);
        // Concatenating with an empty string sends the flag as the text "true" or "false".
        Param isFromNoticeParam = new Param("isFromNotice", isFromNotice + "");
        Param contentParam = new Param("content", content);

        // The presenter's getName() is passed as the request tag. The body is requested as
        // String.class, and the success handler ignores its content.
        mOkHttpManager.requestAsyncPostByTag(APPConfiguration.getFeedbackUrl(), getName(), new ITRequestResult<String>() {
            @Override
            public void onSuccessful(String entity) {
                if (mvpView == null) return;
                mvpView.commitSuccess(R.string.feedback_successful);
            }

            @Override
            public void onFailure(String errorMsg, int errorCode, String extra) {
                if (mvpView == null) return;
                // Four codes map to their own messages, and 10001 and 10005 share a retry message.
                // Any other code shows the feedback_no_permission text followed by the server's
                // errorMsg.
                switch (errorCode) {
                    case 20003:
                        mvpView.commitFailWithMsg(R.string.feedback_parent_nofound);
                        break;
                    case 20019:
                        mvpView.commitFailWithMsg(R.string.feedback_nobind);
                        break;
                    case 20005:
                        mvpView.commitFailWithMsg(R.string.feedback_child_nofound);
                        break;
                    case 20014:
                        mvpView.commitFailWithMsg(R.string.feedback_class_nofound);
                        break;
                    case 10001:
                    case 10005:
                        mvpView.commitFailWithMsg(R.string.common_toast_commit_fail_try_again);
                        break;
                    default:
                        mvpView.commitFailWithMsg(mAppContext.getString(R.string.feedback_no_permission) + errorMsg);
                        break;
                }
            }

            @Override
            public void onCompleted() {

            }
        }, String.class, token, studentId, isFromNoticeParam, contentParam);

    }
}
