/*
 * Stores integer unread counters in a private SharedPreferences file. Callers use the key
 * constants below as the lookup key. Writes are saved synchronously with commit().
 */
package com.prirator.android.mt.parent.bridge.cache.sharePref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 未读数：通知、作业、课程、访客、请假、考勤
 */
public class FTSharedPrefUnreadcount {

    /**
     * These names are only conventions. getUnreadCount and setUnreadCount accept any string, so a
     * misspelled key quietly creates a separate counter.
     */
    public static final String NOTICE_UNREAD_COUNT = "notice_unread_count";

    public static final String WORK_UNREAD_COUNT = "work_unread_count";

    public static final String COURSE_UNREAD_COUNT = "course_unread_count";

    public static final String INVITED_REC_UNREAD_COUNT = "invited_rec_unread_count";

    public static final String LEAVE_REC_UNREAD_COUNT = "leave_rec_unread_count";

    public static final String ATTENDANCE_UNREAD_COUNT = "attendance_unread_count";

    private final SharedPreferences sp;

    public FTSharedPrefUnreadcount(Context context, String prefName) {
        sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    /**
     * Returns 0 for a key that was never set, and for every key after clear().
     */
    public int getUnreadCount(String key) {
        return sp.getInt(key, 0);
    }

    public void setUnreadCount(String key, int count) {
        sp.edit().putInt(key, count).commit();
    }

    void clear() {
        sp.edit().clear().commit();
    }
}
