/*
 * Reports and clears the app's local storage: the internal cache folder, the files folder, the
 * key-value disk cache and the user's database records. The size getters walk folders recursively
 * through getFolderSize, and getAllFilesSize adds four of them into one byte total. The clean
 * methods delete folder contents through deleteFilesByDirectory, which skips the login-info
 * folder. cleanDatabase gets its user through getUserId, which tries several stored sources in
 * turn. Bridges are looked up from MTApplication's context, so the application must be set up
 * before these are called.
 */
package com.prirator.android.mt.parent.util;

import android.content.Context;

import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.mt.parent.MTApplication;
import com.prirator.android.mt.parent.bridge.BridgeFactory;
import com.prirator.android.mt.parent.bridge.cache.KeyValueDiskCache;
import com.prirator.android.mt.parent.bridge.cache.sharePref.FTSharedPrefManager;
import com.prirator.android.mt.parent.bridge.cache.sharePref.FTSharedPrefUser;
import com.prirator.android.mt.parent.bridge.db.DBManager;
import com.prirator.android.mt.parent.bridge.session.UserSession;

import java.io.File;

public class CacheUtil {

    /**
     * 清空Internal cache
     * @param context
     */
    public static void cleanInternalCache(Context context) {
        deleteFilesByDirectory(context.getCacheDir());
    }

    /**
     * 清理files文件夹
     * @param context
     */
    public static void cleanFiles(Context context) {
        deleteFilesByDirectory(context.getFilesDir());
    }

    /**
     * KeyValueCache 清理除登录信息存储外的键值存储
     * @param context
     */
    public static void cleanKeyValueCache(Context context) {
        KeyValueDiskCache.clear(); //清理KeyValue
    }

    /**
     * 获取缓存大小 暂时缓存在 internal files KeyValue database...
     * @param context
     * @return
     */
    public static long getAllFilesSize(Context context) {
        // Byte total of four sources, e.g. cache 2,048 + files 1,024 + key-value 512 + database
        // 4,096 gives 7,680; FileUtil.convertFileLength can turn it into text.
        return getInternalCacheSize(context) + getFiles(context) + getKeyValueCacheSize(context) + getDatabaseSize(context);
    }

    /**
     * 获取数据库文件大小
     * @param context
     * @return
     */
    public static long getDatabaseSize(Context context) {
        // File.length returns 0 when the file does not exist, so a missing database adds nothing;
        // only this one named file is measured.
        File databaseFile = context.getDatabasePath("focusedu-p.db");
        return databaseFile.length();
    }

    /**
     * 获取Internal cache大小
     * @param context
     * @return
     */
    public static long getInternalCacheSize(Context context) {
        return getFolderSize(context.getCacheDir());
    }

    /**
     * 获取files文件夹大小
     * @param context
     * @return
     */
    public static long getFiles(Context context) {
        return getFolderSize(context.getFilesDir());
    }
    /**
     * 获取KeyValueCache大小
     * @param context
     * @return
     */
    public static long getKeyValueCacheSize(Context context) {
        File pathlogin=new File(com.prirator.android.lib.capability.cache.FileUtil.getAppInterPath(context)+File.separator+ KeyValueDiskCache.CacheType.LOGIN_INFO.name().toLowerCase());
        File pathcrash=new File(com.prirator.android.lib.capability.cache.FileUtil.getAppInterPath(context)+File.separator+ KeyValueDiskCache.CacheType.CRASH.name().toLowerCase());
        // Measures the whole app internal folder and subtracts the login-info and crash
        // subfolders, e.g. 10,000 - 2,000 - 500 = 7,500 bytes; a missing subfolder counts as 0
        // because getFolderSize catches the failure.
        return getFolderSize(new File(com.prirator.android.lib.capability.cache.FileUtil.getAppInterPath(context)))-getFolderSize(pathlogin)-getFolderSize(pathcrash);
    }

    /**
     * 清理数据库
     */
    public static void cleanDatabase() {
        // The same id is used for all three clears, so only that user's records are targeted; it
        // may be empty when no source has a user.
        String userId=getUserId();
        // The bridge is found by this string key and cast, so the key must map to a DBManager or
        // the cast throws.
        DBManager manager=(DBManager)BridgeFactory.getBridge("com.prirator.android.mt.parent.goldapple.DATABASE",MTApplication.getContext());
        manager.getHomeworkService();
        manager.getNoticeService().clear(userId);//清理消息记录
        manager.getHomeworkService().clear(userId);//清理作业记录
        manager.getKeyValueInfoService().clear(userId);//清理交流信息列表
    }

    /**
     * 获取用户id
     * @return
     */
    public static String getUserId(){
        // Starting from "" lets each isNullOrEmpty check below mean "nothing found yet".
        String userId="";

        UserSession mUserSession=UserSession.getInstance();//用户存储
        FTSharedPrefManager manager=(FTSharedPrefManager)BridgeFactory.getBridge("com.prirator.android.mt.parent.goldapple.SHARED_PREFERENCE",MTApplication.getContext());
        FTSharedPrefUser user=manager.getKDPreferenceUserInfo();

        // Sources are tried in order: the in-memory session's user base, the saved preference user
        // base, the application model, and finally the saved preference user id; the first
        // non-empty value wins.
        if(GeneralUtils.isNotNull(mUserSession)&&GeneralUtils.isNotNull(mUserSession.getUserBase())){
            userId = mUserSession.getUserBase().getUserId();
        }
        // The saved preference user itself is used without a null check, so the manager is
        // expected to return one.
        if(GeneralUtils.isNullOrEmpty(userId)&&GeneralUtils.isNotNull(user.getUserBase())){
            userId = user.getUserBase().getUserId();
        }
        if(GeneralUtils.isNullOrEmpty(userId)){
            userId = MTApplication.getModel().getUserId();
        }
        if(GeneralUtils.isNullOrEmpty(userId)){
            userId = user.getUserId();
        }
        return userId;
    }

    /**
     * 递归删除方法
     * @param file
     */
    private static void deleteFilesByDirectory(File file) {
        // A null, missing or non-directory argument does nothing.
        if (file != null && file.exists() && file.isDirectory()) {
            for (File item : file.listFiles()) {
                // The double negation reduces to: the item is a directory and its path equals the
                // login-info folder under the app internal path; only that folder is skipped and
                // kept.
                if(!(!item.isDirectory()||!(item.getPath().toString().equals(com.prirator.android.lib.capability.cache.FileUtil.getAppInterPath(MTApplication.getContext())
                        + File.separator + KeyValueDiskCache.CacheType.LOGIN_INFO.name().toLowerCase())))){//跳过登录模块的缓存
                    continue;
                }
                // File.delete fails on a non-empty directory, so on failure the directory's
                // contents are removed by recursing into it.
                boolean isDowned=item.delete();
                if (!isDowned && item.exists() && item.isDirectory()) {
                    deleteFilesByDirectory(item);
                }
            }
        }
    }

    /**
     * 获取文件夹大小
     * @param file
     * @return
     */
    public static long getFolderSize(File file) {
        long size = 0;
        try {
            // listFiles returns null for a non-directory or unreadable path; the resulting
            // exception is caught and the size counted so far (0 here) is returned.
            File[] fileList= file.listFiles();
            for (File item :fileList) {
                if (item.isDirectory()) {
                    // Subfolders are summed recursively, so the result is the total length of all
                    // plain files below this folder.
                    size = size + getFolderSize(item);
                } else {
                    size = size + item.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }
}
