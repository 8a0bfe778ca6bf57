/*
 * Loads local images at reduced size and produces scaled JPEG bytes. All three public methods rely
 * on scale, which shrinks a bitmap proportionally to fit a bound and returns it unchanged when it
 * already fits. openScaleImage first reads only the dimensions to choose a power-of-two sample
 * size, then decodes and scales the image.
 */
package com.prirator.android.mt.parent.util.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 图片缩放与压缩
 */
public class BitmapUtil {

    /**
     * 按最大宽高采样读取本地图片，读取失败返回 null
     */
    public static Bitmap openScaleImage(PicturePropertiesBean bean) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the dimensions are read here, so no pixel memory is allocated before the sample
        // size is known.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(bean.getPath(), options);
        // Non-positive dimensions mean the file could not be read as an image.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // The sample doubles while both halved dimensions still reach the limits. For example,
        // 4000x3000 with limits 1000x1000: sample 2 gives 2000x1500, which passes; sample 4 gives
        // 1000x750, which fails on height. The image is decoded at 2000x1500, and scale then takes
        // it to 1000x750.
        while (options.outWidth / (sample * 2) >= bean.getMaxWidth() && options.outHeight / (sample * 2) >= bean.getMaxHeight()) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return scale(BitmapFactory.decodeFile(bean.getPath(), options), bean.getMaxWidth(), bean.getMaxHeight());
    }

    /**
     * 缩放到最大宽高以内后压缩成 JPEG
     */
    public static byte[] compress(Bitmap bitmap, PicturePropertiesBean bean) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality is 80 on the 0 to 100 JPEG scale. The result is held entirely in memory.
        scale(bitmap, bean.getMaxWidth(), bean.getMaxHeight()).compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }

    /**
     * 宽度超过屏幕时按屏幕宽度等比缩小
     */
    public static Bitmap compressScaleBitmap(Bitmap bitmap, Context context) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Integer.MAX_VALUE makes height unlimited, so only width decides whether the image is
        // shrunk.
        return scale(bitmap, screenWidth, Integer.MAX_VALUE);
    }

    private static Bitmap scale(Bitmap bitmap, int maxWidth, int maxHeight) {
        // A bound of zero or less turns scaling off, and the caller gets back the same Bitmap
        // object.
        if (bitmap == null || maxWidth <= 0 || maxHeight <= 0
                || (bitmap.getWidth() <= maxWidth && bitmap.getHeight() <= maxHeight)) {
            return bitmap;
        }
        // The smaller ratio keeps both sides within the bounds while keeping the aspect ratio.
        float ratio = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        // Math.max(1, …) stops a very thin image from rounding down to a zero dimension, which
        // createScaledBitmap rejects.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * ratio)),
                Math.max(1, (int) (bitmap.getHeight() * ratio)), true);
    }
}
