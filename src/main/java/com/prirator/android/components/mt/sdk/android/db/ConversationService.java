/*
 * Stores one conversation setting per user and conversation, serialized whole with fastjson into
 * the SETTING column.
 */
package com.prirator.android.components.mt.sdk.android.db;

import android.content.ContentValues;

import com.alibaba.fastjson.JSONObject;
import com.prirator.android.components.mt.sdk.android.service.pojo.conversation.ConversationSetting;

/**
 * 会话设置.
 */
public class ConversationService {

    private final SdkDatabase db;

    public ConversationService(SdkDatabase db) {
        this.db = db;
    }

    public void updateSetting(String userId, ConversationSetting setting) {
        ContentValues values = new ContentValues();
        values.put("USER_ID", userId);
        values.put("CONVERSATION_ID", setting.getConversationId());
        values.put("SETTING", JSONObject.toJSONString(setting));
        // The table's primary key is (USER_ID, CONVERSATION_ID), so replace overwrites an existing
        // setting for that pair instead of duplicating it.
        db.getWritableDatabase().replace("CONVERSATION_SETTING", null, values);
    }
}
