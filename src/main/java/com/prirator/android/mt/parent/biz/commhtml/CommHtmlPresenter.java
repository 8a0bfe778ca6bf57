/*
 * Drives a shared web view page that shows an invitation, leave or electronic message detail.
 * checkFrom records the page type and tells the view which kind it is. refreshWebView then builds
 * the type's URL from the base, the item id and the user token, and shows network-error or loading
 * overlays. Leave and electronic message events reload the page only when they match the current
 * type and id.
 */
package com.prirator.android.mt.parent.biz.commhtml;

import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.lib.util.NetworkUtil;
import com.prirator.android.mt.parent.bean.event.ElectronMsgEvent;
import com.prirator.android.mt.parent.bean.event.LeaveEvent;
import com.prirator.android.mt.parent.biz.BasePresenter;
import com.prirator.android.mt.parent.bridge.notification.NotificationManager;
import com.prirator.android.mt.parent.constant.APPConfiguration;
import com.prirator.android.mt.parent.constant.Constants;

public class CommHtmlPresenter extends BasePresenter<ICommHtmlView> {

    /**
     * 页面来源类型：257 邀请详情，258 请假详情，259 电子消息详情
     */
    private int from;
    /**
     * Id last passed to refreshWebView, used by the event handlers to recognise updates to the
     * page on screen.
     */
    private String lastId;

    public CommHtmlPresenter(boolean subscribEvent) {
        super(subscribEvent);
    }

    /**
     * Coming from a notification clears every notification; otherwise only the one whose id equals
     * lastId.hashCode() is cancelled, and a null or empty lastId cancels nothing.
     */
    public void checkNotification(boolean isFromNotification, String lastId) {
        if (isFromNotification) {
            NotificationManager.getInstance(mAppContext).cancelAllNotifications();
        } else {
            if (GeneralUtils.isNotNullOrEmpty(lastId)) {
                NotificationManager.getInstance(mAppContext).cancelNotificaitonById(lastId.hashCode());
            }
        }
    }

    /**
     * Must be called before refreshWebView, which switches on the stored value. For types other
     * than 257, 258 and 259, neither method calls a type-specific view method.
     */
    public void checkFrom(int from) {
        this.from = from;
        if (mvpView != null) {
            switch (from) {
            case 257:
                mvpView.onInvitedDetailPage();
                break;
            case 258:
                mvpView.onLeaveDetailPage();
                break;
            case 259:
                mvpView.onElectronMsgDetailPage();
                break;
            }
        }
    }

    public void refreshWebView(String lastId) {
        this.lastId = lastId;
        if (mvpView != null) {
            // Offline, only the network-error overlay is shown and no URL is built, though lastId
            // is still stored for later events.
            if (!NetworkUtil.isNetworkConnected()) {
                mvpView.setAndShowForeground(Constants.ForegroundType.NETERROR, true);
            } else {
                mvpView.setAndShowForeground(Constants.ForegroundType.LOADING, true);
                switch (from) {
                case 257:
                    // With id 42, this gives the invited-detail base + "42/edit?token=" + token.
                    // The leave URL also appends "&version=0.0.1", and the message URL has no
                    // "/edit".
                    mvpView.loadInvitedDetailPage(APPConfiguration.getInvitedDetail() + lastId + "/edit?token=" + mUserSession.getEduToken());
                    break;
                case 258:
                    mvpView.loadLeaveDetailPage(APPConfiguration.getLeaveDetail() + lastId + "/edit?token=" + mUserSession.getEduToken() + "&version=0.0.1");
                    break;
                case 259:
                    mvpView.loadElectronMsgDetailPage(APPConfiguration.getElectronMsgDetail() + lastId + "?token=" + mUserSession.getEduToken());
                    break;
                }
            }
        }
    }

    /**
     * Reloads only while a leave detail is shown and the event's non-empty id equals the stored
     * lastId. The handler below applies the same rule to electronic messages with type 259.
     */
    public void onEventMainThread(LeaveEvent event) {
        if (from == 258) {
            if (!(GeneralUtils.isNullOrEmpty(event.getId())) && event.getId().equals(lastId)) {
                refreshWebView(lastId);
            }
        }
    }

    public void onEventMainThread(ElectronMsgEvent event) {
        if (from == 259) {
            if (!(GeneralUtils.isNullOrEmpty(event.getId())) && event.getId().equals(lastId)) {
                refreshWebView(lastId);
            }
        }
    }
}
