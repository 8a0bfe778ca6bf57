/*
 * Base for drop-down lists shown in a PopupWindow below an anchor view, with an arrow view rotated
 * on open and close. Subclasses implement init and must call initPopupWindow before show or hide,
 * since both use mPopupWindow without a null check. Every close path (an outside touch, onClick or
 * hide) goes through the dismiss listener, which calls hide and so plays the closing rotation.
 */
package com.prirator.android.mt.parent.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.prirator.android.lib.ActivityManager;
import com.prirator.android.mt.parent.R;

/**
 * 可下拉的列表
 * desc : 下拉列表
 */
public abstract class BaseListPopupWindow implements View.OnClickListener{

    // 上下文对象
    protected  Context mContext;

    // popupwindow
    protected PopupWindow mPopupWindow;
    protected View mView; //使用popupWindow下拉显示的组件
    protected View mDownOrUpView;  //点击箭头所用的View

    // ListView
    protected ListView mListView;


    public BaseListPopupWindow(Context context, View downOrUpView, View view){
        mContext = context;
        mDownOrUpView = downOrUpView;
        mView = view;
    }

    /**
     * 初始化列表
     */
    protected abstract void init();

    /**
     * 显示popwindow
     */
    public void show(){
        if (!mPopupWindow.isShowing()) {
            setLoadAnimator();
            // On API 24 and above the window is placed explicitly against the last activity's
            // decor view. It sits at x 0 and y equal to the anchor's window top plus its height,
            // instead of using showAsDropDown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                int[] location = new int[2];
                mView.getLocationInWindow(location);
                mPopupWindow.showAtLocation(ActivityManager.getInstance().getLastActivity().getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, location[1] + mView.getHeight());
            } else {
                mPopupWindow.showAsDropDown(mView);
            }
        }
    }

    /**
     * 隐藏列表
     */
    public void hide(){
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        // When hide itself dismisses the window, the dismiss listener re-enters hide, finds the
        // window closed and only restarts this rotation.
        retLoadAnimator();
    }

    /**
     * 初始化popupwindow
     */
    protected void initPopupWindow(View view, int maxHeight) {
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, maxHeight);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A non-null background is what lets outside touches dismiss the window on older platform
        // versions.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setAnimationStyle(R.style.login_popupwindow);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                hide();
            }
        });
    }


    /**
     * 加在动画显示
     */
    private void setLoadAnimator() {
        // The arrow turns from 0 to 180 degrees on opening and from 180 to 360 on closing. Since
        // 360 looks the same as 0, each opening resets to 0 first.
        mDownOrUpView.setRotation(0f);
        mDownOrUpView.animate().rotation(180).setDuration(300).start();
    }

    /**
     * 加载隐藏动画
     */
    private void retLoadAnimator() {
        mDownOrUpView.setRotation(180f);
        mDownOrUpView.animate().rotation(360).setDuration(300).start();
    }


    @Override
    public void onClick(View v) {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }
}
