/*
 * Saves the login history list as one JSON array string with fastjson and parses it back into
 * HistoryLoginInfo objects.
 */
package com.prirator.android.mt.parent.bridge.cache.sharePref;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;
import com.prirator.android.mt.parent.bean.personcenter.HistoryLoginInfo;

import java.util.List;

/**
 * 登录历史（最近登录的账号）
 */
public class FTSharedPrefLogin {

    private final SharedPreferences sp;

    public FTSharedPrefLogin(Context context, String prefName) {
        sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    /**
     * @return 登录历史，没有则为null
     */
    public List<HistoryLoginInfo> getLoginInfo() {
        String json = sp.getString("loginInfo", null);
        // A missing key returns null rather than an empty list, so callers must check for null.
        return json == null ? null : JSONObject.parseArray(json, HistoryLoginInfo.class);
    }

    public void setLoginInfo(List<HistoryLoginInfo> loginInfo) {
        // The whole list is rewritten on each call; there is no per-entry update.
        sp.edit().putString("loginInfo", JSONObject.toJSONString(loginInfo)).commit();
    }
}
