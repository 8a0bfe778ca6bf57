/*
 * Screen contract for the homework detail page, driven by WorkDetailPresenter: it fills the header
 * fields, loads the body HTML, lists answers, and reports deleted homework, load failure and
 * reply-delete outcomes through these callbacks.
 */
package com.prirator.android.mt.parent.biz.main.work;

import android.os.Bundle;

import com.prirator.android.mt.parent.bean.annex.AnnexFile;
import com.prirator.android.mt.parent.bean.main.WorkAnswerEntity;
import com.prirator.android.mt.parent.biz.IMvpView;

import java.util.List;

public interface IWorkDetailView extends IMvpView {
    void showFocusToast(String message);

    void showWorkHadDeleted();

    void setWorkTitle(String workTitle);

    void setSender(String sender);

    void setAssociateder(String associateder);

    void setDate(String date);

    void setSummary(String summary);

    void setAnnex(boolean hasAnnex, List<AnnexFile> files);

    /**
     * mediaFileIds is empty unless the presenter finds that the detail has media, in which case it
     * passes the detail's media file ids.
     */
    void loadWorkDetail(String html, String... mediaFileIds);

    void showAnswers(List<WorkAnswerEntity> workAnswerEntities);

    void showNetBrowser(Bundle bundle);

    /**
     * Receives the same id that was passed to deleteReply, once the server accepts the delete.
     */
    void answerDeleteSuccess(String answerId);

    void answerDeleteFail();

    void scrollToBottom();

    void showLoadFail();

    void showToast(String msg);

}
