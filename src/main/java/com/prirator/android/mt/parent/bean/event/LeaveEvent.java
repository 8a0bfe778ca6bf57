/*
 * Carries the ID of a leave record whose state changed. The ID is fixed by the constructor and has
 * no setter.
 */
package com.prirator.android.mt.parent.bean.event;

/**
 * 请假记录状态变化事件
 */
public class LeaveEvent {

    /**
     * 请假记录ID
     */
    private String id;

    /**
     * @param id 请假记录ID
     */
    public LeaveEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
