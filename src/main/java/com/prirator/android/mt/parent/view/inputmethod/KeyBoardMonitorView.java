/*
 * Reports soft keyboard show and hide by watching this layout's height: on each resize a smaller
 * height goes to the listener as shown and a larger one as hidden. Nothing is reported until a
 * listener is set.
 */
package com.prirator.android.mt.parent.view.inputmethod;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

public class KeyBoardMonitorView extends RelativeLayout {
	public interface OnKeyBoardChangedListener {
		void onKeyBoardShow();
		void onKeyBoardHide();
	}

	private OnKeyBoardChangedListener onKeyBoardChangedListener;
	private boolean isKeyboardShowing = false;

	public KeyBoardMonitorView(Context context) {
		super(context);
	}

	public KeyBoardMonitorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KeyBoardMonitorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		Log.d("KeyBoard", String.format("onResize w=%d, h=%d, oldw=%d, oldh=%d", w, h, oldw, oldh));
		if (onKeyBoardChangedListener != null) {
			// Equal heights, for example a width-only change, match neither branch and fire
			// nothing. The first layout, where oldh is 0, counts as a growth and fires
			// onKeyBoardHide.
			if (h < oldh) {
				// 高度变小：软键盘弹出
				onKeyBoardChangedListener.onKeyBoardShow();
				isKeyboardShowing = true;
			} else if (h > oldh) {
				// 高度变大：软键盘收起
				onKeyBoardChangedListener.onKeyBoardHide();
				isKeyboardShowing = false;
			}
		}
	}

	/**
	 * 设置输入键盘监听器
	 * @param onKeyBoardChangedListener
	 */
	public void setOnKeyBoardChangedListener(OnKeyBoardChangedListener onKeyBoardChangedListener) {
		this.onKeyBoardChangedListener = onKeyBoardChangedListener;
	}
}
