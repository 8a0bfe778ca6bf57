/*
 * Singleton holding the app version, the channel and a per-install random id, used to build a
 * device description string and a User-Agent. initDevice must run first; until it does, those
 * fields are null and appear as "null" in the built strings.
 */
package com.prirator.android.lib.util.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

/**
 *  @Title: Device
 *  @Description: 设备信息（型号、系统、应用版本、渠道、设备唯一标识）
 */
public class Device {

    private static final Device instance = new Device();

    private String version;

    private String channel;

    private String uuid;

    public static Device getInstance() {
        return instance;
    }

    public void initDevice(Context context, String version, String channel) {
        this.version = version;
        this.channel = channel;
        SharedPreferences sp = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        uuid = sp.getString("uuid", null);
        // The id is generated once and saved in the "device" preferences, so later launches reuse
        // it until the app's data is cleared.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // commit() writes synchronously, so the id is on disk before initDevice returns.
            sp.edit().putString("uuid", uuid).commit();
        }
    }

    /**
     * 设备描述，登录时上报
     */
    public String info() {
        // Semicolon-separated: maker and model, then the Android release, version, channel and id.
        return Build.MANUFACTURER + " " + Build.MODEL + ";Android " + Build.VERSION.RELEASE + ";" + version + ";" + channel + ";" + uuid;
    }

    public String getMyUUID() {
        return uuid;
    }

    public String getUserAgent() {
        return "MT-Parent/" + version + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
