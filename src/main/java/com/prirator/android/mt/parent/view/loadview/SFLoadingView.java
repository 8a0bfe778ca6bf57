/*
 * Shows a full-size overlay in place of a content view, with three states: loading (spinner),
 * error (icon plus text, tap to retry) and empty (icon with optional text). Every public show
 * method goes through the private show(), which records the status, sets which child views are
 * visible and hides the registered content view. setGone reverses this by hiding the overlay and
 * showing the content. A tap anywhere on the overlay reaches onClick, which calls the refresh
 * listener only while the status is ERROR. Call setContentView before showing a state, or the
 * content view is left as it is.
 */
package com.prirator.android.mt.parent.view.loadview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prirator.android.mt.parent.R;

/**
 * 页面加载遮罩: 加载中 / 加载失败(点击重试) / 空数据
 */
public class SFLoadingView extends LinearLayout implements View.OnClickListener {

    /**
     * 遮罩当前状态
     */
    public enum LOADING_STATUS {
        LOADING, ERROR, EMPTY, GONE
    }

    /**
     * 加载失败时点击重试的回调
     */
    public interface LoadingRefreshListener {
        void doRefresh();
    }

    private ProgressBar mLoadingPb;
    private ImageView mStatusIv;
    private TextView mTextTv;
    private TextView mHintTv;
    private View mContentView;
    private LoadingRefreshListener mRefreshListener;
    /**
     * Starts as GONE, so onClick does nothing until an error state has been shown.
     */
    private LOADING_STATUS mCurrStatus = LOADING_STATUS.GONE;

    public SFLoadingView(Context context) {
        this(context, null);
    }

    public SFLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(android.view.Gravity.CENTER);
        // A white background is applied only when the layout attributes gave none, so the overlay
        // covers whatever is behind it.
        if (getBackground() == null) {
            setBackgroundResource(android.R.color.white);
        }
        // The layout is inflated into this view itself, so the findViewById lookups below search
        // this view's own children.
        LayoutInflater.from(context).inflate(R.layout.view_sf_loading, this);
        mLoadingPb = (ProgressBar) findViewById(R.id.sf_loading_pb);
        mStatusIv = (ImageView) findViewById(R.id.sf_loading_iv);
        mTextTv = (TextView) findViewById(R.id.sf_loading_tv);
        mHintTv = (TextView) findViewById(R.id.sf_loading_hint_tv);
        // The listener is set on the whole overlay rather than on one child, so any tap on it
        // counts as a retry tap.
        setOnClickListener(this);
    }

    public void setRefreshListener(LoadingRefreshListener listener) {
        mRefreshListener = listener;
    }

    /**
     * 与遮罩互斥显示的内容视图
     */
    public void setContentView(View contentView) {
        mContentView = contentView;
    }

    public LOADING_STATUS getCurrStatus() {
        return mCurrStatus;
    }

    public void showLoading() {
        showLoading(R.string.try_loading);
    }

    public void showLoading(int resId) {
        show(LOADING_STATUS.LOADING, getContext().getString(resId), null);
    }

    public void showErr(int resId) {
        showErr(getContext().getString(resId));
    }

    public void showErr(String msg) {
        show(LOADING_STATUS.ERROR, msg, null);
    }

    public void showErr(int textRes, int hintRes) {
        show(LOADING_STATUS.ERROR, getContext().getString(textRes), getContext().getString(hintRes));
    }

    public void showEmpty(int resId) {
        show(LOADING_STATUS.EMPTY, getContext().getString(resId), null);
    }

    /**
     * 只显示空白背景, 不带文字
     */
    public void showEmptyBg() {
        // With null text and a null hint, both text views are hidden and only the empty icon
        // shows.
        show(LOADING_STATUS.EMPTY, null, null);
    }

    /**
     * Does not clear the listener or the text, so a later show call fully overwrites the views.
     */
    public void setGone() {
        mCurrStatus = LOADING_STATUS.GONE;
        setVisibility(GONE);
        if (mContentView != null) {
            mContentView.setVisibility(VISIBLE);
        }
    }

    private void show(LOADING_STATUS status, String text, String hint) {
        mCurrStatus = status;
        // The spinner and the status icon exclude each other: LOADING shows only the spinner, and
        // every other state shows only the icon.
        mLoadingPb.setVisibility(status == LOADING_STATUS.LOADING ? VISIBLE : GONE);
        mStatusIv.setVisibility(status == LOADING_STATUS.LOADING ? GONE : VISIBLE);
        // Only ERROR gets the error drawable. LOADING also sets the empty drawable, but the icon
        // is hidden in that state.
        mStatusIv.setImageResource(status == LOADING_STATUS.ERROR ? R.drawable.common_load_error : R.drawable.common_load_empty);
        mTextTv.setText(text);
        // A null string hides its view, so a state can show text without a hint, or neither.
        mTextTv.setVisibility(text == null ? GONE : VISIBLE);
        mHintTv.setText(hint);
        mHintTv.setVisibility(hint == null ? GONE : VISIBLE);
        setVisibility(VISIBLE);
        // The content view is hidden each time the overlay is shown, so the two are never visible
        // together.
        if (mContentView != null) {
            mContentView.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps in LOADING or EMPTY are ignored. A retry does not change the status by itself, so
        // the listener should call showLoading or setGone.
        if (mCurrStatus == LOADING_STATUS.ERROR && mRefreshListener != null) {
            mRefreshListener.doRefresh();
        }
    }
}
