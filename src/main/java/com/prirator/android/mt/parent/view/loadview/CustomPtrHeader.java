/*
 * Pull-to-refresh header whose PtrUIHandler callbacks come in the order reset, prepare, begin,
 * complete. Prepare sets mIsRefreshing and starts the frame animation. Begin starts cycling the
 * refreshing strings, complete stops both, and reset clears the flag and restores the pull-down
 * hint. Position changes during a drag switch between the release and pull-down hints.
 */
package com.prirator.android.mt.parent.view.loadview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.view.LoopTextView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class CustomPtrHeader extends FrameLayout implements PtrUIHandler {

	private LoopTextView mRefreshTv;
	private ImageView mRunBirdIv;
	private AnimationDrawable mAnimationDrawable;
	private boolean mIsRefreshing = false;

	public CustomPtrHeader(Context context) {
		super(context);
		setView(context);
	}

	private void setView(Context context) {
		View header = LayoutInflater.from(context).inflate(R.layout.common_header_refresh, this);
		mRefreshTv = (LoopTextView) header.findViewById(R.id.refresh_tv);
		mRunBirdIv = (ImageView) header.findViewById(R.id.run_bird_iv);
		mAnimationDrawable = (AnimationDrawable) mRunBirdIv.getBackground();
		mRefreshTv.runText(context.getResources().getStringArray(R.array.try_refreshing));
	}

	@Override
	public void onUIReset(PtrFrameLayout frame) {
		mIsRefreshing = false;
		mRefreshTv.setText(R.string.drag_down_refresh);
	}

	@Override
	public void onUIRefreshPrepare(PtrFrameLayout frame) {
		mIsRefreshing = true;
		mAnimationDrawable.start();
	}

	@Override
	public void onUIRefreshBegin(PtrFrameLayout frame) {
		Log.d(getClass().getSimpleName(), "onUIRefreshBegin");
		mRefreshTv.beginRun();
	}

	@Override
	public void onUIRefreshComplete(PtrFrameLayout frame) {
		// mIsRefreshing stays true here, and only onUIReset clears it, so the pull-down hint stays
		// suppressed until the reset.
		mRefreshTv.stopRun();
		mAnimationDrawable.stop();
	}

	@Override
	public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
		// A percent of 1.2 or more, for example 1.3, shows the release hint. Below that, the
		// pull-down hint comes back only when not refreshing, so after prepare a value such as 0.8
		// leaves the text unchanged.
		if (ptrIndicator.getCurrentPercent() >= 1.2) {
			mRefreshTv.setText(R.string.release_refresh);
		} else if(!mIsRefreshing) {
			mRefreshTv.setText(R.string.drag_down_refresh);
		}
	}
}
