/*
 * Callbacks for a task identified by id: success with a key, failure, or byte progress.
 */
package com.prirator.android.lib.capability.request.file.upload;

public interface TaskCallback {

    void onSuccessful(long id, String key);

    void onFailure(long id, Throwable throwable);

    void onProcess(long id, long currentBytes, long totalBytes);

}
