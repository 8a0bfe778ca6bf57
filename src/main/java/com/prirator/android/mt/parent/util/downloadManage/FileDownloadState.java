package com.prirator.android.mt.parent.util.downloadManage;

/**
 * 文件下载的状态
 */
public enum FileDownloadState {
    /** 正在下载 */
    DOWNLOAD_ING,
    /** 下载完毕 */
    DOWNLOAD_FINISHED,
    /** 下载失败 */
    DOWNLOAD_FAIL,
}
