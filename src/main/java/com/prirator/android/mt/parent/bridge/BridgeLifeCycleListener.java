package com.prirator.android.mt.parent.bridge;

import android.content.Context;

/**
 * Listener which provide entry point for gold-apple
 */
public interface BridgeLifeCycleListener {
    
    /**
     * Implements this method for initializing for yourself
     * @param context
     */
    void initOnApplicationCreate(Context context);
    
    /**
     * Implement this method for relieving some unused resources
     */
    void clearOnApplicationQuit();
}
