package com.prirator.android.mt.parent.util.audioManage;

/**
 * 音频播放的状态的监听器
 */
public interface AudioListener {
    
    /**
     * 播放完毕
     * @param path
     */
    void onPlayCompletion(String path);
    
    /**
     * 播放出现错误
     */
    void onPlayError(String path);


    /**
     * 播放停止
     */
    void onPlayStop(String path);

}
