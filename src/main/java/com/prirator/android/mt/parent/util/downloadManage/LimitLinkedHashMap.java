/*
 * Map keeping insertion order that drops its oldest entry once its size passes a maximum.
 */
package com.prirator.android.mt.parent.util.downloadManage;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 基于LinkedHashMap限制长度的map
 * 
 */
public class LimitLinkedHashMap<K, V> extends LinkedHashMap<K, V> {

    private int MAX_LENGTH = 100;

    public LimitLinkedHashMap() {
        super();
    }

    public LimitLinkedHashMap(int max) {
        super();
        MAX_LENGTH = max;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry eldest) {
        // With the default 100, inserting a 101st entry evicts the first one inserted.
        return size() > MAX_LENGTH;
    }
}
