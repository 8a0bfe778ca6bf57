/*
 * Presenter for creating an electronic message, driving a view that hosts a web page.
 * getElectronChildren loads the children from the user session into a field that selectChild,
 * onItemSelected and checkSaveDraft all read, so it must run before those methods. Until it runs,
 * the list is empty: selectChild then reports index 0, checkSaveDraft saves nothing and
 * onItemSelected throws. Every method that talks to the view first checks that mvpView is not
 * null.
 */
package com.prirator.android.mt.parent.biz.electronmessage;

import com.alibaba.fastjson.JSONObject;
import com.prirator.android.lib.util.NetworkUtil;
import com.prirator.android.mt.parent.bean.personcenter.UserExt;
import com.prirator.android.mt.parent.biz.BasePresenter;
import com.prirator.android.mt.parent.constant.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 电子留言创建 逻辑层
 */
public class ElectronMsgCreatePresenter extends BasePresenter<IElectronMsgCreateView> {

    /**
     * 可选择的孩子（选择框中没有电子班牌权限的不可选）
     */
    private List<UserExt.Child> children = new ArrayList<>();

    /**
     * The eventOpen flag is passed to BasePresenter unchanged.
     */
    public ElectronMsgCreatePresenter(boolean eventOpen) {
        super(eventOpen);
    }

    /**
     * 获取孩子
     */
    public void getElectronChildren() {
        // When the session has no child list, the previous list is kept and still sent to the
        // view, which on the first call is the empty initial list.
        if (mUserSession.getUserExt().getChildren() != null) {
            children = mUserSession.getUserExt().getChildren();
        }
        if (mvpView != null) {
            mvpView.getElectronPermChildren(children);
        }
    }

    /**
     * 刷新WebView 重载URL
     */
    public void refreshWebView() {
        if (mvpView != null) {
            // With no network, only the error foreground is shown and no load starts. Otherwise
            // the loading foreground is shown before onLoading receives the session token.
            if (!NetworkUtil.isNetworkConnected()) {
                mvpView.setAndShowForeground(Constants.ForegroundType.NETERROR, true);
            } else {
                mvpView.setAndShowForeground(Constants.ForegroundType.LOADING, true);
                mvpView.onLoading(mUserSession.getEduToken());
            }
        }
    }

    /**
     * 只有一个可留言的孩子时 返回前保存草稿
     */
    public void checkSaveDraft() {
        // Counts the children whose extendPerm contains "electron". For example, children with
        // {"electron","anbao"}, {"anbao"} and null give a count of 1, so the draft is saved.
        int count = 0;
        for (UserExt.Child child : children) {
            if (child.getExtendPerm() != null) {
                for (String permission : child.getExtendPerm()) {
                    if ("electron".equals(permission)) {
                        count++;
                        // Stops at the first match, so a child that lists "electron" twice is
                        // counted only once.
                        break;
                    }
                }
            }
        }
        // The draft is saved only when exactly one child qualifies. A count of 0 or of 2 or more
        // does nothing.
        if (count == 1 && mvpView != null) {
            mvpView.saveDraft();
        }
    }

    /**
     * 显示孩子选择框，选中网页当前的孩子
     *
     * @param childUserId 网页当前选择的孩子
     */
    public void selectChild(String childUserId) {
        int index = 0;
        // Keeps scanning after a match, so the last matching child's index is used. If no child
        // matches, index stays at 0 and the first child is preselected.
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i).getId().equals(childUserId)) {
                index = i;
            }
        }
        if (mvpView != null) {
            mvpView.showPermissionChildrenAndIndex(children, index);
        }
    }

    /**
     * 选中孩子 回传给网页
     */
    public void onItemSelected(int position) {
        // Sends the child at position back to the page as JSON with "userId" and "userName" keys.
        // The position must be a valid index into children, or get throws before the view is
        // reached.
        JSONObject child = new JSONObject();
        child.put("userId", children.get(position).getId());
        child.put("userName", children.get(position).getName());
        if (mvpView != null) {
            mvpView.processSelectChildObjString(child.toJSONString());
        }
    }
}
