/*
 * Holds the app's four bridge components in a static map keyed by the name constants: local file
 * storage, shared preferences, database and HTTP. init fills the map once and registers every
 * component with BridgeLifeCycleSetKeeper. getBridge returns a component by key for the caller to
 * cast.
 */
package com.prirator.android.mt.parent.bridge;

import android.content.Context;

import com.prirator.android.mt.parent.bridge.cache.localstorage.LocalFileStorageManager;
import com.prirator.android.mt.parent.bridge.cache.sharePref.FTSharedPrefManager;
import com.prirator.android.mt.parent.bridge.db.DBManager;
import com.prirator.android.mt.parent.bridge.http.OkHttpManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 桥接组件工厂：按名称提供本地存储、SharedPreference、数据库与 HTTP 组件
 */
public class BridgeFactory {

    public static final String LOCAL_FILE_STORAGE = "com.prirator.android.mt.parent.goldapple.LOCAL_FILE_STORAGE";

    public static final String SHARED_PREFERENCE = "com.prirator.android.mt.parent.goldapple.SHARED_PREFERENCE";

    public static final String DATABASE = "com.prirator.android.mt.parent.goldapple.DATABASE";

    public static final String HTTP = "com.prirator.android.mt.parent.goldapple.HTTP";

    private static final Map<String, Object> bridges = new HashMap<String, Object>();

    /**
     * 创建各组件（只创建一次）并登记到生命周期管理器，由 BridgeLifeCycleSetKeeper 统一初始化
     */
    public static synchronized void init(Context context) {
        // The map is filled only on the first call; later calls reuse the same objects and
        // register them again, which the keeper ignores while they are still listed.
        if (bridges.isEmpty()) {
            bridges.put(LOCAL_FILE_STORAGE, LocalFileStorageManager.getInstance());
            bridges.put(SHARED_PREFERENCE, new FTSharedPrefManager());
            bridges.put(DATABASE, DBManager.getInstance());
            bridges.put(HTTP, new OkHttpManager());
        }
        for (Object bridge : bridges.values()) {
            // Every stored object must implement BridgeLifeCycleListener, or this cast throws
            // ClassCastException.
            BridgeLifeCycleSetKeeper.getInstance().trustBridgeLifeCycle((BridgeLifeCycleListener) bridge);
        }
    }

    public static synchronized Object getBridge(String key, Context context) {
        // Returns null for an unknown key or before init; the context argument is not used.
        return bridges.get(key);
    }
}
