/*
 * Saves the given conversation setting for the current user on a background task. The user id is
 * read on the calling thread before the task is queued, and the call returns without waiting for
 * the update.
 */
package com.prirator.android.components.mt.sdk.android.service.processor.local;

import com.prirator.android.components.mt.sdk.android.service.pojo.conversation.ConversationSetting;
import com.prirator.android.components.mt.sdk.android.service.processor.AbstractMessageProcessor;

/**
 * 更新会话设置
 */
public class LocalUpdateConversationSettingProcessor extends
        AbstractMessageProcessor<ConversationSetting, Void, Void> {

    @Override
    public Void request(final ConversationSetting data) {
        final String userId = this.getSessionManager().getUserId();
        this.asyncExecute(new Runnable() {
            @Override
            public void run() {
                getConversationService().updateSetting(userId, data);
            }
        });
        return null;
    }

}
