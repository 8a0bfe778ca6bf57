/*
 * Reads and writes two guide values in a private preference file: a flag that defaults to false
 * and a version string that defaults to null.
 */
package com.prirator.android.mt.parent.bridge.cache.sharePref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 引导页：是否看过引导页、看过的引导版本
 */
public class FTSharedPrefGuide {

    private final SharedPreferences sp;

    public FTSharedPrefGuide(Context context, String prefName) {
        sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    public boolean getGuideRecord() {
        return sp.getBoolean("guideRecord", false);
    }

    public void setGuideRecord(boolean record) {
        // commit writes synchronously, so the value is on disk when this returns.
        sp.edit().putBoolean("guideRecord", record).commit();
    }

    public String getGuideVersion() {
        return sp.getString("guideVersion", null);
    }

    public void setGuideVersion(String version) {
        sp.edit().putString("guideVersion", version).commit();
    }
}
