/*
 * Backs a list of leave records: each row shows a title, a summary capped at three lines, a
 * colored status tag and an update time, with an unread background while isRead is 0. The adapter
 * works directly on the list it was given, so addToHead, addToTail and changeToRead change that
 * list in place and then call notifyDataSetChanged to redraw. addToHead keeps leaveId unique when
 * newer records arrive, while addToTail appends as is.
 */
package com.prirator.android.mt.parent.activity.anbao.leave;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.bean.anbao.leave.LeaveRecResp;
import com.prirator.android.mt.parent.util.TimeHelper;
import com.prirator.android.mt.parent.view.ListTagTextView;

import java.util.Iterator;
import java.util.List;

public class LeaveRecordAdapter extends BaseAdapter {
    private Context context;
    /**
     * The same list instance the caller passed in; it is changed in place, so it must support
     * addAll and removal through its iterator.
     */
    private List<LeaveRecResp.LeaveRecord> records;

    public LeaveRecordAdapter(Context context, List<LeaveRecResp.LeaveRecord> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public LeaveRecResp.LeaveRecord getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift whenever addToHead inserts records.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up once per inflated row and cached in a ViewHolder tag; recycled
        // rows reuse that holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_common_anbao_electron_msg, null);
            holder.leaveTitle = (TextView) convertView.findViewById(R.id.tv_record_title);
            holder.leaveContent = (TextView) convertView.findViewById(R.id.tv_record_content);
            holder.leaveStatus = (ListTagTextView) convertView.findViewById(R.id.tv_record_status);
            holder.leaveTime = (TextView) convertView.findViewById(R.id.tv_record_time);
            holder.line = convertView.findViewById(R.id.line);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.leaveTitle.setText(getItem(position).getTitle());
        // The background is set on every bind, since a recycled row may still carry the other read
        // state.
        if (getItem(position).getIsRead() == 0) {
            convertView.setBackgroundResource(R.drawable.selector_task_item_unread_bg);
        } else {
            convertView.setBackgroundResource(R.drawable.selector_task_item_background);
        }
        // Status 1 gets an orange tag; 2, 3 and 4 share the green tag and differ only in their
        // text.
        switch (getItem(position).getStatus()) {
            case 1:
                holder.leaveStatus.setType(ListTagTextView.Type.ORANGE_FC6829);
                holder.leaveStatus.setText(R.string.leave_un_deal);
                break;
            case 2:
                holder.leaveStatus.setType(ListTagTextView.Type.GREEN_4CBD71);
                holder.leaveStatus.setText(R.string.leave_accept);
                break;
            case 3:
                holder.leaveStatus.setType(ListTagTextView.Type.GREEN_4CBD71);
                holder.leaveStatus.setText(R.string.leave_denied);
                break;
            case 4:
                holder.leaveStatus.setType(ListTagTextView.Type.GREEN_4CBD71);
                holder.leaveStatus.setText(R.string.teacher_special_approve);
                break;
        }
        holder.leaveTime.setText(getUpdateTime(getItem(position).getUpdateTime()));
        holder.leaveContent.setMaxLines(3);
        holder.leaveContent.setText(getItem(position).getSummary());

        // The divider is hidden only on the final row, so no line sits below the last item.
        if (position != records.size() - 1) {
            holder.line.setVisibility(View.VISIBLE);
        } else {
            holder.line.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Picks a format by age. Today and yesterday become a localized label plus HH:mm, and other
     * days this year drop the year. Older times show the full year. For example, 08:30 today
     * renders as the today label followed by 08:30.
     */
    private String getUpdateTime(long time) {
        String result;
        if (TimeHelper.isToday(time)) {
            result = context.getString(R.string.today) + TimeHelper.getFormatTime(time, "HH:mm");
        } else if (TimeHelper.isYesterday(time)) {
            result = context.getString(R.string.msg_time_yesterday) + TimeHelper.getFormatTime(time, "HH:mm");
        } else if (TimeHelper.isThisYear(time)) {
            result = TimeHelper.getFormatTime(time, "MM-dd HH:mm");
        } else {
            result = TimeHelper.getFormatTime(time, "yyyy年MM月dd日 HH:mm");
        }
        return result;
    }

    /**
     * For each incoming record, every existing record with the same leaveId is removed, then the
     * whole batch is inserted at the front in its given order. For example, existing [A, B, C]
     * with incoming [C2, D], where C2 shares C's id, gives [C2, D, A, B]. Null or empty input does
     * nothing and triggers no redraw.
     */
    public void addToHead(List<LeaveRecResp.LeaveRecord> records) {
        if (GeneralUtils.isNotNullOrZeroSize(records)) {
            for (Iterator<LeaveRecResp.LeaveRecord> newIt = records.iterator(); newIt.hasNext(); ) {
                LeaveRecResp.LeaveRecord record = newIt.next();
                for (Iterator<LeaveRecResp.LeaveRecord> oldIt = this.records.iterator(); oldIt.hasNext(); ) {
                    LeaveRecResp.LeaveRecord oldRecord = oldIt.next();
                    if (oldRecord.getLeaveId().equals(record.getLeaveId())) {
                        oldIt.remove();
                    }
                }

            }
            this.records.addAll(0, records);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Appends without any leaveId check, so a record already present would be shown twice.
     */
    public void addToTail(List<LeaveRecResp.LeaveRecord> records) {
        if (GeneralUtils.isNotNullOrZeroSize(records)) {
            this.records.addAll(records);
            this.notifyDataSetChanged();
        }
    }

    class ViewHolder {
        TextView leaveTitle;
        TextView leaveContent;
        ListTagTextView leaveStatus;
        TextView leaveTime;
        View line;
    }

    /**
     * Sets isRead to 1 on each record whose leaveId matches, which switches its row to the read
     * background on redraw. The redraw runs even when nothing matched.
     */
    public void changeToRead(String itemId) {
        if (records != null && !records.isEmpty()) {
            for (LeaveRecResp.LeaveRecord record : records) {
                String id = record.getLeaveId();
                if (id.equals(itemId)) {
                    if (record.getIsRead() == 0) {
                        record.setIsRead(1);
                    }
                }
            }
            notifyDataSetChanged();
        }
    }
}
