/*
 * Load-more footer that inflates the shared refresh layout. On onLoading it shows itself, starts
 * the image's frame animation and cycles the loading strings. On onLoadFinish it stops both and
 * hides. mIsLoading pairs these two callbacks, so a repeated call to either does nothing. noMore
 * is a separate end state: it hides the image and swaps the text.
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

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreUIHandler;

public class CustomPtrFooter extends RelativeLayout implements LoadMoreUIHandler {

	private LoopTextView mRefreshTv;
	private Context mContext;
	private ImageView mRunBirdIv;
	private AnimationDrawable mAnimationDrawable;
	private boolean mIsLoading = false;

	public CustomPtrFooter(Context context) {
		super(context);
		setView(context);
	}

	private void setView(Context context) {
		mContext = context;
		View footer = LayoutInflater.from(context).inflate(R.layout.common_header_refresh, this);
		mRefreshTv = (LoopTextView) footer.findViewById(R.id.refresh_tv);
		mRunBirdIv = (ImageView) footer.findViewById(R.id.run_bird_iv);
		// The image's background must be a frame animation drawable, or this cast throws
		// ClassCastException.
		mAnimationDrawable = (AnimationDrawable) mRunBirdIv.getBackground();
		mRefreshTv.runText(context.getResources().getStringArray(R.array.try_loading));
	}

	@Override
	public void onLoading(LoadMoreContainer container) {
		// 已在加载中则不重复触发
		if (!mIsLoading) {
			mIsLoading = true;
			setVisibility(VISIBLE);
			mRunBirdIv.setVisibility(VISIBLE);
			mAnimationDrawable.start();
			mRefreshTv.setText(R.string.try_loading);
			mRefreshTv.runText(mContext.getResources().getStringArray(R.array.try_loading));
			mRefreshTv.beginRun();
		}
	}

	@Override
	public void onLoadFinish(LoadMoreContainer container, boolean empty, boolean hasMore) {
		if (mIsLoading) {
			mRefreshTv.stopRun();
			mAnimationDrawable.stop();
			// The footer stays hidden between loads until onWaitToLoadMore or onLoading shows it
			// again.
			setVisibility(GONE);
			mIsLoading = false;
		}
	}

	@Override
	public void onWaitToLoadMore(LoadMoreContainer container) {
		setVisibility(VISIBLE);
	}

	public void noMore(final int id) {
		setVisibility(VISIBLE);
		mRefreshTv.stopRun();
		mRunBirdIv.setVisibility(GONE);
		// 延迟更换提示文字
		mRefreshTv.postDelayed(new Runnable() {
			@Override
			public void run() {
				mRefreshTv.setText(id);
			}
		}, 400);
	}
}
