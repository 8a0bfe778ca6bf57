/*
 * Fills a grid with one image per teaching snapshot record, reusing row views through a ViewHolder
 * stored in each view's tag. Each cell's URL is built by CourseResUrlFormatter from the record's
 * type6 file id and loaded with the supplied Glide RequestManager.
 */
package com.prirator.android.mt.parent.activity.mycourse.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.bean.mycourse.TeachingSnapshotRecord;
import com.prirator.android.mt.parent.util.course.CourseResUrlFormatter;

import java.util.List;

/**
 * 投影数据展示适配器。
 */
public class ProjectionGridAdapter extends BaseAdapter {
    private Context context;
    /**
     * The list is kept as given and not copied, and getCount and getItem read it directly, so
     * changes to it show only after notifyDataSetChanged.
     */
    private List<TeachingSnapshotRecord> sourceData;
    private RequestManager mGlideManager;

    public ProjectionGridAdapter(Context context, List<TeachingSnapshotRecord> sourceData,RequestManager mGlideManager) {
        this.context = context;
        this.sourceData = sourceData;
        this.mGlideManager = mGlideManager;
    }

    @Override
    public int getCount() {
        return sourceData.size();
    }

    @Override
    public TeachingSnapshotRecord getItem(int position) {
        return sourceData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with items when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A row is inflated and its ImageView cached in the tag only when no recycled view is
        // offered; otherwise the cached holder is reused.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_projection_image, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_projection);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //显示图片
        String fileId = getItem(position).getImages().getType6();
        String url = CourseResUrlFormatter.format(fileId);
        // Shows a loading drawable until the image arrives and a failure drawable if the load
        // fails. Loading into a recycled ImageView replaces that view's earlier request.
        mGlideManager.load(url).placeholder(R.drawable.common_pic_loading_big).error(R.drawable.common_pic_loading_failure_big).into(holder.imageView);
        return convertView;
    }

    class ViewHolder{
        ImageView imageView;
    }
}
