/*
 * Common read-only view of task-like items, exposing their ids, text, read and completion status,
 * and publish and overdue times as long values.
 */
package com.prirator.android.mt.parent.bridge.db.gen;

import com.prirator.android.mt.parent.constant.Constants;

public interface TaskItemBase {
    
    long getOverDueTime();

    /** 待办事项的完成状态. */
    Constants.TaskItemStatus getCompleteStatus();

    /** 消息的已读状态. */
    Boolean getReadStatus();

    /** 通知或者作业的id. */
    String getMainId();

    /** 接收到的id. */
    String getRecId();

    /** 标题. */
    String getTitle();

    /** 发布人名称. */
    String getSenderName();

    /** 消息正文. */
    String getContent();

    /** 快照. */
    String getSnapshot();

    long getPublishTime();

}
