/*
 * Deletes, on a background task, all stored messages of the given type for the current user.
 */
package com.prirator.android.components.mt.sdk.android.service.processor.local;

import com.prirator.android.components.mt.sdk.android.service.processor.AbstractMessageProcessor;

/**
 * 删除外部消息通过指定类型.
 */
public class LocalDeleteExtMessageListProcessor extends AbstractMessageProcessor<Integer, Void, Void> {

    @Override
    public Void request(final Integer type) {
        // Read on the calling thread, so the deletion targets the user signed in when the request
        // was made.
        final String userId = this.getSessionManager().getUserId();
        this.asyncExecute(new Runnable() {
            @Override
            public void run() {
                getDBMessageService().delete(userId, type);
            }
        });
        return null;
    }

}
