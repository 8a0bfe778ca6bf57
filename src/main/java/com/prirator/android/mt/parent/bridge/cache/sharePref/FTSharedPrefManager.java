/*
 * Creates one preference wrapper per data kind, each over its own private file, and hands them out
 * through getters. The wrappers are built in initOnApplicationCreate, so until that runs every
 * getter returns null and clear cannot be used. clear empties only the user-specific files on
 * logout.
 */
package com.prirator.android.mt.parent.bridge.cache.sharePref;

import android.content.Context;

import com.prirator.android.mt.parent.bridge.BridgeLifeCycleListener;

/**
 * SharedPreference 管理：每类数据一个文件
 */
public class FTSharedPrefManager implements BridgeLifeCycleListener {

    /**
     * Exposed through getPrefNameSetting so other code can open the same settings file by name.
     */
    private static final String PREF_NAME_SETTING = "mt_setting";

    private FTSharedPrefSetting setting;
    private FTSharedPrefUser user;
    private FTSharedPrefLogin login;
    private FTSharedPrefGuide guide;
    private FTSharedPrefAnbao anbao;
    private FTSharedPrefPermission permission;
    private FTSharedPrefOfflineSync offlineSync;
    private FTSharedPrefUnreadcount unreadcount;

    public static String getPrefNameSetting() {
        return PREF_NAME_SETTING;
    }

    @Override
    public void initOnApplicationCreate(Context context) {
        // Each wrapper gets a distinct file name, so clearing one never touches another.
        setting = new FTSharedPrefSetting(context, PREF_NAME_SETTING);
        user = new FTSharedPrefUser(context, "mt_user");
        login = new FTSharedPrefLogin(context, "mt_login");
        guide = new FTSharedPrefGuide(context, "mt_guide");
        anbao = new FTSharedPrefAnbao(context, "mt_anbao");
        permission = new FTSharedPrefPermission(context, "mt_permission");
        offlineSync = new FTSharedPrefOfflineSync(context, "mt_offline_sync");
        unreadcount = new FTSharedPrefUnreadcount(context, "mt_unreadcount");
    }

    /**
     * Nothing is released on quit, and the wrappers stay usable.
     */
    @Override
    public void clearOnApplicationQuit() {
    }

    /**
     * 退出登录时清除用户数据；设置、引导记录与登录历史保留
     */
    public void clear() {
        // offlineSync is not cleared either, so saved sync times and flags survive logout.
        user.clear();
        anbao.clear();
        permission.clear();
        unreadcount.clear();
    }

    public FTSharedPrefSetting getKDPreferenceSetting() {
        return setting;
    }

    public FTSharedPrefUser getKDPreferenceUserInfo() {
        return user;
    }

    public FTSharedPrefLogin getKDPreferenceLoginInfo() {
        return login;
    }

    public FTSharedPrefGuide getKDPreferenceGuideInfo() {
        return guide;
    }

    public FTSharedPrefAnbao getKDPreferenceAnbaoInfo() {
        return anbao;
    }

    public FTSharedPrefPermission getKDPreferencePermissionInfo() {
        return permission;
    }

    public FTSharedPrefOfflineSync getFTSharedPrefOfflineSync() {
        return offlineSync;
    }

    public FTSharedPrefUnreadcount getKDPreferenceUnreadcount() {
        return unreadcount;
    }
}
