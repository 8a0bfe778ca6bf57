/*
 * Backs a list of stored login names, where each row shows one username and a delete icon whose
 * taps go to a listener from the login history popup. The list is held by reference and replaced
 * through setDatas, and divider images in each row are switched so the first and last rows get
 * their own lines.
 */
package com.prirator.android.mt.parent.biz.personcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.login.LoginHistoryPopupWindow;
import com.prirator.android.mt.parent.bean.personcenter.HistoryLoginInfo;

import java.util.List;

public class LoginHistoryAdapter extends BaseAdapter {
    private Context mContext;
    private List<HistoryLoginInfo> mHistoryLoginInfos;
    private LoginHistoryPopupWindow.LoginHistoryClickListener mLoginHistoryClickListener;

    public LoginHistoryAdapter(Context context, List<HistoryLoginInfo> historyLoginInfos,
                               LoginHistoryPopupWindow.LoginHistoryClickListener loginHistoryClickListener) {
        mContext = context;
        mHistoryLoginInfos = historyLoginInfos;
        mLoginHistoryClickListener = loginHistoryClickListener;
    }

    /**
     * Swaps the list reference and notifies observers, so the attached list re-reads count and
     * rows.
     */
    public void setDatas(List<HistoryLoginInfo> historyLoginInfos) {
        mHistoryLoginInfos = historyLoginInfos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Needs a non-null list; a null list from the constructor or setDatas would throw here.
        return mHistoryLoginInfos.size();
    }

    @Override
    public HistoryLoginInfo getItem(int position) {
        return mHistoryLoginInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row position doubles as id, so ids do not follow items across setDatas calls.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so no recycled row
        // carries stale visibility or listeners.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.login_history_item, parent, false);
        TextView usernameTV = (TextView) convertView.findViewById(R.id.username_tv);
        ImageView delIv = (ImageView) convertView.findViewById(R.id.del_iv);
        ImageView itemLineIv = (ImageView) convertView.findViewById(R.id.item_line);
        ImageView firstItemLineIv = (ImageView) convertView.findViewById(R.id.first_item_line);
        ImageView lastItemLineIv = (ImageView) convertView.findViewById(R.id.last_item_line);

        usernameTV.setText(mHistoryLoginInfos.get(position).getUsername());

        delIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list field is read at click time, so after setDatas the captured position
                // indexes the current list.
                mLoginHistoryClickListener.delLoginHistory(mHistoryLoginInfos.get(position));
            }
        });

        setLine(itemLineIv, lastItemLineIv, firstItemLineIv, position);
        return convertView;
    }

    /**
     * With three rows, row 0 shows the first-item and inner lines, row 1 only the inner line, and
     * row 2 only the last-item line; a single row shows the first and last lines.
     */
    private void setLine(ImageView itemLineIv, ImageView lastItemLineIv, ImageView firstItemLineIv, int position) {
        if (position == 0) {
            firstItemLineIv.setVisibility(View.VISIBLE);
        } else {
            firstItemLineIv.setVisibility(View.GONE);
        }
        if (position == mHistoryLoginInfos.size() - 1) {
            itemLineIv.setVisibility(View.GONE);
            lastItemLineIv.setVisibility(View.VISIBLE);
        } else {
            itemLineIv.setVisibility(View.VISIBLE);
            lastItemLineIv.setVisibility(View.GONE);
        }
    }
}
