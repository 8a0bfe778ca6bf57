/*
 * A vertical stack of up to three horizontal rows holds SquaredPhotoItem cells for a list of
 * selected ReplyFile photos. Each add or delete rebuilds the whole grid: cached bitmaps are
 * recycled, all rows are removed, and each file is decoded again at cell size and placed by its
 * index. checkSparseArray creates the photos list and the bitmap cache lazily, and the public
 * entry points call it before touching them. Each cell's tag holds its index, which the click
 * callbacks use to find the file before notifying OnPhotoItemClickListener.
 */
package com.prirator.android.mt.parent.view.squaredphotolayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.bean.workreply.ReplyFile;
import com.prirator.android.mt.parent.util.picture.BitmapUtil;
import com.prirator.android.mt.parent.util.picture.PicturePropertiesBean;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *   用户选中图片的Layout ,提供可以选中图片的结果 本身需要注意图片加载时的OOM问题
 *   用户使用组件的去需要知道最大可以选择的个数
 */
public class SquaredPhotoLayout extends LinearLayout implements SquaredPhotoItem.OnPhotoClickListener {

    /**
     * Decoded bitmaps are keyed by file path; soft references let the VM reclaim them under memory
     * pressure, and each rebuild recycles and clears them.
     */
    private Map<String, SoftReference<Bitmap>> imageCache = null;
    private final int DEFAULT_MAX_VALUE = 6;

    private int maxCount = DEFAULT_MAX_VALUE;

    private int horizontalSpacing, verticalSpacing, edge;
    private List<ReplyFile> photos;


    public interface OnPhotoItemClickListener {
        void onPhotoItemClick(View view , int position, ReplyFile file);
        void onPhotoItemDelete(View view , int position, ReplyFile file);
    }

    private OnPhotoItemClickListener mOnPhotoItemClickListener;

    public SquaredPhotoLayout(Context context) {
        super(context);
        init(context, null);
    }

    public SquaredPhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SquaredPhotoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void setOnPhotoItemClickListener(OnPhotoItemClickListener onPhotoItemClickListener) {
        mOnPhotoItemClickListener = onPhotoItemClickListener;
    }


    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SquaredPhotoLayout, 0, 0);
        // Defaults are 10, 10 and 15 dp converted to pixels, e.g. 20, 20 and 30 px at density 2.0;
        // the values are read by indices 0, 1 and 2.
        horizontalSpacing = typedArray.getInteger(0, dip2px(10));
        verticalSpacing = typedArray.getInteger(1, dip2px(10));
        edge = typedArray.getInteger(2, dip2px(15));
        typedArray.recycle();
        setOrientation(LinearLayout.VERTICAL);
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void addPhoto(ReplyFile photo) {
        checkSparseArray();
        // This throws before the list changes, so a rejected add leaves the layout untouched.
        checkBeyondMaximum(1);
        photos.add(photo);
        refreshImageView();
    }

    public void addPhotos(List<ReplyFile> photos) {
        checkSparseArray();
        // The whole batch is checked at once, so either all of the photos are added or none are.
        checkBeyondMaximum(photos.size());
        this.photos.addAll(photos);
        refreshImageView();
    }

    public int getCount() {
        checkSparseArray();
        return photos.size();
    }

    public boolean allowAddPhoto() {
        return getCount() < getMaxCount();
    }

    public List<ReplyFile> getChosePhotos() {
        checkSparseArray();
        // Returns the live backing list, not a copy; edits made through it are not drawn until the
        // next rebuild.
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

    private void refreshImageView() {
        LinearLayout firstLine = null, secondLine = null, thirdLine = null;
        // Old bitmaps are recycled before the views showing them are removed and replaced.
        recycleMemory();
        removeAllViews();

        if (getCount() > 0) {
            for (int pos = 0; pos < photos.size(); pos++) {
                SquaredPhotoItem pItem = new SquaredPhotoItem(getContext());
                pItem.setSpacing(horizontalSpacing, verticalSpacing, edge);
                // A new row starts at positions 0, 3 and 6, so indices 0–2, 3–5 and 6–8 fill at
                // most three rows of three.
                if (pos == 0) {
                    firstLine = new LinearLayout(getContext());
                    firstLine.setOrientation(HORIZONTAL);
                    addView(firstLine);
                } else if (pos == 3) {
                    secondLine = new LinearLayout(getContext());
                    secondLine.setOrientation(HORIZONTAL);
                    addView(secondLine);
                } else if (pos == 6) {
                    thirdLine = new LinearLayout(getContext());
                    thirdLine.setOrientation(HORIZONTAL);
                    addView(thirdLine);
                }
                if (pos < 3) {
                    firstLine.addView(pItem);
                } else if (pos < 6) {
                    if(secondLine != null) {
                        secondLine.addView(pItem);
                    }
                } else if (pos < 9) {
                    if(thirdLine != null) {
                        thirdLine.addView(pItem);
                    }
                }
                String curPath = photos.get(pos).getFilePath();
                // The cell size is passed as the target size for the decode.
                PicturePropertiesBean bean = new PicturePropertiesBean(curPath,"",pItem.photoSize(),pItem.photoSize());
                Bitmap nowBitmap = BitmapUtil.openScaleImage(bean);
                // A file that fails to decode leaves its cell empty, but the cell is still laid
                // out and clickable.
                if (nowBitmap != null) {
                    imageCache.put(curPath ,new SoftReference<>(nowBitmap));
                   pItem.setPhoto(imageCache.get(curPath).get());
                }
                // This must follow the addView above, because setViewMargin casts the
                // LinearLayout.LayoutParams that the row assigned to the item.
                pItem.setViewMargin(pos,photos.size());
                // The index tag maps a tapped cell back to its file; rebuilding on every change
                // keeps the tags equal to the current list indices.
                pItem.setTag(pos);
                pItem.setOnPhotoClickListener(this);
            }

        }

    }

    private void recycleMemory() {
        for (Map.Entry<String,SoftReference<Bitmap>> entry : imageCache.entrySet()) {
            SoftReference<Bitmap> soft = entry.getValue();
            Bitmap bitmap = soft.get();
            if(bitmap != null && !bitmap.isRecycled()){
                bitmap.recycle();
            }
        }
        imageCache.clear();
    }


    private void checkBeyondMaximum(int newSize) {
        // Example: with 5 held, a max of 6 and newSize 2, 7 > 6, so it logs and throws
        // IllegalStateException.
        if (getCount() + newSize> getMaxCount()) {
            String msg = "count of photos beyond MAXIMUM(" + getMaxCount() + "), newSize=" + newSize
                    + ", oldCount=" + getCount();
            Log.e("SelectedPhoto", msg);
            throw new IllegalStateException(msg);
        }
    }

    @Override
    public void onClickPhoto(View v) {
        int pos = (Integer) v.getTag();
        Log.v("SelectedPhoto" , "onClickPhoto pos="+pos);
        ReplyFile file = photos.get(pos);
        if(mOnPhotoItemClickListener != null && file != null) {
            mOnPhotoItemClickListener.onPhotoItemClick(v,pos,file);
        }
    }

    @Override
    public void onClickDelete(View v) {
        int pos = (Integer) v.getTag();
        Log.v("SelectedPhoto" , "onClickDelete pos="+pos);
        ReplyFile file = photos.get(pos);
        // The list shrinks and the grid is rebuilt before the listener runs, so the callback gets
        // the old position, the removed file and a cell that is no longer attached.
        photos.remove(file);
        refreshImageView();
        if (mOnPhotoItemClickListener != null) {
            mOnPhotoItemClickListener.onPhotoItemDelete(v,pos,file);
        }
    }

    final int dip2px(float dipValue) {
        float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to nearest: 15 dp at density 3.0 gives 45.5, which
        // truncates to 45.
        return (int) (dipValue * scale + 0.5f);
    }
}
