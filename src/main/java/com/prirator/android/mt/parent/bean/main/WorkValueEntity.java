/*
 * Holds one page of the homework list returned by the server, together with the unread counts for
 * homework and notices and a flag for whether more pages exist. It has the same shape as
 * NoticeValueEntity, with ReceivedHomework in place of ReceivedNotice.
 */
package com.prirator.android.mt.parent.bean.main;

import com.prirator.android.mt.parent.bridge.db.gen.ReceivedHomework;
import java.io.Serializable;
import java.util.List;

/**
 * 作业列表的返回结果
 */
public class WorkValueEntity implements Serializable {

    /**
     * 未读作业数
     */
    private int unreadHomeWork;

    /**
     * 未读公告数
     */
    private int unreadNotice;

    /**
     * 作业列表
     */
    private List<ReceivedHomework> homeworks;

    /**
     * 是否还有更多
     */
    private boolean existMore;

    public int getUnreadHomeWork() {
        return unreadHomeWork;
    }

    public void setUnreadHomeWork(int unreadHomeWork) {
        this.unreadHomeWork = unreadHomeWork;
    }

    public int getUnreadNotice() {
        return unreadNotice;
    }

    public void setUnreadNotice(int unreadNotice) {
        this.unreadNotice = unreadNotice;
    }

    /**
     * Returns null until set. Serializing this object requires each ReceivedHomework in the list
     * to be serializable.
     */
    public List<ReceivedHomework> getHomeworks() {
        return homeworks;
    }

    public void setHomeworks(List<ReceivedHomework> homeworks) {
        this.homeworks = homeworks;
    }

    /**
     * Uses a "get" prefix on a boolean and defaults to false.
     */
    public boolean getExistMore() {
        return existMore;
    }

    public void setExistMore(boolean existMore) {
        this.existMore = existMore;
    }
}
