/*
 * Base for data managers: the constructor takes the user-info preference store from the
 * shared-preference bridge, and subclasses use getUserId to resolve the current user and
 * mDataChangeListener to report changes. The store and the session are shared by every subclass
 * instance. getUserId tries four sources in a fixed order.
 */
package com.prirator.android.mt.parent.util.taskmanage;

import android.content.Context;

import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.mt.parent.MTApplication;
import com.prirator.android.mt.parent.bridge.BridgeFactory;
import com.prirator.android.mt.parent.bridge.cache.sharePref.FTSharedPrefManager;
import com.prirator.android.mt.parent.bridge.cache.sharePref.FTSharedPrefUser;
import com.prirator.android.mt.parent.bridge.session.UserSession;

/**
 * 通知数据加载抽象类
 */
public abstract class AbstractDataManager {
    /**
     * 用户会话
     */
    public UserSession mUserSession = UserSession.getInstance();
    /**
     * 用户信息的 SharedPreference
     */
    public FTSharedPrefUser sharedPrefUser;
    /**
     * data变更监听器
     */
    protected DataChangeListener mDataChangeListener;

    /**
     * 初始化相关的对象
     */
    public AbstractDataManager(Context context) {
        // 初始化 SharedPreference
        FTSharedPrefManager sharedPrefManager = (FTSharedPrefManager) BridgeFactory
                .getBridge("com.prirator.android.mt.parent.goldapple.SHARED_PREFERENCE", context);
        // getUserId reads sharedPrefUser without null checks, so the store has to be set here
        // before any lookup.
        sharedPrefUser = sharedPrefManager.getKDPreferenceUserInfo();
    }

    /**
     * 获取用户的userId<br>
     * 依次从session、SharedPreference、本地缓存里面获取userid
     * 
     * @return 用户的userId
     */
    protected String getUserId() {
        // userSession
        String result = null;
        // Sources are tried in a fixed order: session user base, stored user base, application
        // model, standalone stored id. Each later source is used only while result is still null
        // or empty.
        if (GeneralUtils.isNotNull(mUserSession) && GeneralUtils.isNotNull(mUserSession.getUserBase())) {
            result = mUserSession.getUserBase().getUserId();
        }
        // shareprefer
        if (GeneralUtils.isNullOrEmpty(result) && GeneralUtils.isNotNull(sharedPrefUser.getUserBase())) {
            result = sharedPrefUser.getUserBase().getUserId();
        }
        // 本地缓存的user表
        if (GeneralUtils.isNullOrEmpty(result)) {
            // Reached only when neither the session nor the stored user base gave a non-empty id.
            result = MTApplication.getModel().getUserId();
        }
        // shareprefer 中单独保存的 userId
        if (GeneralUtils.isNullOrEmpty(result)) {
            // This is the last fallback; if it is also null or empty, that value goes back to the
            // caller unchanged.
            result = sharedPrefUser.getUserId();
        }
        return result;
    }

    /**
     * 设置数据变更监听器
     * 
     * @param dataChangeListener 数据变更监听器
     */
    public void setDataChangeListener(DataChangeListener dataChangeListener) {
        // Replaces any earlier listener. NoticeDataManager calls it after each change to its list,
        // so it has to be set before those calls.
        this.mDataChangeListener = dataChangeListener;
    }
}
