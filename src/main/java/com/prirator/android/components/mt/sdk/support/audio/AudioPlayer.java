/*
 * Plays one local audio file at a time with MediaPlayer. start stops and releases any current
 * player, builds a new one whose listeners forward events to the callback along with the path,
 * then prepares and starts it synchronously. Completion, errors and failed setup all release the
 * player. The only state is the player field, read and written under the instance lock.
 */
package com.prirator.android.components.mt.sdk.support.audio;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 音频播放：基于 MediaPlayer，同一时间只播放一个音频
 */
public class AudioPlayer {

    private MediaPlayer player;

    public AudioPlayer(Context context) {
        // MediaPlayer 按路径播放，无需保存 context
    }

    /**
     * 播放本地音频，先停止正在播放的
     */
    public synchronized void start(final String path, boolean loop, int streamType, final AudioPlayerCallback callback)
            throws IOException {
        // Stopping first means at most one MediaPlayer is held.
        stop();
        final MediaPlayer mp = new MediaPlayer();
        // Stored before setup, so a later stop or release finds this instance.
        player = mp;
        mp.setAudioStreamType(streamType);
        mp.setLooping(loop);
        mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer m, int percent) {
                callback.onAudioBufferingUpdated(path, percent);
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer m) {
                release(m);
                callback.onAudioPlayCompleted(path);
            }
        });
        mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer m) {
                callback.onAudioSeekCompleted(path);
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer m, int what, int extra) {
                release(m);
                callback.onError(path, what, extra, "play error");
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer m, int what, int extra) {
                callback.onInfo(path, what, extra, "");
                // false: info events are only passed on.
                return false;
            }
        });
        try {
            mp.setDataSource(path);
            // prepare blocks until the file is ready, with the instance lock held.
            mp.prepare();
            mp.start();
        } catch (IOException | RuntimeException e) {
            release(mp);
            // A RuntimeException from setDataSource, prepare or start is wrapped, so callers see
            // only IOException.
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
    }

    /**
     * 停止播放
     */
    public synchronized void stop() {
        if (player != null) {
            try {
                // stop throws IllegalStateException when the player never reached a prepared or
                // started state; the player is released either way.
                player.stop();
            } catch (IllegalStateException ignored) {
                // 尚未开始播放
            }
            release(player);
        }
    }

    private synchronized void release(MediaPlayer mp) {
        mp.release();
        // Clears the field only if it still holds this instance, so a late callback from an old
        // player leaves a newer one in place.
        if (player == mp) {
            player = null;
        }
    }
}
