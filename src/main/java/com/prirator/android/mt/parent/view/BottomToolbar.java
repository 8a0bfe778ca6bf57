/*
 * Toolbar with camera, photo and a third button that switches between voice and keyboard input,
 * forwarding taps to OnItemClickListener. Each icon and the layout around it share one handler.
 * For the third button, the keyboard state from OnKeyBoardStateCheckListener and the listener's
 * recorder-layout visibility together decide both the action and, after a 50 ms delay, the icon.
 * asyncKeyBoardState lets the host resync that icon after the keyboard changes outside the
 * toolbar.
 */
package com.prirator.android.mt.parent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.prirator.android.mt.parent.R;

public class BottomToolbar extends LinearLayout implements View.OnClickListener{
    private ImageButton iconCamera;
    private ImageButton iconPic;
    private ImageButton iconThird;

    /**
     * Cached keyboard state, refreshed only by checkKeyboardState. It stays false when no keyboard
     * listener is set.
     */
    private boolean keyboardVisible = false;
    private OnItemClickListener onItemClickListener;
    private OnKeyBoardStateCheckListener onKeyBoardStateCheckListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnKeyBoardStateCheckListener(OnKeyBoardStateCheckListener onKeyBoardStateCheckListener){
        this.onKeyBoardStateCheckListener = onKeyBoardStateCheckListener;
    }

    public BottomToolbar(Context context) {
        super(context);
        init(context);
    }


    public BottomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BottomToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.common_bottom_toolbar,this,true);
        setupViews();
    }

    /**
     * Registering both the wrapper layout and the icon means a tap anywhere on either area reaches
     * onClick.
     */
    void setupViews(){
        LinearLayout layoutCamera = (LinearLayout)findViewById(R.id.layout_camera);
        LinearLayout layoutPic = (LinearLayout)findViewById(R.id.layout_photo);
        LinearLayout layoutThird = (LinearLayout)findViewById(R.id.layout_voice);
        iconCamera = (ImageButton)findViewById(R.id.ib_camera);
        iconPic = (ImageButton)findViewById(R.id.ib_photo);
        iconThird = (ImageButton)findViewById(R.id.ib_voice);
        layoutCamera.setOnClickListener(this);
        layoutPic.setOnClickListener(this);
        layoutThird.setOnClickListener(this);
        iconCamera.setOnClickListener(this);
        iconPic.setOnClickListener(this);
        iconThird.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_camera:
            case R.id.ib_camera:
                clickCamera();
                break;
            case R.id.layout_photo:
            case R.id.ib_photo:
                clickPhoto();
                break;
            case R.id.layout_voice:
            case R.id.ib_voice:
                clickThird();
                break;
        }
    }

    public void asyncKeyBoardState(){
        checkKeyboardState();
        toggleThird();
    }

    private void toggleThird(){
        // Because the runnable is posted, it runs after the current click handler has finished. It
        // therefore reads the recorder visibility after clickVoice or clickInputMet has changed
        // it.
        iconThird.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With the keyboard up, the voice icon is shown. Otherwise a visible recorder
                // gives the keyboard icon, and a hidden recorder gives the voice icon.
                if (keyboardVisible){
                    iconThird.setImageResource(R.drawable.assignment_reply_bt_voice_selector);
                    return;
                }else {
                    // onItemClickListener is used here without a null check, so it must be set
                    // before the third button or asyncKeyBoardState is used.
                    if (onItemClickListener.recorderLayoutIsVis() == View.VISIBLE) {
                        iconThird.setImageResource(R.drawable.assignment_reply_bt_keyboard_selector);
                        return;
                    }
                    iconThird.setImageResource(R.drawable.assignment_reply_bt_voice_selector);
                    return;
                }

            }
        },50);
    }

    private void clickCamera(){
        if (onItemClickListener!=null)
            onItemClickListener.openCamera();
    }


    private void clickPhoto(){
        if (onItemClickListener!=null)
            onItemClickListener.openPhoto();
    }

    /**
     * Starts at 0, so the first tap is always accepted.
     */
    private long mLastClick = 0;

    private void clickThird(){
        checkKeyboardState();
        toggleThird();

        // The debounce comes after the state refresh, so rapid taps still update the icon but do
        // not repeat the action.
        if(isFastClick()){
            return;
        }

        if (onItemClickListener!=null){
            // With the keyboard up, or with the recorder hidden, the voice action runs. With the
            // keyboard down and the recorder visible, the tap switches back to the input method.
            if (keyboardVisible) {
                onItemClickListener.clickVoice();
            }else{
                if (onItemClickListener.recorderLayoutIsVis() == View.VISIBLE){
                    onItemClickListener.clickInputMet();
                }else{
                    onItemClickListener.clickVoice();
                }
            }
        }

    }

    private boolean isFastClick() {
        long time = System.currentTimeMillis();
        // With taps at 1000 and 1200 ms, the second one (200 ms later) is ignored and mLastClick
        // stays 1000. A tap at 1350 is then accepted. A zero or negative difference, as when the
        // clock moves back, counts as a normal tap.
        if ( time - mLastClick > 0 && time - mLastClick < 300) {
            return true;
        }
        mLastClick = time;
        return false;
    }

    void checkKeyboardState(){
        if (onKeyBoardStateCheckListener != null)
            keyboardVisible = onKeyBoardStateCheckListener.onKeyBoardVisible();
    }

    public interface OnItemClickListener{
        void openCamera();
        void openPhoto();
        void clickVoice();
        void clickInputMet();
        int recorderLayoutIsVis();
    }

    public interface OnKeyBoardStateCheckListener{
        boolean onKeyBoardVisible();
    }
}
