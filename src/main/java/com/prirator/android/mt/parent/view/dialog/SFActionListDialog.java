/*
 * A centred, full-width dialog that shows a title, a justified content text and a list of action
 * strings, and reports the tapped string with its position to a callback before closing. The views
 * and the adapter are created only in onCreate, which runs when the dialog is first shown. For
 * that reason setTitileText, setmContentTv and setActionListText need to be called after show().
 * The inner ListDialogAdapter keeps its own copy of the strings and draws a divider under each row
 * except the last.
 */
package com.prirator.android.mt.parent.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.view.MyListView;
import com.uncopt.android.widget.text.justify.JustifiedTextView;

import java.util.ArrayList;
import java.util.List;

public class SFActionListDialog extends Dialog implements AdapterView.OnItemClickListener {

    private TextView mTitleTv;
    private JustifiedTextView mContentTv;
    private Context mContext;
    private ListDialogAdapter mAdapter;
    private MyListView myListView;
    private ClickPortActionDialogCallBack mCallBack;


    public SFActionListDialog(Context context) {
        super(context, R.style.welcomeDialogStyle);
        // The context is cast to Activity, so passing a context that is not an Activity fails here
        // with a ClassCastException.
        setOwnerActivity((Activity) context);

        mContext = context;
        // The window layout is set in the constructor: the dialog is centred, matches the parent's
        // width and wraps its content in height. Taps outside it do not cancel it.
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        // 去掉窗口默认的内边距
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow.setAttributes(lp);
        setCanceledOnTouchOutside(false);
    }

    public interface ClickPortActionDialogCallBack {
        public void onClick(String actionText, int position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_select_action_list_port_dialog);
        // initView must run before initData, because initData attaches the new adapter to the list
        // view that initView looks up.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mTitleTv = (TextView) findViewById(R.id.dialog_confirm_title);
        mContentTv = (JustifiedTextView) findViewById(R.id.content_tv);
        myListView = (MyListView) findViewById(R.id.lv_action_port);
    }

    private void initData() {
        mAdapter = new ListDialogAdapter(mContext);
        myListView.setAdapter(mAdapter);
    }

    private void initListener() {
        myListView.setOnItemClickListener(this);
    }

    public void setTitileText(String title) {
        mTitleTv.setText(title);
    }

    public void setmContentTv(String content) {
        mContentTv.setText(content);
    }

    public void setActionListText(List<String> list, ClickPortActionDialogCallBack callBack) {
        // A null or empty list keeps the rows already shown, while the callback is replaced in
        // every case, including with null.
        if (list != null && !list.isEmpty()) {
            mAdapter.setDataList(list);
        }
       mCallBack= callBack;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The string comes from the adapter through the list view. The dialog closes after every
        // row tap, whether or not a callback is set.
        String actText = (String)parent.getItemAtPosition(position);
        if(mCallBack!=null){
            mCallBack.onClick(actText,position);
        }
        dismiss();
    }

    public class ListDialogAdapter extends BaseAdapter {
        private List<String> mList;
        private Context mCxt;
        private LayoutInflater mInflater;

        public ListDialogAdapter(Context cxt) {
            mCxt = cxt;
            mList = new ArrayList<>();
            mInflater = LayoutInflater.from(mCxt);
        }


        /**
         * Items are copied into the adapter's own list, so later changes to the caller's list do
         * not appear until this method is called again.
         */
        public void setDataList(List<String> list) {
            if (list != null && !list.isEmpty()) {
                mList.clear();
                mList.addAll(list);
                this.notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public String getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // Rows are recycled through the ViewHolder kept in the view's tag, so only new rows
            // inflate the layout and look up their child views.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_select_action_port, parent, false);
                vh = new ViewHolder();
                vh.textView = (TextView) convertView.findViewById(R.id.dialog_action);
                vh.divider = convertView.findViewById(R.id.dialog_action_diver);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.textView.setText(getItem(position));
            // The divider separates rows. With three items, positions 0 and 1 show it and position
            // 2 hides it, and a single row never shows one.
            if (getCount() == 1) {
                vh.divider.setVisibility(View.GONE);
            } else {
                if (position < (getCount() - 1)) {
                    vh.divider.setVisibility(View.VISIBLE);
                } else {
                    vh.divider.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        class ViewHolder {
            TextView textView;
            View divider;
        }

    }

}
