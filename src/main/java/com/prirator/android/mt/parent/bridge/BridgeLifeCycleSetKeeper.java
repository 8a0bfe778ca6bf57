/*
 * Keeps one list of bridge lifecycle listeners and forwards application create and quit to each of
 * them in registration order.
 */
package com.prirator.android.mt.parent.bridge;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 桥接组件生命周期管理：应用创建时初始化、退出时释放所有已登记的组件
 */
public class BridgeLifeCycleSetKeeper implements BridgeLifeCycleListener {

    private static final BridgeLifeCycleSetKeeper instance = new BridgeLifeCycleSetKeeper();

    private final List<BridgeLifeCycleListener> listeners = new ArrayList<BridgeLifeCycleListener>();

    private BridgeLifeCycleSetKeeper() {
    }

    public static BridgeLifeCycleSetKeeper getInstance() {
        return instance;
    }

    /**
     * 登记组件
     */
    public synchronized void trustBridgeLifeCycle(BridgeLifeCycleListener listener) {
        // contains compares with equals, so registering the same component again does nothing.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public synchronized void initOnApplicationCreate(Context context) {
        for (BridgeLifeCycleListener listener : listeners) {
            listener.initOnApplicationCreate(context);
        }
    }

    @Override
    public synchronized void clearOnApplicationQuit() {
        for (BridgeLifeCycleListener listener : listeners) {
            listener.clearOnApplicationQuit();
        }
        // After quit the list is empty, so components must be registered again before the next
        // initOnApplicationCreate reaches them.
        listeners.clear();
    }
}
