/*
 * Names the subdirectory and file suffix for each kind of local file, resolved under
 * LocalFileStorageManager's root.
 */
package com.prirator.android.mt.parent.bridge.cache.localstorage;

import java.io.File;

/**
 * 本地文件分类：存放目录与文件后缀
 */
public enum FileProperty {

    /** 语音 */
    VOICE("voice", ".amr"),
    /** 已下载原图的标记文件 */
    JPG_ORIGINAL_FILE_SIGN("jpgsign", "");

    private final String dir;

    private final String suffix;

    FileProperty(String dir, String suffix) {
        this.dir = dir;
        this.suffix = suffix;
    }

    /**
     * 存放目录，以分隔符结尾
     */
    public String getPath() {
        // For VOICE this is the root followed by voice and a separator.
        return LocalFileStorageManager.getInstance().getRootPath() + dir + File.separator;
    }

    public String getSuffix() {
        return suffix;
    }
}
