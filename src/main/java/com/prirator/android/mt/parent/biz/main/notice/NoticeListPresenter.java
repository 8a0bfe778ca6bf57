/*
 * Drives a notice list screen by paging notices out of the shared NoticeDataManager singleton,
 * fetching from the network when local pages run out, and refreshing from the newest known notice
 * on pull-down. The manager reports its changes back through onDataChange, which turns each data
 * operation into a list update or a full-screen foreground (loading, empty, network error). Three
 * AtomicBoolean flags gate loading so that only one load or refresh runs at a time, and each
 * request's onCompleted clears its own flag. loadCache runs when the screen opens, and login or
 * token events also start a refresh.
 */
package com.prirator.android.mt.parent.biz.main.notice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.prirator.android.lib.capability.log.L;
import com.prirator.android.lib.capability.log.LogFormat;
import com.prirator.android.lib.capability.request.http.ITRequestResult;
import com.prirator.android.lib.capability.request.http.Param;
import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.lib.util.NetworkUtil;
import com.prirator.android.mt.parent.MTApplication;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.bean.event.Event;
import com.prirator.android.mt.parent.bean.main.NoticeValueEntity;
import com.prirator.android.mt.parent.biz.BasePresenter;
import com.prirator.android.mt.parent.bridge.db.gen.ReceivedNotice;
import com.prirator.android.mt.parent.constant.APPConfiguration;
import com.prirator.android.mt.parent.constant.Constants.DataOperation;
import com.prirator.android.mt.parent.constant.Constants.DataSource;
import com.prirator.android.mt.parent.constant.Constants.ForegroundType;
import com.prirator.android.mt.parent.function.statesync.OfflineSyncManager;
import com.prirator.android.mt.parent.function.statesync.OfflineSyncManager.OfflineType;
import com.prirator.android.mt.parent.util.taskmanage.DataChangeListener;
import com.prirator.android.mt.parent.util.taskmanage.NoticeDataManager;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class NoticeListPresenter extends BasePresenter<INoticeListView> implements DataChangeListener {

    private final L         l                 = new L(NoticeListPresenter.class);

    /**
     * Page sizes are read once from APPConfiguration when the class loads. DEFAULT_ROW is used for
     * normal pages, and SYNC_MAX_ROW is used when a refresh starts from a known head notice.
     */
    public static final int DEFAULT_ROW       = APPConfiguration.getIndexDefaultRow();
    public static final int SYNC_MAX_ROW      = APPConfiguration.getIndexSyncMaxRow();

    /**
     * Stays true until a refresh gets a successful response, and gates the offline state sync that
     * is meant to run once.
     */
    private boolean         isFirst           = true;

    /**
     * While true, checkNetwork shows no further no-network toast; a timer clears it 1500 ms after
     * a toast is shown.
     */
    private boolean         mNoAlertTwice     = false;
    /**
     * Cleared when the server reports no more notices while paging, and set again when a refresh
     * replaces the whole list; bizCanLoad reads it.
     */
    private boolean         isHasLoadMore     = true;

    /**
     * If any of these flags is true, load and pullDownRefresh return at once and bizCanLoad
     * returns false.
     */
    private final AtomicBoolean connecting    = new AtomicBoolean(false);
    private final AtomicBoolean refreshing    = new AtomicBoolean(false);
    private final AtomicBoolean loadingMore   = new AtomicBoolean(false);

    /**
     * Bound to the main looper, so runnables posted through runnableOnUiThread run on the UI
     * thread.
     */
    private Handler             mHandler;

    public NoticeListPresenter(boolean userMT) {
        super(userMT);
        // The shared manager is reset, and then this presenter is registered as its listener, so
        // changes the manager makes later come back through onDataChange.
        NoticeDataManager.getInstance(MTApplication.getContext()).reset();
        NoticeDataManager.getInstance(MTApplication.getContext()).setDataChangeListener(this);
        this.mHandler = new Handler(Looper.getMainLooper());
    }
    
    private void updateUnread(int unreadHomeWork, int unreadNotice) {
    }

    /**
     * 从本地加载更多数据，本地无更多数据时从网络加载
     */
    public void load() {
        // While busy, the footer is retracted before returning so the load-more indicator does not
        // stay on screen.
        if (connecting.get() || loadingMore.get() || refreshing.get()) {
            if (mvpView != null) mvpView.retractFooter();
            return;
        }
        loadingMore.set(true);
        // loadMore returns how many cached items it added. Zero means the local cache is used up,
        // so the next page comes from the network and loadingMore stays true until that request's
        // onCompleted.
        int count = NoticeDataManager.getInstance(MTApplication.getContext()).loadMore(DEFAULT_ROW);
        if (count == 0) {
            loadFromNet();
        } else {
            loadingMore.set(false);
            if (mvpView != null) mvpView.retractFooter();
        }
    }

    /**
     * 从网络加载更多数据，直到加载完毕所有数据
     */
    private void loadFromNet() {
        l.i(LogFormat.LogModule.STUDENT_NOTICE,LogFormat.Operation.NOTICE_LIST,"loadFromNet");
        
        // Requests notices past the last displayed item by sending its id as toId and leaving
        // fromId null.
        String toId = NoticeDataManager.getInstance(MTApplication.getContext()).getEnd().id;
        
        mOkHttpManager.requestAsyncGet(APPConfiguration.getNoticeIndexUrl(),
                new ITRequestResult<NoticeValueEntity>() {
                    @Override
                    public void onSuccessful(NoticeValueEntity entity) {
                        updateUnread(entity.getUnreadHomeWork(), entity.getUnreadNotice());
                        // Inserted notices reach the view through onDataChange with an ADD
                        // operation.
                        if (GeneralUtils.isNotNullOrZeroSize(entity.getNotices())) {
                            // 有数据
                            NoticeDataManager.getInstance(MTApplication.getContext()).insert(entity.getNotices());
                        }
                        // A false existMore ends paging, so bizCanLoad returns false from then on.
                        if (!entity.getExistMore()) {
                            isHasLoadMore = false;
                            if (mvpView != null) mvpView.showNoMoreLoad();
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg, int status, NoticeValueEntity failResponse) {
                        if (mvpView != null) {
                            // If the list is empty, the full-screen network error is shown;
                            // otherwise the list stays and only a toast reports the failure.
                            if (NoticeDataManager.getInstance(MTApplication.getContext()).getDisplayCount() == 0) {
                                mvpView.setAndShowForeground(ForegroundType.NETERROR, true);
                            } else {
                                mvpView.retractHeader();
                                mvpView.retractFooter();
                                mvpView.showToast(R.string.common_toast_load_fail_try_again);
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (mvpView != null) mvpView.retractFooter();
                        // Releases the load-more guard so that later loads and refreshes can
                        // start.
                        loadingMore.set(false);
                    }
                }, NoticeValueEntity.class,
                new Param("token", mUserSession.getEduToken()),
                new Param("fromId", null),
                new Param("toId", toId),
                new Param("row", DEFAULT_ROW));
    }

    /**
     * 进入Activity加载缓存
     */
    public void loadCache() {
        if (mvpView != null) mvpView.setAndShowForeground(ForegroundType.LOADING, true);
        // loadLatest returns the number of cached notices it loaded, and that number decides what
        // the view shows next.
        final int num = NoticeDataManager.getInstance(MTApplication.getContext()).loadLatest();

        l.i(String.format(Locale.getDefault(),"<1> loadCache size==%d.", num));
        
        // When offline and there is no cache, the network-error foreground is set. When cached
        // items exist, the loading foreground is hidden over them.
        if (!NetworkUtil.isNetworkConnected()) {
            l.i("<2> network disconnected.");
            if (num == 0) {
                l.i("<view> show EMPTY foreground.");
                if (mvpView != null) mvpView.setForeground(ForegroundType.NETERROR);
            } else if (mvpView != null) {
                mvpView.showForeground(false);
            }
        } else {
            l.i("<2> network connected.");
            // With a usable token a refresh runs. Without one, cached items are shown if there are
            // any; otherwise the loading foreground stays until a LOGIN_SUCCESS or TOKEN_IS_VALID
            // event starts a refresh.
            if (GeneralUtils.isNotNull(mUserSession) && GeneralUtils.isNotNullOrEmpty(mUserSession.getEduToken())) {
                l.i("<3> has valid eduToken");
                pullDownRefresh();
            } else if (num > 0 && mvpView != null) {
                mvpView.showForeground(false);
            }
        }
    }
    
    /**
     * 本地数据改变(被动调用)
     * 
     * @param operation 数据操作来源
     * @param source 数据来源
     * @param startPosition 操作起始位置
     * @param itemCount 操作的数据项数量
     */
    @Override
    public void onDataChange(DataOperation operation, DataSource source, final int startPosition, final int itemCount) {
        l.i(LogFormat.LogModule.STUDENT_NOTICE,LogFormat.Operation.NOTICE_LIST,"onDataChange operation:" + operation.name());
        if (mvpView == null) {
            return;
        }
        // UPDATE is the only case posted through the main-thread handler; the other cases call the
        // view directly on the calling thread.
        switch (operation) {
            case ADD:
                dealDataAdd(source, itemCount);
                break;
            case REPLACE:
                mvpView.dealDataReplace();
                break;
            case DELETE:
                dealDataDelete(startPosition);
                break;
            case UPDATE:
                runnableOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mvpView.notifyListChange();
                    }
                });
                break;
            case CLEAR:
                mvpView.notifyListChange();
                break;
        }
    }

    private void runnableOnUiThread(Runnable run) {
        mHandler.post(run);
    }

    private void dealDataDelete(int startPosition) {
        if (mvpView == null) return;
        // If the delete removed the last displayed item, the EMPTY foreground replaces the list
        // instead of an item-removed notification.
        if (NoticeDataManager.getInstance(MTApplication.getContext()).getDisplayCount() == 0) {
            mvpView.setAndShowForeground(ForegroundType.EMPTY, true);
        } else {
            mvpView.notifyListItemRemoved(startPosition);
        }
    }

    private void dealDataAdd(DataSource source, int itemCount) {
        if (mvpView == null) return;
        // Any added items refresh the list. An empty add from the network means the server had
        // nothing, so EMPTY is shown; an empty add from any other source changes nothing.
        if (itemCount > 0) {
            mvpView.notifyListChange();
        } else if (source == DataSource.NETWORK) {
            mvpView.setAndShowForeground(ForegroundType.EMPTY, true);
        }
    }
    
    /**
     * 下拉刷新
     */
    public void pullDownRefresh() {
        l.i(LogFormat.LogModule.STUDENT_NOTICE,LogFormat.Operation.NOTICE_LIST,"call pullDownRefresh().");
        // Uses the same busy guard as load, but retracts the header because a refresh is the
        // pull-down gesture.
        if (connecting.get() || refreshing.get() || loadingMore.get()) {
            if (mvpView != null) mvpView.retractHeader();
            return;
        }
        refreshing.set(true);
        // fromId is the id of the first displayed notice, or null when nothing is displayed. With
        // a null fromId the request asks for DEFAULT_ROW notices; otherwise it asks for up to
        // SYNC_MAX_ROW notices starting from that head.
        String fromId = null;
        if (NoticeDataManager.getInstance(MTApplication.getContext()).getHead() != null) {
            fromId = NoticeDataManager.getInstance(MTApplication.getContext()).getHead().id;
        }
        l.i(LogFormat.LogModule.STUDENT_NOTICE,LogFormat.Operation.NOTICE_LIST,"refresh start.");
        mOkHttpManager.requestAsyncGet(APPConfiguration.getNoticeIndexUrl(),
                new ITRequestResult<NoticeValueEntity>() {
                    @Override
                    public void onSuccessful(NoticeValueEntity entity) {
                        updateUnread(entity.getUnreadHomeWork(), entity.getUnreadNotice());
                        // 返回空数据
                        if (GeneralUtils.isNullOrZeroSize(entity.getNotices())) {
                            if (NoticeDataManager.getInstance(MTApplication.getContext()).getDisplayCount() == 0) {
                                // 按照返回空数据&当前无数据，显示EMPTY
                                l.i("<view> show EMPTY foreground.");
                                if (mvpView != null) mvpView.setAndShowForeground(ForegroundType.EMPTY, true);
                            } else {
                                // 按照返回空数据&当前有数据，隐藏FG
                                l.i("<view> hide foreground.");
                                if (mvpView != null) mvpView.showForeground(false);
                                
                                if (isFirst) {
                                    // 启动离线状态同步，仅在第一次
                                    OfflineSyncManager.getInstance().syncStateByType(
                                            OfflineType.NOTICE, mUserSession.getEduToken(), mUserSession.getUserId());
                                }
                            }
                        } else {
                            // 返回非空数据，隐藏FG
                            l.i("<view> hide foreground.");
                            if (mvpView != null) mvpView.showForeground(false);
                            
                            // 有数据时根据ExistMore与本地数据量判断
                            if (!entity.getExistMore()
                                    || NoticeDataManager.getInstance(MTApplication.getContext()).getDisplayCount() <= 0) {
                                // 1) 数据不连续(!ExistMore)
                                // 2) 本地无数据
                                l.i("existMore==false||displayDataCount==0, insert data.");
                                if (isFirst) {
                                    // 启动离线状态同步，仅在第一次
                                    OfflineSyncManager.getInstance().syncStateByType(
                                            OfflineType.NOTICE, mUserSession.getEduToken(), mUserSession.getUserId());
                                }
                                NoticeDataManager.getInstance(MTApplication.getContext())
                                        .insertFromHead(entity.getNotices());
                            } else {
                                l.i("existMore==true&&displayDataCount> 0, reset data.");
                                // 3) 数据连续&本地有数据
                                NoticeDataManager.getInstance(MTApplication.getContext())
                                        .replaceAll(entity.getNotices());
                                isHasLoadMore = true;
                            }
                        }
                        // Cleared after every successful response, so the offline sync starts at
                        // most once across successful refreshes. A failure leaves the flag true,
                        // so the next attempt can still start the sync.
                        isFirst = false;
                    }

                    @Override
                    public void onFailure(String errorMsg, int status, NoticeValueEntity failResponse) {
                        // A failed refresh still starts the offline state sync on the first
                        // attempt, using the session's token and user id.
                        if (isFirst) {
                            // 启动离线状态同步，仅在第一次
                            OfflineSyncManager.getInstance().syncStateByType(
                                    OfflineType.NOTICE, mUserSession.getEduToken(), mUserSession.getUserId());
                        }
                        if (mvpView != null) {
                            // Same fallback as a failed page load: network error on an empty list,
                            // otherwise a toast with the list kept.
                            if (NoticeDataManager.getInstance(MTApplication.getContext()).getDisplayCount() == 0) {
                                mvpView.setAndShowForeground(ForegroundType.NETERROR, true);
                            } else {
                                mvpView.retractHeader();
                                mvpView.retractFooter();
                                mvpView.showToast(R.string.common_toast_load_fail_try_again);
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (mvpView != null) mvpView.retractHeader();
                        // Releases the refresh guard so that load and later refreshes can proceed.
                        refreshing.set(false);
                    }
                }, NoticeValueEntity.class,
                new Param("token", mUserSession.getEduToken()),
                new Param("fromId", fromId),
                new Param("toId", null),
                new Param("row", (fromId == null) ? DEFAULT_ROW : SYNC_MAX_ROW));
    }

    @Override
    public void onEventMainThread(Event event) {
        // An auto-refresh event always tries a refresh. Login and token-valid events refresh only
        // when the session holds a non-empty token, which finishes the start-up path that
        // loadCache left waiting. Other events are ignored.
        switch (event) {
            case NOTICE_INDEX_AUTO_REFRESH:
                pullDownRefresh();
                break;
            case LOGIN_SUCCESS:
            case TOKEN_IS_VALID:
                if (GeneralUtils.isNotNull(mUserSession) && GeneralUtils.isNotNullOrEmpty(mUserSession.getEduToken())) {
                    l.i("<3> receive valid eduToken (" + event.name() + ")");
                    pullDownRefresh();
                }
                break;
        }
    }

    public boolean bizCanLoad() {
        // Lets the view check whether load may be called: it needs no request in flight, a
        // connected network and more pages on the server. Because checkNetwork runs only after the
        // flags pass, a busy presenter never shows the network toast.
        return !connecting.get() && !loadingMore.get() && !refreshing.get() && checkNetwork() && isHasLoadMore;
    }

    public boolean checkNetwork() {
        boolean isConnected = NetworkUtil.isNetworkConnected();
        if (!isConnected && !mNoAlertTwice) {
            mNoAlertTwice = true;
            // The timer task runs on a timer thread after 1500 ms. Until then, repeated offline
            // checks return false without showing the toast again.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    mNoAlertTwice = false;
                }
            }, 1500);
            if (mvpView != null) mvpView.showToast(R.string.common_toast_net_null);
        }
        return isConnected;
    }

    /**
     * 获得当前所点击的通知信息
     * 
     * @param position 位置
     * @return 详情数据
     */
    public Bundle getNoticeInfoBundle(int position) {
        Bundle bundle = new Bundle();
        // position indexes the manager's displayed items. A null withdrawn value is sent as false,
        // and flag is always 2.
        ReceivedNotice receivedNotice = NoticeDataManager.getInstance(MTApplication.getContext()).getItem(position);
        bundle.putString("noticeId", receivedNotice.getNoticeId());
        bundle.putBoolean("read", receivedNotice.getRead());
        bundle.putBoolean("join", receivedNotice.getJoin());
        bundle.putBoolean("withDrawn", receivedNotice.getWithdrawn() != null ? receivedNotice.getWithdrawn() : false);
        bundle.putInt("noticeType", receivedNotice.getNoticeType());
        bundle.putString("recId", receivedNotice.getRecId());
        bundle.putInt("flag", 2);
        return bundle;
    }
}
