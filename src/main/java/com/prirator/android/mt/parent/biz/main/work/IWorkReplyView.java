/*
 * Screen contract for writing a homework reply: it receives resource lists, batch and single
 * picture attachments and a voice attachment, then commit success or failure, each with an int
 * message, plus a callback for homework that was deleted.
 */
package com.prirator.android.mt.parent.biz.main.work;

import com.prirator.android.mt.parent.bean.main.ResourceFile;
import com.prirator.android.mt.parent.bean.workreply.ReplyFile;
import com.prirator.android.mt.parent.biz.IMvpView;

import java.util.List;

public interface IWorkReplyView extends IMvpView {
    /**
     * 准备数据
     * 
     * @param list
     *            数据
     */
    void prepared(List<ResourceFile> list);

    /**
     * 隐藏对话框
     */
    void hideProgressDialog();

    void addPictures(List<ReplyFile> list);

    void toastErrorWithoutActivity(int resId);

    void finishCommit(int message);

    void commitFailed(int message);

    void showVoice(ReplyFile replyFile);

    void addPicture(ReplyFile file);
    
    void showWorkHadDeleted();
}
