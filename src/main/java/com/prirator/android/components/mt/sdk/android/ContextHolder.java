/*
 * Holds the process-wide SDK objects as static fields, so the service, processors and receivers
 * share one message service, one connection, one session and the current database. init creates
 * the message service and its connection once per process. It replaces the database on every call,
 * closing the previous one first. Getters return null before the first init, except the session
 * manager, which exists from class load.
 */
package com.prirator.android.components.mt.sdk.android;

import android.content.Context;

import com.prirator.android.components.mt.sdk.android.db.SdkDatabase;
import com.prirator.android.components.mt.sdk.android.service.MessageService;
import com.prirator.android.components.mt.sdk.android.service.SessionManager;
import com.prirator.android.components.mt.sdk.core.net.MTConnection;

/**
 * SDK 进程内的单例：服务对象、连接、会话、数据库.
 */
public class ContextHolder {

    private static MessageService messageService;
    private static MTConnection connection;
    private static SdkDatabase database;
    /**
     * Created eagerly and final, so session state survives repeated init calls.
     */
    private static final SessionManager sessionManager = new SessionManager();

    /**
     * 服务对象和连接在进程内只建一次；数据库随服务的上下文打开.
     */
    public static synchronized void init(Context context) {
        if (messageService == null) {
            messageService = new MessageService();
            connection = new MTConnection(messageService);
        }
        // The old helper is closed before the new one is opened, so this holder never keeps two
        // open.
        if (database != null) {
            database.close();
        }
        database = new SdkDatabase(context);
    }

    public static MessageService getMessageService() {
        return messageService;
    }

    public static MTConnection getConnection() {
        return connection;
    }

    public static SdkDatabase getDatabase() {
        return database;
    }

    public static SessionManager getSessionManager() {
        return sessionManager;
    }
}
