/*
 * Tracks received server messages in the MESSAGE table, keyed by server message id. It is used to
 * detect duplicates, to delete per user and to find a user's latest message time.
 */
package com.prirator.android.components.mt.sdk.android.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 消息记录.
 */
public class MessageDBService {

    private final SdkDatabase db;

    public MessageDBService(SdkDatabase db) {
        this.db = db;
    }

    /** 删除用户某一类型的消息 */
    public void delete(String userId, Integer type) {
        // A null type becomes the text "null" through String.valueOf.
        db.getWritableDatabase().delete("MESSAGE", "USER_ID = ? AND TYPE = ?", new String[] {userId, String.valueOf(type)});
    }

    public void delete(String svrMsgId) {
        db.getWritableDatabase().delete("MESSAGE", "SVR_MSG_ID = ?", new String[] {svrMsgId});
    }

    /**
     * 记录收到的消息
     *
     * @return 新消息（未记录过）
     */
    public boolean insert(String svrMsgId, String userId, int type, long timestamp) {
        ContentValues values = new ContentValues();
        values.put("SVR_MSG_ID", svrMsgId);
        values.put("USER_ID", userId);
        values.put("TYPE", type);
        values.put("TIMESTAMP", timestamp);
        // SVR_MSG_ID is the primary key, so a repeated id is ignored and insertWithOnConflict
        // returns -1. The result is therefore false for a message already recorded.
        return db.getWritableDatabase().insertWithOnConflict("MESSAGE", null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1;
    }

    /** 用户最后一条消息的时间，没有为 0 */
    public long getLastChatTime(String userId) {
        // MAX over no matching rows still returns one row, and that row holds NULL.
        Cursor c = db.getReadableDatabase().rawQuery("SELECT MAX(TIMESTAMP) FROM MESSAGE WHERE USER_ID = ?", new String[] {userId});
        try {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }
}
