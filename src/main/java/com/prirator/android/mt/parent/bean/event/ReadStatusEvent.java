package com.prirator.android.mt.parent.bean.event;

/**
 * 记录已读事件
 */
public class ReadStatusEvent {

    /**
     * 记录类型：257 访客邀约，258 请假，259 电子班牌留言
     */
    private int type;

    /**
     * 记录ID
     */
    private String itemId;

    /**
     * @param type 记录类型
     * @param itemId 记录ID
     */
    public ReadStatusEvent(int type, String itemId) {
        this.type = type;
        this.itemId = itemId;
    }

    public int getType() {
        return type;
    }

    public String getItemId() {
        return itemId;
    }
}
