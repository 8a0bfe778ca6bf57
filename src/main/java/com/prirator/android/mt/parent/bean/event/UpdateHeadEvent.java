/*
 * Reports a changed avatar as a head type from the protobuf Messages class together with the ID of
 * the new file. Both fields are final and set only in the constructor, so the pair stays together
 * for the event's whole life.
 */
package com.prirator.android.mt.parent.bean.event;

import com.prirator.tm.open.sdk.messages.protobuf.Messages;

/**
 * 头像更新事件
 */
public class UpdateHeadEvent {

    /**
     * 头像类型
     */
    private final Messages.HeadType headType;

    /**
     * 头像文件ID
     */
    private final String headId;

    /**
     * @param headType 头像类型
     * @param headId 头像文件ID
     */
    public UpdateHeadEvent(Messages.HeadType headType, String headId) {
        this.headType = headType;
        this.headId = headId;
    }

    /**
     * Returns the stored Messages.HeadType value unchanged.
     */
    public Messages.HeadType headType() {
        return headType;
    }

    public String headId() {
        return headId;
    }
}
