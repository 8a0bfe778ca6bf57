package com.prirator.android.mt.parent.util.downloadManage;

/**
 * 文件下载的监听器
 */
public interface DownloadListener {
    
    /**
     * 下载失败
     * 
     * @param path
     */
    void downloadFail(String path);

    /**
     * 下载成功
     * @param path
     */
    void downloadSuccess(String path);
    
}
