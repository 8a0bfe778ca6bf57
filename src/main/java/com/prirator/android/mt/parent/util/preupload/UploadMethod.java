/*
 * Declares uploads and cancellation keyed by a local id, with results going to the public
 * uploadResultCallback: the local id plus server id on success, or just the local id on failure.
 */
package com.prirator.android.mt.parent.util.preupload;

public abstract class UploadMethod {

    public interface UploadResultCallback {
        void onSuccessful(long localId, String serverId);
        void onFailure(long localId);
    }

    protected void setUploadResultCallback(UploadResultCallback uploadResultCallback) {
        this.uploadResultCallback = uploadResultCallback;
    }

    public UploadResultCallback uploadResultCallback;

    public abstract boolean uploadAudio(long localId, String path);

    public abstract boolean uploadImage(long localId, String path);

    public abstract boolean cancel(long localId);
}
