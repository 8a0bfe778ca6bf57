/*
 * Keeps the parent app's notification and cache settings as typed values in a private
 * SharedPreferences file named by the caller. The defaults differ by key: sound and vibration read
 * true until set, while handset mode, SMS notice and the cache-clear flag read false. The check
 * time reads 0 when it has not been set. Every setter saves synchronously with commit().
 */
package com.prirator.android.mt.parent.bridge.cache.sharePref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 设置：声音、振动、听筒模式、短信通知、通知权限检查时间、0.7 版本缓存清理标记
 */
public class FTSharedPrefSetting {

    private final SharedPreferences sp;

    public FTSharedPrefSetting(Context context, String prefName) {
        sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    public boolean getSoundReminder() {
        return sp.getBoolean("soundReminder", true);
    }

    public void setSoundReminder(boolean sound) {
        sp.edit().putBoolean("soundReminder", sound).commit();
    }

    public boolean getVibrationReminder() {
        return sp.getBoolean("vibrationReminder", true);
    }

    public void setVibrationReminder(boolean vibration) {
        sp.edit().putBoolean("vibrationReminder", vibration).commit();
    }

    public boolean getHandsetMode() {
        return sp.getBoolean("handsetMode", false);
    }

    public void setHandsetMode(boolean handset) {
        sp.edit().putBoolean("handsetMode", handset).commit();
    }

    public boolean getSmsNotice() {
        return sp.getBoolean("smsNotice", false);
    }

    public void setSmsNotice(boolean sms) {
        sp.edit().putBoolean("smsNotice", sms).commit();
    }

    /**
     * A result of 0 means no time has been stored yet. The unit is whatever the caller passed to
     * setNotifiCheckTime, because no conversion happens here.
     */
    public long getNotifiCheckTime() {
        return sp.getLong("notifiCheckTime", 0);
    }

    public void setNotifiCheckTime(long time) {
        sp.edit().putLong("notifiCheckTime", time).commit();
    }

    /**
     * A fresh preferences file reads false here. Callers see "not yet cleared" until
     * setIsClear07Cache(true) has been saved.
     */
    public boolean getIsClear07Cache() {
        return sp.getBoolean("isClear07Cache", false);
    }

    public void setIsClear07Cache(boolean clear) {
        sp.edit().putBoolean("isClear07Cache", clear).commit();
    }
}
