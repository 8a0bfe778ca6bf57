/*
 * Pages the invitation record list for its view. Pull-to-refresh asks for records newer than
 * newTime and pull-up loading asks for records older than oldTime; the response callbacks store
 * the list, end flag and unread count, move the cursors, and pick which view callback to run.
 * loadTag separates the state where nothing has been shown yet (failures fill the page) from the
 * state with data (failures only toast). isLoading drops overlapping requests, and isCanDoRefresh
 * is false while a refresh started from the empty page is pending. Bus events trigger refreshes or
 * mark one item read.
 */
package com.prirator.android.mt.parent.biz.anbao.invited;

import com.prirator.android.lib.capability.request.http.ITRequestResult;
import com.prirator.android.lib.capability.request.http.Param;
import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.lib.util.NetworkUtil;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.bean.anbao.invited.InvitedRecResp;
import com.prirator.android.mt.parent.bean.event.Event;
import com.prirator.android.mt.parent.bean.event.ReadStatusEvent;
import com.prirator.android.mt.parent.biz.BasePresenter;
import com.prirator.android.mt.parent.bridge.cache.sharePref.FTSharedPrefUnreadcount;
import com.prirator.android.mt.parent.constant.APPConfiguration;
import com.prirator.android.mt.parent.constant.Constants;
import com.prirator.android.mt.parent.function.edge.EdgeFactory;

import java.util.List;

/**
 * 邀请函记录 逻辑层
 */
public class InvitedRecordPresenter extends BasePresenter<IInvitedRecordView> {

    /**
     * 请求最新记录的时间
     */
    private long newTime = 0;

    /**
     * 请求更多记录的时间
     */
    private long oldTime = 0;

    /**
     * 邀请函记录集合
     */
    private List<InvitedRecResp.InvitedRecord> invitedRecords;

    /**
     * 是否加载中 默认为false
     */
    private boolean isLoading = false;

    /**
     * 加载的标志 0--初始值  1--下拉刷新数据请求完毕
     */
    private int loadTag = 0;

    /**
     * 是否可进行刷新
     */
    private boolean isCanDoRefresh = true;

    /**
     * 是否是文件末尾
     */
    private boolean isEndOfFile = false;

    /**
     * 未读消息数目
     */
    private int unreadCount;

    /**
     * eventOpen goes to the base class, where it decides whether attachView enables the event bus
     * config for this presenter.
     */
    public InvitedRecordPresenter(boolean eventOpen) {
        super(eventOpen);
    }

    /**
     * 从空界面点击刷新
     */
    public void refreshFromNullPage() {
        // 判断网络
        if (!NetworkUtil.isNetworkConnected()) {
            if (mvpView != null) {
                mvpView.setAndShowForeground(Constants.ForegroundType.NETERROR, true);
            }
        } else {
            if (mvpView != null) {
                mvpView.setAndShowForeground(Constants.ForegroundType.LOADING, true);
            }
            // 设置本次为刷新操作 不能再进行后续刷新操作
            isCanDoRefresh = false;
            // 请求获取最新的记录
            requestInvitedRecord(newTime, 1);
            // The flag is set after the call, so the guard in requestInvitedRecord saw the
            // previous value; it stays true until onCompleted resets it.
            isLoading = true;
        }
    }

    /**
     * 下拉刷新
     */
    public void pullToRefresh() {
        l.d("Refresh list--Page has been pulled");
        // 非成功状态 刷新处理方式不同
        if (loadTag == 0) {
            // With loadTag 0 no record has been shown, so a pull goes through the full-page
            // loading path; once data exists, the list stays visible and errors only toast.
            refreshFromNullPage();
        } else {
            // 判断网络
            if (!NetworkUtil.isNetworkConnected()) {

                if (mvpView != null) {
                    mvpView.toastWarning(R.string.common_toast_net_null);
                }
            } else {
                // 请求获取最新的记录
                requestInvitedRecord(newTime, 1);
                isLoading = true;
            }
        }
    }

    /**
     * 上拉加载
     */
    public void load() {
        // 判断网络
        if (!NetworkUtil.isNetworkConnected()) {
            if (mvpView != null) {
                mvpView.toastWarning(R.string.common_toast_net_null);
            }
        } else {
            // 请求获取更早的记录
            requestInvitedRecord(oldTime, 0);
            // oldTime is still 0 until a page that is not the last has arrived, and the request
            // then sends fromTime 0.
            isLoading = true;
        }
    }

    /**
     * 发送请求 请求邀请函列表内容
     *
     * @param fromTime
     * @param loadType 0 - 表示更早 1-表示最新
     */
    private void requestInvitedRecord(long fromTime, final int loadType) {

        // Only one request at a time: while isLoading is true the call is logged and dropped with
        // no callbacks, so the view gets no requestInvitedRecComplete for it.
        if (isLoading) {
            l.d("Refresh list--Record list is loading");
        } else {
            // The request is tagged with the view's class name and sends the token, the cursor as
            // fromTime, and loadType as latest (1 for newer, 0 for older); the body is read as
            // InvitedRecResp.
            mOkHttpManager.requestAsyncGetByTag(APPConfiguration.getInvitedRecordList(), getName(), new ITRequestResult<InvitedRecResp>() {
                @Override
                public void onSuccessful(InvitedRecResp entity) {

                    // 存入请求成功的列表集合
                    InvitedRecordPresenter.this.invitedRecords = entity.getMessages();
                    // 保留下是否是最后的标识
                    InvitedRecordPresenter.this.isEndOfFile = entity.isEOF();
                    // 保留下未读消息数目
                    InvitedRecordPresenter.this.unreadCount = entity.getUnreadCount();
                    // 请求成功--处理
                    onRequestRecSuccess(loadType);
                }

                // Only loadTag decides how a failure is shown; the error message, code and partial
                // body are ignored.
                @Override
                public void onFailure(String errorMsg, int errorCode, InvitedRecResp invitedRecResp) {
                    // 请求失败--处理
                    onRequestRecFailed();
                }

                // Clears the in-flight and refresh-blocking flags and tells the view the request
                // ended; list and cursor changes were already made in onSuccessful.
                @Override
                public void onCompleted() {
                    // 恢复请求开关
                    isLoading = false;
                    // 能进行刷新操作
                    isCanDoRefresh = true;
                    if (mvpView != null) {
                        mvpView.requestInvitedRecComplete();
                    }
                }
            }, InvitedRecResp.class, new Param("token", mUserSession.getEduToken()),
                    new Param("fromTime", fromTime),
                    new Param("latest", loadType));
        }
    }

    /**
     * 请求成功
     */
    private void onRequestRecSuccess(int loadType) {
        // 更新未读消息数目 --Edge
        EdgeFactory.getInstance().updateEdgeUnreadNum(4, unreadCount, FTSharedPrefUnreadcount.INVITED_REC_UNREAD_COUNT);
        // 发送请求成功 更新显示UI
        // 当前为未有数据成功的状态
        if (loadTag == 0) {
            // 如果请求成功 但是 集合为空 不需要修改标记 下一次还是走这个逻辑 已经是最新状态 不需提示
            if (GeneralUtils.isNullOrZeroSize(invitedRecords)) {
                // The Edge unread count was already overwritten from the response before this
                // branch, even when the list is empty; loadTag stays 0, so the next pull again
                // uses the full-page path.
                if (mvpView != null) {
                    mvpView.requestRecNullNoDataShown();
                }
            } else {
                // 设置加载的标志 进入下一个更多请求的状态
                loadTag = 1;
                // 设置最新的时间--作为后续最新请求数据的条件
                newTime = invitedRecords.get(0).getUpdateTime();
                // newTime is taken from index 0 and oldTime from the last index, so the list is
                // read as newest first; for example, times [500, 400, 300] give newTime 500 and,
                // when more remain, oldTime 300.
                if (isEndOfFile) {
                    // 通知更新数据集合
                    if (mvpView != null) {
                        // At end of file oldTime is not updated, so it keeps its previous value, 0
                        // on a first page.
                        mvpView.requestSuccessNoMoreRec(invitedRecords);
                    }
                } else {
                    // 通知更新数据集合
                    if (mvpView != null) {
                        mvpView.requestSuccessHasMoreRec(invitedRecords);
                    }
                    // 设置更早的时间--作为上拉加载更多的条件
                    oldTime = invitedRecords.get(invitedRecords.size() - 1).getUpdateTime();
                }

            }
            // 已经有数据成功填充了 进行最新 旧数据请求
        } else if (loadTag == 1) {
            // 需要作为判断-- 请求成功----请求到记录
            // 如果请求成功 但是 集合为空 不需要修改标记 下一次还是走这个逻辑
            if (GeneralUtils.isNullOrZeroSize(invitedRecords)) {
                // 用户是要获取更早通知--应该提醒已经是最后了
                if (loadType == 0) {
                    if (mvpView != null) {
                        // An empty refresh (loadType 1) gives the view no notice; only an empty
                        // older-page load reports that nothing earlier exists.
                        mvpView.requestRecNullHasDataShown();
                    }
                }
            } else {
                // 刷新
                if (loadType == 1) {
                    // 设置最新的时间--作为后续最新请求数据的条件
                    newTime = invitedRecords.get(0).getUpdateTime();
                    // 通知更新数据集合
                    if (mvpView != null) {
                        // A refresh moves only newTime; oldTime still marks the oldest record
                        // already loaded.
                        mvpView.refreshNewRecSuccess(invitedRecords);
                    }
                } else if (loadType == 0) {
                    if (isEndOfFile) {
                        // 通知更新数据集合
                        if (mvpView != null) {
                            // On the last older page oldTime is not advanced.
                            mvpView.loadOldRecSuccessNoMoreRec(invitedRecords);
                        }
                    } else {
                        // 设置更早的时间--作为上拉加载更多的条件
                        oldTime = invitedRecords.get(invitedRecords.size() - 1).getUpdateTime();
                        // 通知更新数据集合
                        if (mvpView != null) {
                            mvpView.loadOldRecSuccessHasMoreRec(invitedRecords);
                        }
                    }
                }
            }

        }
    }

    /**
     * 请求失败
     */
    private void onRequestRecFailed() {
        // Before any data is shown, a failure replaces the page with the FAILED foreground;
        // afterwards the list stays and a retry toast appears.
        if (loadTag == 0) {
            // 请求错误
            if (mvpView != null) {
                mvpView.setAndShowForeground(Constants.ForegroundType.FAILED, true);
            }
        } else {
            // 请求错误
            if (mvpView != null) {
                mvpView.toastWarning(R.string.common_toast_load_fail_try_again);
            }
        }
    }

    /**
     * 检查能否进行刷新操作
     */
    public boolean checkCanDoRefresh() {
        // Returns false from refreshFromNullPage until the next onCompleted, including when that
        // call's own request was dropped by the isLoading guard.
        return isCanDoRefresh;
    }

    /**
     * 修改已读状态
     *
     * @param event
     */
    public void onEventMainThread(ReadStatusEvent event) {
        // Only type 257 is acted on: the Edge unread count drops by one and the view marks that
        // item read.
        if (257 == event.getType()) {
            // 消息更新 Edge--邀请函--- 1条变为已读
            EdgeFactory.getInstance().updateEdgeUnreadNumByIncreatment(4, -1, FTSharedPrefUnreadcount.INVITED_REC_UNREAD_COUNT);
            if (mvpView != null) {
                mvpView.changeItemReadStatus(event.getItemId());
            }
        }
    }

    @Override
    public void onEventMainThread(Event event) {
        // Both events reuse pullToRefresh and so go through its loadTag, network and in-flight
        // checks; NEW_VISIT first zeroes newTime so the request starts from time 0 instead of the
        // last seen record; any other Event does nothing.
        switch (event) {
            // 邀请函列表变化
            case INVITED_LIST_CHANGE: {
                pullToRefresh();
                break;
            }
            // 收到新的访客,重置最新时间,拉取最新列表
            case NEW_VISIT: {
                newTime = 0;
                pullToRefresh();
                break;
            }
        }
    }

    /**
     * 设置最新的时间
     *
     * @param newTime
     */
    public void setNewTime(long newTime) {
        // Sets the refresh cursor directly; the next refresh sends this value as fromTime.
        this.newTime = newTime;
    }
}
