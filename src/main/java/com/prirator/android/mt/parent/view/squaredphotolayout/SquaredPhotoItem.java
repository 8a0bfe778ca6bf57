/*
 * A square cell shows one photo and a delete area, sized so that three cells, two horizontal gaps
 * and two outer edges fill the screen width. setSpacing must run first to compute the cell size.
 * setViewMargin then applies that size and margins that depend on the cell's position, and it
 * needs the item to already sit in a LinearLayout. setPhoto picks a scale type by comparing the
 * bitmap with the cell size. Taps on the photo or the delete area go to one OnPhotoClickListener,
 * which receives the item itself rather than the tapped child.
 */
package com.prirator.android.mt.parent.view.squaredphotolayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.view.SquareItemLayout;

public class SquaredPhotoItem extends SquareItemLayout implements View.OnClickListener {

    private static final String TAG = SquaredPhotoItem.class.getSimpleName();
    private ImageView photo;

    private int horizontalSpacing = 0;

    private int verticalSpacing = 0;

    private int edge = 0;
    /**
     * Cell side in pixels; it stays 0 until setSpacing runs, and checkPhotoSize treats 0 as not
     * ready.
     */
    private int mPhotoSize;
    private OnPhotoClickListener listener;


    public SquaredPhotoItem(Context context) {
        super(context);
        init(context);

    }

    public void setOnPhotoClickListener(OnPhotoClickListener listener){
        this.listener = listener;
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_squared_photo, this, true);
        RelativeLayout delete = (RelativeLayout) findViewById(R.id.rl_delete);
        photo = (ImageView) findViewById(R.id.iv_photo);
        delete.setOnClickListener(this);
        photo.setOnClickListener(this);
    }

    public void setSpacing(int horizontalSpacing, int verticalSpacing, int edge) {
        // Zero or negative inputs are clamped to 0, so they cannot enlarge the computed cell.
        this.edge = edge <= 0 ? 0 : edge;
        this.horizontalSpacing = horizontalSpacing <= 0 ? 0 : horizontalSpacing;
        this.verticalSpacing = verticalSpacing <= 0 ? 0 : verticalSpacing;
        computeItemSize();

    }


    void computeItemSize() {
        // Example: a 1080 px screen with horizontalSpacing 20 and edge 30 gives (1080 - 40 - 60) /
        // 3 = 326 px; integer division drops the remainder.
        mPhotoSize = (getResources().getDisplayMetrics().widthPixels
                - horizontalSpacing * 2 - edge * 2) / 3;
    }


    public void setViewMargin(int position , int count) {
        checkPhotoSize();
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) getLayoutParams();
        linearParams.width = mPhotoSize;
        linearParams.height = mPhotoSize;
        Log.v(TAG,"linearParams="+linearParams.width+"*"+linearParams.height);
        int leftMargin = computeLeftMargin(position);
        int rightMargin = computeRightMargin(position);
        int bottomMargin = computeBottomMargin(position,count);
        linearParams.setMargins(leftMargin, 0, rightMargin, bottomMargin);
        setLayoutParams(linearParams);
    }

    /**
     * Columns 0 and 1 get horizontalSpacing on the right and column 2 gets edge, so with the left
     * edge from computeLeftMargin a full row spans edge + 3 cells + 2 gaps + edge.
     */
    int computeRightMargin(int position) {
        return (position % 3 == 0) ? horizontalSpacing
                : (position % 3 == 1) ? horizontalSpacing
                : (position % 3 == 2) ? edge
                : 0;
    }

    int computeLeftMargin(int position) {
        return  (position % 3 == 0) ? edge : 0;
    }

    /**
     * Row is position / 3, and the row equal to count / 3 gets no bottom gap; e.g. position 4 with
     * count 5 is row 1 with maxRow 1, so the margin is 0.
     */
    int computeBottomMargin(int position , int count) {
        int row = position / 3;
        int maxRow = count / 3;
        return (row == maxRow)  ? 0 : verticalSpacing;
    }

    void checkPhotoSize() {
        //make sure you call the method `setSpacing` so that you get the positive photoSize.
        if (mPhotoSize == 0)
            throw new RuntimeException("make sure you call the method setSpacing so that you get the positive photoSize.");

    }

    public int photoSize() {
        return mPhotoSize;
    }

    public void setPhoto(Bitmap bitmap) {
        // 判断bitmap的大小和photo的大小 , 分别确定图片的缩放类型
        checkScaleType(bitmap);
        photo.setImageBitmap(bitmap);
    }

    /**
     * A bitmap smaller than the cell in both dimensions is centered without being upscaled;
     * otherwise it is cropped to fill the cell.
     */
    private void checkScaleType(Bitmap bm) {
        if (bm.getHeight() < mPhotoSize && bm.getWidth() < mPhotoSize) {
            photo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }else {
            photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    public void setImageResource(int RID) {
        photo.setImageResource(RID);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            if (v.getId() == R.id.iv_photo) {
                listener.onClickPhoto(this);
            } else if (v.getId() == R.id.rl_delete) {
                listener.onClickDelete(this);
            }
        }
    }

    public interface OnPhotoClickListener {
        void onClickPhoto(View photo);
        void onClickDelete(View delete);
    }

}
