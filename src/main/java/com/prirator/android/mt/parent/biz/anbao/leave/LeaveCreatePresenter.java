/*
 * Prepares the leave-request creation screen. getAnbaoPermChildren filters the session user's
 * children to those whose extended permissions contain "anbao" and hands the reversed list to the
 * view. refreshWebView either shows the network-error foreground or shows loading and has the view
 * load the creation page URL built with the session token.
 */
package com.prirator.android.mt.parent.biz.anbao.leave;

import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.lib.util.NetworkUtil;
import com.prirator.android.mt.parent.bean.personcenter.UserExt;
import com.prirator.android.mt.parent.biz.BasePresenter;
import com.prirator.android.mt.parent.constant.APPConfiguration;
import com.prirator.android.mt.parent.constant.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 请假创建 逻辑层
 */
public class LeaveCreatePresenter extends BasePresenter<ILeaveCreateView> {

    /**
     * 具有安保权限的children集合
     */
    private List<UserExt.Child> anbaoPermChildren;

    public LeaveCreatePresenter(boolean eventOpen) {
        super(eventOpen);
    }

    /**
     * 获取安保权限的孩子
     */
    public void getAnbaoPermChildren() {
        // The list is rebuilt on every call; if the user has no children it is left empty and the
        // view is not called at all.
        anbaoPermChildren = new ArrayList<>();
        List<UserExt.Child> children = mUserSession.getUserExt().getChildren();
        if (GeneralUtils.isNotNullOrZeroSize(children)) {
            // Matches keep session order until the reversal below; for example, matches A then C
            // reach the view as C, A.
            for (UserExt.Child child : children) {
                // 获取孩子扩展权限集合
                if (child.getExtendPerm() != null && child.getExtendPerm().length > 0) {
                    // 遍历获取是否具有安保权限
                    for (String permission : child.getExtendPerm()) {
                        // The break stops at the first match, so a child listing "anbao" twice is
                        // added once.
                        if ("anbao".equals(permission)) {
                            anbaoPermChildren.add(child);
                            break;
                        }
                    }
                }
            }
            // 数据反转
            Collections.reverse(anbaoPermChildren);
            if (mvpView != null) {
                mvpView.getAnbaoPermChildren(anbaoPermChildren);
            }
        }
    }

    /**
     * 刷新WebView 重载URL
     */
    public void refreshWebView() {
        // Does nothing when no view is attached, since both outcomes only change the view.
        if (mvpView != null) {
            // 判断网络
            if (!NetworkUtil.isNetworkConnected()) {
                mvpView.setAndShowForeground(Constants.ForegroundType.NETERROR, true);
            } else {
                mvpView.setAndShowForeground(Constants.ForegroundType.LOADING, true);
                // The page URL is the configured leave-create address with the token and a fixed
                // version as query parameters.
                mvpView.onLoadUrl(APPConfiguration.getLeaveCreate() + "?token=" + mUserSession.getEduToken() + "&version=0.0.1");
            }

        }
    }
}
