/*
 * Title bar view that inflates its layout into itself and routes clicks on the left icon, the
 * right button area and the title area to one SFActionBarListener. The title area is clickable
 * only while the choose arrow is shown through setChooseIvStatus. The right button can show text
 * and an icon, and setRightActionEnableStatus enables or disables them together.
 */
package com.prirator.android.mt.parent.view.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirator.android.mt.parent.R;

/**
 * 页面标题栏: 左侧返回, 中间标题(可带选择箭头), 右侧文字或图片按钮
 */
public class SFActionBar extends RelativeLayout implements View.OnClickListener {

    private ImageView mLeftIv;
    private View mActionContainer;
    private TextView mTitleTv;
    private ImageView mChooseIv;
    private View mRightLl;
    private TextView mRightTv;
    private ImageView mRightIv;
    private SFActionBarListener mListener;

    /**
     * 标题栏点击回调
     */
    public interface SFActionBarListener {
        void leftBtnClick();

        void rightBtnClick();

        void chooseIvClick(View v);
    }

    public SFActionBar(Context context) {
        this(context, null);
    }

    public SFActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_sf_action_bar, this);
        // A background given in XML is kept; otherwise the app main colour is used.
        if (getBackground() == null) {
            setBackgroundResource(R.color.app_main_color);
        }
        mLeftIv = (ImageView) findViewById(R.id.action_left_iv);
        mActionContainer = findViewById(R.id.action_container);
        mTitleTv = (TextView) findViewById(R.id.action_title_tv);
        mChooseIv = (ImageView) findViewById(R.id.action_choose_iv);
        mRightLl = findViewById(R.id.action_right_ll);
        mRightTv = (TextView) findViewById(R.id.action_right_tv);
        mRightIv = (ImageView) findViewById(R.id.action_right_iv);
        mLeftIv.setOnClickListener(this);
        mActionContainer.setOnClickListener(this);
        // setOnClickListener makes the view clickable, so it is switched off again until
        // setChooseIvStatus(true).
        mActionContainer.setClickable(false);
        mRightLl.setOnClickListener(this);
    }

    public void setListener(SFActionBarListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener, every click is ignored.
        if (mListener == null) {
            return;
        }
        if (v == mLeftIv) {
            mListener.leftBtnClick();
        } else if (v == mRightLl) {
            mListener.rightBtnClick();
        } else if (v == mActionContainer) {
            // The arrow view is passed to the listener, for example to anchor a drop-down next to
            // it.
            mListener.chooseIvClick(mChooseIv);
        }
    }

    public void setActionTitle(String title) {
        mTitleTv.setText(title);
    }

    public void setActionRightTxt(String text) {
        mRightTv.setText(text);
        // Setting text also makes the text view visible; it is not hidden again when the text is
        // empty.
        mRightTv.setVisibility(VISIBLE);
    }

    public void setActionRightVisible(int visibility) {
        mRightLl.setVisibility(visibility);
    }

    public void setRightActionEnableStatus(boolean enable) {
        // The container and both children are toggled, so each can draw its disabled state.
        mRightLl.setEnabled(enable);
        mRightTv.setEnabled(enable);
        mRightIv.setEnabled(enable);
    }

    public void setActionRightDrawable(int resId) {
        mRightIv.setImageResource(resId);
        mRightIv.setVisibility(VISIBLE);
    }

    public void setActionRightDrawableWithEnable(int resId, boolean enable) {
        setActionRightDrawable(resId);
        setRightActionEnableStatus(enable);
    }

    public void setActionLeftVisible(int visibility) {
        mLeftIv.setVisibility(visibility);
    }

    public void setActionLeftDrawable(int resId) {
        mLeftIv.setImageResource(resId);
    }

    /**
     * @param colorRes 颜色资源id
     */
    public void setActionBgColor(int colorRes) {
        // Takes a colour resource id, not a colour value, and resolves it before applying it.
        setBackgroundColor(getResources().getColor(colorRes));
    }

    /**
     * 标题旁的选择箭头, 显示时点击标题区域回调chooseIvClick
     */
    public void setChooseIvStatus(boolean show) {
        mChooseIv.setVisibility(show ? VISIBLE : GONE);
        // Clickability follows the arrow, so the title area only responds while the arrow is
        // visible.
        mActionContainer.setClickable(show);
    }

    /**
     * 下拉列表的锚点
     */
    public View getAction_container() {
        return mActionContainer;
    }
}
