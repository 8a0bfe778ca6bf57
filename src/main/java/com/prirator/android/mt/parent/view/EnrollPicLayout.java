/*
 * A horizontal strip that holds a list of ReplyFile photos and rebuilds one EnrollPicItem per
 * entry whenever the list changes. It relays photo and delete clicks to an
 * OnPhotoItemClickListener along with the entry's index. checkSparseArray creates the list and the
 * bitmap map lazily, so each public accessor calls it first. Additions pass through
 * checkBeyondMaximum, which throws before the list is touched if the new total would go over
 * maxCount. Each item carries its index as a view tag, and every add or delete made through this
 * class rebuilds all items, so the tags stay in step with list positions.
 */
package com.prirator.android.mt.parent.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.prirator.android.mt.parent.bean.workreply.ReplyFile;
import com.prirator.android.mt.parent.util.DensityUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 报名信息照片布局
 */
public class EnrollPicLayout extends LinearLayout implements EnrollPicItem.OnPhotoClickListener {

    private OnPhotoItemClickListener mOnPhotoItemClickListener;
    /**
     * Upper bound on the total number of photos, 9 unless setMaxCount changes it. It is also the
     * initial capacity of the lazily created collections.
     */
    private int maxCount = 9;//仅显示最多显示三张照片

    private List<ReplyFile> photos; // 所有已经添加好的照片路径或uri
    /**
     * Bitmaps keyed by string and held through soft references; recycleMemory recycles and empties
     * them before each rebuild.
     */
    private Map<String, SoftReference<Bitmap>> imageCache;

    public EnrollPicLayout(Context context) {
        super(context);
        init(context, null);
    }

    public EnrollPicLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EnrollPicLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * 构建报名信息照片布局
     *
     * @param context 上下文环境
     * @param attrs   view属性
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        setLayoutParams(lp);
        setOrientation(HORIZONTAL);
    }

    /**
     * 获取最大可上传数量
     */
    public int getMaxCount() {
        return maxCount;
    }

    /**
     * 设置布局最大可上传数量
     *
     * @param maxCount int 最大可上传数量
     */
    public void setMaxCount(int maxCount) {
        // Takes effect on the next add. Photos already held are not trimmed if the new limit is
        // lower.
        this.maxCount = maxCount;
    }

    /**
     * 设置图片
     *
     * @param photo 图片uri
     */
    public void addPhoto(ReplyFile photo) {
        checkSparseArray();
        // The limit is checked before adding, so a rejected photo leaves the list unchanged.
        checkBeyondMaximum(1);
        photos.add(photo);
        refreshImageView();
    }

    /**
     * 设置图片
     *
     * @param photos list 图片uri
     */
    public void addPhotos(List<ReplyFile> photos) {
        checkSparseArray();
        // The whole batch is checked against the limit, so it is added in full or not at all.
        checkBeyondMaximum(photos.size());
        this.photos.addAll(photos);
        refreshImageView();
    }

    /**
     * 获取图片张数
     *
     * @return int 图片张数
     */
    public int getCount() {
        checkSparseArray();
        return photos.size();
    }

    /**
     * 判断是否可以增加新图片
     *
     * @return boolean true为可以，false为不可以
     */
    public boolean allowAddPhoto() {
        // With the default limit, 8 photos allow one more and 9 do not.
        return getCount() < getMaxCount();
    }

    /**
     * 获取所有已经添加好的照片路径或uri
     *
     * @return 照片路径list
     */
    public List<ReplyFile> getChosePhotos() {
        checkSparseArray();
        // Returns the live list. Changes made through it skip the limit check and do not rebuild
        // the views.
        return photos;
    }

    private void checkSparseArray() {
        if (imageCache == null) {
            imageCache = new HashMap<>(getMaxCount());
        }
        if (photos == null) {
            photos = new ArrayList<>(getMaxCount());
        }
    }

    /**
     * 刷新列表照片
     */
    private void refreshImageView() {
        // Old bitmaps are recycled and all child views dropped, so the strip is rebuilt from
        // scratch from photos.
        recycleMemory();

        this.removeAllViews();
        // An empty list leaves the strip with no children.
        if (getCount() > 0) {
            LinearLayout picLl = new LinearLayout(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            picLl.setLayoutParams(lp);
            picLl.setOrientation(HORIZONTAL);
            this.addView(picLl);

            for (int pos = 0; pos < photos.size(); pos++) {

                EnrollPicItem pItem = new EnrollPicItem(getContext());
                LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(DensityUtil.dip2px(40f), DensityUtil.dip2px(30f));

                // Only indexes 0 to 2 are added to the row, and the middle tile gets 8 dp on each
                // side to space three tiles apart. Tiles for index 3 and above are still created
                // and loaded but are not attached.
                if (pos == 0) {
                    itemLp.leftMargin = DensityUtil.dip2px(0f);
                    itemLp.rightMargin = DensityUtil.dip2px(0f);

                    pItem.setLayoutParams(itemLp);
                    picLl.addView(pItem);
                } else if (pos == 1) {
                    itemLp.leftMargin = DensityUtil.dip2px(8f);
                    itemLp.rightMargin = DensityUtil.dip2px(8f);

                    pItem.setLayoutParams(itemLp);
                    picLl.addView(pItem);
                } else if (pos == 2) {
                    itemLp.leftMargin = DensityUtil.dip2px(0f);
                    itemLp.rightMargin = DensityUtil.dip2px(0f);

                    pItem.setLayoutParams(itemLp);
                    picLl.addView(pItem);
                }

                // Each entry's file path is loaded as a network URL. The index tag lets the click
                // callbacks map a tile back to its entry.
                final String curPath = photos.get(pos).getFilePath();
                pItem.setNetPhoto(curPath);
                pItem.setTag(pos);
                pItem.setOnPhotoClickListener(this);
            }
        }
    }

    /**
     * 释放内存
     */
    private void recycleMemory() {
        if (imageCache != null) {
            Iterator<Map.Entry<String, SoftReference<Bitmap>>> itr = imageCache.entrySet().iterator();
            while (itr.hasNext()) {
                Map.Entry<String, SoftReference<Bitmap>> entry = itr.next();
                SoftReference<Bitmap> soft = entry.getValue();
                Bitmap bitmap = soft.get();
                // Skips bitmaps already reclaimed by the garbage collector or already recycled,
                // then clears every entry.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            imageCache.clear();
        }
    }

    /**
     * 检查图片数量是否超过最多数量
     *
     * @param newSize 需要刷新图片数量
     */
    private void checkBeyondMaximum(int newSize) {
        // For example, with maxCount 9 and 8 photos held, adding 2 gives 10, which exceeds 9, so
        // the exception is thrown.
        if (getCount() + newSize > getMaxCount()) {
            String msg = "count of photos beyond MAXIMUM(" + getMaxCount() + "), newSize=" + newSize + ", oldCount=" + getCount();
            Log.e("EnrollPicLayout", msg);
            throw new IllegalStateException(msg);
        }
    }

    @Override
    public void onClickPhoto(View v) {
        int pos = (int) v.getTag();
        Log.v("EnrollPicLayout", "onClickPhoto pos=" + pos);
        // The click is forwarded only when a listener is set and the entry is non-null.
        ReplyFile file = photos.get(pos);
        if (mOnPhotoItemClickListener != null && file != null) {
            mOnPhotoItemClickListener.onPhotoItemClick(v, pos, file);
        }
    }

    @Override
    public void onClickDelete(View v) {
        int pos = (int) v.getTag();
        Log.v("EnrollPicLayout", "onClickDelete pos=" + pos);
        ReplyFile file = photos.get(pos);
        // The entry is removed and the strip rebuilt before the listener hears of it. The reported
        // position is therefore the index the entry had before removal.
        photos.remove(file);
        refreshImageView();
        if (mOnPhotoItemClickListener != null) {
            mOnPhotoItemClickListener.onPhotoItemDelete(v, pos, file);
        }
    }

    public void setOnPhotoItemClickListener(OnPhotoItemClickListener listener) {
        mOnPhotoItemClickListener = listener;
    }

    /**
     * 照片被点击事件
     */
    public interface OnPhotoItemClickListener {

        /**
         * 图片被点击事件
         *
         * @param view 图片所属view
         * @param position 图片位置
         * @param file 图片文件
         */
        void onPhotoItemClick(View view, int position, ReplyFile file);

        /**
         * 图片删除事件
         * @param view 图片所属view
         * @param position 图片位置
         * @param file 图片文件
         */
        void onPhotoItemDelete(View view, int position, ReplyFile file);

    }

}
