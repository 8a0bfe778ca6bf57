/*
 * Adapter showing one row per enrollment batch: the batch name, and a start–end line built from
 * the R.string.enroll_list_time template with both times formatted as yyyy-MM-dd by TimeHelper.
 * Rows are recycled through a ViewHolder stored in the view's tag, and setData swaps the whole
 * list and refreshes the view.
 */
package com.prirator.android.mt.parent.activity.children.signup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.bean.children.signup.EnrollListForm;
import com.prirator.android.mt.parent.util.TimeHelper;

import java.util.List;

/**
 * 报名批次列表适配器：批次名及起止日期（顺序与Presenter中的列表一致）
 */
public class ChooseEnrollListAdapter extends BaseAdapter {

    private Context context;

    private List<EnrollListForm> enrollList;

    public ChooseEnrollListAdapter(Context context, List<EnrollListForm> enrollList) {
        this.context = context;
        this.enrollList = enrollList;
    }

    /**
     * Keeps the given list reference without copying it, so later changes the caller makes to that
     * list show up after the next refresh.
     */
    public void setData(List<EnrollListForm> enrollList) {
        this.enrollList = enrollList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return enrollList.size();
    }

    @Override
    public EnrollListForm getItem(int position) {
        return enrollList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they do not stay stable across setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when no recycled view is given; otherwise the cached holder
        // is reused and only the text is reset.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_enroll_list, parent, false);
            holder = new ViewHolder();
            holder.tvBatchName = (TextView) convertView.findViewById(R.id.tv_batch_name);
            holder.tvBatchTime = (TextView) convertView.findViewById(R.id.tv_batch_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        EnrollListForm enroll = enrollList.get(position);
        holder.tvBatchName.setText(enroll.getBatchName());
        holder.tvBatchTime.setText(context.getString(R.string.enroll_list_time,
                TimeHelper.getFormatTime(enroll.getStartTime(), "yyyy-MM-dd"),
                TimeHelper.getFormatTime(enroll.getEndTime(), "yyyy-MM-dd")));
        return convertView;
    }

    /**
     * Caches the two text views so getView skips findViewById on recycled rows.
     */
    class ViewHolder {
        TextView tvBatchName;
        TextView tvBatchTime;
    }
}
