/*
 * Non-cancellable, centred dialog with one next button. Pressing it dismisses the dialog and, when
 * the Context it was built with implements PermissionDialogListener, calls nextBtnClick on that
 * Context.
 */
package com.prirator.android.mt.parent.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.prirator.android.mt.parent.R;

/**
 * 首次启动时说明所需权限(电话、存储), 点击下一步后由页面申请权限
 */
public class SFPermissionDialog extends Dialog implements View.OnClickListener {

    /**
     * 由传入的页面实现
     */
    public interface PermissionDialogListener {
        void nextBtnClick();
    }

    private Context mContext;

    public SFPermissionDialog(Context context) {
        super(context, R.style.welcomeDialogStyle);
        mContext = context;
        setContentView(R.layout.view_sf_permission_dialog);
        Window win = getWindow();
        win.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        // Back key and outside taps cannot close it, so the next button is the only way to dismiss
        // it from the screen.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.permission_next_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // The listener is found by casting the Context, so nextBtnClick only fires when the dialog
        // is built with a context that implements the interface.
        if (mContext instanceof PermissionDialogListener) {
            ((PermissionDialogListener) mContext).nextBtnClick();
        }
    }
}
