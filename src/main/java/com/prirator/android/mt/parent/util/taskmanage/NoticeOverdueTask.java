/*
 * A one-shot timer task that holds a notice's recId, noticeId and delay. When run, it marks that
 * notice overdue through the shared NoticeDataManager, looking the notice up by recId.
 */
package com.prirator.android.mt.parent.util.taskmanage;

import com.prirator.android.mt.parent.MTApplication;

import java.util.TimerTask;

/**
 * 通知过期任务
 */
public class NoticeOverdueTask extends TimerTask {
    private final String recId;
    private final String noticeId;
    /**
     * Only stored here; OverdueManager reads it when scheduling the task.
     */
    private final long delay;

    public NoticeOverdueTask(String recId, String noticeId, long delay) {
        super();
        this.recId = recId;
        this.noticeId = noticeId;
        this.delay = delay;
    }

    public String getRecId() {
        return recId;
    }

    public long getDelay() {
        return delay;
    }

    @Override
    public void run() {
        NoticeDataManager.getInstance(MTApplication.getContext()).setOverDueIfExist(recId, noticeId, true);
    }
    
}
