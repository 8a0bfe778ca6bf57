/*
 * Bottom-anchored, full-width picker. setSelectData inflates one TextView per string into a
 * LinearLayout and tags each view with its index. setSelectIndex marks one view as selected, and a
 * tap dismisses the dialog and reports the tapped index to the listener.
 */
package com.prirator.android.mt.parent.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirator.android.mt.parent.R;

/**
 * 底部弹出的选择框
 */
public class SFSelectDialog extends Dialog implements View.OnClickListener {

    private LinearLayout mItemsLl;
    /**
     * -1 means nothing is marked; any index outside the children range also marks nothing.
     */
    private int mSelectIndex = -1;
    private SFSelectDialogListener mListener;

    public interface SFSelectDialogListener {
        void selectDialogitemClick(int position);
    }

    public SFSelectDialog(Context context) {
        super(context, R.style.FilterDialogStyle);
        setContentView(R.layout.view_sf_select_dialog);
        Window win = getWindow();
        win.setGravity(Gravity.BOTTOM);
        // Clearing the decor view padding lets the content reach the screen edges and bottom.
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        mItemsLl = (LinearLayout) findViewById(R.id.select_items_ll);
        findViewById(R.id.select_cancel_tv).setOnClickListener(this);
    }

    public SFSelectDialog setSelectData(String[] data) {
        // Each call replaces all earlier items.
        mItemsLl.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < data.length; i++) {
            TextView item = (TextView) inflater.inflate(R.layout.item_sf_select_dialog, mItemsLl, false);
            item.setText(data[i]);
            // The tag carries the position back to onClick; the cancel view has no Integer tag,
            // which is how onClick tells it apart.
            item.setTag(i);
            item.setOnClickListener(this);
            mItemsLl.addView(item);
        }
        // Reapplies the remembered selection to the newly built items, so setSelectIndex may be
        // called before or after setSelectData.
        setSelectIndex(mSelectIndex);
        return this;
    }

    public SFSelectDialog setListener(SFSelectDialogListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * 标记当前选中项
     */
    public void setSelectIndex(int index) {
        mSelectIndex = index;
        for (int i = 0; i < mItemsLl.getChildCount(); i++) {
            mItemsLl.getChildAt(i).setSelected(i == index);
        }
    }

    @Override
    public void onClick(View v) {
        // Every click dismisses first, including cancel; only tagged items reach the listener.
        dismiss();
        if (v.getTag() instanceof Integer && mListener != null) {
            mListener.selectDialogitemClick((Integer) v.getTag());
        }
    }
}
