/*
 * Makes local message ids as L followed by a random UUID's 32 hex digits, with the hyphens
 * removed.
 */
package com.prirator.android.components.mt.sdk.util;

import java.util.UUID;

/**
 * ID 生成器.
 */
public class IDGenerator {

    /**
     * 本地消息ID（唯一）.
     * 
     * @return
     */
    public static String getLocalMessageId() {
        return "L" + UUID.randomUUID().toString().replace("-", "");
    }

}
