/*
 * Shows a full-screen popup that offers ways to reply to a record. The constructor inflates the
 * choose_reply_way layout into a MATCH_PARENT PopupWindow and registers this object as the click
 * listener for six image buttons. show blurs a supplied bitmap into the background image, displays
 * the popup centred on rootView and plays a slide-and-fade entrance on the options panel. Four
 * buttons launch WorkReply with a type code and the stored recId, the finish button delegates to
 * the presenter, and each click ends in hide, which slides and fades the views out and dismisses
 * the popup once the slide completes.
 */
package com.prirator.android.mt.parent.activity.main.work;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.biz.main.work.WorkDetailPresenter;
import com.prirator.android.mt.parent.util.SFBlurUtil;
import com.prirator.android.mt.parent.view.interpolator.BounceOutInterpolator;

/**
 * 选择回复方式
 *
 */
public class ReplyWayPopupWindow implements View.OnClickListener {

    /**
     * Sized MATCH_PARENT in both directions so the blurred background and white mask cover the
     * whole screen.
     */
    private PopupWindow mPopupWindow;

    private LinearLayout mRepWayLl;
    private ImageView mCloseIv;
    private ImageView mTxtReplyIv;
    private ImageView mVoiceReplyIv;
    private ImageView mTakePhotoReplyIv;
    private ImageView mPicReplyIv;
    private ImageView mFinishReplyIv;
    private RelativeLayout mBlurRl;
    private ImageView mBlurIv;
    private ImageView mWhiteMaskIv;

    private View rootView;

    /**
     * Stays empty until the constructor assigns it, and is passed unchanged to every WorkReply
     * builder.
     */
    private String recId = "";

    private Context mContext;

    private WorkDetailPresenter mWorkDetailPresenter;

   /**
    * The Context must be an Activity because onClick casts it when launching WorkReply. init runs
    * before recId and the presenter are assigned, which works because init reads neither, and no
    * click can arrive before show is called.
    */
   public ReplyWayPopupWindow(Context context, View rootView, String recId, WorkDetailPresenter workDetailPresenter){
        this.rootView = rootView;
        this.mContext = context;
        init();
        this.recId = recId;
        mWorkDetailPresenter = workDetailPresenter;
    }

    private void init() {
        // Inflating with a null parent drops the layout root's own layout params, so the
        // PopupWindow's MATCH_PARENT size decides the content size.
        View view = LayoutInflater.from(mContext).inflate(R.layout.choose_reply_way,null);
        initView(view);
        initPopupWindow(view);
    }

    private void initPopupWindow(View view) {
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void initView(View view) {
        mCloseIv = (ImageView)view.findViewById(R.id.close_iv);
        mTxtReplyIv = (ImageView)view.findViewById(R.id.reply_txt_way_iv);
        mVoiceReplyIv = (ImageView)view.findViewById(R.id.reply_voice_way_iv);
        mTakePhotoReplyIv = (ImageView)view.findViewById(R.id.reply_take_photo_way_iv);
        mPicReplyIv = (ImageView)view.findViewById(R.id.reply_photo_way_iv);
        mFinishReplyIv = (ImageView)view.findViewById(R.id.reply_one_finish_way_iv);
        mBlurRl = (RelativeLayout) view.findViewById(R.id.reply_rl);
        mBlurIv = (ImageView) view.findViewById(R.id.blur_bg_iv);
        mRepWayLl = (LinearLayout)view.findViewById(R.id.rep_way_ll);

        mWhiteMaskIv = (ImageView)view.findViewById(R.id.masking_white_iv);

        mCloseIv.setOnClickListener(this);
        mTxtReplyIv.setOnClickListener(this);
        mVoiceReplyIv.setOnClickListener(this);
        mTakePhotoReplyIv.setOnClickListener(this);
        mPicReplyIv.setOnClickListener(this);
        mFinishReplyIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The four reply buttons start WorkReply for a result with request code 13 and differ only
        // in the type code, so the result comes back to the hosting Activity under that code.
        switch (v.getId()) {
            case R.id.reply_txt_way_iv:
                WorkReply.builder().type(11).recId(recId).start((Activity)mContext, 13);
                break;
            case R.id.reply_voice_way_iv:
                 WorkReply.builder().type(14).recId(recId).start((Activity)mContext, 13);
                break;
            case R.id.reply_take_photo_way_iv:
                 WorkReply.builder().type(12).recId(recId).start((Activity)mContext, 13);
                break;
            case R.id.reply_photo_way_iv:
                WorkReply.builder().type(13).recId(recId).start((Activity)mContext, 13);
                break;
            case R.id.reply_one_finish_way_iv:
                mWorkDetailPresenter.sendOneFinish();
                break;
            case R.id.close_iv:
                hide();
                break;
        }
        // Runs after every case, so choosing a reply way or finishing also closes the popup.
        hide();
    }

    public void show(Bitmap bitmap) {
        // For a null or recycled bitmap no blur is made and the blur view keeps whatever image an
        // earlier show gave it. Any exception from blurring is swallowed, so the popup is still
        // shown.
        if (GeneralUtils.isNotNull(bitmap) && !bitmap.isRecycled()){
            try {
                System.out.println("bitmap = start");
                Bitmap b =SFBlurUtil.fastBlur(mContext,bitmap,10);
                mBlurIv.setImageBitmap(b);
                System.out.println("bitmap = end");

            } catch (Exception e) {

            }
        }

        mPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        startAni();
    }

    private void startAni() {
        setAni(mRepWayLl,0);
    }

    /**
     * The panel starts 600 px below its place and bounces up over 350 ms after delay ms, which
     * startAni sets to 0. The mask, blur image and panel fade in over 150 ms, so they are fully
     * opaque well before the slide settles.
     */
    private void setAni(final View iv,int delay) {

        ObjectAnimator voiceReplyOa = ObjectAnimator.ofFloat(iv,
                View.TRANSLATION_Y, 600, 0).setDuration(350);
        voiceReplyOa.setInterpolator(new BounceOutInterpolator());
        voiceReplyOa.setStartDelay(delay);
        voiceReplyOa.start();

        AnimatorSet as = new AnimatorSet();
        as.playTogether(
                ObjectAnimator.ofFloat(mWhiteMaskIv, View.ALPHA, 0, 1),
                ObjectAnimator.ofFloat(mBlurIv, View.ALPHA, 0, 1),
                ObjectAnimator.ofFloat(mRepWayLl,View.ALPHA, 0, 1)
        );
        as.setDuration(150);
        as.setInterpolator(new AccelerateInterpolator());
        as.start();

    }

    public void hide() {
        // The exit slide is shorter than the entrance, 400 px down over 150 ms, the same duration
        // as the fade, so both finish together.
        ObjectAnimator voiceReplyOa = ObjectAnimator.ofFloat(mRepWayLl, View.TRANSLATION_Y, 0, 400).setDuration(150);
        voiceReplyOa.setInterpolator(new DecelerateInterpolator());
        voiceReplyOa.start();
        voiceReplyOa.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Dismissal waits for the slide to end so the exit animation stays visible, which
                // means isShowing still returns true for those 150 ms.
                mPopupWindow.dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        AnimatorSet as = new AnimatorSet();
        as.playTogether(
                ObjectAnimator.ofFloat(mWhiteMaskIv,View.ALPHA, 1, 0),
                ObjectAnimator.ofFloat(mBlurIv, View.ALPHA, 1, 0),
                ObjectAnimator.ofFloat(mRepWayLl,View.ALPHA, 1, 0)
        );
        as.setDuration(150);
        as.setInterpolator(new DecelerateInterpolator());
        as.start();

    }


    /**
     * Reports the PopupWindow's own state, so it turns false only after hide's slide has ended and
     * dismiss has run.
     */
    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

}
