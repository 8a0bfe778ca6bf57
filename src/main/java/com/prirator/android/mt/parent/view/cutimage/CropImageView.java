/*
 * Shows an image fit-centred with a crop rectangle overlay. The user moves the rectangle by
 * dragging inside it and resizes it by dragging its bottom-right corner. The rectangle is kept in
 * view coordinates. resetCropRect recentres it at its largest size whenever the image, the aspect
 * settings or the layout change. Dragging clamps it against the displayed image bounds from
 * getImageBounds. getCroppedImage maps the rectangle back through the inverse image matrix to cut
 * the matching pixels from the source bitmap.
 */
package com.prirator.android.mt.parent.view.cutimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 头像裁剪: 图片上的裁剪框, 拖动框内移动, 拖动右下角缩放(可固定宽高比), 按框取出原图中的对应区域
 */
public class CropImageView extends ImageView {
    /**
     * Gesture chosen on ACTION_DOWN and kept until the pointer lifts or the gesture is cancelled.
     */
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_MOVE = 1;
    private static final int TOUCH_RESIZE = 2;

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mShadePaint = new Paint();
    /**
     * Corner grab radius of 24dp in pixels; twice this value is also the smallest crop size resize
     * allows.
     */
    private final float mTouchSlop;
    /**
     * Crop area in view pixels, padding included; null while there is no drawable or it has an
     * empty size.
     */
    private RectF mCropRect;
    private boolean mFixedAspectRatio;
    private int mAspectRatioX = 1;
    private int mAspectRatioY = 1;
    private int mTouchMode = TOUCH_NONE;
    private float mLastX;
    private float mLastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        mTouchSlop = 24 * getResources().getDisplayMetrics().density;
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mShadePaint.setColor(Color.argb(160, 0, 0, 0));
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        mFixedAspectRatio = fixedAspectRatio;
        resetCropRect();
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        mAspectRatioX = aspectRatioX;
        mAspectRatioY = aspectRatioY;
        resetCropRect();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetCropRect();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            resetCropRect();
        }
    }

    /**
     * 图片在view中显示的区域
     */
    private RectF getImageBounds() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // The image matrix maps drawable pixels into the content area; the padding offset then
        // converts that to view coordinates, the same space as touch events and mCropRect.
        getImageMatrix().mapRect(bounds);
        bounds.offset(getPaddingLeft(), getPaddingTop());
        return bounds;
    }

    /**
     * 裁剪框放在图片中央, 取满足宽高比的最大尺寸
     */
    private void resetCropRect() {
        RectF image = getImageBounds();
        if (image == null || image.isEmpty()) {
            mCropRect = null;
        } else {
            // Example with a fixed 1:1 ratio on a 400x300 displayed image: 400/300 > 1, so the
            // width becomes 300, giving a centred 300x300 box.
            float width = image.width();
            float height = image.height();
            if (mFixedAspectRatio) {
                float ratio = (float) mAspectRatioX / mAspectRatioY;
                if (width / height > ratio) {
                    width = height * ratio;
                } else {
                    height = width / ratio;
                }
            }
            mCropRect = new RectF(image.centerX() - width / 2, image.centerY() - height / 2,
                    image.centerX() + width / 2, image.centerY() + height / 2);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCropRect == null) {
            return;
        }
        // Four bands (above, below, left and right of the box) shade everything outside the crop
        // area without covering the box itself.
        canvas.drawRect(0, 0, getWidth(), mCropRect.top, mShadePaint);
        canvas.drawRect(0, mCropRect.bottom, getWidth(), getHeight(), mShadePaint);
        canvas.drawRect(0, mCropRect.top, mCropRect.left, mCropRect.bottom, mShadePaint);
        canvas.drawRect(mCropRect.right, mCropRect.top, getWidth(), mCropRect.bottom, mShadePaint);
        canvas.drawRect(mCropRect, mBorderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        RectF image = getImageBounds();
        if (mCropRect == null || image == null) {
            // With no crop box or image, touches fall through to ImageView's default handling.
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The corner check runs first, so a press near the bottom-right corner resizes
                // even though that point is also inside the box.
                if (Math.abs(x - mCropRect.right) < mTouchSlop && Math.abs(y - mCropRect.bottom) < mTouchSlop) {
                    mTouchMode = TOUCH_RESIZE;
                } else if (mCropRect.contains(x, y)) {
                    mTouchMode = TOUCH_MOVE;
                } else {
                    mTouchMode = TOUCH_NONE;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchMode == TOUCH_MOVE) {
                    // Clamps the finger delta so the box edges stop at the image edges. Example:
                    // with image.left 0 and box.left 10, a -25 move becomes -10.
                    float dx = Math.max(image.left - mCropRect.left, Math.min(x - mLastX, image.right - mCropRect.right));
                    float dy = Math.max(image.top - mCropRect.top, Math.min(y - mLastY, image.bottom - mCropRect.bottom));
                    mCropRect.offset(dx, dy);
                } else if (mTouchMode == TOUCH_RESIZE) {
                    resize(x, y, image);
                }
                invalidate();
                break;
            default:
                // Any other action, such as up or cancel, ends the gesture.
                mTouchMode = TOUCH_NONE;
                break;
        }
        // The last position is stored for every event, so the first move after a down measures its
        // delta from the down point.
        mLastX = x;
        mLastY = y;
        // Always consumed while a box exists, so the view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * 拖动右下角改变裁剪框大小, 不超出图片, 不小于触摸范围
     */
    private void resize(float x, float y, RectF image) {
        // The right and bottom edges follow the finger but stop at the image edge, and the size
        // never drops below 2*mTouchSlop.
        float width = Math.max(mTouchSlop * 2, Math.min(x, image.right) - mCropRect.left);
        float height = Math.max(mTouchSlop * 2, Math.min(y, image.bottom) - mCropRect.top);
        if (mFixedAspectRatio) {
            float ratio = (float) mAspectRatioX / mAspectRatioY;
            // With a fixed ratio, width drives height; if that pushes the bottom past the image,
            // height is capped and width recomputed. Example: ratio 1, top 100, image bottom 400,
            // width 350 gives height 300 and width 300.
            height = width / ratio;
            if (mCropRect.top + height > image.bottom) {
                height = image.bottom - mCropRect.top;
                width = height * ratio;
            }
        }
        mCropRect.right = mCropRect.left + width;
        mCropRect.bottom = mCropRect.top + height;
    }

    /**
     * 取出裁剪框对应的原图区域
     */
    public Bitmap getCroppedImage() {
        Drawable drawable = getDrawable();
        // Only BitmapDrawable images can be cropped; any other drawable yields null.
        if (!(drawable instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        if (mCropRect == null) {
            // Without a crop box the whole source bitmap is returned.
            return bitmap;
        }
        RectF rect = new RectF(mCropRect);
        // Undo the padding first, because the image matrix works in content-area coordinates.
        rect.offset(-getPaddingLeft(), -getPaddingTop());
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        inverse.mapRect(rect);
        int left = Math.max(0, Math.round(rect.left));
        int top = Math.max(0, Math.round(rect.top));
        // Rounding can push the box a pixel past the bitmap, so width and height are clamped to
        // what remains after left and top, and to at least 1.
        int width = Math.max(1, Math.min(bitmap.getWidth() - left, Math.round(rect.width())));
        int height = Math.max(1, Math.min(bitmap.getHeight() - top, Math.round(rect.height())));
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }
}
