/*
 * Adds progress reporting to request callbacks: total bytes, bytes still remaining, and whether
 * the transfer finished.
 */
package com.prirator.android.lib.capability.request.file;

import com.prirator.android.lib.capability.request.http.ITRequestResult;

/**
 *  @Title: IFileRequestResult
 *  @Description: 文件上传下载进度监听接口
 */
public interface IFileRequestResult extends ITRequestResult {

    void update(long totalBytes, long remainingBytes, boolean done);

}
