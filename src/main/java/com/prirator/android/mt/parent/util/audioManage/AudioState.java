package com.prirator.android.mt.parent.util.audioManage;

/**
 * 音频播放的状态
 */
public enum AudioState {
    /** 正在播放 */
    PLAY_ING,
    /** 暂停播放 */
    PAUSE,
    /** 停止播放 */
    STOP,
    /** 播放完成 */
    PLAY_FINISHED,
    /** 未进入播放状态 */
    NONE
}
