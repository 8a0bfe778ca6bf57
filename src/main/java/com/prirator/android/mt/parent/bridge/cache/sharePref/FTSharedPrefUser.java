/*
 * Keeps the logged-in account's name, password, login flag, id and profile in a private
 * SharedPreferences file. The profile is stored as a JSON string produced by GsonHelper and is
 * parsed back into a UserBase on every read. Every write uses commit(). The package-private
 * clear() wipes all of these values together.
 */
package com.prirator.android.mt.parent.bridge.cache.sharePref;

import android.content.Context;
import android.content.SharedPreferences;

import com.prirator.android.components.mt.sdk.android.service.pojo.user.UserBase;
import com.prirator.android.lib.capability.json.GsonHelper;

/**
 * 用户：登录名、密码、登录状态、用户基本信息
 */
public class FTSharedPrefUser {

    private final SharedPreferences sp;

    public FTSharedPrefUser(Context context, String prefName) {
        sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    /**
     * Returns null until setUserName has stored a value, and returns null again after clear().
     */
    public String getUserName() {
        return sp.getString("userName", null);
    }

    public void setUserName(String userName) {
        sp.edit().putString("userName", userName).commit();
    }

    public String getPsd() {
        return sp.getString("psd", null);
    }

    public void setPsd(String psd) {
        sp.edit().putString("psd", psd).commit();
    }

    public boolean getLoginState() {
        return sp.getBoolean("loginState", false);
    }

    public void setLoginState(boolean login) {
        sp.edit().putBoolean("loginState", login).commit();
    }

    public String getUserId() {
        return sp.getString("userId", null);
    }

    public void setUserId(String userId) {
        sp.edit().putString("userId", userId).commit();
    }

    /**
     * Parses the JSON again on each call, so each call returns a fresh UserBase object. When
     * nothing is stored, a null string is passed to GsonHelper.toType, and the result depends on
     * how that method handles null.
     */
    public UserBase getUserBase() {
        return GsonHelper.toType(sp.getString("userBase", null), UserBase.class);
    }

    public void setUserBase(UserBase userBase) {
        sp.edit().putString("userBase", GsonHelper.toJson(userBase)).commit();
    }

    void clear() {
        sp.edit().clear().commit();
    }
}
