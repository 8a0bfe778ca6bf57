/*
 * Binds visitor records to list rows and keeps that list up to date as the screen receives new
 * pages. Each row shows a title, an unread background, a status tag chosen from a numeric status,
 * a relative update time, and a summary with the access code prepended and colored. The record
 * list is the one passed to the constructor, not a copy, and it is changed in place by addToHead
 * (which removes existing records with the same accessId), addToTail and changeToRead. Each of
 * these methods calls notifyDataSetChanged only when it is given a non-empty list, or when the
 * held list is non-empty.
 */
package com.prirator.android.mt.parent.activity.anbao.invited;

import android.content.Context;
import androidx.core.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.bean.anbao.invited.InvitedRecResp.InvitedRecord;
import com.prirator.android.mt.parent.util.TimeHelper;
import com.prirator.android.mt.parent.view.ListTagTextView;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Description : 访客来访记录适配器类
 */
public class InvitedRecordAdapter extends BaseAdapter {

    /**
     * The same list object the caller passed in; getCount, getItem and the mutators all work on it
     * directly.
     */
    private List<InvitedRecord> records;
    private Context context;

    public InvitedRecordAdapter(Context context, List<InvitedRecord> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public InvitedRecord getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids shift when addToHead inserts records above
        // existing ones.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates and looks up views only for a new row; a recycled row reuses the holder stored
        // in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_common_anbao_electron_msg, null);
            holder.invitedTitle = (TextView) convertView.findViewById(R.id.tv_record_title);
            holder.invitedContent = (TextView) convertView.findViewById(R.id.tv_record_content);
            holder.invitedStatus = (ListTagTextView) convertView.findViewById(R.id.tv_record_status);
            holder.invitedTime = (TextView) convertView.findViewById(R.id.tv_record_time);
            holder.line = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        InvitedRecord record = getItem(position);
        holder.invitedTitle.setText(record.getTitle());
        // 0 表示未读
        if (getItem(position).getIsRead() == 0) {
            convertView.setBackgroundResource(R.drawable.selector_task_item_unread_bg);
        } else {
            convertView.setBackgroundResource(R.drawable.selector_task_item_background);
        }
        // Status 4 and 5 show the same text. Any other value leaves the tag exactly as it was, so
        // a recycled row keeps its previous type and text.
        switch (record.getStatus()) {

            case 1:
                holder.invitedStatus.setType(ListTagTextView.Type.ORANGE_FC6829);
                holder.invitedStatus.setText(R.string.invite_un_deal);
                break;
            case 2:
                holder.invitedStatus.setType(ListTagTextView.Type.GREEN_4CBD71);
                holder.invitedStatus.setText(R.string.invite_accept);
                break;
            case 3:
                holder.invitedStatus.setType(ListTagTextView.Type.GREEN_4CBD71);
                holder.invitedStatus.setText(R.string.invite_denied);
                break;
            case 4:
                holder.invitedStatus.setType(ListTagTextView.Type.GREEN_4CBD71);
                holder.invitedStatus.setText(R.string.invite_arrived);
                break;
            case 5:
                holder.invitedStatus.setType(ListTagTextView.Type.GREEN_4CBD71);
                holder.invitedStatus.setText(R.string.invite_arrived);
                break;
            case 6:
                holder.invitedStatus.setType(ListTagTextView.Type.GREEN_4CBD71);
                holder.invitedStatus.setText(R.string.invite_over_time);
                break;
            default:
                break;
        }
        holder.invitedTime.setText(getUpdateTime(record.getUpdateTime()));

        String invitedWho = record.getAccessCode();
        // A null or empty access code becomes "", so the summary is shown without a stray "null"
        // prefix and no color is applied.
        if (GeneralUtils.isNullOrEmpty(invitedWho)) {
            invitedWho = "";
        }
        // Example: access code "K1" and summary " visited" give "K1 visited", and
        // getSpannableTextColor colors characters 0 to 2.
        String title = invitedWho + record.getSummary();
        holder.invitedContent.setText(getSpannableTextColor(title, invitedWho));
        // Hides the divider under the last row only.
        if (position != records.size() - 1) {
            holder.line.setVisibility(View.VISIBLE);
        } else {
            holder.line.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        TextView invitedTitle;
        TextView invitedContent;
        TextView invitedTime;
        ListTagTextView invitedStatus;
        View line;
    }

    private String getUpdateTime(long time) {
        // Checks are done in order: today gives the today label plus HH:mm, yesterday gives the
        // yesterday label plus HH:mm, a date in the current year gives MM-dd HH:mm, and anything
        // older adds the full year.
        return TimeHelper.isToday(time) ? context.getString(R.string.today)
                + TimeHelper.getFormatTime(time, "HH:mm") : (TimeHelper
                .isYesterday(time) ? context.getString(R.string.msg_time_yesterday)
                + TimeHelper.getFormatTime(time, "HH:mm") : (TimeHelper
                .isThisYear(time) ? TimeHelper.getFormatTime(time, "MM-dd HH:mm") : TimeHelper.getFormatTime(time, "yyyy年MM月dd日 HH:mm")));
    }

    public void addToHead(List<InvitedRecord> records) {
        // A null or empty list is ignored, and nothing is redrawn.
        if (GeneralUtils.isNotNullOrZeroSize(records)) {
            // 删除重复纪录
            Iterator<InvitedRecord> newIt = records.iterator();
            while (newIt.hasNext()) {
                InvitedRecord record = newIt.next();
                // For each incoming record, the first held record with an equal accessId is
                // removed. Duplicates inside the incoming list are not checked against each other.
                Iterator<InvitedRecord> oldIt = this.records.iterator();
                while (oldIt.hasNext()) {
                    InvitedRecord oldRecord = oldIt.next();
                    if (oldRecord.getAccessId().equals(record.getAccessId())) {
                        oldIt.remove();
                        break;
                    }
                }
            }
            // Example: held [A,B,C] and incoming [D,B]: B is removed to give [A,C], then insertion
            // at index 0 gives [D,B,A,C], keeping the incoming order.
            this.records.addAll(0, records);
            notifyDataSetChanged();
        }
    }

    public void addToTail(List<InvitedRecord> records) {
        if (GeneralUtils.isNotNullOrZeroSize(records)) {
            // Appends without any duplicate check, unlike addToHead.
            this.records.addAll(records);
            notifyDataSetChanged();
        }
    }

    public void changeToRead(String accessId) {
        if (records != null && !records.isEmpty()) {
            for (InvitedRecord record : records) {
                String id = record.getAccessId();
                // Only records that are still unread (0) are changed; every record that matches
                // the id is updated, not just the first.
                if (id.equals(accessId) && record.getIsRead() == 0) {
                    record.setIsRead(1);
                }
            }
            // Redraws whenever the list is non-empty, even if no record matched.
            notifyDataSetChanged();
        }
    }


    /**
     * Description : 返回SpannableStringBuilder文字颜色
     */
    public SpannableStringBuilder getSpannableTextColor(String sourceString, String keyworld) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(sourceString);

        if (StringUtils.isEmpty(keyworld)) {
            return spannableStringBuilder;
        }

        // Only the first occurrence is colored. In getView the keyword is a prefix of the text, so
        // the span starts at index 0.
        if (sourceString.contains(keyworld)) {
            int spanStartIndex = sourceString.indexOf(keyworld);
            int spacEndIndex = spanStartIndex + keyworld.length();
            //新建一个前景色对象
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context,R.color.app_main_color));
            // SPAN_EXCLUSIVE_INCLUSIVE extends the color to any text later inserted right after
            // the keyword but not to text inserted before it.
            spannableStringBuilder.setSpan(foregroundColorSpan, spanStartIndex, spacEndIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return spannableStringBuilder;
    }
}
