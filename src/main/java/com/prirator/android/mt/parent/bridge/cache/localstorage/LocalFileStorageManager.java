/*
 * Owns the app's external files root and creates the log, image and per-FileProperty directories
 * below it in initOnApplicationCreate. If getRootPath is called before that, it initializes lazily
 * from the application context.
 */
package com.prirator.android.mt.parent.bridge.cache.localstorage;

import android.content.Context;
import android.content.pm.PackageManager;

import com.prirator.android.lib.application.BaseApplication;
import com.prirator.android.mt.parent.bridge.BridgeLifeCycleListener;

import java.io.File;

/**
 * 本地文件存储管理：日志、图片缓存及各类文件目录
 */
public class LocalFileStorageManager implements BridgeLifeCycleListener {

    private static final LocalFileStorageManager instance = new LocalFileStorageManager();

    /** 根目录，以分隔符结尾 */
    private String rootPath;

    private String versionName;

    private LocalFileStorageManager() {
    }

    public static LocalFileStorageManager getInstance() {
        return instance;
    }

    @Override
    public void initOnApplicationCreate(Context context) {
        // rootPath is set before the mkdirs calls below, so the getRootPath calls they make do not
        // re-enter initialization.
        rootPath = context.getExternalFilesDir(null).getAbsolutePath() + File.separator;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package cannot be resolved, the log directory is named unknown.
            versionName = "unknown";
        }
        new File(getVersionLogPath()).mkdirs();
        new File(getCacheImgFilePath()).mkdirs();
        for (FileProperty property : FileProperty.values()) {
            new File(property.getPath()).mkdirs();
        }
    }

    @Override
    public void clearOnApplicationQuit() {
    }

    public String getRootPath() {
        if (rootPath == null) {
            initOnApplicationCreate(BaseApplication.getContext());
        }
        return rootPath;
    }

    /**
     * 当前版本的日志目录
     */
    public String getVersionLogPath() {
        // Unlike the image path, this one has no trailing separator: it is the root, then log and
        // a separator, then the version name.
        return getRootPath() + "log" + File.separator + versionName;
    }

    /**
     * 图片缓存目录，以分隔符结尾
     */
    public String getCacheImgFilePath() {
        return getRootPath() + "img" + File.separator;
    }
}
