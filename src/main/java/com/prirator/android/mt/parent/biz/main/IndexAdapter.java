/*
 * Binds the home list of homework and notice items to rows inflated from item_index. For each row
 * it fills the text fields, the unread marker, a status label, an optional snapshot image loaded
 * through Glide, and a click handler. Notices with a deadline are registered with an
 * OverdueManager using the time left until the deadline. Clicks are reported to an optional
 * OnItemClickListener with the row's current adapter position.
 */
package com.prirator.android.mt.parent.biz.main;

import android.content.Context;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.bridge.db.gen.ReceivedNotice;
import com.prirator.android.mt.parent.bridge.db.gen.TaskItemBase;
import com.prirator.android.mt.parent.constant.APPConfiguration;
import com.prirator.android.mt.parent.util.taskmanage.OverdueManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 首页列表（作业、通知）的适配器<br>
 * 持有数据管理器的同一个列表对象，数据变更由数据管理器完成
 */
public class IndexAdapter extends RecyclerView.Adapter<IndexAdapter.IndexViewHolder> {

    /**
     * The adapter only reads this list; whoever changes it must notify the adapter.
     */
    private final List<? extends TaskItemBase> mData;
    private final Context mContext;
    private final RequestManager mGlideManager;
    private OnItemClickListener mOnItemClickListener;
    /** 问卷截止计时：到期时数据管理器把通知标记为已过期 */
    private final OverdueManager mOverdueManager = new OverdueManager();
    /**
     * Formats publish times as year-month-day hour:minute in the device's default locale.
     */
    private final SimpleDateFormat mTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    public IndexAdapter(List<? extends TaskItemBase> data, Fragment fragment, RequestManager glideManager) {
        mData = data;
        // The fragment's activity is taken once here and used to inflate rows and resolve colors.
        mContext = fragment.getActivity();
        mGlideManager = glideManager;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_index, parent, false);
        return new IndexViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, int position) {
        TaskItemBase item = mData.get(position);
        holder.title.setText(item.getTitle());
        holder.content.setText(item.getContent());
        holder.sender.setText(item.getSenderName());
        // publishTime is treated as milliseconds since the epoch, which is what Date expects.
        holder.time.setText(mTimeFormat.format(new Date(item.getPublishTime())));
        Boolean read = item.getReadStatus();
        // A null read status counts as unread, so the marker shows unless the status is true.
        holder.unread.setVisibility(read != null && read ? View.INVISIBLE : View.VISIBLE);
        bindStatus(holder.status, item);
        // Only ReceivedNotice items with a positive overdue time are registered; other item types
        // are skipped even if they have a deadline.
        if (item.getOverDueTime() > 0 && item instanceof ReceivedNotice) {
            ReceivedNotice notice = (ReceivedNotice) item;
            // The delay is the time left, clamped at 0: a deadline 10000 ms ahead gives 10000, and
            // one already passed gives 0. Registration happens on every bind of the row.
            mOverdueManager.register(notice.getRecId(), notice.getNoticeId(),
                    Math.max(0, item.getOverDueTime() - System.currentTimeMillis()));
        }
        if (GeneralUtils.isNotNullOrEmpty(item.getSnapshot())) {
            holder.snapshot.setVisibility(View.VISIBLE);
            // The image URL is the download base, a slash, and the snapshot name.
            mGlideManager.load(APPConfiguration.getDownloadImgURL() + "/" + item.getSnapshot()).into(holder.snapshot);
        } else {
            // GONE rather than INVISIBLE, so the row closes up when there is no snapshot.
            holder.snapshot.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The position is read at click time, so it reflects later inserts or
                    // removals; it can be RecyclerView.NO_POSITION if the row has been removed.
                    mOnItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * 显示完成状态：未完成、已完成、已过期、已撤回
     */
    private void bindStatus(TextView status, TaskItemBase item) {
        int textId;
        // Gray is the default color and is kept for expired and withdrawn items.
        int colorId = R.color.start_gray_txt;
        switch (item.getCompleteStatus()) {
            case UNFINISHED:
                textId = R.string.start_status_unfinished;
                colorId = R.color.start_red;
                break;
            case COMPLETED:
                textId = R.string.start_status_completed;
                colorId = R.color.start_main;
                break;
            case EXPIRED:
                textId = R.string.start_status_expired;
                break;
            case WITHDRAWN:
                textId = R.string.start_status_withdrawn;
                break;
            default:
                // Any other status hides the label and skips the text and color steps.
                status.setVisibility(View.GONE);
                return;
        }
        // Visibility is set again because a recycled view may have been hidden by the default
        // branch.
        status.setVisibility(View.VISIBLE);
        status.setText(textId);
        status.setTextColor(ContextCompat.getColor(mContext, colorId));
    }

    @Override
    public int getItemCount() {
        // Counts the shared list directly, so the count changes as soon as the data manager
        // changes the list.
        return mData.size();
    }

    static class IndexViewHolder extends RecyclerView.ViewHolder {
        final ImageView unread;
        final TextView title;
        final TextView status;
        final TextView content;
        final ImageView snapshot;
        final TextView sender;
        final TextView time;

        /**
         * Looks up the row's views once, so binding does not search the layout each time.
         */
        IndexViewHolder(View view) {
            super(view);
            unread = (ImageView) view.findViewById(R.id.iv_index_unread);
            title = (TextView) view.findViewById(R.id.tv_index_title);
            status = (TextView) view.findViewById(R.id.tv_index_status);
            content = (TextView) view.findViewById(R.id.tv_index_content);
            snapshot = (ImageView) view.findViewById(R.id.iv_index_snapshot);
            sender = (TextView) view.findViewById(R.id.tv_index_sender);
            time = (TextView) view.findViewById(R.id.tv_index_time);
        }
    }

    /**
     * 列表项点击监听
     */
    public interface OnItemClickListener {
        /**
         * position is the holder's adapter position at the moment of the click.
         */
        void onItemClick(View view, int position);
    }
}
