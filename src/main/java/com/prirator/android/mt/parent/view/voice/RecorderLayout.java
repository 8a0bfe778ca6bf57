/*
 * Compound view for the homework reply screen: inflates the recorder layout into itself and
 * forwards a tap on the start-recording image to the listener.
 */
package com.prirator.android.mt.parent.view.voice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.prirator.android.mt.parent.R;

/**
 * 回复作业时的录音面板: 点击录音按钮通知打开录音
 */
public class RecorderLayout extends LinearLayout implements View.OnClickListener {
    private OnRecordClickListener mListener;

    public RecorderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true puts the inflated children inside this LinearLayout, which is why
        // findViewById on the next line can reach the button.
        LayoutInflater.from(context).inflate(R.layout.layout_reply_recorder, this, true);
        findViewById(R.id.recorder_start_iv).setOnClickListener(this);
    }

    public void setOnRecordClickListener(OnRecordClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener the tap is dropped.
        if (mListener != null) {
            mListener.openRecorder();
        }
    }

    public interface OnRecordClickListener {
        void openRecorder();
    }
}
