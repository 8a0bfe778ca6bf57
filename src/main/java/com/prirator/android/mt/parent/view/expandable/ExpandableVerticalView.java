/*
 * Builds a vertical section with a clickable title row and a body that holds added child views,
 * and lets the title toggle the body open or closed with a 200 ms scale-and-fade animation. The
 * expanded state lives in an AtomicBoolean that starts true and is set directly by
 * setDefaultExpand or at the end of each animation. Clicks toggle the body only while the
 * expandable flag is true, and setExpandable(false) also hides the body at once.
 */
package com.prirator.android.mt.parent.view.expandable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirator.android.mt.parent.R;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 竖直方向的可展开收起布局
 */
public class ExpandableVerticalView extends LinearLayout implements View.OnClickListener {

    private RelativeLayout mBody;
    /**
     * Children passed to addItem go here, inside mBody, so they show and hide with it.
     */
    private LinearLayout mContainer;
    private Context context;
    private TextView tvTitle;
    private TextView tvRight;
    private boolean expandable = true;
    /**
     * True while the body is shown; the animations update it only when they finish.
     */
    private AtomicBoolean expand = new AtomicBoolean(true);


    public ExpandableVerticalView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this view as the root attaches the layout, so the findViewById calls
        // below resolve inside it.
        LayoutInflater.from(context).inflate(R.layout.layout_vertical_expandable_view, this);
        this.context = context;
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvRight = (TextView) findViewById(R.id.tv_right_title);
        mContainer = (LinearLayout) findViewById(R.id.ll_container);
        mBody = (RelativeLayout) findViewById(R.id.rl_container);
        findViewById(R.id.rl_title).setOnClickListener(this);
    }

    public void addItem(View view) {
        mContainer.addView(view);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setRightText(String text) {
        tvRight.setText(text);
    }

    public void setRightGone() {
        tvRight.setVisibility(View.GONE);
    }

    public void setDefaultExpand(boolean expand) {
        if (expand) {
            this.expand.set(true);
            mBody.setVisibility(VISIBLE);
        } else {
            this.expand.set(false);
            mBody.setVisibility(GONE);
        }
    }


    /**
     * This also sets the current state to match, so a non-expandable view ends up collapsed and an
     * expandable one expanded, with no animation.
     */
    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
        setDefaultExpand(expandable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_title:
            	// The state flag changes only when an animation ends, so a tap during an animation
            	// reads the old state and starts the same animation again.
            	if(expandable){
            		if (expand.get()) {
            			contract();
            		} else {
            			expand();
            		}
            	}
                break;
        }
    }



    /**
     * 展开
     */
    private void expand() {
        // The body starts at 0.009 rather than 0 for both alpha and scaleY and is made visible,
        // then both grow to 1 together over 200 ms with deceleration.
        AnimatorSet set = new AnimatorSet();
        //设置初始状态
        mBody.setAlpha(0.009f);
        mBody.setScaleY(0.009f);
        mBody.setVisibility(VISIBLE);

        ObjectAnimator expands = ObjectAnimator.ofFloat(mBody, "scaleY", 0.009f, 1f);
        ObjectAnimator appear = ObjectAnimator.ofFloat(mBody, "alpha", 0.009f, 1f);
        set.setInterpolator(new DecelerateInterpolator());
        set.setDuration(200);
        set.play(expands).with(appear);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the listeners stops this set's end handler from running again; the
                // state flag is then set and both properties are pinned to exactly 1.
                animation.removeAllListeners();
                expand.set(true);
                mBody.setAlpha(1);
                mBody.setScaleY(1);
            }
        });
        set.start();
    }

    /**
     * 收缩
     */
    private void contract() {
        AnimatorSet set = new AnimatorSet();

        // Scale and alpha shrink from 1 to 0 together with acceleration, and the body stays
        // VISIBLE until the end, so it keeps its layout space while shrinking.
        ObjectAnimator contract = ObjectAnimator.ofFloat(mBody, "scaleY", 1f, 0f);
        ObjectAnimator disappear = ObjectAnimator.ofFloat(mBody, "alpha", 1f, 0f);
        set.setInterpolator(new AccelerateInterpolator());
        set.setDuration(200);
        set.play(contract).with(disappear);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                expand.set(false);
                // GONE releases the body's layout space; scaleY and alpha are left at 0, and
                // expand resets them before the next opening.
                mBody.setVisibility(GONE);
            }
        });
        set.start();
    }
}
