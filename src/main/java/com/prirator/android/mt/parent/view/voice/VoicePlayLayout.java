/*
 * Shows at most one recorded voice reply. show binds a ReplyFile and makes the view visible,
 * resetAndHide stops the animation, unbinds and hides, and allowNewVoice reports whether nothing
 * is bound. A tap on the bar starts the frame animation and passes the file path to the listener's
 * onPlayOrStop, and the delete icon passes the bound file to onDeleteAudio. The view never stops
 * the animation by itself; that happens only through stopAnim or resetAndHide.
 */
package com.prirator.android.mt.parent.view.voice;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.bean.workreply.ReplyFile;

/**
 * 回复作业时录好的语音: 点击播放/停止, 可删除; 只能有一条语音
 */
public class VoicePlayLayout extends LinearLayout implements View.OnClickListener {
    private ImageView mAnimIv;
    private TextView mSecondTv;
    private ReplyFile mBindFile;
    private MyOnClickListener mListener;

    public VoicePlayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_reply_voice_play, this, true);
        mAnimIv = (ImageView) findViewById(R.id.voice_play_anim_iv);
        mSecondTv = (TextView) findViewById(R.id.voice_play_second_tv);
        // Both clickable children share onClick, which tells them apart by view id.
        findViewById(R.id.voice_play_bar_ll).setOnClickListener(this);
        findViewById(R.id.voice_play_delete_iv).setOnClickListener(this);
    }

    public void setMyOnClickListener(MyOnClickListener listener) {
        this.mListener = listener;
    }

    /**
     * 显示录好的语音
     */
    public void show(ReplyFile replyFile) {
        mBindFile = replyFile;
        // The seconds value gets a trailing double quote, so a 12-second file shows as 12".
        mSecondTv.setText(replyFile.getSecond() + "\"");
        setVisibility(VISIBLE);
    }

    public ReplyFile getAudioFile() {
        return mBindFile;
    }

    public boolean allowNewVoice() {
        return mBindFile == null;
    }

    public void resetAndHide() {
        stopAnim();
        mBindFile = null;
        setVisibility(GONE);
    }

    public void stopAnim() {
        // The cast assumes the image's background is an AnimationDrawable; any other background
        // makes it throw ClassCastException.
        AnimationDrawable anim = (AnimationDrawable) mAnimIv.getBackground();
        anim.stop();
        // Frame 0 is shown again so the stopped icon matches the idle state.
        anim.selectDrawable(0);
    }

    @Override
    public void onClick(View v) {
        // Before show or after resetAndHide nothing is bound, so taps do nothing.
        if (mListener == null || mBindFile == null) {
            return;
        }
        if (v.getId() == R.id.voice_play_delete_iv) {
            // This only reports the delete; mBindFile stays bound until resetAndHide runs.
            mListener.onDeleteAudio(mBindFile);
        } else {
            AnimationDrawable anim = (AnimationDrawable) mAnimIv.getBackground();
            // A repeated tap leaves a running animation as it is.
            if (!anim.isRunning()) {
                anim.start();
            }
            mListener.onPlayOrStop(mBindFile.getFilePath());
        }
    }

    public interface MyOnClickListener {
        void onPlayOrStop(String bindPath);

        void onDeleteAudio(ReplyFile bindFile);
    }
}
