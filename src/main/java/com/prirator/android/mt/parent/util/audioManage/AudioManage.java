/*
 * Plays one voice file at a time through a shared AudioPlayer and tells registered AudioListener
 * objects when a file completes, fails or is stopped, while keeping the current path and
 * AudioState. play first stops the player and reports the stop for the previous path. It then
 * records the new path, picks an output stream through checkPlayMode and starts the player with a
 * callback that sends completion and errors back to the listeners. The handset setting chooses
 * between earpiece routing (voice-call stream, speakerphone off, call or communication mode) and
 * speaker routing (music stream). Media ids become file paths by adding the voice directory before
 * them and its suffix after them.
 */
package com.prirator.android.mt.parent.util.audioManage;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import com.prirator.android.components.mt.sdk.support.audio.AudioPlayer;
import com.prirator.android.components.mt.sdk.support.audio.AudioPlayerCallback;
import com.prirator.android.lib.ActivityManager;
import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.mt.parent.MTApplication;
import com.prirator.android.mt.parent.bridge.BridgeFactory;
import com.prirator.android.mt.parent.bridge.cache.localstorage.FileProperty;
import com.prirator.android.mt.parent.bridge.cache.sharePref.FTSharedPrefManager;
import com.prirator.android.mt.parent.bridge.cache.sharePref.FTSharedPrefSetting;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 音频播放管理类
 */
@SuppressWarnings("deprecation")
public class AudioManage {

    private static final String     TAG          = AudioManage.class.getSimpleName();

    /**
     * Built when the class is initialized, so MTApplication.getContext() must already return a
     * context by then. The constructor is public, so other instances, each with its own player and
     * listener list, can also be created.
     */
    private static AudioManage      instance     = new AudioManage();
    /** 当前播放的状态 */
    private AudioState              mCurrentState;
    /** 当前播放音频的路径 */
    private String                  mCurrentPath;
    /** 播放的监听器 */
    private List<AudioListener>     mListeners;
    /** 音频管理 */
    private AudioManager            mAudioManage;
    private AudioPlayer             mPlayer;

    public AudioManage() {
        // The state starts at NONE and the path at "", so the first play reports no stop, because
        // stopCurrentPlaying skips an empty path.
        this.mCurrentState = AudioState.NONE;
        this.mCurrentPath = "";
        this.mListeners = new ArrayList<AudioListener>();
        this.mAudioManage = (AudioManager) MTApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
        this.mPlayer = new AudioPlayer(MTApplication.getContext());
    }

    public static AudioManage getInstance() {
        return instance;
    }

    /**
     * 播放音频
     */
    public void play(final String path) {
        try {
            // 停止播放
            stopCurrentPlaying();

            mCurrentPath = path;
            mCurrentState = AudioState.PLAY_ING;
            // The audio routing is changed globally before the player starts, so the chosen mode
            // is in effect for this file.
            int streamType = checkPlayMode();
            // The callback keeps the path given to this call, and listeners receive that path
            // rather than whatever mCurrentPath holds when the callback fires.
            mPlayer.start(path, false, streamType, new AudioPlayerCallback() {

                @Override
                public void onAudioBufferingUpdated(String s, int i) {
                    System.out.println("onAudioBufferingUpdateds = [" + s + "], i = [" + i + "]");
                }

                @Override
                public void onAudioPlayCompleted(String s) {
                    System.out.println("onAudioPlayCompleteds = [" + s + "]");
                    // The state becomes PLAY_FINISHED only after all listeners run, so
                    // isPlaying(path) still returns true inside onPlayCompletion.
                    notifyPlayCompleted(path);
                }

                @Override
                public void onAudioSeekCompleted(String s) {
                    System.out.println("onAudioSeekCompleteds = [" + s + "]");
                }

                @Override
                public void onError(String s, int i, int i1, String s1) {
                    System.out.println("onError s = [" + s + "], i = [" + i + "], i1 = [" + i1 + "], s1 = [" + s1 + "]");
                    // An error ends in the STOP state after onPlayError has reached every
                    // listener.
                    notifyPlayError(path);
                }

                @Override
                public void onInfo(String s, int i, int i1, String s1) {
                    System.out.println("onInfos = [" + s + "], i = [" + i + "], i1 = [" + i1 + "], s1 = [" + s1 + "]");
                }

            });
        }catch (IOException e) {
            e.printStackTrace();
            // A failed start is reported to listeners as a stop, not as an error.
            notifyPlayStop(path);
            mCurrentState = AudioState.STOP;
        }

    }

    /**
     * 播放音频
     * 
     * @param fileId
     *            资源id
     */
    public void playWithId(String fileId) {
        // For example, the id "a1" is played from the voice directory plus "a1" plus the voice
        // suffix.
        play(getPath(fileId));
    }

    /**
     * 停止当前播放的音频
     */
    private void stopCurrentPlaying() {

        // The player is stopped even when nothing is playing.
        mPlayer.stop();

        if (GeneralUtils.isNotNullOrEmpty(mCurrentPath)) {
            notifyPlayStop(mCurrentPath);
        }
    }

    /**
     * 通知监听者，播放出现错误
     */
    private void notifyPlayError(String path) {
        for (AudioListener listener : mListeners) {
            listener.onPlayError(path);
        }
        mCurrentState = AudioState.STOP;
    }

    /**
     * 通知监听者，播放停止
     */
    private void notifyPlayStop(String path) {
        for (AudioListener listener : mListeners) {
            listener.onPlayStop(path);
        }
        mCurrentState = AudioState.STOP;
    }

    /**
     * 通知监听者，播放完成
     */
    private void notifyPlayCompleted(String path) {
        for (AudioListener listener : mListeners) {
            listener.onPlayCompletion(path);
        }
        mCurrentState = AudioState.PLAY_FINISHED;
    }

    /**
     * 当前路径的音频是否正在播放
     * 
     * @param path
     * @return
     */
    public boolean isPlaying(String path) {
        // True only while this exact path is current and no completion, error or stop has been
        // recorded. A null path throws NullPointerException.
        return path.equals(mCurrentPath) && mCurrentState == AudioState.PLAY_ING;
    }

    /**
     * id对应的音频是否正在播放
     * 
     * @return
     */
    public boolean isPlayingWithId(String mediaId) {
        String path = getPath(mediaId);
        return path.equals(mCurrentPath) && mCurrentState == AudioState.PLAY_ING;
    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        // Unlike stopPlay(path), this tells no listener about the stop.
        mCurrentState = AudioState.STOP;
        mPlayer.stop();
    }

    /**
     * 停止播放指定音频
     * 
     * @param path
     */
    public void stopPlay(String path) {
        // A path that is not the current one is ignored, and the state stays as it is.
        if (path.equals(mCurrentPath)) {
            mPlayer.stop();
            notifyPlayStop(path);
        }
    }

    /**
     * 通过id，组装出路径
     * 
     * @param mediaId
     *            文件的id
     * @return
     */
    public String getPath(String mediaId) {
        return FileProperty.VOICE.getPath() + mediaId + FileProperty.VOICE.getSuffix();
    }

    /**
     * 增加监听器
     * 
     * @param listener
     */
    public void addListener(AudioListener listener) {
        // The same listener can be added twice, and it then receives every event twice.
        // removeListener removes one copy per call.
        this.mListeners.add(listener);
    }

    /**
     * 移除监听器
     * 
     * @param listener
     */
    public void removeListener(AudioListener listener) {
        if (mListeners.contains(listener)) {
            mListeners.remove(listener);
        }
    }

    /**
     * 支持区分设置不同的播放模式
     *
     * @return
     */
    private int checkPlayMode() {
        // The handset setting is read again on every play, so a change takes effect from the next
        // file.
        FTSharedPrefSetting ftSharedPrefSetting = ((FTSharedPrefManager) BridgeFactory
                .getBridge("com.prirator.android.mt.parent.goldapple.SHARED_PREFERENCE",
                        MTApplication.getContext()))
                        .getKDPreferenceSetting();
        boolean playInCall = ftSharedPrefSetting.getHandsetMode();
        return playInCall ? playInCall() : playInSpeaker();
    }
    
    private int playInCall() {
        mAudioManage.setSpeakerphoneOn(false);
        // The hardware volume keys of the last activity then control the voice-call stream. This
        // step is skipped when no activity is available.
        Activity activity = ActivityManager.getInstance().getLastActivity();
        if(activity != null){
            activity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        }

        int sdkVersion = Build.VERSION.SDK_INT;
        // From Lollipop (API 21) on, communication mode is used and the output is also forced
        // through reflection. Older versions use MODE_IN_CALL.
        if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            mAudioManage.setMode(AudioManager.MODE_IN_COMMUNICATION);
            setModeInCallWithReflact();
        } else {
            mAudioManage.setMode(AudioManager.MODE_IN_CALL);
        }
        return AudioManager.STREAM_VOICE_CALL;
    }

    /**
     * 通过反射调用AudioSystem.setForceUse，将通话音频强制路由到耳机/听筒
     */
    private void setModeInCallWithReflact() {
        // The constant values are read from AudioSystem fields at run time. Any failure to find or
        // call the method is printed and ignored, and the mode set just before stays in place.
        try {
            String workerClassName = "android.media.AudioSystem";
            Class mWorkerClass = Class.forName(workerClassName);
            Method mSetMethod = mWorkerClass.getDeclaredMethod("setForceUse", int.class, int.class);
            mSetMethod.setAccessible(true);

            Field mFOR_COMMUNICATION = mWorkerClass.getField("FOR_COMMUNICATION");
            int mForCommunication = mFOR_COMMUNICATION.getInt(mWorkerClass);
            Field mFORCE_HEADPHONES = mWorkerClass.getField("FORCE_HEADPHONES");
            int mForceHeadPhones = mFORCE_HEADPHONES.getInt(mWorkerClass);

            mSetMethod.invoke(null, new Integer(mForCommunication), new Integer(mForceHeadPhones));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the speakerphone flag is changed here, and the music stream is returned for playback.
     */
    private int playInSpeaker() {
        mAudioManage.setSpeakerphoneOn(true);
        return AudioManager.STREAM_MUSIC;
    }
}
