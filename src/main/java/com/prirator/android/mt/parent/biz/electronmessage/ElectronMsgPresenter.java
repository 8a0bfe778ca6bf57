/*
 * Drives the electronic message list screen: it fetches pages of messages over HTTP, keeps two
 * timestamp cursors (newTime for the top of the list, oldTime for the bottom) and tells the view
 * which state to show. refreshFromNullPage resets the cursors and loads a first page,
 * pullToRefresh asks from newTime with latest 1, and load asks from oldTime with latest 0. All
 * three go through requestElectronMsg, whose isLoading guard drops a request while another is
 * running, and loadTag switches reply handling between first-page and incremental results. It also
 * checks whether any child has the "electron" permission and reacts to read-status and
 * message-status events.
 */
package com.prirator.android.mt.parent.biz.electronmessage;

import com.prirator.android.lib.capability.request.http.ITRequestResult;
import com.prirator.android.lib.capability.request.http.Param;
import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.lib.util.NetworkUtil;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.bean.electronmessage.ElectronMsgResp;
import com.prirator.android.mt.parent.bean.event.ElectronMsgEvent;
import com.prirator.android.mt.parent.bean.event.ReadStatusEvent;
import com.prirator.android.mt.parent.bean.personcenter.UserExt;
import com.prirator.android.mt.parent.biz.BasePresenter;
import com.prirator.android.mt.parent.constant.APPConfiguration;
import com.prirator.android.mt.parent.constant.Constants;

import java.util.List;

/**
 * 电子留言列表 逻辑层
 */
public class ElectronMsgPresenter extends BasePresenter<IElectronMsgView> {

    /**
     * 请求最新记录的时间
     */
    private long newTime = 0;

    /**
     * 请求更多记录的时间
     */
    private long oldTime = 0;

    /**
     * 留言记录集合
     */
    private List<ElectronMsgResp.ElectronMessage> messages;

    /**
     * 是否加载中 默认为false
     */
    private boolean isLoading = false;

    /**
     * 加载的标志 0--初始值  1--已有数据
     */
    private int loadTag = 0;

    /**
     * 是否是文件末尾
     */
    private boolean isEndOfFile = false;

    /**
     * 是否可进行刷新
     */
    private boolean isCanDoRefresh = true;

    public ElectronMsgPresenter(boolean eventOpen) {
        super(eventOpen);
    }

    /**
     * 从空界面刷新（列表已清空）：从头请求
     */
    public void refreshFromNullPage() {
        // Without an attached view nothing is shown and no request is sent.
        if (mvpView != null) {
            if (!NetworkUtil.isNetworkConnected()) {
                mvpView.setAndShowForeground(Constants.ForegroundType.NETERROR, true);
            } else {
                mvpView.setAndShowForeground(Constants.ForegroundType.LOADING, true);
                // Makes checkCanDoRefresh report false until onCompleted sets it back, so a
                // pull-to-refresh cannot start while the first page loads.
                isCanDoRefresh = false;
                // Zeroing both cursors and loadTag sends fromTime 0 and makes the reply be handled
                // as a first page.
                newTime = 0;
                oldTime = 0;
                loadTag = 0;
                requestElectronMsg(newTime, 1);
                // Set after the call because requestElectronMsg only sends while isLoading is
                // still false; it stays true until onCompleted.
                isLoading = true;
            }
        }
    }

    /**
     * 下拉刷新
     */
    public void pullToRefresh() {
        if (!NetworkUtil.isNetworkConnected()) {
            if (mvpView != null) {
                mvpView.toastWarning(R.string.common_toast_net_null);
            }
        } else {
            // Asks from the newest shown time with loadType 1; before any data has arrived newTime
            // is 0.
            requestElectronMsg(newTime, 1);
            isLoading = true;
        }
    }

    /**
     * 上拉加载
     */
    public void load() {
        if (!NetworkUtil.isNetworkConnected()) {
            if (mvpView != null) {
                mvpView.toastWarning(R.string.common_toast_net_null);
            }
        } else {
            // Asks from the oldest shown time with loadType 0.
            requestElectronMsg(oldTime, 0);
            isLoading = true;
        }
    }

    /**
     * 请求留言列表
     *
     * @param fromTime
     * @param loadType 0 - 表示更早 1-表示最新
     */
    private void requestElectronMsg(long fromTime, final int loadType) {
        // Calls made while isLoading is true are dropped silently, so a refresh and a load cannot
        // overlap.
        if (!isLoading) {
            mOkHttpManager.requestAsyncGetByTag(APPConfiguration.getElectronMessageList(), getName(), new ITRequestResult<ElectronMsgResp>() {
                @Override
                public void onSuccessful(ElectronMsgResp entity) {
                    // Each reply replaces messages, so the view receives only this batch and not
                    // the whole list.
                    messages = entity.getMessages();
                    isEndOfFile = entity.isEOF();
                    onRequestRecSuccess(loadType);
                }

                @Override
                public void onFailure(String errorMsg, int errorCode, ElectronMsgResp resp) {
                    onRequestRecFailed();
                }

                @Override
                public void onCompleted() {
                    // Resetting both flags here lets the next refresh or load send and re-enables
                    // checkCanDoRefresh.
                    isLoading = false;
                    isCanDoRefresh = true;
                    if (mvpView != null) {
                        mvpView.requestElectronMsgRecComplete();
                        // The permission is read again after every request, so the view follows
                        // the current user data.
                        mvpView.onHasBrandMsgPerm(hasElectronPerm());
                    }
                }
            }, ElectronMsgResp.class, new Param("token", mUserSession.getEduToken()),
                    new Param("fromTime", fromTime),
                    new Param("latest", loadType));
        }
    }

    /**
     * 请求成功
     */
    private void onRequestRecSuccess(int loadType) {
        if (mvpView == null) {
            return;
        }
        // loadTag 0 means no data is shown yet; an empty reply keeps it at 0, so the next reply is
        // again handled as a first page.
        if (loadTag == 0) {
            if (GeneralUtils.isNullOrZeroSize(messages)) {
                mvpView.requestRecNullNoDataShown();
            } else {
                loadTag = 1;
                // Index 0 becomes newTime and the last item becomes oldTime; for update times 500,
                // 300, 100 this gives newTime 500 and oldTime 100.
                newTime = messages.get(0).getUpdateTime();
                oldTime = messages.get(messages.size() - 1).getUpdateTime();
                if (isEndOfFile) {
                    mvpView.requestSuccessNoMoreRec(messages);
                } else {
                    mvpView.requestSuccessHasMoreRec(messages);
                }
            }
        } else if (GeneralUtils.isNullOrZeroSize(messages)) {
            // Once data exists, an empty reply is reported only for an older load; an empty
            // refresh leaves the view unchanged.
            if (loadType == 0) {
                mvpView.requestRecNullHasDataShown();
            }
        } else if (loadType == 1) {
            // A refresh moves only the top cursor and ignores isEndOfFile, so the footer state is
            // unchanged.
            newTime = messages.get(0).getUpdateTime();
            mvpView.refreshNewRecSuccess(messages);
        } else {
            // An older load moves the bottom cursor to its last item, and isEndOfFile decides
            // whether more can be loaded.
            oldTime = messages.get(messages.size() - 1).getUpdateTime();
            if (isEndOfFile) {
                mvpView.loadOldRecSuccessNoMoreRec(messages);
            } else {
                mvpView.loadOldRecSuccessHasMoreRec(messages);
            }
        }
    }

    /**
     * 请求失败
     */
    private void onRequestRecFailed() {
        if (mvpView != null) {
            // Before any data, a failure replaces the page with the failed foreground; once data
            // is shown, only a toast appears and the list stays.
            if (loadTag == 0) {
                mvpView.setAndShowForeground(Constants.ForegroundType.FAILED, true);
            } else {
                mvpView.toastWarning(R.string.common_toast_load_fail_try_again);
            }
        }
    }

    /**
     * 检查能否进行刷新操作
     */
    public boolean checkCanDoRefresh() {
        return isCanDoRefresh;
    }

    /**
     * 检查是否有孩子的班级使用电子班牌，有则创建留言
     */
    public void checkHasElectronMsgPer() {
        if (mvpView != null) {
            // Permission is checked at tap time from the current user session.
            if (hasElectronPerm()) {
                mvpView.startToAddElectronMsg();
            } else {
                mvpView.childClassNotUseBrand();
            }
        }
    }

    /**
     * 是否有孩子具有电子班牌权限
     */
    private boolean hasElectronPerm() {
        List<UserExt.Child> children = mUserSession.getUserExt().getChildren();
        // Returns true at the first child whose extendPerm holds "electron"; null or empty
        // children and null permission lists lead to false.
        if (GeneralUtils.isNotNullOrZeroSize(children)) {
            for (UserExt.Child child : children) {
                if (child.getExtendPerm() != null) {
                    for (String permission : child.getExtendPerm()) {
                        if ("electron".equals(permission)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 修改已读状态
     */
    public void onEventMainThread(ReadStatusEvent event) {
        // Only events of type 259 change an item; other types are ignored, and so is any event
        // that arrives while no view is attached.
        if (259 == event.getType() && mvpView != null) {
            mvpView.changeItemReadStatus(event.getItemId());
        }
    }

    /**
     * 留言状态变化 清空并重新加载
     */
    public void onEventMainThread(ElectronMsgEvent event) {
        if (mvpView != null) {
            // The event's content is not read; the view is only told that the records changed.
            mvpView.onMessageRecordStatusChanged();
        }
    }
}
