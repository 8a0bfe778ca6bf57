/*
 * Feeds a ListView from a mutable list of messages and renders each row's title, status tag, time
 * and content, with a different background for unread messages. New records enter at the head
 * after older copies with the same id are dropped; older pages are appended at the tail. Read
 * marking and full clearing change the same list. Each mutating method ends with
 * notifyDataSetChanged so the list redraws.
 */
package com.prirator.android.mt.parent.activity.electronmessage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.bean.electronmessage.ElectronMsgResp;
import com.prirator.android.mt.parent.view.ListTagTextView;

import java.util.Iterator;
import java.util.List;

/** * @description:电子留言列表适配器 */
public class ElectronMsgAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list, used directly rather than copied; every mutating method below changes it
     * in place.
     */
    private List<ElectronMsgResp.ElectronMessage> mMsgRecords;

    public ElectronMsgAdapter(Context context, List<ElectronMsgResp.ElectronMessage> MsgRecords) {
        super();
        this.context = context;
        mMsgRecords = MsgRecords;
    }

    @Override
    public int getCount() {
        return mMsgRecords.size();
    }

    @Override
    public ElectronMsgResp.ElectronMessage getItem(int position) {
        return mMsgRecords.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever records are inserted at the head.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated once and their child views cached in a ViewHolder set as the tag, so
        // recycled rows skip the lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_common_anbao_electron_msg, null);
            holder = new ViewHolder();
            holder.msgTitle = (TextView) convertView
                    .findViewById(R.id.tv_record_title);
            holder.msgStatus = (ListTagTextView) convertView
                    .findViewById(R.id.tv_record_status);
            holder.msgTime = (TextView) convertView
                    .findViewById(R.id.tv_record_time);
            holder.msgContent = (TextView) convertView
                    .findViewById(R.id.tv_record_content);
            holder.line = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // msgStatus 0 marks an unread message and gets the unread background; changeToRead sets it
        // to 1.
        if (getItem(position).getMsgStatus() == 0) {
            convertView
                    .setBackgroundResource(R.drawable.selector_task_item_unread_bg);
        } else {
            convertView
                    .setBackgroundResource(R.drawable.selector_task_item_background);
        }
        holder.msgTitle.setText(getItem(position).getMsgTitle());
        // 电子留言状态
        switch (getItem(position).getMsgMarks()) {
            // msgMarks 0, 1 and 2 map to the unchecked, checked and overdue tags, each with its
            // own colour type.
            case 0:
                holder.msgStatus.setType(ListTagTextView.Type.ORANGE_FC6829);
                holder.msgStatus.setText(R.string.electron_msg_unchecked);
                break;
            case 1:
                holder.msgStatus.setType(ListTagTextView.Type.GREEN_4CBD71);
                holder.msgStatus.setText(R.string.electron_msg_checked);
                break;
            case 2:
                holder.msgStatus.setType(ListTagTextView.Type.GRAY_BCBBBB);
                holder.msgStatus.setText(R.string.electron_msg_overdue);
                break;
        }

        // The change time is shown when it is non-empty; otherwise the send time is used.
        if (getItem(position).getChangeTime() != null
                && getItem(position).getChangeTime().length() > 0) {
            holder.msgTime.setText(getItem(position).getChangeTime());
        } else {
            holder.msgTime.setText(getItem(position).getSenderTime());
        }
        holder.msgContent.setText(getItem(position).getMsgContent());

        // The divider is hidden only on the last row.
        if (position != mMsgRecords.size() - 1) {
            holder.line.setVisibility(View.VISIBLE);
        } else {
            holder.line.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView msgTitle;
        TextView msgTime;
        TextView msgContent;
        ListTagTextView msgStatus;
        View line;
    }

    /**
     * 添加电子留言记录
     */
    public void addToHead(List<ElectronMsgResp.ElectronMessage> messages) {
        // Null or empty input does nothing. For each incoming record, every held record with the
        // same id is removed, then the whole batch is inserted at position 0 in its own order.
        // Example: held [A, B, C] plus incoming [D, B] leaves [A, C], then becomes [D, B, A, C],
        // so a refreshed record moves to the top instead of appearing twice. Duplicates within the
        // incoming batch itself are kept.
        if (GeneralUtils.isNotNullOrZeroSize(messages)) {
            Iterator<ElectronMsgResp.ElectronMessage> newIt = messages.iterator();
            while (newIt.hasNext()) {
                ElectronMsgResp.ElectronMessage record = newIt.next();
                Iterator<ElectronMsgResp.ElectronMessage> oldIt = mMsgRecords.iterator();
                while (oldIt.hasNext()) {
                    ElectronMsgResp.ElectronMessage oldRecord = oldIt.next();
                    if (oldRecord.getId().equals(record.getId())) {
                        oldIt.remove();
                    }
                }
            }
            mMsgRecords.addAll(0, messages);
            notifyDataSetChanged();
        }
    }

    public void addToTail(List<ElectronMsgResp.ElectronMessage> messages) {
        if (GeneralUtils.isNotNullOrZeroSize(messages)) {
            // Appends as given with no id check, so a record already held would appear twice.
            mMsgRecords.addAll(messages);
            notifyDataSetChanged();
        }
    }

    /**
     * 更新消息已读状态
     */
    public void changeToRead(String itemId) {
        // Every held record with the matching id that is still unread (0) becomes read (1); read
        // or unmatched records are left alone, and the list redraws even when nothing changed.
        if (null != mMsgRecords && !mMsgRecords.isEmpty()) {
            ElectronMsgResp.ElectronMessage record;
            String id;
            for (Iterator<ElectronMsgResp.ElectronMessage> iterator = mMsgRecords.iterator(); iterator
                    .hasNext(); ) {
                record = iterator.next();
                id = record.getId();
                if (id.equals(itemId) && record.getMsgStatus() == 0) {
                    record.setMsgStatus(1);// 转换为已读状态
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 清空电子留言数据
     */
    public void removeAllRecord() {
        // Does nothing when the list is already empty; otherwise clears the shared list in place.
        if (GeneralUtils.isNotNullOrZeroSize(mMsgRecords)) {
            mMsgRecords.clear();
            notifyDataSetChanged();
        }
    }
}
