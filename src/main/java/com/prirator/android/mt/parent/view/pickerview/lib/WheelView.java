/*
 * Draws adapter items as a vertical wheel whose whole state is the pixel offset scrollY, where
 * item i is centred at i * itemHeight. A GestureDetector drags scrollY directly or starts a
 * Scroller fling. When the finger lifts without a fling, snap() animates to the nearest item.
 * computeScroll advances the Scroller, starts the snap after a fling ends, and once the snap ends
 * rounds scrollY and notifies the listener. In cyclic mode scrollY is unbounded and indexAt wraps
 * it modulo the item count. In non-cyclic mode positions are clamped between 0 and the last item.
 */
package com.prirator.android.mt.parent.view.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.prirator.android.mt.parent.view.pickerview.adapter.WheelAdapter;
import com.prirator.android.mt.parent.view.pickerview.listener.OnItemSelectedListener;

/**
 * 滚轮: 上下拖动或快速滑动选择, 松手后停在最近的一项并通知选中; 可循环
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;

    private WheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private boolean isLoop;
    private String label = "";
    /**
     * Fixed at 40dp. It sets both the measured height and every conversion between pixels and item
     * positions.
     */
    private final int itemHeight;
    private final Paint paintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintLine = new Paint();
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    /** 滚动位置(px), 第i项在中间时为 i*itemHeight */
    private float scrollY;
    /**
     * Records which Scroller animation is running, so computeScroll knows what to do when it
     * finishes. onDown clears both flags.
     */
    private boolean flinging;
    private boolean snapping;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        itemHeight = (int) (40 * density);
        paintOuter.setColor(Color.parseColor("#a8a8a8"));
        paintOuter.setTextSize(16 * density);
        paintOuter.setTextAlign(Paint.Align.CENTER);
        paintCenter.setColor(Color.parseColor("#2a2a2a"));
        paintCenter.setTextSize(18 * density);
        paintCenter.setTextAlign(Paint.Align.CENTER);
        paintLine.setColor(Color.parseColor("#d5d5d5"));
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any fling or snap in progress, and returning true lets the
                // detector receive the rest of the gesture.
                scroller.forceFinished(true);
                flinging = false;
                snapping = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous Y minus the current Y, so dragging the finger up
                // increases scrollY and brings later items to the centre.
                scrollY = clamp(scrollY + distanceY);
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // In cyclic mode the fling bounds are half the int range, so the fling is
                // effectively unbounded. The velocity is negated because a downward fling should
                // decrease scrollY.
                int min = isLoop ? Integer.MIN_VALUE / 2 : 0;
                int max = isLoop ? Integer.MAX_VALUE / 2 : maxScroll();
                scroller.fling(0, (int) scrollY, 0, (int) -velocityY, 0, 0, min, max);
                flinging = true;
                invalidate();
                return true;
            }
        });
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // Re-clamps against the new item count, so a position past the end of a shorter list moves
        // to the last item in non-cyclic mode.
        scrollY = clamp(scrollY);
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setCyclic(boolean cyclic) {
        isLoop = cyclic;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    /**
     * 选中第index项(超出范围时取最近的一项)
     */
    public void setCurrentItem(int index) {
        scroller.forceFinished(true);
        int count = count();
        // Clamps the index to 0..count-1 even in cyclic mode, and jumps without animation. It does
        // not notify the listener.
        scrollY = count == 0 ? 0 : Math.max(0, Math.min(index, count - 1)) * itemHeight;
        invalidate();
    }

    public int getCurrentItem() {
        // Rounds to the nearest item. For example, scrollY = 1.6 * itemHeight gives position 2,
        // which indexAt may wrap or reject as -1.
        return indexAt(Math.round(scrollY / itemHeight));
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int maxScroll() {
        return Math.max(0, count() - 1) * itemHeight;
    }

    private float clamp(float y) {
        return isLoop ? y : Math.max(0, Math.min(y, maxScroll()));
    }

    /** 位置对应的数据下标, 循环时取模, 不循环时越界返回-1 */
    private int indexAt(int position) {
        int count = count();
        if (count == 0) {
            // With no items, cyclic mode reports 0 and non-cyclic mode reports -1, which callers
            // must handle.
            return isLoop ? 0 : -1;
        }
        if (isLoop) {
            // The second modulo keeps negative positions in range: position -1 with 5 items gives
            // ((-1 % 5) + 5) % 5 = 4.
            return ((position % count) + count) % count;
        }
        return position >= 0 && position < count ? position : -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always five item heights, whatever the parent asks for. Only the width
        // follows the measure spec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), itemHeight * VISIBLE_ITEMS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count() == 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        // For example, scrollY = 2.3 * itemHeight gives centerPosition 2 and fraction 0.3 *
        // itemHeight, so item 2 is drawn 0.3 of a row above the centre.
        int centerPosition = (int) Math.floor(scrollY / itemHeight);
        float fraction = scrollY - centerPosition * itemHeight;
        // Draws from -3 to +3, one row beyond each visible edge, so rows sliding in at the top and
        // bottom appear while scrolling.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = indexAt(centerPosition + i);
            if (index < 0) {
                continue;
            }
            float y = centerY + i * itemHeight - fraction;
            // Only the row within half an item of the centre uses the larger centre paint.
            Paint paint = Math.abs(y - centerY) < itemHeight / 2f ? paintCenter : paintOuter;
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Subtracting half of ascent + descent centres the text vertically on y. The label is
            // appended to every item.
            canvas.drawText(adapter.getItem(index) + label, getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, paint);
        }
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paintLine);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paintLine);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getAction();
        // The detector runs first and sets flinging during onFling for this same up event, so a
        // fling is not also snapped here.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !flinging) {
            snap();
        }
        return handled || super.onTouchEvent(event);
    }

    /** 滚到最近的一项 */
    private void snap() {
        // Moves to the nearest whole item over 200 ms, and the completed snap is what triggers the
        // selection callback.
        int target = Math.round(scrollY / itemHeight) * itemHeight;
        scroller.startScroll(0, (int) scrollY, 0, (int) (target - scrollY), 200);
        snapping = true;
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Non-cyclic positions are clamped again while the Scroller runs.
            scrollY = clamp(scroller.getCurrY());
            invalidate();
        } else if (flinging) {
            // The fling has ended between items, so it hands off to a snap.
            flinging = false;
            snap();
        } else if (snapping) {
            snapping = false;
            // Rounds away pixel error from the Scroller's int positions, so scrollY is an exact
            // multiple before it is reported.
            scrollY = Math.round(scrollY / itemHeight) * itemHeight;
            invalidate();
            if (onItemSelectedListener != null) {
                // This is the only place the listener fires. That happens after a drag or fling
                // settles, never from setCurrentItem or setAdapter.
                onItemSelectedListener.onItemSelected(getCurrentItem());
            }
        }
    }
}
