/*
 * Stores string values on disk, with one directory per CacheType under the app's internal path and
 * one UTF-8 file per key. Reads, writes, removals and per-type clears are synchronized on the
 * class. I/O errors are printed and swallowed.
 */
package com.prirator.android.mt.parent.bridge.cache;

import com.prirator.android.lib.application.BaseApplication;
import com.prirator.android.lib.capability.cache.FileUtil;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 键值磁盘缓存：每类一个目录，每个键一个文件
 */
public class KeyValueDiskCache {

    public enum CacheType {
        LOGIN_INFO, CRASH, NOTICES, WORKINFO, ZIPS
    }

    public static File getCacheDir(CacheType type) {
        // The directory name is the lowercase type name, so NOTICES maps to notices; mkdirs runs
        // on every call so the directory exists before use.
        File dir = new File(FileUtil.getAppInterPath(BaseApplication.getContext()), type.name().toLowerCase());
        dir.mkdirs();
        return dir;
    }

    public static synchronized void set(CacheType type, String key, String value) {
        try {
            // The key is used directly as the file name, and any existing value is overwritten.
            FileOutputStream out = new FileOutputStream(new File(getCacheDir(type), key));
            out.write(value.getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return 缓存的值，没有则为null
     */
    public static synchronized String get(CacheType type, String key) {
        File file = new File(getCacheDir(type), key);
        if (!file.exists()) {
            return null;
        }
        try {
            // The whole file is read into one array sized by its length.
            byte[] data = new byte[(int) file.length()];
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            in.readFully(data);
            in.close();
            return new String(data, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static synchronized void remove(CacheType type, String key) {
        // A missing file is not an error; delete just returns false.
        new File(getCacheDir(type), key).delete();
    }

    /**
     * 清理除登录信息与崩溃日志外的所有缓存
     */
    public static void clear() {
        // This method is not synchronized itself; each per-type clear takes the lock separately.
        for (CacheType type : CacheType.values()) {
            if (type != CacheType.LOGIN_INFO && type != CacheType.CRASH) {
                clear(type);
            }
        }
    }

    public static synchronized void clear(CacheType type) {
        File[] files = getCacheDir(type).listFiles();
        // listFiles returns null if the directory cannot be listed, and then nothing is deleted.
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
