/*
 * Records the state of the long connection as a connected flag and an end time. Both fields are
 * final and set only by the constructor, so an event cannot change after it is created.
 */
package com.prirator.android.mt.parent.bean.event;

/**
 * 长连接状态事件
 */
public class TenorConnectEvent {

    /**
     * 是否已连接
     */
    private final boolean connected;

    /**
     * 连接结束时间
     */
    private final long endTime;

    /**
     * @param connected 是否已连接
     * @param endTime 连接结束时间
     */
    public TenorConnectEvent(boolean connected, long endTime) {
        this.connected = connected;
        this.endTime = endTime;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Unlike the bean classes, this accessor uses the plain field name with no get prefix.
     */
    public long endTime() {
        return endTime;
    }
}
