/*
 * Collects recorder options in an Intent and launches RecorderActivity for a result; the
 * package-private extra keys are the ones that activity reads back.
 */
package com.prirator.android.mt.parent.activity.media;

import android.app.Activity;
import android.content.Intent;

/**
 * 打开录音页：录音面板高度、输出目录、最长时长（秒）。
 * 结果：RESULT_OK 时 data.getData() 为录音文件 Uri，int extra "audio_length_sec" 为时长；
 * 201 表示无法录音（未获得麦克风权限）
 */
public class OpenRecorder {

    static final String EXTRA_HEIGHT = "height";
    static final String EXTRA_OUTPUT_DIR = "outputDir";
    static final String EXTRA_MAX_DURATION = "maxDuration";

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * A single Intent collects all options; options left unset are simply absent, so height
         * and duration fall back to the activity's defaults (layout height, 60 seconds).
         */
        private final Intent mIntent = new Intent();

        public Builder height(int height) {
            mIntent.putExtra(EXTRA_HEIGHT, height);
            return this;
        }

        public Builder outputDir(String outputDir) {
            mIntent.putExtra(EXTRA_OUTPUT_DIR, outputDir);
            return this;
        }

        public Builder maxDuration(int seconds) {
            mIntent.putExtra(EXTRA_MAX_DURATION, seconds);
            return this;
        }

        public void start(Activity activity, int requestCode) {
            activity.startActivityForResult(mIntent.setClass(activity, RecorderActivity.class), requestCode);
        }
    }
}
