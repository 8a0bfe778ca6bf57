/*
 * List footer that callers drive directly rather than through a library callback. startAnim shows
 * it, starts the frame animation and cycles the loading strings. loadComplete stops the text cycle
 * and hides it. noMore shows a fixed message without the image. mIsLoading guards startAnim and
 * loadComplete, so repeated calls are ignored.
 */
package com.prirator.android.mt.parent.view.loadview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.view.LoopTextView;

public class RecyclerFooterView extends RelativeLayout {

    private LoopTextView mRefreshTv;
    private ImageView mRunBirdIv;
    private AnimationDrawable mAnimationDrawable;
    private boolean mIsLoading = false;

    public RecyclerFooterView(Context context) {
        super(context);
        setView(context);
    }

    private void setView(Context context) {
        View footer = LayoutInflater.from(context).inflate(R.layout.common_header_refresh, this);
        mRefreshTv = (LoopTextView) footer.findViewById(R.id.refresh_tv);
        mRunBirdIv = (ImageView) footer.findViewById(R.id.run_bird_iv);
        mAnimationDrawable = (AnimationDrawable) mRunBirdIv.getBackground();
        mRefreshTv.runText(context.getResources().getStringArray(R.array.try_loading));
    }

    public void startAnim() {

        if (!mIsLoading) {
            mIsLoading = true;
            setVisibility(VISIBLE);
            mAnimationDrawable.start();
            mRefreshTv.beginRun();
            mRunBirdIv.setVisibility(VISIBLE);
        }
    }

    public void loadComplete() {
        if (mIsLoading) {
            mRefreshTv.stopRun();
            setVisibility(GONE);
            mIsLoading = false;
        }
    }

    public void noMore(int id) {
        mRefreshTv.stopRun();
        mRunBirdIv.setVisibility(GONE);
        // id is a string resource id. mIsLoading is left as it was, so a later loadComplete can
        // still hide this message.
        mRefreshTv.setText(id);
    }

}
