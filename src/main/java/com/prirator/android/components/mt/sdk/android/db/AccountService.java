/*
 * Writes the ACCOUNT table of the SDK database: save upserts a user's name and login time, delete
 * removes one user and clean removes all of them.
 */
package com.prirator.android.components.mt.sdk.android.db;

import android.content.ContentValues;

/**
 * 登录过的账号.
 */
public class AccountService {

    private final SdkDatabase db;

    public AccountService(SdkDatabase db) {
        this.db = db;
    }

    public void save(String userId, String userName) {
        ContentValues values = new ContentValues();
        values.put("USER_ID", userId);
        values.put("USER_NAME", userName);
        values.put("LOGIN_TIME", System.currentTimeMillis());
        // replace is insert-or-replace on the USER_ID primary key. Saving the same user again
        // overwrites the name and refreshes LOGIN_TIME instead of adding a row.
        db.getWritableDatabase().replace("ACCOUNT", null, values);
    }

    public void clean() {
        db.getWritableDatabase().delete("ACCOUNT", null, null);
    }

    public void delete(String userId) {
        db.getWritableDatabase().delete("ACCOUNT", "USER_ID = ?", new String[] {userId});
    }
}
