/*
 * A tappable voice-message row that shows download progress, then the clip length, and plays or
 * stops the clip through the shared AudioManage player. setVoiceId derives the download URL and
 * local path from the id, then calls dealState. dealState shows the length if the file is on disk;
 * otherwise it shows a spinner and asks the shared DownloadManage to fetch the file. Download and
 * playback callbacks from both singletons arrive only while the view is attached. Each callback is
 * ignored unless its URL or path matches this view's.
 */
package com.prirator.android.mt.parent.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirator.android.lib.capability.log.L;
import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.bridge.cache.localstorage.FileProperty;
import com.prirator.android.mt.parent.util.audioManage.AudioListener;
import com.prirator.android.mt.parent.util.audioManage.AudioManage;
import com.prirator.android.mt.parent.util.downloadManage.DownloadListener;
import com.prirator.android.mt.parent.util.downloadManage.DownloadManage;
import com.prirator.android.mt.parent.util.downloadManage.FileDownloadState;

import java.io.File;

/**
 * Description: 语音播放view
 */
public class SFVoicePlayView extends FrameLayout implements View.OnClickListener, AudioListener, DownloadListener {
    private String TAG = SFVoicePlayView.class.getSimpleName();
    private L l = new L(TAG);

    //语音播放图标
    private ImageView voiceStateIv;
    //语音时间长度
    private TextView voiceTimeLengthTv;
    //加载语音状态
    private ImageView voiceLoadStateIv;

    //声音下载地址
    private String voiceUrl = "";

    //声音文件id
    private String voiceId;

    //语音时长
    private int mDuration = -1;

    /**
     * Root of the inflated row; its click listener is the only click source handled in onClick.
     */
    private LinearLayout voiceLl;

    //语音存到本地保存地址
    private String voiceSavePath = "";

    public String getVoiceSavePath() {
        return voiceSavePath;
    }

    private Context mContext;

    public SFVoicePlayView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public SFVoicePlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public SFVoicePlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }


    private void init() {
        // Inflated with no parent and added afterwards, so the layout root's own layout attributes
        // are not applied.
        voiceLl = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.voice_play_layout, null);

        voiceStateIv = (ImageView) voiceLl.findViewById(R.id.voice_state_iv);
        voiceTimeLengthTv = (TextView) voiceLl.findViewById(R.id.voice_time_length_tv);
        voiceLoadStateIv = (ImageView) voiceLl.findViewById(R.id.voice_load_state_iv);

        addView(voiceLl);

        voiceLl.setOnClickListener(this);
    }

    @Override
    public void downloadSuccess(String url) {
        // Matching on URL keeps downloads belonging to other rows from changing this row.
        if (voiceUrl.equals(url)) {
            dealState();
            l.i("downloadSuccess:" + url);
        }
    }

    @Override
    public void downloadFail(String url) {
        if (voiceUrl.equals(url)) {
            showLoadFailState();
            l.i("downloadFail:" + url);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        l.i("onAttachedToWindow");
        super.onAttachedToWindow();
        // Listeners are registered on attach and removed on detach, so a detached row holds no
        // place in the singletons and gets no updates.
        DownloadManage.getInstance().addListener(this);
        AudioManage.getInstance().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        l.i("onDetachedFromWindow");
        super.onDetachedFromWindow();
        DownloadManage.getInstance().removeListener(this);
        AudioManage.getInstance().removeListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(voiceLl)) {
            //未播放
            if (!AudioManage.getInstance().isPlaying(voiceSavePath)) {
                //存在
                if (voiceIsExists()) {
                    AudioManage.getInstance().play(voiceSavePath);
                    showVoicePlayAni();
                } else {
                    //在下载文件中，并且文件下载失败
                    if (DownloadManage.getInstance().fileIsIn(voiceUrl) && FileDownloadState.DOWNLOAD_FAIL == DownloadManage.getInstance().getFileState(voiceUrl)) {
                        // A tap retries only a download that failed. While a download is still
                        // running, or if the URL is unknown to DownloadManage, the tap does
                        // nothing.
                        dealState();
                    }
                }
            } else {
                // A tap while this path is playing stops playback and the animation.
                AudioManage.getInstance().stopPlay();
                stopVoicePlayAni();
            }
        }
    }

    /***
     * 显示播放动画
     */
    private void showVoicePlayAni() {
        // Assumes the icon's background is an AnimationDrawable; the cast fails otherwise.
        AnimationDrawable animationDrawable = (AnimationDrawable) voiceStateIv.getBackground();
        animationDrawable.start();
    }

    /***
     * 停止播放动画
     */
    private void stopVoicePlayAni() {
        AnimationDrawable animationDrawable = (AnimationDrawable) voiceStateIv.getBackground();
        // Only a running animation is stopped and reset to its first frame, leaving the idle icon
        // shown.
        if(animationDrawable.isRunning()){
            animationDrawable.stop();
            animationDrawable.selectDrawable(0);
        }
    }

    /***
     * 判断语音文件是否存在
     * @return
     */
    private boolean voiceIsExists() {
        File voiceFile = new File(voiceSavePath);
        return voiceFile.exists();
    }

    /***
     * 语音文件id
     * @param voiceId
     */
    public void setVoiceId(String voiceId) {
        this.voiceId = voiceId;
        voiceUrl = DownloadManage.getInstance().constructDownloadUrl(voiceId, FileProperty.VOICE);
        // The local path is the VOICE directory, then the id, then the VOICE suffix. The same id
        // therefore maps to the same file, and an earlier download is reused.
        voiceSavePath = FileProperty.VOICE.getPath() + voiceId + FileProperty.VOICE.getSuffix();
        // Call setVoiceDuration before this. dealState may show the length right away, and a
        // duration set later is not shown until dealState runs again.
        dealState();
    }

    /***
     * 设置语音时长
     * @param duration
     */
    public void setVoiceDuration(int duration) {
        mDuration = duration;
    }

    /***
     * 显示文件加载状态
     */
    private void dealState() {
        l.i("dealState");
        File voiceFile = new File(voiceSavePath);
        if (voiceFile.exists()) {
            l.i("voiceFile exists");
            showVoiceTimeLength(getVoiceDuration(voiceFile));
        } else {
            showLoadingState();
            // A new download is requested unless this URL is already known and in progress, so
            // repeated calls during a download do not queue duplicates. A known entry in any other
            // state is requested again.
            if (!DownloadManage.getInstance().fileIsIn(voiceUrl) || FileDownloadState.DOWNLOAD_ING != DownloadManage.getInstance().getFileState(voiceUrl)) {
                DownloadManage.getInstance().download(voiceUrl, FileProperty.VOICE, voiceId);
            }


        }
    }

    /***
     * 显示加载失败状态
     */
    private void showLoadFailState() {
        voiceTimeLengthTv.setText("");
        voiceTimeLengthTv.setVisibility(View.GONE);
        // The spinner rotation is cleared before the error icon is set, so the icon is not left
        // spinning.
        voiceLoadStateIv.clearAnimation();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Context.getDrawable exists from API 21; older levels use the deprecated
            // Resources.getDrawable.
            voiceLoadStateIv.setBackgroundDrawable(mContext.getDrawable(R.drawable.assignment_vioce_loading_erro));
        } else {
            voiceLoadStateIv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.assignment_vioce_loading_erro));
        }
        voiceLoadStateIv.setVisibility(View.VISIBLE);
    }

    /***
     * 显示文件加载中状态
     */
    private void showLoadingState() {
        voiceTimeLengthTv.setText("");
        voiceTimeLengthTv.setVisibility(View.GONE);
        voiceLoadStateIv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.assignment_vioce_loading));
        voiceLoadStateIv.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.loading_roate));
        voiceLoadStateIv.setVisibility(View.VISIBLE);
    }

    /***
     * 显示时长
     * @param duration
     */
    private void showVoiceTimeLength(int duration) {
        // A duration set through setVoiceDuration is in seconds and takes priority over the
        // measured one. -1 means none was set, so the measured milliseconds are used instead.
        voiceTimeLengthTv.setText(mDuration == -1 ? getShowTime(duration) : getShowTime(mDuration * 1000));
        voiceTimeLengthTv.setVisibility(View.VISIBLE);
        voiceLoadStateIv.clearAnimation();
        voiceLoadStateIv.setVisibility(View.GONE);
    }

    private String getShowTime(int duration) {
        int durationS = duration / 1000;
        StringBuilder sb = new StringBuilder();
        String s;
        // Up to 60 seconds shows as seconds only; above that it shows minutes and unpadded
        // seconds. For example, 45000 ms gives 45", 60000 gives 60", 75000 gives 1'15" and 61000
        // gives 1'1". A failed measurement of -1 ms divides to 0 and shows 0".
        if (durationS <= 60) {
            sb.append(durationS + "\"");
            s = sb.toString();
        } else {
            sb.append(durationS / 60);
            sb.append("'");
            sb.append(durationS % 60);
            sb.append("\"");
            s = sb.toString();
        }
        return s;
    }


    /**
     * 获取 声音文件 时长 (以毫秒为单位)
     *
     * @param file 声音文件
     * @return 时长毫秒数，失败时为-1
     */
    private int getVoiceDuration(File file) {
        MediaPlayer mp = null;
        System.out.println("file = [get time start]");
        try {
            // MediaPlayer.create returns null when the file cannot be prepared. The resulting
            // exception is caught and -1 is returned.
            mp = MediaPlayer.create(mContext, Uri.fromFile(file));
            int duration = mp.getDuration();
            return duration;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The player is reset and released on every path, so no native player stays open after
            // measuring.
            if (GeneralUtils.isNotNull(mp)) {
                mp.reset();
                mp.release();
            }
            System.out.println("file = [get time start]");
        }
        return -1;
    }

    @Override
    public void onPlayError(String path) {
        // Each playback callback stops the animation only for this row's own path.
        if (voiceSavePath.equals(path)) {
            stopVoicePlayAni();
        }
    }

    @Override
    public void onPlayCompletion(String path) {
        if (voiceSavePath.equals(path)) {
            stopVoicePlayAni();
        }
    }

    @Override
    public void onPlayStop(String path) {
        if (voiceSavePath.equals(path)) {
            stopVoicePlayAni();
        }
    }
}
