/*
 * Adapter that shows the pages of a course resource as a list of images loaded with Glide.
 * setDataList fills source and two parallel id lists, then refreshes the list. getView reuses row
 * views through ViewHolder and starts one Glide load per row into a SimpleTarget. That target's
 * callbacks switch the row between placeholder, loaded and failed looks, and record each outcome
 * per position in loadingStatus, which isLoadingFailed and isLoadingComplete read back. getCount
 * limits how many rows show according to contentType.
 */
package com.prirator.android.mt.parent.activity.mycourse.detail;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.prirator.android.mt.parent.MTApplication;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.bean.mycourse.CourseResDetail;
import com.prirator.android.mt.parent.constant.FileType;
import com.prirator.android.mt.parent.util.DensityUtil;
import com.prirator.android.mt.parent.util.course.CourseResUrlFormatter;
import com.prirator.android.mt.parent.util.picture.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

public class ShowFileAdapter extends BaseAdapter {
    private Context context;
    private List<CourseResDetail> source;
    /**
     * Holds getType6 of each entry in source order, the same image id getView loads, so index i
     * matches row i.
     */
    private ArrayList<String> fileIds;
    /**
     * Holds getType0 of each entry, parallel to fileIds.
     */
    private ArrayList<String> rawFileIds;
    private DisplayMetrics displayMetrics;
    /**
     * Maps a list position to IMG_LOAD_ING, IMG_LOAD_COMPLETE or IMG_LOAD_FAIL; a position has no
     * entry until its row has started loading.
     */
    private SparseArray<Integer> loadingStatus;
    private int _4dp, _350dp, line_width;
    private String contentType;
    final int IMG_LOAD_ING = 0;// 图片正在加载中
    final int IMG_LOAD_COMPLETE = 1;// 图片加载完毕
    final int IMG_LOAD_FAIL = 2;// 图片加载失败
    private Fragment fragment;

    /**
     * The fragment's context must be an Activity, because initConstants casts it to one to read
     * the display metrics.
     */
    public ShowFileAdapter(Fragment fragment, String contentType) {
        context = fragment.getContext();
        this.fragment = fragment;
        source = new ArrayList<CourseResDetail>();
        fileIds = new ArrayList<String>();
        rawFileIds = new ArrayList<String>();
        loadingStatus = new SparseArray<Integer>();
        initConstants();
        this.contentType = contentType;
    }

    public void setDataList(List<CourseResDetail> tempList) {
        // A null or empty list leaves the previous source in place, but the id lists below are
        // still rebuilt from it.
        if (null != tempList && !tempList.isEmpty()) {
            source.clear();
            source.addAll(tempList);
        }
        // Both id lists are rebuilt in full, so they stay the same length as source and no stale
        // ids remain; each entry's getImages() must be non-null.
        fileIds.clear();
        rawFileIds.clear();
        for (CourseResDetail crd : source) {
            fileIds.add(crd.getImages().getType6());
            rawFileIds.add(crd.getImages().getType0());
        }
        notifyDataSetChanged();
    }

    private void initConstants() {
        _4dp = DensityUtil.dip2px(context, 4);
        _350dp = DensityUtil.dip2px(context, 350);
        line_width = (int) context.getResources().getDimension(R.dimen.divider_height);
        displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    }

    /**
     * Returns the live list, not a copy, so a caller sees later setDataList changes and can change
     * the adapter's data.
     */
    public ArrayList<String> getFileIds() {
        return fileIds;
    }

    public ArrayList<String> getRawFileIds() {
        return rawFileIds;
    }

    @Override
    public int getCount() {
        // With no contentType every entry is a row; otherwise the count is capped, e.g. 50 PDF
        // pages give 20 rows and 50 pages of another type give 35. The id lists are not capped.
        int sourceSize=0;
        if (TextUtils.isEmpty(contentType)) {
            sourceSize = source.size();
        } else {
            // Word/PDF 最多显示20页，其他类型最多35页
            FileType fileType = FileType.parse(contentType);
            if (fileType == FileType.WORD || fileType == FileType.PDF) {
                if (source.size() > 20) {
                    sourceSize = 20;
                } else {
                    sourceSize = source.size();
                }
            } else {
                if (source.size() > 35) {
                    sourceSize = 35;
                } else {
                    sourceSize = source.size();

                }
            }

        }
        return sourceSize;
    }

    @Override
    public CourseResDetail getItem(int position) {
        return source.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            // Inflating with a null parent means the layout root's own layout params are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_show_file, null);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_file);
            holder.alert = (TextView) convertView.findViewById(R.id.tv_fail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 显示图片
        final String url = getItem(position).getImages().getType6();
        // The type6 id is passed through CourseResUrlFormatter, and that result is what Glide
        // loads, both here and in the GIF reload below.
        final String format = CourseResUrlFormatter.format(url);
        // The anonymous target captures this row's position and holder, so its callbacks update
        // loadingStatus and views for the row that started the load.
        SimpleTarget simpleTarget = new SimpleTarget<Object>() {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
                // Records the row as loading and gives it a fixed 350dp-high frame with 4dp side
                // margins and the loading background, hiding any earlier failure text.
                loadingStatus.put(position, IMG_LOAD_ING);
                //调用glide 显示默认图，设置占位图的样式
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, _350dp);
                params.setMargins(_4dp, 0, _4dp, 0);
                holder.image.setLayoutParams(params);
                holder.image.setBackgroundResource(R.drawable.common_pic_loading_big);
                holder.image.setImageResource(R.drawable.shape_d4e1d9_border);
                holder.image.setPadding(0, 0, 0, 0);
                holder.image.setScaleType(ImageView.ScaleType.CENTER);
                holder.alert.setText("");
                holder.alert.setVisibility(View.GONE);
            }

            @Override
            public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                //调用glide 显示加载成功后的图，设置宽高并居中显示。
                loadingStatus.put(position, IMG_LOAD_COMPLETE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, _350dp);
                params.setMargins(_4dp, 0, _4dp, 0);
                holder.image.setLayoutParams(params);
                holder.image.setBackgroundResource(R.drawable.common_pic_loading_big);
                holder.image.setImageResource(R.drawable.shape_d4e1d9_border);
                holder.image.setPadding(0, 0, 0, 0);
                holder.image.setScaleType(ImageView.ScaleType.CENTER);
                // A bitmap result is sized by setPhotoViewLayout; any other GlideDrawable is
                // loaded again from the same url as a GIF straight into the ImageView, so its
                // animation plays.
                if (resource instanceof GlideBitmapDrawable) {
                    GlideBitmapDrawable glideresource = (GlideBitmapDrawable) resource;
                    setPhotoViewLayout(glideresource, holder.image, MTApplication.getContext());
                } else if (resource instanceof GlideDrawable) {
                    Glide.with(fragment.getActivity()).load(format).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.image);
                }
                // The loading background is removed only after the image is set, so it shows until
                // this point.
                holder.image.setBackgroundDrawable(null);

            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // Only the background and alert text change here; the 350dp frame set by
                // onLoadStarted stays.
                loadingStatus.put(position, IMG_LOAD_FAIL);
                //显示加载失败图像，并告知用户 点击重新加载
                holder.image.setBackgroundResource(R.drawable.common_pic_loading_failure_big);
                holder.alert.setText(context.getResources().getString(R.string.down_error_and_retry));
                holder.alert.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStart() {

            }
        };
        // A recycled row still owns the previous row's target; clearing it and the ImageView stops
        // an old load from drawing into this row or overwriting its status.
        if (null != holder.target) {
            Glide.clear(holder.target);
        }
        Glide.clear(holder.image);
        holder.target = simpleTarget;
        // The load uses the application context, so it is not stopped with the fragment's
        // lifecycle, while the GIF reload is tied to the fragment's activity.
        Glide.with(MTApplication.getContext()).load(format).diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().into(simpleTarget);
        return convertView;
    }

    /**
     * Chooses scaling by the bitmap's pixel width, then puts the result into the given view.
     */
    private void setPhotoViewLayout(GlideBitmapDrawable resource, ImageView netPhotoPv, Context context) {
        Bitmap loadBp = resource.getBitmap();
        int bitHeight = loadBp.getHeight();
        int bitWidth = loadBp.getWidth();
        // At 350 or more pixels wide the bitmap goes through BitmapUtil.compressScaleBitmap and is
        // fitted to the frame.
        if (bitWidth >= 350) {
            loadBp = BitmapUtil.compressScaleBitmap(loadBp, context);
            netPhotoPv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            // Narrower bitmaps are cut to a thumbnail whose size is the bitmap's width and height
            // passed through dip2px as dp values, and are shown centred without upscaling.
            loadBp = ThumbnailUtils.extractThumbnail(loadBp, DensityUtil.dip2px(context, bitWidth), DensityUtil.dip2px(context, bitHeight));
            netPhotoPv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        netPhotoPv.setImageBitmap(loadBp);
    }

    /**
     * Call only for a position whose row has begun loading: get returns null otherwise, and
     * unboxing null for the comparison throws a NullPointerException.
     */
    public boolean isLoadingFailed(int position) {
        return loadingStatus.get(position) == IMG_LOAD_FAIL ? true : false;
    }

    /**
     * Needs the same precondition as isLoadingFailed.
     */
    public boolean isLoadingComplete(int position) {
        return loadingStatus.get(position) == IMG_LOAD_COMPLETE ? true : false;
    }

    public static class ViewHolder {
        ImageView image;
        TextView alert;
        /**
         * The target last given to Glide for this row, kept so the next bind can clear it.
         */
        SimpleTarget target;
    }
}
