package com.prirator.android.mt.parent.bridge.session;

import com.prirator.android.components.mt.sdk.android.service.pojo.user.UserBase;
import com.prirator.android.lib.capability.json.GsonHelper;
import com.prirator.android.mt.parent.bean.personcenter.UserExt;
import com.prirator.android.mt.parent.bridge.cache.KeyValueDiskCache;
import com.prirator.android.mt.parent.bridge.cache.KeyValueDiskCache.CacheType;

/**
 * 当前登录用户的会话：教育平台token、用户基本信息与扩展信息（保存在登录信息缓存中，冷启动后可恢复）
 */
public class UserSession {

    private static final String KEY_TOKEN = "eduToken";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_USER_BASE = "userBase";
    private static final String KEY_USER_EXT = "userExt";

    private static UserSession instance;

    private String eduToken;

    private String userId;

    private UserBase userBase;

    private UserExt userExt;

    public static synchronized UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
            instance.eduToken = KeyValueDiskCache.get(CacheType.LOGIN_INFO, KEY_TOKEN);
            instance.userId = KeyValueDiskCache.get(CacheType.LOGIN_INFO, KEY_USER_ID);
            instance.userBase = GsonHelper.toType(KeyValueDiskCache.get(CacheType.LOGIN_INFO, KEY_USER_BASE), UserBase.class);
            instance.userExt = GsonHelper.toType(KeyValueDiskCache.get(CacheType.LOGIN_INFO, KEY_USER_EXT), UserExt.class);
        }
        return instance;
    }

    public String getEduToken() {
        return eduToken;
    }

    public void setEduToken(String eduToken) {
        this.eduToken = eduToken;
        save(KEY_TOKEN, eduToken);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        save(KEY_USER_ID, userId);
    }

    public UserBase getUserBase() {
        return userBase;
    }

    public void setUserBase(UserBase userBase) {
        this.userBase = userBase;
        saveUserBase();
    }

    public UserExt getUserExt() {
        return userExt;
    }

    /**
     * 保存修改后的用户基本信息
     */
    public void saveUserBase() {
        save(KEY_USER_BASE, userBase == null ? null : GsonHelper.toJson(userBase));
    }

    /**
     * 保存修改后的用户扩展信息
     */
    public void saveUserExt() {
        save(KEY_USER_EXT, userExt == null ? null : GsonHelper.toJson(userExt));
    }

    public void saveUserExt(UserExt userExt) {
        this.userExt = userExt;
        saveUserExt();
    }

    /**
     * 退出登录时清空会话
     */
    public synchronized void clear() {
        eduToken = null;
        userId = null;
        userBase = null;
        userExt = null;
        for (String key : new String[]{KEY_TOKEN, KEY_USER_ID, KEY_USER_BASE, KEY_USER_EXT}) {
            KeyValueDiskCache.remove(CacheType.LOGIN_INFO, key);
        }
    }

    private void save(String key, String value) {
        if (value == null) {
            KeyValueDiskCache.remove(CacheType.LOGIN_INFO, key);
        } else {
            KeyValueDiskCache.set(CacheType.LOGIN_INFO, key, value);
        }
    }
}
