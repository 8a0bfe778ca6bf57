/*
 * Keeps one string value, newSignAbnormal, in a private preference file; it reads as null until it
 * is set.
 */
package com.prirator.android.mt.parent.bridge.cache.sharePref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 平安校园：最近一次考勤异常的学生
 */
public class FTSharedPrefAnbao {

    private final SharedPreferences sp;

    public FTSharedPrefAnbao(Context context, String prefName) {
        sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    public String getNewSignAbnormal() {
        return sp.getString("newSignAbnormal", null);
    }

    public void setNewSignAbnormal(String studentId) {
        // commit writes synchronously before returning.
        sp.edit().putString("newSignAbnormal", studentId).commit();
    }

    void clear() {
        // Package-private; FTSharedPrefManager.clear calls it on logout.
        sp.edit().clear().commit();
    }
}
