/*
 * Deletes the single stored message with the given server message id on a background task; the
 * call returns before the deletion runs.
 */
package com.prirator.android.components.mt.sdk.android.service.processor.local;

import com.prirator.android.components.mt.sdk.android.service.processor.AbstractMessageProcessor;

/**
 * 删除一条消息.
 */
public class LocalDeleteExtMessageProcessor extends AbstractMessageProcessor<String, Void, Void> {

    @Override
    public Void request(final String svrMsgId) {
        this.asyncExecute(new Runnable() {
            @Override
            public void run() {
                getDBMessageService().delete(svrMsgId);
            }
        });

        return null;
    }

}
