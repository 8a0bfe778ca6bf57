/*
 * Returns the absolute path of the app-private directory named inter, which Context.getDir creates
 * if it does not exist.
 */
package com.prirator.android.lib.capability.cache;

import android.content.Context;

/**
 *  @Title: FileUtil
 *  @Description: 应用内部存储路径（键值缓存的根目录）
 */
public class FileUtil {

    public static String getAppInterPath(Context context) {
        return context.getDir("inter", Context.MODE_PRIVATE).getAbsolutePath();
    }
}
