/*
 * Pages the leave record list for its view. Refreshes ask for records newer than newTime and loads
 * ask for records older than oldTime; the success handler stores the list, end flag and unread
 * count, moves those cursors, and picks the view callback by loadTag and loadType. loadTag 0 means
 * nothing has been shown, so failures fill the page, while after the first non-empty result they
 * only toast. isLoading drops overlapping requests, and isCanDoRefresh is false while an
 * empty-page refresh runs. Bus events refresh the list or mark one item read.
 */
package com.prirator.android.mt.parent.biz.anbao.leave;

import com.prirator.android.lib.capability.request.http.ITRequestResult;
import com.prirator.android.lib.capability.request.http.Param;
import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.lib.util.NetworkUtil;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.bean.anbao.leave.LeaveRecResp;
import com.prirator.android.mt.parent.bean.event.LeaveEvent;
import com.prirator.android.mt.parent.bean.event.ReadStatusEvent;
import com.prirator.android.mt.parent.biz.BasePresenter;
import com.prirator.android.mt.parent.bridge.cache.sharePref.FTSharedPrefUnreadcount;
import com.prirator.android.mt.parent.constant.APPConfiguration;
import com.prirator.android.mt.parent.constant.Constants;
import com.prirator.android.mt.parent.function.edge.EdgeFactory;

import java.util.List;

/**
 * 请假记录 逻辑层
 */
public class LeaveRecordPresenter extends BasePresenter<ILeaveView> {

    /**
     * 请求最新记录的时间
     */
    private long newTime = 0;

    /**
     * 请求更多记录的时间
     */
    private long oldTime = 0;

    /**
     * 请假记录集合
     */
    private List<LeaveRecResp.LeaveRecord> leaveRecords;

    /**
     * 是否加载中 默认为false
     */
    private boolean isLoading = false;

    /**
     * 加载的标志 0--初始值  1--下拉刷新数据请求完毕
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

    /**
     * 未读消息数目
     */
    private int unreadCount;

    /**
     * eventOpen goes to the base class, where it decides whether attachView enables the event bus
     * config for this presenter.
     */
    public LeaveRecordPresenter(boolean eventOpen) {
        super(eventOpen);
    }

    /**
     * 从空界面点击刷新
     */
    public void refreshFromNullPage() {

        // Nothing happens here when no view is attached, so no request is sent either.
        if (mvpView != null) {
            // 判断网络
            if (!NetworkUtil.isNetworkConnected()) {
                mvpView.setAndShowForeground(Constants.ForegroundType.NETERROR, true);
            } else {
                mvpView.setAndShowForeground(Constants.ForegroundType.LOADING, true);
                // 设置本次为刷新操作 不能再进行后续刷新操作
                isCanDoRefresh = false;
                // 请求获取最新的记录
                requestLeaveRecord(newTime, 1);
                // The flag is set after the call, which had already checked the old value;
                // onCompleted clears it.
                isLoading = true;
            }
        }
    }

    /**
     * 下拉刷新
     */
    public void pullToRefresh() {
            // 判断网络
            if (!NetworkUtil.isNetworkConnected()) {
                if (mvpView != null) {
                    mvpView.toastWarning(R.string.common_toast_net_null);
                }
            } else {
                // 请求获取最新的记录
                requestLeaveRecord(newTime, 1);
                // This method has no loadTag branch, so a pull before any data goes straight to
                // the request, and onRequestRecFailed then chooses between foreground and toast.
                isLoading = true;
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
            requestLeaveRecord(oldTime, 0);
            // fromTime is 0 until a page with more records has set oldTime.
            isLoading = true;
        }
    }

    /**
     * 发送请求 请求请假列表内容
     *
     * @param fromTime
     * @param loadType 0 - 表示更早 1-表示最新
     */
    private void requestLeaveRecord(long fromTime, final int loadType) {

        // While a request is in flight the call is silently dropped, with no callbacks and no
        // requestLeaveRecComplete.
        if (!isLoading) {
            // Besides the token, fromTime and latest (1 for newer, 0 for older), this request also
            // sends a fixed version parameter; the tag is the view's class name.
            mOkHttpManager.requestAsyncGetByTag(APPConfiguration.getLeaveRecordList(), getName(), new ITRequestResult<LeaveRecResp>() {
                @Override
                public void onSuccessful(LeaveRecResp entity) {
                    // 存入请求成功的列表集合
                    LeaveRecordPresenter.this.leaveRecords = entity.getMessages();
                    // 保留下是否是最后的标识
                    LeaveRecordPresenter.this.isEndOfFile = entity.isEOF();
                    // 保留下未读消息数目
                    LeaveRecordPresenter.this.unreadCount = entity.getUnreadCount();
                    // 请求成功--处理
                    onRequestRecSuccess(loadType);
                }

                // Only loadTag decides how a failure is shown; the error details and partial body
                // are ignored.
                @Override
                public void onFailure(String errorMsg, int errorCode, LeaveRecResp invitedRecResp) {
                    // 请求失败--处理
                    onRequestRecFailed();
                }

                // Clears both flags and tells the view the request ended; list and cursor changes
                // were already made in onSuccessful.
                @Override
                public void onCompleted() {
                    // 恢复请求开关
                    isLoading = false;
                    // 能进行刷新操作
                    isCanDoRefresh = true;
                    if (mvpView != null) {
                        mvpView.requestLeaveRecComplete();
                    }
                }
            }, LeaveRecResp.class, new Param("token", mUserSession.getEduToken()),
                    new Param("fromTime", fromTime),
                    new Param("latest", loadType),
                    new Param("version", "0.0.1"));
        }
    }

    /**
     * 请求成功
     */
    private void onRequestRecSuccess(int loadType) {
        // 更新未读消息数目 --Edge
        EdgeFactory.getInstance().updateEdgeUnreadNum(5, unreadCount, FTSharedPrefUnreadcount.LEAVE_REC_UNREAD_COUNT);
        // 发送请求成功 更新显示UI
        // 当前为未有数据成功的状态
        if (loadTag == 0) {
            // 如果请求成功 但是 集合为空 不需要修改标记 下一次还是走这个逻辑 已经是最新状态 不需提示
            if (GeneralUtils.isNullOrZeroSize(leaveRecords)) {
                // The Edge unread count was set from the response before this branch, even for an
                // empty list; loadTag stays 0, so a later failure still fills the page.
                if (mvpView != null) {
                    mvpView.requestRecNullNoDataShown();
                }
            } else {
                // 设置加载的标志 进入下一个更多请求的状态
                loadTag = 1;
                // 设置最新的时间--作为后续最新请求数据的条件
                newTime = leaveRecords.get(0).getUpdateTime();
                // newTime comes from the first record and oldTime from the last, so the list is
                // read as newest first; for example, times [900, 800, 700] give newTime 900 and,
                // if more exist, oldTime 700.
                if (isEndOfFile) {
                    // 通知更新数据集合
                    if (mvpView != null) {
                        // At end of file oldTime is not moved.
                        mvpView.requestSuccessNoMoreRec(leaveRecords);
                    }
                } else {
                    // 通知更新数据集合
                    if (mvpView != null) {
                        mvpView.requestSuccessHasMoreRec(leaveRecords);
                    }
                    // 设置更早的时间--作为上拉加载更多的条件
                    oldTime = leaveRecords.get(leaveRecords.size() - 1).getUpdateTime();
                }

            }
            // 已经有数据成功填充了 进行最新 旧数据请求
        } else if (loadTag == 1) {
            // 需要作为判断-- 请求成功--请求到记录
            // 如果请求成功 但是 集合为空 不需要修改标记 下一次还是走这个逻辑
            if (GeneralUtils.isNullOrZeroSize(leaveRecords)) {
                // 用户是要获取更早通知--应该提醒已经是最后了
                if (loadType == 0) {
                    if (mvpView != null) {
                        // An empty refresh is silent; only an empty older-page load tells the view
                        // nothing earlier exists.
                        mvpView.requestRecNullHasDataShown();
                    }
                }
            } else {
                // 刷新
                if (loadType == 1) {
                    // 设置最新的时间--作为后续最新请求数据的条件
                    newTime = leaveRecords.get(0).getUpdateTime();
                    // 通知更新数据集合
                    if (mvpView != null) {
                        // A refresh moves only newTime; oldTime still marks the oldest record
                        // loaded.
                        mvpView.refreshNewRecSuccess(leaveRecords);
                    }
                } else if (loadType == 0) {
                    if (isEndOfFile) {
                        // 通知更新数据集合
                        if (mvpView != null) {
                            mvpView.loadOldRecSuccessNoMoreRec(leaveRecords);
                        }
                    } else {
                        // 设置更早的时间--作为上拉加载更多的条件
                        oldTime = leaveRecords.get(leaveRecords.size() - 1).getUpdateTime();
                        // 通知更新数据集合
                        if (mvpView != null) {
                            mvpView.loadOldRecSuccessHasMoreRec(leaveRecords);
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
        // The FAILED foreground is shown only while nothing has been displayed; otherwise the list
        // stays and a retry toast appears.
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
        // Returns false from refreshFromNullPage until the next onCompleted.
        return isCanDoRefresh;
    }

    /**
     * 修改已读状态
     *
     * @param event
     */
    public void onEventMainThread(ReadStatusEvent event) {
        // Only type 258 is acted on: the Edge unread count drops by one and the view marks that
        // item read.
        if (258 == event.getType()) {
            // 消息更新 Edge--请假--- 1条变为已读
            EdgeFactory.getInstance().updateEdgeUnreadNumByIncreatment(5, -1, FTSharedPrefUnreadcount.LEAVE_REC_UNREAD_COUNT);
            if (mvpView != null) {
                mvpView.changeItemReadStatus(event.getItemId());
            }
        }
    }

    /**
     * 请假EVENT变化
     * 拉取列表即可
     * @param event
     */
    public void onEventMainThread(LeaveEvent event) {
            // Every LeaveEvent goes through pullToRefresh, so it is subject to the network check
            // and the in-flight guard.
            pullToRefresh();
    }

    /**
     * 设置最新的时间
     *
     * @param newTime
     */
    public void setNewTime(long newTime) {
        // Sets the refresh cursor; the next pull or empty-page refresh sends it as fromTime.
        this.newTime = newTime;
    }
}
