/*
 * Opens the SDK's own SQLite file mt-sdk.db through SQLiteOpenHelper and creates every table in
 * TABLES on first open. The schema version is fixed at 1 and onUpgrade does nothing. A change to
 * TABLES therefore reaches only fresh installs unless the version and the upgrade step change too.
 */
package com.prirator.android.components.mt.sdk.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SDK 自己的数据库 mt-sdk.db：账号、消息、会话设置、好友.
 */
public class SdkDatabase extends SQLiteOpenHelper {

    /**
     * Each entry is the text after "CREATE TABLE". Only ACCOUNT, MESSAGE and CONVERSATION_SETTING
     * declare primary keys, so the friend tables accept duplicate rows.
     */
    private static final String[] TABLES = {
            "ACCOUNT (USER_ID TEXT PRIMARY KEY, USER_NAME TEXT, LOGIN_TIME INTEGER)",
            "MESSAGE (SVR_MSG_ID TEXT PRIMARY KEY, USER_ID TEXT, TYPE INTEGER, TIMESTAMP INTEGER)",
            "CONVERSATION_SETTING (USER_ID TEXT, CONVERSATION_ID TEXT, SETTING TEXT, PRIMARY KEY (USER_ID, CONVERSATION_ID))",
            "FRIEND_GROUP (FRIEND_GROUP_ID TEXT, USER_ID TEXT, NAME TEXT)",
            "FRIEND_RELATION (USER_ID TEXT, FRIEND_GROUP_ID TEXT, FRIEND_ID TEXT)",
            "FRIEND (USER_ID TEXT, FRIEND_ID TEXT, USER_NAME TEXT, NICK_NAME TEXT, SIGNATURE TEXT, HEAD_ID TEXT)",
            "FRIEND_EXT (FRIEND_ID TEXT, NAME TEXT, VALUE TEXT)"};

    public SdkDatabase(Context context) {
        super(context, "mt-sdk.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : TABLES) {
            db.execSQL("CREATE TABLE " + table);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
