package com.prirator.android.mt.parent.function.edge;

import com.prirator.android.mt.parent.MTApplication;
import com.prirator.android.mt.parent.bridge.BridgeFactory;
import com.prirator.android.mt.parent.bridge.cache.sharePref.FTSharedPrefManager;
import com.prirator.android.mt.parent.bridge.cache.sharePref.FTSharedPrefUnreadcount;

import de.greenrobot.event.EventBus;

/**
 * 未读数（角标）管理：各列表的未读数按key保存在FTSharedPrefUnreadcount中，
 * 换算成所属tab的角标后以EdgeNum通过EventBus发出。
 * 类型 0 作业 → tab 0，1 通知 → tab 1，其余（4 访客，5 请假，7 考勤，8 课程）→ tab 2（更多，只显示红点）
 */
public class EdgeFactory {

    /**
     * 归入"更多"tab的未读数
     */
    private static final String[] MORE_KEYS = {FTSharedPrefUnreadcount.INVITED_REC_UNREAD_COUNT,
            FTSharedPrefUnreadcount.LEAVE_REC_UNREAD_COUNT, FTSharedPrefUnreadcount.ATTENDANCE_UNREAD_COUNT,
            FTSharedPrefUnreadcount.COURSE_UNREAD_COUNT};

    private static EdgeFactory instance;

    private final FTSharedPrefUnreadcount unreadcount;

    private EdgeFactory() {
        unreadcount = ((FTSharedPrefManager) BridgeFactory.getBridge(BridgeFactory.SHARED_PREFERENCE,
                MTApplication.getContext())).getKDPreferenceUnreadcount();
    }

    public static synchronized EdgeFactory getInstance() {
        if (instance == null) {
            instance = new EdgeFactory();
        }
        return instance;
    }

    /**
     * 设置某类记录的未读数
     *
     * @param type  记录类型
     * @param count 未读数
     * @param key   FTSharedPrefUnreadcount中的key
     */
    public void updateEdgeUnreadNum(int type, int count, String key) {
        unreadcount.setUnreadCount(key, Math.max(count, 0));
        int index = type < 2 ? type : 2;
        if (index < 2) {
            EventBus.getDefault().post(new EdgeNum(index, String.valueOf(unreadcount.getUnreadCount(key)), true));
        } else {
            int more = 0;
            for (String moreKey : MORE_KEYS) {
                more += unreadcount.getUnreadCount(moreKey);
            }
            EventBus.getDefault().post(new EdgeNum(2, String.valueOf(more), false));
        }
    }

    /**
     * 未读数增减
     *
     * @param delta 增量，已读一条为-1
     */
    public void updateEdgeUnreadNumByIncreatment(int type, int delta, String key) {
        updateEdgeUnreadNum(type, unreadcount.getUnreadCount(key) + delta, key);
    }

    /**
     * 退出登录：清零所有未读数与角标
     */
    public void clear() {
        updateEdgeUnreadNum(0, 0, FTSharedPrefUnreadcount.WORK_UNREAD_COUNT);
        updateEdgeUnreadNum(1, 0, FTSharedPrefUnreadcount.NOTICE_UNREAD_COUNT);
        for (String key : MORE_KEYS) {
            unreadcount.setUnreadCount(key, 0);
        }
        updateEdgeUnreadNum(2, 0, FTSharedPrefUnreadcount.COURSE_UNREAD_COUNT);
    }
}
