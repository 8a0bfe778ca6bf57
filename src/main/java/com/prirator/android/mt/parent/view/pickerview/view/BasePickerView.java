/*
 * Shows a picker as an overlay added to the Activity's content frame, with its content container
 * sliding in from and out to the bottom. The constructor casts the Context to Activity, so it must
 * be one. show() attaches the root view and plays the in animation. dismiss() plays the out
 * animation and removes the root once that duration has passed. isShowing is true exactly when the
 * root has a parent. Subclasses inflate their own layout into contentContainer.
 */
package com.prirator.android.mt.parent.view.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.view.pickerview.Utils.PickerViewAnimateUtil;

/**
 * 选择器基类: 以遮罩层加在Activity的内容区上, 内容从底部弹出
 */
public class BasePickerView {
    protected ViewGroup contentContainer;
    private ViewGroup decorView;
    private ViewGroup rootView;
    private Animation inAnim;
    private Animation outAnim;
    private boolean dismissing;
    private boolean cancelable = true;

    public BasePickerView(Context context) {
        decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        // Inflated against the content frame for layout params without attaching. Attachment
        // happens only in show().
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_basepickerview, decorView, false);
        contentContainer = (ViewGroup) rootView.findViewById(R.id.pickerview_content_container);
        inAnim = AnimationUtils.loadAnimation(context, PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, true));
        outAnim = AnimationUtils.loadAnimation(context, PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, false));
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch on the overlay outside the content dismisses the picker only when
                // cancelable is true.
                if (cancelable && event.getAction() == MotionEvent.ACTION_DOWN) {
                    dismiss();
                }
                // Returns true for every touch, so views behind the overlay never receive touches
                // while it is shown.
                return true;
            }
        });
    }

    public void show() {
        if (isShowing()) {
            return;
        }
        decorView.addView(rootView);
        contentContainer.startAnimation(inAnim);
    }

    public boolean isShowing() {
        return rootView.getParent() != null;
    }

    /**
     * 播放退出动画后移除
     */
    public void dismiss() {
        // The dismissing flag blocks a second call during the out animation from starting the
        // animation and removal again.
        if (dismissing || !isShowing()) {
            return;
        }
        dismissing = true;
        contentContainer.startAnimation(outAnim);
        // Removal is posted for the animation's duration, and the root stays attached, so
        // isShowing remains true until then.
        decorView.postDelayed(new Runnable() {
            @Override
            public void run() {
                decorView.removeView(rootView);
                dismissing = false;
            }
        }, outAnim.getDuration());
    }

    /**
     * 点击遮罩是否关闭
     */
    public void setCancelable(boolean isCancelable) {
        this.cancelable = isCancelable;
    }
}
