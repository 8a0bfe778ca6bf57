/*
 * Owns the overlays of one activity: a reusable progress dialog, a non-cancelable spinner dialog,
 * at most one alert dialog at a time, toasts through ToastUtil, and showing or hiding the soft
 * keyboard through InputMethodManager. Each dialog is created lazily on its first show and then
 * reused with a new message. A show call on a dialog that is already visible only updates it.
 */
package com.prirator.android.mt.parent.activity.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.prirator.android.mt.parent.util.ToastUtil;
import com.prirator.android.mt.parent.view.dialog.SFAlertDialog;

/**
 * 页面的浮层: 进度框、转圈提示、提示框、Toast、软键盘.
 * 页面实现了SFAlertDialogListener时, 提示框的按钮回调到页面
 */
public class LayerHelper {

    private Activity mActivity;
    private ProgressDialog mProgressDialog;
    /**
     * Kept here so that a cancelable setting made before the dialog exists still applies when the
     * dialog is first shown.
     */
    private boolean mProgressCancelable = true;
    private ProgressDialog mTurningView;
    private SFAlertDialog mAlertDialog;
    /**
     * True only while the current alert is a cache-cleaning percent alert, which lets repeated
     * calls update it in place.
     */
    private boolean mIsPercentAlert;

    public LayerHelper(Activity activity) {
        mActivity = activity;
    }

    public void showProgressDialog(int resId) {
        showProgressDialog(mActivity.getString(resId));
    }

    public void showProgressDialog(String msg) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mActivity);
            // Touches outside never close it; the back key does only while it is cancelable.
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        // Reapplied on every show, so the latest setProgressDialogCancelable value holds.
        mProgressDialog.setCancelable(mProgressCancelable);
        mProgressDialog.setMessage(msg);
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void setProgressDialogCancelable(boolean cancelable) {
        mProgressCancelable = cancelable;
        if (mProgressDialog != null) {
            mProgressDialog.setCancelable(cancelable);
        }
    }

    /**
     * 提交中的转圈提示, 不可取消
     */
    public void showTurningView(int resId) {
        if (mTurningView == null) {
            mTurningView = new ProgressDialog(mActivity);
            mTurningView.setCancelable(false);
        }
        mTurningView.setMessage(mActivity.getString(resId));
        if (!mTurningView.isShowing()) {
            mTurningView.show();
        }
    }

    public void hideTurningView() {
        if (mTurningView != null && mTurningView.isShowing()) {
            mTurningView.dismiss();
        }
    }

    public void showToastOk(int resId) {
        ToastUtil.showOkToast(mActivity, resId);
    }

    public void showToastFail(int resId) {
        ToastUtil.showFocusToast(mActivity, resId);
    }

    public void showToastFail(String msg) {
        ToastUtil.showFocusToast(mActivity, msg);
    }

    public void showAlert(String msg, SFAlertDialog.MTDIALOG_THEME theme) {
        showAlert(new SFAlertDialog(mActivity, msg, theme));
    }

    /**
     * 带标题的双按钮提示框
     */
    public void showAlert(String title, String content) {
        showAlert(new SFAlertDialog(mActivity, title, content));
    }

    /**
     * 清理缓存进度, 只有取消按钮; 已显示时只更新进度
     */
    public void showCleanCachePercentAlert(String title, String cancelText, int percent) {
        // mAlertDialog is non-null whenever the flag is true, since both are set together below.
        if (mIsPercentAlert && mAlertDialog.isShowing()) {
            // Example: calls with 10, 40 and 70 create one dialog showing "10%", then change its
            // text to "40%" and "70%".
            mAlertDialog.setContent(percent + "%");
            return;
        }
        SFAlertDialog dialog = new SFAlertDialog(mActivity, title, percent + "%");
        dialog.setOKBtnVisible(false);
        dialog.setCancelText(cancelText);
        showAlert(dialog);
        // Set after showAlert, because showAlert resets the flag to false.
        mIsPercentAlert = true;
    }

    private void showAlert(SFAlertDialog dialog) {
        // Dismissing the previous alert keeps at most one alert showing.
        hideAlert();
        mAlertDialog = dialog;
        mIsPercentAlert = false;
        // Button callbacks go to the activity only if it implements the listener; otherwise no
        // listener is set here.
        if (mActivity instanceof SFAlertDialog.SFAlertDialogListener) {
            dialog.setSFAlertDialogListener((SFAlertDialog.SFAlertDialogListener) mActivity);
        }
        dialog.show();
    }

    public SFAlertDialog getAlertDialog() {
        return mAlertDialog;
    }

    public void hideAlert() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }

    /**
     * 进度框、转圈提示或提示框任一显示中
     */
    public boolean isShowing() {
        return (mProgressDialog != null && mProgressDialog.isShowing())
                || (mTurningView != null && mTurningView.isShowing())
                || (mAlertDialog != null && mAlertDialog.isShowing());
    }

    /**
     * @param view 当前焦点控件, 为null时(getCurrentFocus())按页面窗口收起
     */
    public void hideSoftKeyboard(View view) {
        // Falls back to the window's decor view when there is no focused view, so the keyboard can
        // still be hidden.
        View target = view != null ? view : mActivity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
    }

    public void hideSoftKeyboard() {
        hideSoftKeyboard(mActivity.getCurrentFocus());
    }

    public void showSoftKeyboard(View view) {
        // The view takes focus first, because the input method is shown for the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
