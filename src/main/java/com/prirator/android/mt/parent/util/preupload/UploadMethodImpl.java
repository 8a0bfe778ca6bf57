/*
 * Uploads images and audio as ranged upload tasks run through TaskUtil. This object is each task's
 * TaskCallback, so task results are passed on to uploadResultCallback. USER_TYPE picks the image
 * path: type 0 scales the bitmap and sends it as is, type 1 also compresses it to bytes sent in
 * 262144-byte slices, and other values send nothing. The upload methods return true once a task is
 * started or a failure has been reported, and false only when a caught exception stops the task
 * from starting.
 */
package com.prirator.android.mt.parent.util.preupload;

import android.graphics.Bitmap;

import com.prirator.android.components.mt.sdk.util.TaskUtil;
import com.prirator.android.lib.capability.request.file.upload.KeyValue;
import com.prirator.android.lib.capability.request.file.upload.RangeUploadTask;
import com.prirator.android.lib.capability.request.file.upload.TaskCallback;
import com.prirator.android.mt.parent.bridge.session.UserSession;
import com.prirator.android.mt.parent.constant.APPConfiguration;
import com.prirator.android.mt.parent.util.picture.BitmapUtil;
import com.prirator.android.mt.parent.util.picture.PicturePropertiesBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UploadMethodImpl extends UploadMethod implements TaskCallback{

    private int USER_TYPE = 0;

    public UploadMethodImpl (int USER_TYPE){
        super();
        this.USER_TYPE = USER_TYPE;
    }

    /**
     * Form fields sent with every upload are the session's edu token and a fixed type of 3.
     */
    private List<KeyValue> temporaryFileFormData(){
        UserSession userSession = UserSession.getInstance();
        List<KeyValue> params = new ArrayList<>();
        KeyValue token = new KeyValue("token", userSession.getEduToken());
        params.add(token);
        KeyValue type = new KeyValue("type", "3");
        params.add(type);
        return params;
    }



    /**
     * Target size for scaling is 900 by 1300 for user type 0 and 620 by 838 for any other type.
     */
    private PicturePropertiesBean picturePropertiesBean(String path){
        if(USER_TYPE == 0){
            return new PicturePropertiesBean(path,"", 900, 1300);
        }else {
            return new PicturePropertiesBean(path,"", 620, 838);
        }
    }

    @Override
    public boolean uploadImage(long localId, String path) {
        try {
            if(USER_TYPE == 0){
                Bitmap bp = BitmapUtil.openScaleImage(picturePropertiesBean(path));
                // A missing or recycled bitmap is reported as a failure through the callback, and
                // the method still returns true.
                if (bp == null || bp.isRecycled()) {
                   if (uploadResultCallback != null) {
                       uploadResultCallback.onFailure(localId);
                   }
                   return true;
                } else {
                    RangeUploadTask uploadTask = new RangeUploadTask(localId, APPConfiguration.getUploadfileURL(), bp, path, "upload", temporaryFileFormData(), this);
                    TaskUtil.execute(uploadTask);
                }
            } else if(USER_TYPE == 1) {
                Bitmap bp = BitmapUtil.openScaleImage(picturePropertiesBean(path));
                // This branch uploads the compressed bytes, not the bitmap.
                final byte[] bpByte = BitmapUtil.compress(bp, picturePropertiesBean(path));
                if (bp == null || bp.isRecycled()) {
                    if (uploadResultCallback != null) {
                        uploadResultCallback.onFailure(localId);
                    }
                    return true;
                } else {
                    // upload the compressed bytes in 256 KB slices
                    TaskUtil.execute(new RangeUploadTask(localId, APPConfiguration.getUploadfileURL(), bpByte, path, "upload", temporaryFileFormData(), 262144L, this));
                }
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean uploadAudio(long localId, String path) {
        try {
            RangeUploadTask uploadTask = new RangeUploadTask(localId, APPConfiguration.getUploadfileURL(), path, "upload", temporaryFileFormData(), this);
            TaskUtil.execute(uploadTask);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Cancellation is not supported, and it always reports false.
     */
    @Override
    public boolean cancel(long localId) {
        return false;
    }

    /**
     * Passes the task id and server id to uploadResultCallback if one is set.
     */
    @Override
    public void onSuccessful(long taskId, String svrId) {
        if (uploadResultCallback != null) {
            uploadResultCallback.onSuccessful(taskId, svrId);
        }
    }

    @Override
    public void onProcess(long taskId, long sent, long total) {

    }

    /**
     * The throwable is dropped, and only the task id reaches uploadResultCallback.
     */
    @Override
    public void onFailure(long taskId, Throwable t) {
        if (uploadResultCallback != null) {
            uploadResultCallback.onFailure(taskId);
        }
    }
}
