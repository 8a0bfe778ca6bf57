/*
 * Stores four boolean permission flags in a private SharedPreferences file whose name the caller
 * chooses. Each getter reads its own key and returns false when that key was never written. Each
 * setter writes through commit(), which saves to disk before it returns.
 */
package com.prirator.android.mt.parent.bridge.cache.sharePref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户权限：电子班牌留言、访客、请假、考勤
 */
public class FTSharedPrefPermission {

    private final SharedPreferences sp;

    public FTSharedPrefPermission(Context context, String prefName) {
        sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    public boolean getPermissionElectron() {
        return sp.getBoolean("electron", false);
    }

    public void setPermissionElectron(boolean permission) {
        sp.edit().putBoolean("electron", permission).commit();
    }

    public boolean getPermissionVisit() {
        return sp.getBoolean("visit", false);
    }

    public void setPermissionVisit(boolean permission) {
        sp.edit().putBoolean("visit", permission).commit();
    }

    public boolean getPermissionLeave() {
        return sp.getBoolean("leave", false);
    }

    public void setPermissionLeave(boolean permission) {
        sp.edit().putBoolean("leave", permission).commit();
    }

    public boolean getPermissionAttendance() {
        return sp.getBoolean("attendance", false);
    }

    public void setPermissionAttendance(boolean permission) {
        sp.edit().putBoolean("attendance", permission).commit();
    }

    /**
     * Package-private, so only classes in this package can call it. It removes every key in the
     * file, so all four getters go back to returning false.
     */
    void clear() {
        sp.edit().clear().commit();
    }
}
