/*
 * Loads a student's sign-in records one page at a time over HTTP and reports each outcome to the
 * view. firstRefresh fetches the newest page, or the page from a given time. loadSignRec fetches
 * the next older page, using the upload time of the last record received as a cursor. Both go
 * through getSignRecord, which ignores a call while another request is in flight. loadTag picks
 * full-screen foregrounds before any records are shown and toasts after. checkIsFromNtfy finds the
 * student's name among children with the "anbao" permission and clears notifications.
 */
package com.prirator.android.mt.parent.biz.anbao.sign;

import com.prirator.android.lib.capability.request.http.ITRequestResult;
import com.prirator.android.lib.capability.request.http.Param;
import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.lib.util.NetworkUtil;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.bean.anbao.sign.SignInfo;
import com.prirator.android.mt.parent.bean.anbao.sign.SignRecordResp;
import com.prirator.android.mt.parent.bean.event.Event;
import com.prirator.android.mt.parent.bean.personcenter.UserExt;
import com.prirator.android.mt.parent.biz.BasePresenter;
import com.prirator.android.mt.parent.bridge.cache.sharePref.FTSharedPrefUnreadcount;
import com.prirator.android.mt.parent.bridge.notification.NotificationManager;
import com.prirator.android.mt.parent.constant.APPConfiguration;
import com.prirator.android.mt.parent.constant.Constants;
import com.prirator.android.mt.parent.function.edge.EdgeFactory;

import java.util.ArrayList;
import java.util.List;

public class SignRecFragPresenter extends BasePresenter<ISignRecFragmentView> {

    private List<SignInfo> signInfos;
    private List<UserExt.Child> children;
    private List<UserExt.Child> anbaoChildren;
    /**
     * Only onRequestDataSuccess and setLoadTag change this, and an empty refresh drops it back to
     * 0.
     */
    private int loadTag = 0;           // 0 没有数据,1 已有数据
    /**
     * Set only when a page is not the last one, so it keeps the older cursor once the end is
     * reached.
     */
    private long oldTime;               //加载更多时用到
    private long newTime = 0;
    /**
     * True when a page holds fewer than 15 records, so 12 records gives true and 15 gives false. A
     * full final page therefore leads to one more load-more that returns empty, which
     * onRequestDataSuccess silently ignores.
     */
    private boolean isEndOfFile;
    private boolean isLoading = false;
    /**
     * Recorded by getSignRecord so the event handler can reload the same student; while it is
     * empty, the event does nothing.
     */
    private String studentId = "";

    public SignRecFragPresenter(boolean isEventOpen) {
        super(isEventOpen);
    }

    @Override
    public void onEventMainThread(Event event) {
        switch (event) {
            case NEW_ATTENDANCE_ERROR:
                if (GeneralUtils.isNotNullOrEmpty(studentId)){
                    // A fromTime of 0 sends an empty fromTime and, once records are shown, takes
                    // the refresh branch of onRequestDataSuccess.
                    firstRefresh(studentId, 0);
                }
                break;
            default:
                break;
        }
    }

    //判断是否是从通知进入
    public void checkIsFromNtfy(boolean isClickNtfy,String studentId) {
        // The list is rebuilt from the session on every call, so it reflects the current children.
        initAnbaoChildren();
        String riseStuName = "";
        for (UserExt.Child child : anbaoChildren) {
            if (studentId.equals(child.getId())) {
                riseStuName = child.getName();
                break;
            }
        }
        if (GeneralUtils.isNotNullOrEmpty(riseStuName) && this.mvpView != null) {
            this.mvpView.onSignRecFromNotification(riseStuName);
        }

        // Opening from a notification clears all notifications; otherwise only the one whose id is
        // the student id's hashCode is cancelled.
        if (isClickNtfy) {
            NotificationManager.getInstance(mAppContext).cancelAllNotifications();
        } else {
            if (GeneralUtils.isNotNullOrEmpty(studentId)) {
                NotificationManager.getInstance(mAppContext).cancelNotificaitonById(studentId.hashCode());
            }
        }

        // Sent in every case, after any name callback and notification clearing.
        if (this.mvpView != null) {
            this.mvpView.onSignRecFromMore();
        }
    }

    public boolean canDoRefresh() {
        return !isLoading;
    }

    public void firstRefresh(String studentId,long fromTime) {
        if (mvpView != null) {
            // Offline with nothing shown, it shows the network-error foreground and ends the
            // pull-to-refresh; with records shown, it only toasts.
            if (!NetworkUtil.isNetworkConnected()) {
                if (loadTag == 0) {
                    mvpView.setAndShowForeground(Constants.ForegroundType.NETERROR, true);
                    mvpView.requestSignRecComplete();
                } else {
                    mvpView.toastWarning(R.string.common_toast_net_null);
                }
            } else {
                if (loadTag == 0) {
                    mvpView.setAndShowForeground(Constants.ForegroundType.LOADING, true);
                }
                getSignRecord(studentId,1,fromTime);
                // Set after the call because getSignRecord returns at once when the flag is
                // already true.
                isLoading = true;
            }
        }
    }

    private void getSignRecord(String studentId,int containsToday,final long fromTime) {
        if (isLoading) {//防止快速点击快速获取获取
            return;
        }
        this.studentId = studentId;
        // A fromTime of 0 is sent as an empty string, latest is always 0, and containsToday is 1
        // from firstRefresh and 2 from loadSignRec.
        mOkHttpManager.requestAsyncGetByTag(APPConfiguration.getSignRecordList(), getName(), new ITRequestResult<SignRecordResp>() {

            @Override
            public void onSuccessful(SignRecordResp signResp) {
                isEndOfFile = signResp.getMessages().size() < 15;
                signInfos = signResp.getMessages();
                EdgeFactory.getInstance().updateEdgeUnreadNumByIncreatment(7, -1 ,FTSharedPrefUnreadcount.ATTENDANCE_UNREAD_COUNT);
                onRequestDataSuccess(fromTime);
            }

            @Override
            public void onCompleted() {
                if (mvpView != null) {
                    mvpView.requestSignRecComplete();
                }
                isLoading = false;
            }

            @Override
            public void onFailure(String errorMsg, int status, SignRecordResp signResp) {
                onRequestDataFailed();
            }
        }, SignRecordResp.class, new Param("token", mUserSession.getEduToken()),new Param("fromTime", fromTime == 0 ? "" : (fromTime+"")),
                new Param("latest", 0),new Param("studentId", studentId),new Param("containsToday",containsToday));
    }

    public void loadSignRec(String studentId) {
        if (NetworkUtil.isNetworkConnected()) {
            // If oldTime was never set, this sends 0, and the result is handled as a refresh
            // rather than a load-more. There is no loading foreground here, only a toast when
            // offline.
            getSignRecord(studentId,2, oldTime);
            isLoading = true;
        } else {
            if (mvpView != null) {
                mvpView.toastWarning(R.string.common_toast_net_null);
            }
        }
    }

    private void initAnbaoChildren() {
        children = mUserSession.getUserExt().getChildren();
        anbaoChildren = new ArrayList<>();
        if (GeneralUtils.isNotNullOrZeroSize(children)) {
            for (UserExt.Child child : children) {
                String[] extendPerm = child.getExtendPerm();
                // A child that lists "anbao" more than once is added once per match.
                for (String permiss : extendPerm) {
                    if (permiss.equals("anbao")) {
                        anbaoChildren.add(child);
                    }
                }
            }
        }
    }


    /**
     * Branches on loadTag and fromTime. For example, a first page of 15 records sets loadTag to 1
     * and stores the last record's upload time in oldTime. If loadSignRec then gets 8 records
     * back, isEndOfFile is true and loadSuccessNoMoreRec is called.
     */
    private void onRequestDataSuccess(long fromTime) {
        if (loadTag == 0) {             //首次加载
            if (GeneralUtils.isNullOrZeroSize(signInfos)) {
                if (mvpView != null) {
                    mvpView.requestRecNullNoDataShown();
                }
            } else {
                loadTag = 1;
                if (isEndOfFile) {
                    if (this.mvpView != null) {
                        this.mvpView.firstRequestSuccessNoMoreRec(signInfos);
                    }
                } else {
                    oldTime = signInfos.get(signInfos.size() - 1).getUploadTime();
                    if (this.mvpView != null) {
                        this.mvpView.firstRequestSuccessHasMoreRec(signInfos);
                    }
                }
            }
        } else if (loadTag == 1) {
            // A non-zero fromTime can only come from the oldTime cursor, so it marks a load-more.
            if (fromTime == 0  ) {//刷新
                if (GeneralUtils.isNullOrZeroSize(signInfos)) {
                    // Resetting lets the next failure or offline refresh use full-screen
                    // foregrounds again.
                    loadTag = 0;
                    if (mvpView != null) {
                        mvpView.requestRecNullNoDataShown();
                    }
                } else {
                    if (isEndOfFile) {
                        if (mvpView != null) {
                            mvpView.requestSuccessNoMoreRec(signInfos);
                        }
                    } else {
                        oldTime = signInfos.get(signInfos.size() - 1).getUploadTime();
                        if (mvpView != null) {
                            mvpView.requestSuccessHasMoreRec(signInfos);
                        }
                    }
                }
            } else {//加载更多
                if (GeneralUtils.isNotNullOrZeroSize(signInfos)) {
                    if (isEndOfFile) {
                        if (this.mvpView != null) {
                            this.mvpView.loadSuccessNoMoreRec(signInfos);
                        }
                    } else {
                        oldTime = signInfos.get(signInfos.size() - 1).getUploadTime();
                        if (this.mvpView != null) {
                            this.mvpView.loadSuccessHasMoreRec(signInfos);
                        }
                    }
                }
            }
        }
    }

    /**
     * Before any records are shown, a failure replaces the screen with the failed foreground;
     * afterwards the list stays and a retry toast appears.
     */
    private void onRequestDataFailed() {
        if (loadTag == 0) {
            if (mvpView != null) {
                mvpView.setAndShowForeground(Constants.ForegroundType.FAILED, true);
            }
        } else {
            if (mvpView != null) {
                mvpView.toastWarning(R.string.common_toast_load_fail_try_again);
            }
        }
    }

    /**
     * Setting 0 makes the next successful load use the first-request view callbacks and loading
     * foreground.
     */
    public void setLoadTag(int loadTag) {
        this.loadTag = loadTag;
    }
}
