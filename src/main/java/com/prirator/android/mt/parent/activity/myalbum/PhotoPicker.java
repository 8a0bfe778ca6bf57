/*
 * Gathers picker options into a Bundle and starts PhotoPickerActivity for a result, from either an
 * activity or a fragment. The package-private keys are the contract with that activity. When a
 * setter is not called, the activity uses its own defaults: 9 photos, 0 already selected, 3
 * columns, GIF and preview off.
 */
package com.prirator.android.mt.parent.activity.myalbum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * 相册选图入口：builder 设置参数后打开 PhotoPickerActivity，
 * 结果 extra "SELECTED_PHOTOS" 为所选图片路径（ArrayList&lt;String&gt;）
 */
public class PhotoPicker {

    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";

    static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    static final String EXTRA_SELECTED_COUNT = "SELECTED_COUNT";
    static final String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";
    static final String EXTRA_SHOW_GIF = "SHOW_GIF";
    static final String EXTRA_GRID_COLUMN = "column";
    static final String EXTRA_PREVIEW_ENABLED = "PREVIEW_ENABLED";

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static class PhotoPickerBuilder {
        /**
         * Each setter writes one key, so calling a setter twice keeps the last value.
         */
        private final Bundle mOptions = new Bundle();

        /** 最多可选张数（含已选） */
        public PhotoPickerBuilder setPhotoCount(int photoCount) {
            mOptions.putInt(EXTRA_MAX_COUNT, photoCount);
            return this;
        }

        /** 已选张数 */
        public PhotoPickerBuilder setSelectedCount(int selectedCount) {
            mOptions.putInt(EXTRA_SELECTED_COUNT, selectedCount);
            return this;
        }

        public PhotoPickerBuilder setGridColumnCount(int columnCount) {
            mOptions.putInt(EXTRA_GRID_COLUMN, columnCount);
            return this;
        }

        public PhotoPickerBuilder setShowGif(boolean showGif) {
            mOptions.putBoolean(EXTRA_SHOW_GIF, showGif);
            return this;
        }

        public PhotoPickerBuilder setShowCamera(boolean showCamera) {
            mOptions.putBoolean(EXTRA_SHOW_CAMERA, showCamera);
            return this;
        }

        /** 点击图片是否打开大图预览 */
        public PhotoPickerBuilder setPreviewEnabled(boolean previewEnabled) {
            mOptions.putBoolean(EXTRA_PREVIEW_ENABLED, previewEnabled);
            return this;
        }

        /**
         * Alias that writes the same preview key as setPreviewEnabled.
         */
        public PhotoPickerBuilder setCanDoPreview(boolean canDoPreview) {
            return setPreviewEnabled(canDoPreview);
        }

        /**
         * Can be used on its own when the caller launches the intent itself; the options become
         * the intent's extras.
         */
        public Intent getIntent(Context context) {
            return new Intent(context, PhotoPickerActivity.class).putExtras(mOptions);
        }

        public void start(Activity activity, int requestCode) {
            activity.startActivityForResult(getIntent(activity), requestCode);
        }

        public void start(Context context, Fragment fragment, int requestCode) {
            // Launching through the fragment sends the result to the fragment's onActivityResult;
            // the context is used only to build the intent.
            fragment.startActivityForResult(getIntent(context), requestCode);
        }
    }
}
