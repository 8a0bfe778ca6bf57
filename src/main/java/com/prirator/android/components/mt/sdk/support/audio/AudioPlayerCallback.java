/*
 * Receives AudioPlayer events, each tagged with the path that was started, with MediaPlayer's what
 * and extra codes passed through unchanged.
 */
package com.prirator.android.components.mt.sdk.support.audio;

/**
 * 音频播放回调
 */
public interface AudioPlayerCallback {

    void onAudioBufferingUpdated(String path, int percent);

    void onAudioPlayCompleted(String path);

    void onAudioSeekCompleted(String path);

    void onError(String path, int what, int extra, String msg);

    void onInfo(String path, int what, int extra, String msg);
}
