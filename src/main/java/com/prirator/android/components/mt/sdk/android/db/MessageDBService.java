package com.prirator.android.components.mt.sdk.android.db;

import android.database.Cursor;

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
        db.getWritableDatabase().delete("MESSAGE", "USER_ID = ? AND TYPE = ?", new String[] {userId, String.valueOf(type)});
    }

    public void delete(String svrMsgId) {
        db.getWritableDatabase().delete("MESSAGE", "SVR_MSG_ID = ?", new String[] {svrMsgId});
    }

    /** 用户最后一条消息的时间，没有为 0 */
    public long getLastChatTime(String userId) {
        Cursor c = db.getReadableDatabase().rawQuery("SELECT MAX(TIMESTAMP) FROM MESSAGE WHERE USER_ID = ?", new String[] {userId});
        try {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }
}
