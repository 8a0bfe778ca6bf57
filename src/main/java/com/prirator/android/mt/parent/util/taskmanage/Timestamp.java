/*
 * Marks a position in a record list using a record id and a publish time, both public and mutable.
 * Because the two-argument constructor takes a primitive long, only the no-argument form leaves
 * time null.
 */
package com.prirator.android.mt.parent.util.taskmanage;

/**
 * 列表记录的时间戳：记录id与发布时间<br>
 * 无参构造时两者都为null，表示从最新的记录开始查询
 */
public class Timestamp {
    /**
     * 记录id（recId）
     */
    public String id;
    /**
     * 发布时间
     */
    public Long time;

    public Timestamp() {
    }

    public Timestamp(String id, long time) {
        this.id = id;
        this.time = time;
    }
}
