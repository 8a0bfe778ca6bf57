package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Xiaomi MiPush SDK (not served by any registry): a pushed message with its extras.
 */
public class MiPushMessage implements Serializable {

    private final HashMap<String, String> extra = new HashMap<String, String>();

    public Map<String, String> getExtra() {
        return extra;
    }
}
