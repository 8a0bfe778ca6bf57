/*
 * Loads the class list for the user's children and routes the outcome to the view. After a network
 * check the view is told loading has started, then a GET with the session token runs, and the
 * callbacks choose between showing the list, an empty-state message or a load-failure message.
 */
package com.prirator.android.mt.parent.biz.children.clazz;

import com.prirator.android.lib.capability.request.http.ITRequestResult;
import com.prirator.android.lib.capability.request.http.Param;
import com.prirator.android.lib.util.NetworkUtil;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.bean.children.clazz.ClazzListResp;
import com.prirator.android.mt.parent.biz.BasePresenter;
import com.prirator.android.mt.parent.constant.APPConfiguration;

public class ClazzsListPresenter extends BasePresenter<IClazzListView> {

    public ClazzsListPresenter(boolean eventOpen) {
        super(eventOpen);
    }

    public void getChildClazzs() {
        // Offline, no request is made and the view gets the connect-failure message instead of the
        // loading state.
        if (!NetworkUtil.isNetworkConnected()) {
            if (mvpView != null) {
                mvpView.showNetNull(R.string.connect_service_fail);
            }
            return;
        }
        if (null != mvpView) {
            mvpView.showGettingClazzs();
        }

        Param tokenPara = new Param("token", mUserSession.getEduToken());
        mOkHttpManager.requestAsyncGetByTag(APPConfiguration.getChildClazzsListUrl(),getName(), new ITRequestResult<ClazzListResp>() {

            @Override
            public void onSuccessful(ClazzListResp entity) {
                if (mvpView != null) {
                    // A successful reply with no list, or an empty one, is shown as a load failure
                    // rather than as an empty state.
                    if (entity == null || entity.getList() == null || entity.getList().isEmpty()) {
                        mvpView.showGetFailMsg(R.string.common_toast_load_fail_try_again);
                    } else {
                        mvpView.showGetClazzsSuccess(entity.getList());
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg, int errorCode, ClazzListResp entity) {
                if (mvpView != null) {
                    switch(errorCode) {
                        // Only 20005 and 20016 are treated as empty states; codes 1 and 10002 are
                        // listed but take the same path as default.
                        case 20005:  //本地已无孩子
                            mvpView.showNoDataContent(R.string.local_has_no_child);
                            break;
                        case 20016:  // 你的孩子还未绑定班级
                            mvpView.showNoDataContent(R.string.child_not_bind_clazz);
                            break;
                        case 1:
                        case 10002:
                        default:
                            mvpView.showGetFailMsg(R.string.common_toast_load_fail_try_again);
                            break;
                    }

                }
            }

            @Override
            public void onCompleted() {

            }
        }, ClazzListResp.class,tokenPara);
    }
}
