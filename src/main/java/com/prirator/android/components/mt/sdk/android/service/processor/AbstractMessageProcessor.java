/*
 * Base for message processors, adding helpers that reach the SDK database through ContextHolder.
 * Each helper builds a fresh DB service around the database ContextHolder holds at call time.
 * Processors therefore follow a database that a later init reopens.
 */
package com.prirator.android.components.mt.sdk.android.service.processor;

import com.prirator.android.components.mt.sdk.android.ContextHolder;
import com.prirator.android.components.mt.sdk.android.db.ConversationService;
import com.prirator.android.components.mt.sdk.android.db.MessageDBService;

/**
 * 消息相关处理器基类.
 */
public abstract class AbstractMessageProcessor<PARAM, RETURN, INNER> extends AbstractProcessor<PARAM, RETURN, INNER> {

    /** 从数据库取得当前用户最后的联系时间 */
    protected void loadLastChatTimeFromDB() {
        // Reads MAX(TIMESTAMP) for the session's current user id and caches it in the session; it
        // uses whichever user loggedIn recorded last.
        getSessionManager().setLastChatTime(getDBMessageService().getLastChatTime(getSessionManager().getUserId()));
    }

    protected MessageDBService getDBMessageService() {
        return new MessageDBService(ContextHolder.getDatabase());
    }

    protected ConversationService getConversationService() {
        return new ConversationService(ContextHolder.getDatabase());
    }
}
