/*
 * Fetches state changes that happened while the app was offline, for notices or work items, and
 * applies them to local data. syncStateByType reads the user's newest and oldest local ids and the
 * last sync time, marks the sync as not yet successful, then sends an asynchronous GET. The
 * callback records success and a new sync time, then hands the returned log to the matching data
 * manager. The success flag and timestamps are kept in shared preferences under keys that include
 * the user id, so each type and user is tracked separately.
 */
package com.prirator.android.mt.parent.function.statesync;

import com.prirator.android.lib.capability.log.L;
import com.prirator.android.lib.capability.request.http.ITRequestResult;
import com.prirator.android.lib.capability.request.http.Param;
import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.mt.parent.MTApplication;
import com.prirator.android.mt.parent.bridge.BridgeFactory;
import com.prirator.android.mt.parent.bridge.cache.sharePref.FTSharedPrefManager;
import com.prirator.android.mt.parent.bridge.cache.sharePref.FTSharedPrefOfflineSync;
import com.prirator.android.mt.parent.bridge.http.OkHttpManager;
import com.prirator.android.mt.parent.bridge.tcp.MtSdkServiceManager;
import com.prirator.android.mt.parent.constant.APPConfiguration;
import com.prirator.android.mt.parent.util.taskmanage.NoticeDataManager;
import com.prirator.android.mt.parent.util.taskmanage.WorkDataManager;

/**
 * 离线同步处理管理类
 */
public class OfflineSyncManager {
    private static L l = new L(OfflineSyncManager.class.getSimpleName());

    /**
     * Returns a new instance on every call; the class has no instance fields, so any instance
     * behaves the same.
     */
    public static OfflineSyncManager getInstance() {
        return new OfflineSyncManager();
    }

    /**
     * 各类型状态同步
     * 
     * @param type 类型
     * @param token 令牌
     * @param userId 用户Id
     */
    public void syncStateByType(final OfflineType type, final String token, final String userId) {
        final FTSharedPrefManager sharedPrefManager = (FTSharedPrefManager) BridgeFactory.getBridge(
                "com.prirator.android.mt.parent.goldapple.SHARED_PREFERENCE", MTApplication.getContext());
        // If type matches neither branch below, both keys stay empty and ids stays null, so the
        // method returns before any request is made.
        String key_timestamp = "";
        String key_sync_success = "";
        String[] ids = null;
        // 获取离线同步时间戳key值、本地记录最新和最旧的id
        if (type == OfflineType.NOTICE) {
            key_timestamp = FTSharedPrefOfflineSync.NOTICE_TIMESTAMP;
            key_sync_success = FTSharedPrefOfflineSync.NOTICE_OFFLINE_SYNC_SUCCESS + userId;
            ids = NoticeDataManager.getInstance(MTApplication.getContext()).getHeadAndTailId(userId);
        } else if (type == OfflineType.WORK) {
            key_timestamp = FTSharedPrefOfflineSync.WORK_TIMESTAMP;
            key_sync_success = FTSharedPrefOfflineSync.WORK_OFFLINE_SYNC_SUCCESS + userId;
            ids = WorkDataManager.getInstance(MTApplication.getContext()).getHeadAndTailId(userId);
        }
        // These final copies let the anonymous callback capture the keys that were chosen above.
        final String key_timestamp_thread = key_timestamp;
        final String key_sync_success_thread = key_sync_success;
        // The read key is the type's timestamp key followed by the user id, and its value is sent
        // as the time parameter. The success flag is then reset to false before any early return.
        // As a result, a skipped or failed sync leaves the flag false, and only onSuccessful sets
        // it to true.
        long lastOfflineTimestamp = sharedPrefManager.getFTSharedPrefOfflineSync().getLastOfflineTime(
                key_timestamp + userId);
        // 默认未同步成功
        sharedPrefManager.getFTSharedPrefOfflineSync().setLastOfflineSyncSuccess(key_sync_success, false);
        // 本地记录中最新和最旧的id
        if (ids == null || ids.length == 0) {
            return;
        }
        // Index 0 holds the newest local id and index 1 the oldest, and the request asks for
        // changes within that id range.
        final String toId = ids[0];
        final String fromId = ids[1];
        // No request is made when either bound of the range is null or empty.
        if (GeneralUtils.isNullOrEmpty(toId) || GeneralUtils.isNullOrEmpty(fromId)) {
            return;
        }
        l.d("offline sync--" + type.name() + "---fromId:" + fromId + "---toId:" + toId);
        OkHttpManager mOkHttpManager = (OkHttpManager) BridgeFactory.getBridge("com.prirator.android.mt.parent.goldapple.HTTP", MTApplication.getContext());
        String offlineStateSync = APPConfiguration.getOfflineStateSync();
        ITRequestResult callback = new ITRequestResult<OfflineLogResp>() {

            @Override
            public void onSuccessful(OfflineLogResp result) {
                // 返回数据非空，同步成功，记录同步时间
                if (result != null) {
                    // The success flag is written first, so it stays true even if storing the time
                    // fails. NTP time is preferred for the new sync time, and any exception falls
                    // back to the device clock.
                    try {
                        // 标记同步成功
                        sharedPrefManager.getFTSharedPrefOfflineSync().setLastOfflineSyncSuccess(
                                key_sync_success_thread, true);
                        long currentTimestamp = MtSdkServiceManager.getSdkService().syncGetNtpTime();
                        sharedPrefManager.getFTSharedPrefOfflineSync().setLastOfflineTime(key_timestamp_thread,
                                userId, currentTimestamp);
                    } catch (Exception e) {
                        // 有异常系统则获取本地时间
                        try {
                            sharedPrefManager.getFTSharedPrefOfflineSync().setLastOfflineTime(key_timestamp_thread,
                                    userId, System.currentTimeMillis());

                        } catch (Exception e1) {
                            // If even the device time cannot be stored, the returned log is never
                            // applied to local data.
                            return;
                        }
                    }
                    // Exceptions thrown while applying the log are swallowed, and the success flag
                    // and new timestamp stay recorded.
                    try {
                        // 更新数据
                        switch (type) {
                        case NOTICE:
                            NoticeDataManager.getInstance(MTApplication.getContext()).updateStateByOffline(
                                    result.getLog());
                            break;
                        case WORK:
                            WorkDataManager.getInstance(MTApplication.getContext()).updateStateByOffline(
                                    result.getLog());
                            break;
                        default:
                            break;
                        }
                    } catch (Exception e) {
                    }
                }
            }

            // A failure changes nothing, so the flag stays false and the old timestamp is sent
            // again on the next sync.
            @Override
            public void onFailure(String errorMsg, int errorCode, OfflineLogResp failResponse) {
            }

            @Override
            public void onCompleted() {
            }

        };
        // 接口调用更新状态
        mOkHttpManager.requestAsyncGet(offlineStateSync, callback, OfflineLogResp.class, new Param("token", token),
                new Param("time", lastOfflineTimestamp), new Param("offlineType", type.getTypeCode()), new Param(
                        "fromId", fromId), new Param("toId", toId));
    }

    /**
     * 离线消息类型枚举
     *
     */
    public enum OfflineType {
        /**
         * These codes are sent as the offlineType request parameter: NOTICE sends 1 and WORK sends
         * 2.
         */
        NOTICE(1), WORK(2);

        int typeCode;

        OfflineType(int typeCode) {
            this.typeCode = typeCode;
        }

        /**
         * 获取类型值
         * 
         * @return
         */
        public int getTypeCode() {
            return typeCode;
        }

    }

}
