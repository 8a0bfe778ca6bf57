/*
 * Maps the read-sync states of offline logs to the integer codes 1 to 4 and back again.
 */
package com.prirator.android.mt.parent.function.statesync;

/**
 * 已读状态同步
 *
 */
public enum OfflineLogState {
    HASREAD(1), // 已读
    BACK(2), // 已反馈
    FINISH(3), // 已确认
    UN_FINISH(4); // 未确认

    int value;


    OfflineLogState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Searches the constants one by one and returns null for an unknown code such as 0 or 5, so
     * callers must handle null.
     */
    public static OfflineLogState getStateByValue(int value) {
        OfflineLogState res = null;
        for (OfflineLogState type : values()) {
            if (type.getValue() == value) {
                res = type;
                break;
            }
        }

        return res;

    }

}
