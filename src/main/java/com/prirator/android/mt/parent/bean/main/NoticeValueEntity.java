/*
 * Holds one page of the notice list returned by the server, together with the unread counts for
 * homework and notices and a flag for whether another page exists. Every field is read and written
 * only through its getter and setter, and nothing here checks that the values agree with each
 * other.
 */
package com.prirator.android.mt.parent.bean.main;

import com.prirator.android.mt.parent.bridge.db.gen.ReceivedNotice;
import java.io.Serializable;
import java.util.List;

/**
 * 公告列表的返回结果
 */
public class NoticeValueEntity implements Serializable {

    /**
     * 未读作业数
     */
    private int unreadHomeWork;

    /**
     * 未读公告数
     */
    private int unreadNotice;

    /**
     * 公告列表
     */
    private List<ReceivedNotice> notices;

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
     * Returns null until setNotices is called, because the field has no initializer. Java
     * serialization of this object succeeds only if the list and each ReceivedNotice in it are
     * serializable as well.
     */
    public List<ReceivedNotice> getNotices() {
        return notices;
    }

    public void setNotices(List<ReceivedNotice> notices) {
        this.notices = notices;
    }

    /**
     * Named with "get" rather than "is". It stays false until it is set.
     */
    public boolean getExistMore() {
        return existMore;
    }

    public void setExistMore(boolean existMore) {
        this.existMore = existMore;
    }
}
