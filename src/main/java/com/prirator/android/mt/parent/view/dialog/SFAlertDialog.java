/*
 * Centred, full-width dialog with a message, an optional title, an optional input field, and one
 * or two buttons. The constructor inflates the layout, wires both buttons to onClick and applies
 * the theme. setDialogTheme decides which views are visible and also controls how onClick reports
 * an OK press. Listener callbacks carry the input text and the caller's int tag so one listener
 * can serve several dialogs.
 */
package com.prirator.android.mt.parent.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.prirator.android.mt.parent.R;

/**
 * 提示框: 单按钮 / 双按钮 / 带输入框(密码) / 带标题
 */
public class SFAlertDialog extends Dialog implements View.OnClickListener {

    /**
     * ONE 单按钮(singleOk), TWO 取消+确定, INPUT 带密码输入框, HAS_TITLE 带标题
     */
    public enum MTDIALOG_THEME {
        NO_TITLE_ONE, NO_TITLE_TWO, NO_TITLE_TWO_INPUT, HAS_TITLE_TWO
    }

    public interface SFAlertDialogListener {
        void clickCancel(int tag);

        void clickOk(String input, int tag);

        void singleOk(String input, int tag);
    }

    private TextView mTitleTv;
    private TextView mContentTv;
    private EditText mInputEt;
    private TextView mCancelTv;
    private View mBtnDivider;
    private TextView mOkTv;
    private MTDIALOG_THEME mTheme;
    private int mTag;
    private SFAlertDialogListener mListener;

    public SFAlertDialog(Context context, String msg, MTDIALOG_THEME theme) {
        super(context, R.style.welcomeDialogStyle);
        setContentView(R.layout.view_sf_alert_dialog);
        Window win = getWindow();
        win.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        mTitleTv = (TextView) findViewById(R.id.alert_title_tv);
        mContentTv = (TextView) findViewById(R.id.alert_content_tv);
        mInputEt = (EditText) findViewById(R.id.alert_input_et);
        mCancelTv = (TextView) findViewById(R.id.alert_cancel_tv);
        mBtnDivider = findViewById(R.id.alert_btn_divider);
        mOkTv = (TextView) findViewById(R.id.alert_ok_tv);
        mCancelTv.setOnClickListener(this);
        mOkTv.setOnClickListener(this);
        // Content must be set after the views are looked up; the theme is applied last, so mTheme
        // is set before any click can happen.
        setContent(msg);
        setDialogTheme(theme);
    }

    /**
     * 带标题的双按钮提示框
     */
    public SFAlertDialog(Context context, String title, String content) {
        this(context, content, MTDIALOG_THEME.HAS_TITLE_TWO);
        // Runs after the chained constructor, which has already shown the title view for
        // HAS_TITLE_TWO.
        setTitle(title);
    }

    public void setDialogTheme(MTDIALOG_THEME theme) {
        // Only HAS_TITLE_TWO shows the title, only NO_TITLE_TWO_INPUT shows the input, and only
        // NO_TITLE_ONE hides the cancel button and its divider.
        mTheme = theme;
        mTitleTv.setVisibility(theme == MTDIALOG_THEME.HAS_TITLE_TWO ? View.VISIBLE : View.GONE);
        mInputEt.setVisibility(theme == MTDIALOG_THEME.NO_TITLE_TWO_INPUT ? View.VISIBLE : View.GONE);
        int two = theme == MTDIALOG_THEME.NO_TITLE_ONE ? View.GONE : View.VISIBLE;
        mCancelTv.setVisibility(two);
        mBtnDivider.setVisibility(two);
    }

    public SFAlertDialog setSFAlertDialogListener(SFAlertDialogListener listener) {
        mListener = listener;
        return this;
    }

    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    public void setContent(String content) {
        mContentTv.setText(content);
    }

    public SFAlertDialog setOKText(String text) {
        mOkTv.setText(text);
        return this;
    }

    public SFAlertDialog setCancelText(String text) {
        mCancelTv.setText(text);
        return this;
    }

    /**
     * 单按钮的文字
     */
    public SFAlertDialog setSingleBtnText(String text) {
        // The single button is the OK view, so this only changes the OK text.
        return setOKText(text);
    }

    /**
     * 只留取消按钮(清理缓存进度)
     */
    public void setOKBtnVisible(boolean visible) {
        mOkTv.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The divider goes with the OK button, so hiding OK leaves the cancel button on its own.
        mBtnDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTag(int tag) {
        mTag = tag;
    }

    public SFAlertDialog showDialog() {
        // Guards against calling show() twice on an already visible dialog; the return value
        // allows chaining after creation.
        if (!isShowing()) {
            show();
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        // The input text is read before branching, so singleOk and clickOk both receive it
        // whatever the theme.
        String input = mInputEt.getText().toString();
        if (v == mCancelTv) {
            // Cancel always dismisses before calling clickCancel.
            dismiss();
            if (mListener != null) {
                mListener.clickCancel(mTag);
            }
        } else if (mTheme == MTDIALOG_THEME.NO_TITLE_ONE) {
            dismiss();
            if (mListener != null) {
                mListener.singleOk(input, mTag);
            }
        } else {
            // 输入框模式由调用方校验后关闭
            if (mTheme != MTDIALOG_THEME.NO_TITLE_TWO_INPUT) {
                dismiss();
            }
            if (mListener != null) {
                mListener.clickOk(input, mTag);
            }
        }
    }
}
