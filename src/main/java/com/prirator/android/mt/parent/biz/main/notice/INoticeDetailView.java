/*
 * View contract for the notice detail screen. The presenter calls it to show loading, success,
 * failure, no-network, withdrawn and deleted states. It also fills the title, sender, date,
 * receivers, summary and HTML body, drives the commit button and end-time area, and adds question
 * views.
 */
package com.prirator.android.mt.parent.biz.main.notice;

import com.prirator.android.mt.parent.bean.main.NoticeDetailValueEntity;
import com.prirator.android.mt.parent.bean.notice.NoticeQuestionSubmit;
import com.prirator.android.mt.parent.biz.IMvpView;

import java.util.List;
import java.util.Map;

/**
 * 通知详情视图
 */
public interface INoticeDetailView extends IMvpView {
    void setTitle(String title);

    void showLoadingNotice();

    void showLoadNoticeSuccess();

    void showLoadNoticeFailed(String msg);

    void showNetNull(int textId);

    void showEmptyBgAfterWithDrawn();

    void showNoticeInfoDelete();

    void setOpeCommitVisiable(int visiable);

    void setOpeCommitEnable(boolean enble);

    void setOpeCommitText(String text);

    void setEndTimeContainerVisiable(int visiable);

    void setEndTimeText(String endTime);

    void setEndTimeTextColor(int color);

    void setEndTimeTitleColor(int color);

    void setOverDueTipVisiable(int visiable);

    void setViewAlertContent(String alertContent);

    void setViewAlertOthersCommitVisiable(int visiable);

    void setViewNoticeTitle(String content);

    void setViewSenderName(String sender);

    void setViewSentDate(String sentDate);

    void setViewReceiver(String receivers);

    void setSummaryText(String content);

    /**
     * medias is a varargs list and may be empty.
     */
    void loadNoticeHtmlContent(String content, String... medias);

    /**
     * submitList is a list of maps, each from a string key to a list of string-to-string maps.
     */
    void addQuestionView(NoticeDetailValueEntity noticeDetailBean, String oldSubmit,
            NoticeQuestionSubmit noticeQuestionSubmit, List<Map<String, List<Map<String, String>>>> submitList);

    void showNoticeDeadSummary();

    void showSubmitQuestionFailToast(int showTxtId);
}
