/*
 * Carries the ID of a class-board message whose state changed. The ID is set once in the
 * constructor and has no setter.
 */
package com.prirator.android.mt.parent.bean.event;

/**
 * 电子班牌留言状态变化事件
 */
public class ElectronMsgEvent {

    /**
     * 留言ID
     */
    private String id;

    /**
     * @param id 留言ID
     */
    public ElectronMsgEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
