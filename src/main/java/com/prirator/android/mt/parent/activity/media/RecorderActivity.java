/*
 * Records one AMR voice clip from the microphone into the caller's directory and returns its Uri
 * and length. A null mRecorder means idle, so the record button starts on the first tap and stops
 * on the second. Stopping, a start failure, back and destroy all go through releaseRecorder, which
 * stops the ticker and frees the recorder. While recording, mTick updates the elapsed-time label
 * once a second.
 */
package com.prirator.android.mt.parent.activity.media;

import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.base.BaseActivity;
import com.prirator.android.mt.parent.bridge.cache.localstorage.FileProperty;

import java.io.File;

/**
 * 录音：点击开始，再点击结束（到达最长时长自动结束），返回录音文件和时长；
 * 无法打开麦克风时返回 201
 */
public class RecorderActivity extends BaseActivity {

    /** 无法录音（权限被拒绝） */
    public static final int RESULT_NO_PERMISSION = 201;

    private ImageView mRecordIv;
    private TextView mTimeTv;
    private TextView mHintTv;

    private final Handler mHandler = new Handler();
    private MediaRecorder mRecorder;
    private File mFile;
    private long mStartTime;
    private int mMaxDuration;

    /**
     * Reposts itself every second until releaseRecorder removes it; the first run is posted right
     * after start, so the label shows 0 at once.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mTimeTv.setText(getString(R.string.homework_record_time, seconds()));
            mHandler.postDelayed(this, 1000);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_recorder;
    }

    @Override
    public String getName() {
        return getString(R.string.homework_recorder);
    }

    @Override
    public void initViews(Context context, View root, Bundle savedInstanceState) {
        mRecordIv = (ImageView) findViewById(R.id.recorder_record_iv);
        mTimeTv = (TextView) findViewById(R.id.recorder_time_tv);
        mHintTv = (TextView) findViewById(R.id.recorder_hint_tv);
    }

    @Override
    public void initListeners() {
        mRecordIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRecorder == null) {
                    startRecord();
                } else {
                    stopRecord();
                }
            }
        });
        findViewById(R.id.recorder_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void initData() {
        int height = getIntent().getIntExtra(OpenRecorder.EXTRA_HEIGHT, 0);
        // A missing or non-positive height keeps the layout's own panel height.
        if (height > 0) {
            findViewById(R.id.recorder_panel_ll).getLayoutParams().height = height;
        }
        // In seconds; defaults to 60 when the caller sets no limit.
        mMaxDuration = getIntent().getIntExtra(OpenRecorder.EXTRA_MAX_DURATION, 60);
    }

    private void startRecord() {
        File dir = new File(getIntent().getStringExtra(OpenRecorder.EXTRA_OUTPUT_DIR));
        dir.mkdirs();
        // The file is named by the current time in milliseconds plus the voice suffix, which keeps
        // names distinct between recordings.
        mFile = new File(dir, System.currentTimeMillis() + FileProperty.VOICE.getSuffix());
        mRecorder = new MediaRecorder();
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mFile.getPath());
            // Converted to milliseconds, so the default 60 becomes 60000. On reaching the limit
            // the recorder reports MAX_DURATION_REACHED, which is handled exactly like a second
            // tap.
            mRecorder.setMaxDuration(mMaxDuration * 1000);
            mRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                        stopRecord();
                    }
                }
            });
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            releaseRecorder();
            setResult(RESULT_NO_PERMISSION);
            finish();
            return;
        }
        // The start time is taken only after start succeeds, so setup time is not counted.
        mStartTime = SystemClock.elapsedRealtime();
        mHintTv.setText(R.string.homework_record_stop_hint);
        mRecordIv.setSelected(true);
        mHandler.post(mTick);
    }

    private void stopRecord() {
        // The length is read before stopping. Milliseconds are divided by 1000 with truncation, so
        // 3.9 s gives 3, and the result is capped at mMaxDuration.
        int sec = seconds();
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // 录音时间过短时 stop 会失败，时长按 0 处理
            sec = 0;
        }
        releaseRecorder();
        setResult(RESULT_OK, new Intent().setData(Uri.fromFile(mFile)).putExtra("audio_length_sec", sec));
        finish();
    }

    private int seconds() {
        return (int) Math.min(mMaxDuration, (SystemClock.elapsedRealtime() - mStartTime) / 1000);
    }

    private void releaseRecorder() {
        // The ticker is removed first so it cannot touch the label afterwards; nulling mRecorder
        // returns the tap logic to the idle state.
        mHandler.removeCallbacks(mTick);
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    @Override
    public void onBackPressed() {
        releaseRecorder();
        // Back or cancel deletes any partial recording file before reporting RESULT_CANCELED.
        if (mFile != null) {
            mFile.delete();
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Also releases on destroy without a result, so the microphone is not held after the
        // activity is gone.
        releaseRecorder();
        super.onDestroy();
    }
}
