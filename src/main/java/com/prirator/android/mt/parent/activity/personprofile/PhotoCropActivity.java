/*
 * Lets the user crop a photo to a square and upload it as the new avatar. initData reads the photo
 * path from the pathOfPhotoToCut extra and gives the presenter the screen size minus 111dp for the
 * title and button. It then loads the file into CropImageView with a fixed square window. The
 * commit button shows a progress dialog and passes the cropped bitmap to the presenter, which
 * reports back through updateHeadSuccess, bitmapNoFound or the alertWarning callbacks. Cancelling
 * through either header button returns RESULT_CANCELED.
 */
package com.prirator.android.mt.parent.activity.personprofile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prirator.android.mt.parent.MTApplication;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.base.BaseActivity;
import com.prirator.android.mt.parent.biz.personalprofile.IPhotoCropView;
import com.prirator.android.mt.parent.biz.personalprofile.PhotoCropPresenter;
import com.prirator.android.mt.parent.util.DensityUtil;
import com.prirator.android.mt.parent.util.ToastUtil;
import com.prirator.android.mt.parent.view.cutimage.CropImageView;

import java.io.File;

/**
 * 对照片进行裁剪的页面
 */
public class PhotoCropActivity extends BaseActivity<PhotoCropPresenter> implements View.OnClickListener, IPhotoCropView {

    private CropImageView mCropIv;
    private Button mCommitBt;
    // default CropWindow size ratio
    private int mAspectRatioX = 10;
    private int mAspectRatioY = 10;

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putInt("ASPECT_RATIO_X", mAspectRatioX);
        bundle.putInt("ASPECT_RATIO_Y", mAspectRatioY);
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // Read after super, so the restored ratio replaces the field defaults.
        mAspectRatioX = bundle.getInt("ASPECT_RATIO_X");
        mAspectRatioY = bundle.getInt("ASPECT_RATIO_Y");
    }

    @Override
    public void initViews(Context context, View root, Bundle savedInstanceState) {
        mCropIv = (CropImageView) findViewById(R.id.activity_photo_crop_iv);
        mCommitBt = (Button) findViewById(R.id.commit_btn);
    }

    @Override
    public void initListeners() {
        mCommitBt.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // 获取传递过来的照片路径
        String path = getIntent().getStringExtra("pathOfPhotoToCut");

        // 可用的宽和高(减去title和底部BT)
        int width = DensityUtil.getXScreenpx(this);
        // As an example, a 1920px-tall screen at density 3 has 111dp equal to 333px, leaving
        // 1587px of height.
        int height = DensityUtil.getYScreenpx(this) - DensityUtil.dip2px(111f);
        presenter = new PhotoCropPresenter(true, path, width, height);
        presenter.attachView(this);

        mHeader.setActionTitle(getString(R.string.photo_string));
        mHeader.setActionRightTxt(getString(R.string.cancel));

        // 初始化Photo图片
        initPhoto(path);
    }

    /**
     * 初始化照片
     *
     * @param path 照片路径
     */
    private void initPhoto(String path) {

        // 初始化ImageView
        Glide.with(MTApplication.getContext())
                .load(new File(path))
                .asBitmap()
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .dontAnimate()
                .thumbnail(0.5f)
                .into(mCropIv);

        // sets whether the aspect ratio is fixed or not; true fixes the aspect ratio, false allows it to be changed
        mCropIv.setFixedAspectRatio(true);
        // sets the aspect ratio for the crop window (used with setFixedAspectRatio)
        mCropIv.setAspectRatio(mAspectRatioX, mAspectRatioY);
    }

    @Override
    public void leftBtnClick() {
        // Both header buttons discard the crop, the same as back.
        cancelAndBack();
    }

    @Override
    public void rightBtnClick() {
        cancelAndBack();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back also goes through cancelAndBack, so it sets the same cancel result as the header
        // buttons.
        cancelAndBack();
    }

    /**
     * 放弃更改
     */
    private void cancelAndBack() {
        // 返回值如果为零表示放弃
        setResult(RESULT_CANCELED);
        // PersonalInfoActivity acts only on RESULT_OK, so this result leaves the avatar unchanged.
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_crop;
    }

    @Override
    public String getName() {
        return getString(R.string.sculpture_photo_crop);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit_btn:
                // The progress dialog is shown before the upload and is hidden later through the
                // hideProgress callback.
                showProgress();
                presenter.uploadHeadPicture(mCropIv.getCroppedImage());
                break;
        }
    }

    /**
     * 显示进度条
     */
    public void showProgress() {
        // The null check lets progress calls arriving before the base class sets up mLayerHelper
        // do nothing instead of failing.
        if (mLayerHelper != null) {
            mLayerHelper.showProgressDialog(R.string.head_updating);
        }
    }

    @Override
    public void hideProgress() {
        if (mLayerHelper != null) {
            mLayerHelper.hideProgressDialog();
        }
    }

    @Override
    public void alertWarning(String errorMsg) {
        ToastUtil.showFocusToast(this, errorMsg);
    }

    @Override
    public void alertWarning(int stringId) {
        ToastUtil.showFocusToast(this, stringId);
    }

    @Override
    public void updateHeadSuccess(int stringId) {
        ToastUtil.showOkToast(this, stringId);
        // RESULT_OK is what triggers case 103 in PersonalInfoActivity, which refreshes the avatar
        // there.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void bitmapNoFound() {
        ToastUtil.showFocusToast(this, R.string.select_a_valid_pic);
        // After the warning the screen closes as a cancellation, so the caller changes nothing.
        cancelAndBack();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Glide.clear releases the loaded image only when the view still holds a BitmapDrawable
        // whose bitmap is present and not recycled.
        if (mCropIv != null) {
            Drawable drawable = mCropIv.getDrawable();
            if (drawable != null && drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                Bitmap bitmap = bitmapDrawable.getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    Glide.clear(mCropIv);
                }
            }
        }
    }

}
