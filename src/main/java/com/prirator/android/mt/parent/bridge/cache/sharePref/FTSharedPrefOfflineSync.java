/*
 * Keeps offline sync state in a private preference file. Last sync times are stored under a prefix
 * plus a user id, and success flags under a key built by the caller. The four constants are the
 * key prefixes.
 */
package com.prirator.android.mt.parent.bridge.cache.sharePref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 离线状态同步：每个用户的上次同步时间、是否同步成功
 */
public class FTSharedPrefOfflineSync {

    public static final String NOTICE_TIMESTAMP = "notice_timestamp_";

    public static final String WORK_TIMESTAMP = "work_timestamp_";

    public static final String NOTICE_OFFLINE_SYNC_SUCCESS = "notice_offline_sync_success_";

    public static final String WORK_OFFLINE_SYNC_SUCCESS = "work_offline_sync_success_";

    private final SharedPreferences sp;

    public FTSharedPrefOfflineSync(Context context, String prefName) {
        sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    /**
     * @param key 时间戳key + userId
     */
    public long getLastOfflineTime(String key) {
        // Takes the full key: setLastOfflineTime(NOTICE_TIMESTAMP, "42", t) is read back with
        // getLastOfflineTime(NOTICE_TIMESTAMP + "42"); 0 means nothing is stored.
        return sp.getLong(key, 0);
    }

    /**
     * 保存在 key + userId 下，与 getLastOfflineTime(key + userId) 对应
     */
    public void setLastOfflineTime(String key, String userId, long time) {
        sp.edit().putLong(key + userId, time).commit();
    }

    public void setLastOfflineSyncSuccess(String key, boolean success) {
        // The key is stored as given; unlike setLastOfflineTime, no user id is appended here.
        sp.edit().putBoolean(key, success).commit();
    }
}
