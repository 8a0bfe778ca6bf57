/*
 * Compresses a bitmap on a background thread using BitmapUtil and the settings given at
 * construction, then passes the resulting bytes to an optional listener on the main thread. The
 * listener should be set before the task completes, or the result is dropped.
 */
package com.prirator.android.mt.parent.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.prirator.android.mt.parent.util.picture.BitmapUtil;
import com.prirator.android.mt.parent.util.picture.PicturePropertiesBean;

/**
 * 异步压缩图片
 */
public class CompressImgAsyTask extends AsyncTask<Bitmap,PicturePropertiesBean,byte[]>{

    private Bitmap imageBitmap;

    private PicturePropertiesBean configuration;

    private CompressImgCallBack compressImgCallBack;

    public CompressImgAsyTask(Bitmap imageBitmap,PicturePropertiesBean configuration){
        this.imageBitmap = imageBitmap;
        this.configuration = configuration;
    }

    public void setCompressListener(CompressImgCallBack compressImgCallBack){
        this.compressImgCallBack = compressImgCallBack;
    }
    @Override
    protected byte[] doInBackground(Bitmap... params) {
        // Arguments passed to execute() are ignored; only the constructor's bitmap and settings
        // are compressed.
        byte[] data = BitmapUtil.compress(imageBitmap, configuration);
        return data;
    }

    @Override
    protected void onPostExecute(byte[] compressData) {
        if(compressImgCallBack!=null){
            // This runs on the main thread, so the callback may update views directly.
            compressImgCallBack.onCompressFinished(compressData);
        }
    }

    public interface CompressImgCallBack{
        void onCompressFinished(byte[] compressData);
    }
}
