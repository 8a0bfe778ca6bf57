/*
 * A fixed photo tile, 40 by 30 dp, inflated from a layout with an image and a delete area. Clicks
 * on either area go to one OnPhotoClickListener, which receives the tile itself. The image can
 * come from a Bitmap, or through Glide with center crop from a file id joined to the configured
 * download base URL, a full network URL, or a local path.
 */
package com.prirator.android.mt.parent.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.constant.APPConfiguration;
import com.prirator.android.mt.parent.util.DensityUtil;

/**
 * 报名信息照片布局item
 */
public class EnrollPicItem extends SquareItemLayout implements View.OnClickListener {

    private ImageView photo;

    private OnPhotoClickListener listener;

    /**
     * Tile size in pixels, set in init and compared against the bitmap's size in checkScaleType.
     */
    private int mPhotoWidth;
    private int mPhotoHeight;

    public EnrollPicItem(Context context) {
        super(context);
        init(context);
    }

    /**
     * 构建报名信息照片布局item
     *
     * @param context 上下文环境
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_enroll_pic, this, true);
        RelativeLayout delete = (RelativeLayout)findViewById(R.id.rl_delete);

        photo = (ImageView)findViewById(R.id.iv_photo);

        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The chained assignment keeps the same pixel values in the fields, so checkScaleType
        // compares bitmaps against the real tile size.
        linearParams.width = mPhotoWidth = DensityUtil.dip2px(40f);
        linearParams.height = mPhotoHeight = DensityUtil.dip2px(30f);
        setLayoutParams(linearParams);

        delete.setOnClickListener(this);
        photo.setOnClickListener(this);
    }

    /**
     * 设置照片点击事件
     *
     * @param listener 照片点击
     */
    public void setOnPhotoClickListener(OnPhotoClickListener listener) {
        this.listener = listener;
    }

    /**
     * 设置图片
     *
     * @param bitmap 图片bitmap
     */
    public void setPhoto(Bitmap bitmap) {
        checkScaleType(bitmap);
        photo.setImageBitmap(bitmap);
    }

    /**
     * 设置图片
     *
     * @param fileId 图片文件id
     */
    public void setPhoto(String fileId) {
        String imageURL = APPConfiguration.getDownloadImgURL() + "/" + fileId;
        // Shows a loading placeholder while fetching and a failure image if the request fails.
        Glide.with(getContext()).load(imageURL).placeholder(R.drawable.common_pic_loading).error(R.drawable.common_pic_loading_failure).centerCrop().into(photo);
    }

    /**
     * 设置图片
     *
     * @param imageUrl 网络图片url
     */
    public void setNetPhoto(String imageUrl) {
        Glide.with(getContext()).load(imageUrl).placeholder(R.drawable.common_pic_loading).error(R.drawable.common_pic_loading_failure).centerCrop().into(photo);
    }

    /**
     * 设置图片
     *
     * @param filePath 本地图片路径
     */
    public void setLocalPhoto(String filePath) {
        // Unlike the network loaders, this one sets no placeholder or error image for local files.
        Glide.with(getContext()).load(filePath).centerCrop().into(photo);
    }

    /**
     * 设置图片展示类型
     *
     * @param bm 图片bitmap
     */
    private void checkScaleType(Bitmap bm) {
        // A bitmap smaller than the tile on both sides is centered without scaling. If either side
        // reaches the tile size, the bitmap is cropped to fill the tile. For example, on an 80 by
        // 60 pixel tile a 70 by 50 bitmap is centered, while a 90 by 50 bitmap is cropped.
        if (bm.getHeight() < mPhotoHeight && bm.getWidth() < mPhotoWidth) {
            photo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else {
            photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored when no listener is set. The tile itself, not the clicked child, is
        // passed on, so the owner can read the tile's tag.
        if (listener != null) {
            if (v.getId() == R.id.iv_photo) {
                listener.onClickPhoto(this);
            } else if (v.getId() == R.id.rl_delete) {
                listener.onClickDelete(this);
            }
        }
    }

    /**
     * 照片被点击事件
     */
    public interface OnPhotoClickListener {

        /**
         * 图片点击事件
         *
         * @param v 图片所在view
         */
        void onClickPhoto(View v);

        /**
         * 图片删除叉点击事件
         *
         * @param v 图片所在view
         */
        void onClickDelete(View v);

    }
}
