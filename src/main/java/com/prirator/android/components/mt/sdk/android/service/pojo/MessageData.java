package com.prirator.android.components.mt.sdk.android.service.pojo;

/**
 * 消息.
 */
public class MessageData {

    /**
     * Stays 0 until set, so 0 cannot be told apart from an unset time.
     */
    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
