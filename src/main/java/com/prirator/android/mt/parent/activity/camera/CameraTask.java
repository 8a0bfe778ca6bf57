/*
 * Decodes camera photo bytes into a bitmap, rotates it 90 degrees, and saves it as a JPEG at
 * quality 90 in the cache image folder. It then reports the saved path, or a failure, through the
 * callback. It implements Runnable, so it can be handed to a thread or executor.
 */
package com.prirator.android.mt.parent.activity.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.prirator.android.mt.parent.bridge.cache.localstorage.LocalFileStorageManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 相机拍照生成照片任务类
 *
 */
public class CameraTask implements Runnable {

  private byte[] data;
  private CameraSurfaceView.CameraWriteCallback callback;

  /**
   * 
   * @param data 相机生成的照片数据
   * @param callback 回调
   */
  public CameraTask(byte[] data, CameraSurfaceView.CameraWriteCallback callback) {
    this.data = data;
    this.callback = callback;
  }

  @Override
  public void run() {
    String imgPath;
    Bitmap bm = null;
    BufferedOutputStream bos = null;
    try {
      bm = BitmapFactory.decodeByteArray(data, 0, data.length);
      Matrix matrix = new Matrix();
      // The new bitmap has width and height swapped, so a 640x480 frame becomes 480x640.
      matrix.postRotate(90);
      bm =
          Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix,
              true);
      LocalFileStorageManager localFileStorageManager =
          LocalFileStorageManager.getInstance();
      File file;
      // The name is the current time in milliseconds plus ".jpg", joined directly to the cache
      // path.
      imgPath =
          localFileStorageManager.getCacheImgFilePath()
              + System.currentTimeMillis() + ".jpg";
      file = new File(imgPath);
      if (!file.exists()) {
        file.createNewFile();
      }
      bos = new BufferedOutputStream(new FileOutputStream(file));
      bm.compress(Bitmap.CompressFormat.JPEG, 90, bos);
      bos.flush();
      bos.close();
      // Setting the stream to null tells the finally block it is already closed, so it is not
      // closed a second time.
      bos = null;

      if (callback != null) {
        callback.writeSuccess(imgPath);
      }
    } catch (Exception e) {
      // A failure in decoding, rotating or writing lands here, so the callback gets writeFail
      // instead of writeSuccess; a null result from decodeByteArray fails at getWidth.
      e.printStackTrace();
      if (callback != null) {
        callback.writeFail();
      }
    } finally {
      try {
        if (bos != null) {
          bos.flush();
          bos.close();
        }
        // By this point bm refers to the rotated bitmap, and recycling releases its pixel memory.
        if (bm != null) {
          bm.recycle();
        }
      } catch (Exception e) {
        e.printStackTrace();
        if (callback != null) {
          callback.writeFail();
        }
      }
    }
  }

}
