/*
 * Per-conversation settings object, serialized whole to JSON by ConversationService and keyed
 * there by its conversation id.
 */
package com.prirator.android.components.mt.sdk.android.service.pojo.conversation;

/**
 * 会话设置（按会话保存）.
 */
public class ConversationSetting {

    private String conversationId;

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }
}
