/*
 * Presenter for a homework list that shows rows cached in the local store first, then fetches from
 * the server and writes the results back into that store. All view updates for new, replaced,
 * removed or changed rows arrive through the store's change callback, not through the request
 * callbacks. Pull-down refresh asks for rows relative to the head item (fromId). Load-more reads
 * the next page from the store and goes to the network, anchored on the end item (toId), only when
 * the store returns nothing. Two AtomicBoolean flags keep at most one refresh or load-more
 * running, and each request's onCompleted releases its own flag.
 */
package com.prirator.android.mt.parent.biz.main.work;

import android.os.Bundle;

import com.prirator.android.lib.capability.log.L;
import com.prirator.android.lib.capability.log.LogFormat;
import com.prirator.android.lib.capability.request.http.ITRequestResult;
import com.prirator.android.lib.capability.request.http.Param;
import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.lib.util.NetworkUtil;
import com.prirator.android.mt.parent.MTApplication;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.bean.event.Event;
import com.prirator.android.mt.parent.bean.main.WorkValueEntity;
import com.prirator.android.mt.parent.biz.BasePresenter;
import com.prirator.android.mt.parent.bridge.db.gen.ReceivedHomework;
import com.prirator.android.mt.parent.constant.APPConfiguration;
import com.prirator.android.mt.parent.constant.Constants;
import com.prirator.android.mt.parent.function.statesync.OfflineSyncManager;
import com.prirator.android.mt.parent.util.taskmanage.DataChangeListener;
import com.prirator.android.mt.parent.util.taskmanage.WorkDataManager;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implementing DataChangeListener is what lets writes made through WorkDataManager, including the
 * ones triggered here, come back into onDataChange.
 */
public class WorkListPresenter extends BasePresenter<IWorkListView> implements DataChangeListener {

    /**正常状态加载和下拉刷新条数*/
    public static final int DEFAULT_ROW = APPConfiguration.getIndexDefaultRow();
    /**同步服务端状态的条数*/
    public static final int SYNC_MAX_ROW = APPConfiguration.getIndexSyncMaxRow();

    private final L l = new L(WorkListPresenter.class);
    /** 是否刚进入页面*/
    private boolean isFirst = true;
    /**防止toast连续提示*/
    private boolean mNoAlertTwice = false;
    /**是否还有下一页数据*/
    private boolean isHasLoadMore = true;

    /**是否正在处理网络请求：防止下拉刷新、加载更多请求连续请求*/
    private final AtomicBoolean connecting = new AtomicBoolean(false);
    /**
     * Set at the start of pullDownRefresh and cleared only in that request's onCompleted.
     */
    private final AtomicBoolean refreshing = new AtomicBoolean(false);
    /**
     * Set in load; cleared at once when the store supplied rows, otherwise in loadFromNet's
     * onCompleted.
     */
    private final AtomicBoolean loadingMore = new AtomicBoolean(false);

    public WorkListPresenter(boolean isOpen) {
        super(isOpen);
        // The manager is a shared singleton, so the presenter resets it before taking over as its
        // only registered listener; build the presenter before calling loadCache.
        WorkDataManager.getInstance(MTApplication.getContext()).reset();
        WorkDataManager.getInstance(MTApplication.getContext()).setDataChangeListener(this);
    }

    /**
     * 加载本地数据库更多数据
     * 全局控制一次只有一条请求，如果已经有一条在请求，就怼了
     */
    public void load() {
        // Returning before any flag is set means an absent view never leaves a request lock held.
        if (mvpView == null) {
            return;
        }
        // A busy presenter drops the call instead of queuing it, and only collapses the footer so
        // its spinner stops.
        if (connecting.get() || loadingMore.get() || refreshing.get()) {
            mvpView.retractFooter();
            return;
        }

        // The flag is raised before the store read, so a refresh started meanwhile is refused by
        // its own guard.
        loadingMore.set(true);
        //加载数据库数据，若操作表为空则向服务端立即发送一条请求
        final int count =  WorkDataManager.getInstance(MTApplication.getContext()).loadMore(DEFAULT_ROW);
        // A count of zero means the store has no rows beyond those shown, so the page comes from
        // the server and the flag stays raised until that request completes. With rows, the list
        // itself updates through onDataChange.
        if (count == 0) {
            loadFromNet();
        } else {
            loadingMore.set(false);
            mvpView.retractFooter();
        }
    }

    /**
     * 向服务端拉取新数据,数据写库成功后更新界面显示
     */
    private void loadFromNet() {
        l.i(LogFormat.LogModule.STUDENT_WORK, LogFormat.Operation.WORK_LIST, "loadFromNet");
        // The id of the last item anchors the request, so the server returns the page that follows
        // what is already listed.
        String toId = WorkDataManager.getInstance(MTApplication.getContext()).getEnd().id;
        mOkHttpManager.requestAsyncGet(
                APPConfiguration.getWorkIndexUrl(),
                new ITRequestResult<WorkValueEntity>() {
                    @Override
                    public void onSuccessful(WorkValueEntity entity) {
                        updateUnread(entity.getUnreadHomeWork(), entity.getUnreadNotice());
                        // Inserting fires onDataChange, which redraws the list; nothing here
                        // touches the list directly.
                        if (GeneralUtils.isNotNullOrZeroSize(entity.getHomeworks())) {
                            WorkDataManager.getInstance(MTApplication.getContext()).insert(entity.getHomeworks());
                        }

                        if (!entity.getExistMore()) {
                            // Once false, bizCanLoad blocks further load-more until a refresh with
                            // existMore set turns it back on.
                            isHasLoadMore = false;
                            if (mvpView != null) {
                                mvpView.showNoMoreLoad();
                            }
                        } else {
                            if (GeneralUtils.isNullOrZeroSize(entity.getHomeworks())) {
                                l.e(LogFormat.LogModule.SERVICE, LogFormat.Operation.WORK_LIST, "fuck to server!!!");
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg, int errorCode, WorkValueEntity workValueEntity) {
                        if (mvpView != null) {
                            // With nothing on screen the whole page becomes a network-error view;
                            // with rows shown the list stays, both indicators collapse and a toast
                            // reports the failure.
                            if (WorkDataManager.getInstance(MTApplication.getContext()).getDisplayCount() == 0) {
                                mvpView.setAndShowForeground(Constants.ForegroundType.NETERROR, true);
                            } else {
                                mvpView.retractHeader();
                                mvpView.retractFooter();
                                mvpView.showToast(R.string.common_toast_load_fail_try_again);
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // Releasing the flag here rather than in the success or failure branch
                        // makes this the single release point for both outcomes.
                        if (mvpView != null) {
                            mvpView.retractFooter();
                        }
                        loadingMore.set(false);
                    }
                },
                WorkValueEntity.class,
                new Param("token", mUserSession.getEduToken()),
                new Param("fromId", null),
                new Param("toId", toId),
                new Param("row", DEFAULT_ROW),
                new Param("version", 1)
        );
    }

    /**
     * 优先获取数据库内已有数据进行显示，保证用户体验
     */
    public void loadCache() {
        // The loading foreground covers the list until a later branch hides it or swaps it for
        // another state.
        if (mvpView != null) {
            mvpView.setAndShowForeground(Constants.ForegroundType.LOADING, true);
        }

        // The returned size is the number of cached rows loaded for display and decides every
        // branch below.
        int size = WorkDataManager.getInstance(MTApplication.getContext()).loadLatest();
        l.i(String.format(Locale.getDefault(), "<1> loadCache size==%d.", size));
        // Offline: cached rows are shown as they are, and an empty cache gets the network-error
        // foreground.
        if (!NetworkUtil.isNetworkConnected()) {
            l.i("<2> network disconnected.");
            if (size == 0) {
                l.i("<view> show EMPTY foreground.");
                if (mvpView != null) {
                    mvpView.setForeground(Constants.ForegroundType.NETERROR);
                }
            } else if (mvpView != null) {
                mvpView.showForeground(false);
            }
        } else {
            l.i("<2> network connected.");
            // Online with a token the refresh decides what to show. Without a token and with an
            // empty cache the loading view stays until a TOKEN_IS_VALID or LOGIN_SUCCESS event
            // starts the refresh.
            if (GeneralUtils.isNotNull(mUserSession) && GeneralUtils.isNotNullOrEmpty(mUserSession.getEduToken())) {
                l.i("<3> has valid eduToken.");
                pullDownRefresh();
            } else if (size > 0 && mvpView != null) {
                mvpView.showForeground(false);
            }
        }
    }

    /**
     * 写库成功时更新本地列表状态
     * @param operation 增/替换/删除/更新
     * @param source 数据来源，网络/数据库
     * @param startPosition
     * @param itemCount
     */
    @Override
    public void onDataChange(Constants.DataOperation operation, Constants.DataSource source, int startPosition, int itemCount) {
        // Changes arriving while no view is attached are dropped; the store keeps them for the
        // next load.
        if (mvpView == null) {
            return;
        }

        l.i(LogFormat.LogModule.STUDENT_WORK, LogFormat.Operation.WORK_LIST, "onDataChange operation:" + operation.name());
        switch (operation) {
            case ADD:
                dealDataAdd(source, itemCount);
                break;
            case REPLACE:
                mvpView.dealDataReplace();
                break;
            case DELETE:
                // DELETE and UPDATE use only the start position; ADD uses only the count and
                // source.
                dealDataDelete(startPosition);
                break;
            case UPDATE:
                mvpView.notifyListItemChanged(startPosition);
                break;
            case CLEAR:
                mvpView.notifyListChange();
                break;
            default:
                break;
        }
    }

    /**
     * After a removal the remaining count is checked first: removing the last row shows the empty
     * foreground instead of a removal animation.
     */
    private void dealDataDelete(int startPosition) {
        if (mvpView == null) {
            return;
        }
        final int displayCount = WorkDataManager.getInstance(MTApplication.getContext()).getDisplayCount();
        if (displayCount == 0) {
            mvpView.setAndShowForeground(Constants.ForegroundType.EMPTY, true);
        } else {
            mvpView.notifyListItemRemoved(startPosition);
        }
    }

    /**
     * A positive count redraws the whole list. Zero rows from the network means the server had
     * nothing, so the empty view is shown. Zero rows from the database changes nothing.
     */
    private void dealDataAdd(Constants.DataSource source, int itemCount) {
        if (mvpView == null) {
            return;
        }

        // 本地新增数据且显示条数大于0
        if (itemCount > 0) {
            mvpView.notifyListChange();
        } else {
            if (source == Constants.DataSource.NETWORK) {
                mvpView.setAndShowForeground(Constants.ForegroundType.EMPTY, true);
            }
        }
    }

    public void pullDownRefresh() {
        l.i(LogFormat.LogModule.STUDENT_WORK, LogFormat.Operation.WORK_LIST, "call pullDownRefresh().");
        // Same single-request guard as load; here the header is collapsed so the pull indicator
        // stops.
        if (connecting.get() || refreshing.get() || loadingMore.get()) {
            if (mvpView != null) {
                mvpView.retractHeader();
            }
            return;
        }
        refreshing.set(true);

        // An empty store leaves fromId null. Example: no head gives fromId=null and
        // row=DEFAULT_ROW; a head with id "h1" gives fromId="h1" and row=SYNC_MAX_ROW.
        String fromId = null;

        if (WorkDataManager.getInstance(MTApplication.getContext()).getHead() != null) {
            fromId = WorkDataManager.getInstance(MTApplication.getContext()).getHead().id;
        }
        l.i(LogFormat.LogModule.STUDENT_WORK, LogFormat.Operation.WORK_LIST, "refresh start.");
        mOkHttpManager.requestAsyncGet(
                APPConfiguration.getWorkIndexUrl(),
                new ITRequestResult<WorkValueEntity>() {
                    @Override
                    public void onSuccessful(WorkValueEntity entity) {

                        updateUnread(entity.getUnreadHomeWork(), entity.getUnreadNotice());

                        // No rows returned: an empty list shows the empty view, otherwise the list
                        // is kept and the foreground hidden.
                        if (GeneralUtils.isNullOrZeroSize(entity.getHomeworks())) {
                            // 不存在未读作业
                            if (WorkDataManager.getInstance(MTApplication.getContext()).getDisplayCount() == 0) {
                                l.i("<view> show EMPTY foreground.");
                                if (mvpView != null) {
                                    mvpView.setAndShowForeground(Constants.ForegroundType.EMPTY, true);
                                }
                            } else {
                                l.i("<view> hide foreground.");
                                if (mvpView != null) {
                                    mvpView.showForeground(false);
                                }
                                //放在数据回来前面，保证一致性
                                if (isFirst) {
                                    l.i("<sync> first time, offlineSync");
                                    OfflineSyncManager.getInstance().syncStateByType(OfflineSyncManager.OfflineType.WORK, mUserSession.getEduToken(),mUserSession.getUserId());
                                }
                            }
                        } else {
                            // 存在未读作业
                            l.i("<view> hide foreground.");
                            if (mvpView != null) {
                                mvpView.showForeground(false);
                            }

                            // When more rows exist and the list is not empty, the returned page
                            // may not join up with the local head, so everything is replaced and
                            // load-more is enabled again.
                            if (entity.getExistMore() && WorkDataManager.getInstance(MTApplication.getContext()).getDisplayCount() > 0) {
                                //存在更多作业&&数据库中已经有数据，重置所有待显示数据
                                l.i("existMore==true&&displayDataCount> 0, reset data.");
                                WorkDataManager.getInstance(MTApplication.getContext()).replaceAll(entity.getHomeworks());
                                isHasLoadMore = true;
                            } else {
                                //不存在更多数据 || 数据库无数据,从头部插入
                                l.i("existMore==false||displayDataCount==0, insert data.");
                                //放在数据回来前面，保证一致性
                                if (isFirst) {
                                    l.i("<sync> first time, offlineSync");
                                    OfflineSyncManager.getInstance().syncStateByType(OfflineSyncManager.OfflineType.WORK, mUserSession.getEduToken(),mUserSession.getUserId());
                                }
                                // Prepends the new rows; the list then redraws through
                                // onDataChange.
                                WorkDataManager.getInstance(MTApplication.getContext()).insertFromHead(entity.getHomeworks());
                            }
                        }
                        // Any successful response ends the first-load phase, whichever branch ran.
                        isFirst = false;
                    }

                    @Override
                    public void onFailure(String errorMsg, int errorCode, WorkValueEntity workValueEntity) {
                        // Sync still runs on failure so locally changed states are sent even when
                        // the list request fails.
                        if (isFirst) {
                            OfflineSyncManager.getInstance().syncStateByType(OfflineSyncManager.OfflineType.WORK, mUserSession.getEduToken(),mUserSession.getUserId());
                        }
                        if (mvpView != null) {
                            if (WorkDataManager.getInstance(MTApplication.getContext()).getDisplayCount() == 0) {
                                mvpView.setAndShowForeground(Constants.ForegroundType.NETERROR, true);
                            } else {
                                mvpView.retractHeader();
                                mvpView.retractFooter();
                                mvpView.showToast(R.string.common_toast_load_fail_try_again);
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // The header is collapsed on every outcome, then the flag is released so
                        // later refresh or load calls pass the guard.
                        if (mvpView != null) {
                            mvpView.retractHeader();
                        }
                        refreshing.set(false);
                    }
                },
                WorkValueEntity.class,
                new Param("token", mUserSession.getEduToken()),
                new Param("fromId", fromId),
                //toId为空表示服务端的最新数据
                new Param("toId", null),
                //服务端同步状态
                new Param("row", fromId == null ? DEFAULT_ROW : SYNC_MAX_ROW),
                new Param("version", 1)
        );
    }

    private void updateUnread(int mUnreadHomeWorkCnt, int mUnreadNoticeCnt) {
    }

    @Override
    public void onEventMainThread(Event event) {
        // Token events refresh only when a non-empty token is present; the auto-refresh event
        // refreshes without that check. Other events fall through.
        switch (event) {
            case TOKEN_IS_VALID:
            case LOGIN_SUCCESS:
                if (GeneralUtils.isNotNull(mUserSession) && GeneralUtils.isNotNullOrEmpty(mUserSession.getEduToken())) {
                    l.i("<3> receive valid eduToken (" + event.name() + ")");
                    pullDownRefresh();
                }
                break;

            case WORK_INDEX_AUTO_REFRESH:
                l.i("<3> auto refresh (" + event.name() + ")");
                pullDownRefresh();
                break;
        }
    }

    public boolean bizCanLoad() {
        // Because && short-circuits, checkNetwork and its toast run only when no request is in
        // flight, and the offline toast still appears even after the last page was reached.
        return !connecting.get() && !loadingMore.get() && !refreshing.get() && checkNetwork() && isHasLoadMore;
    }

    /**
     * 校验网络是否正常可用
     * @return
     */
    public boolean checkNetwork() {
        boolean isConnectivity = NetworkUtil.isNetworkConnected();
        // The flag limits the offline toast to one per 1500 ms window: calls at 0 ms and 800 ms
        // give one toast, a call at 1600 ms gives another.
        if (!isConnectivity && !mNoAlertTwice) {
            mNoAlertTwice = true;
            // The Timer clears the flag on its own thread after the delay; the toast itself is
            // shown right away on the calling thread.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    mNoAlertTwice = false;
                }
            }, 1500);
            if (mvpView != null) {
                mvpView.showToast(R.string.common_toast_net_null);
            }
        }
        return isConnectivity;
    }

    /**
     * 获取跳转作业详情所需要参数Bundle
     * @param position
     * @return
     */
    public Bundle getToWorkInfoBundle(int position) {
        Bundle mBundle = new Bundle();
        // The position indexes the manager's displayed items, the same list the adapter draws, and
        // the three keys are read by the detail screen.
        ReceivedHomework homework = WorkDataManager.getInstance(MTApplication.getContext()).getItem(position);

        mBundle.putString("recId", homework.getRecId());
        mBundle.putBoolean("read", homework.getRead());
        mBundle.putString("homeworkId", homework.getHomeworkId());
        return mBundle;
    }

}
