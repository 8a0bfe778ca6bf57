/*
 * View contract for the shared web page: the presenter says which detail kind is showing, switches
 * foreground overlays, and passes the full URL to load for invitation, leave or electronic message
 * detail.
 */
package com.prirator.android.mt.parent.biz.commhtml;

import com.prirator.android.mt.parent.biz.IMvpView;
import com.prirator.android.mt.parent.constant.Constants;

/**
 * 公共H5页面view
 * 
 */
public interface ICommHtmlView extends IMvpView {

    void onLeaveDetailPage();

    void onInvitedDetailPage();

    void onElectronMsgDetailPage();

    void setAndShowForeground(Constants.ForegroundType type, boolean flag);

    void loadInvitedDetailPage(String url);

    void loadLeaveDetailPage(String url);

    void loadElectronMsgDetailPage(String electronMsgDetail);

}
