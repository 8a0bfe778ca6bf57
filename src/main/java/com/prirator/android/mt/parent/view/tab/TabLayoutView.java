/*
 * A container of TabLayoutItem children keeps one tab selected and forwards the chosen index to a
 * Listener. When attached to a window, it indexes its TabLayoutItem children in order and wires
 * each one's selection back into setSelectItem. It then selects tab 0 and applies badge values
 * that setEdge queued before attachment. childCount doubles as the attached flag: -1 means not yet
 * attached.
 */
package com.prirator.android.mt.parent.view.tab;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.prirator.android.mt.parent.function.edge.EdgeNum;

import java.util.ArrayList;
import java.util.List;

public class TabLayoutView extends LinearLayout {

    private Listener listener;
    private int childCount = -1;
    private int mCurrentIndex = -1;
    private List<TabLayoutItem> views;
    private ArrayList<EdgeNum> countMap;

    public TabLayoutView(Context context) {
        super(context);

    }

    public TabLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public TabLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TabLayoutView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        childCount = 0;
        int count = getChildCount();
        if(count > 0) {
            views = new ArrayList<>();
        }
        // Children that are not TabLayoutItem are skipped and use no index, so with [item,
        // divider, item] the two items get indices 0 and 1.
        for(int i=0 ; i< count; i++) {
            View view = getChildAt(i);
            if(view instanceof TabLayoutItem) {
                childCount ++;
                TabLayoutItem item = ((TabLayoutItem)view);
                item.setIndex(childCount -1);
                item.setListener(new TabLayoutItem.TabItemListener() {
                    @Override
                    public void onItemSelect(int position) {
                        setSelectItem(position);
                    }
                });
                views.add(item);
            }
        }
        // On first attach mCurrentIndex is -1, so tab 0 is selected and the listener is told; with
        // no TabLayoutItem children, childCount is 0 and nothing happens.
        setSelectItem(0);
        mCurrentIndex = 0;
        setEdgeCache();
    }

    public void setSelectItem(int position) {
        // mCurrentIndex is set before onSelect runs because onSelect calls back into this method
        // with the same position, and the equality check turns that re-entry into a no-op.
        if(position < childCount && mCurrentIndex != position) {
            mCurrentIndex = position;
            for(TabLayoutItem item : views) {
                item.onUnSelect();
            }
            views.get(position).onSelect();
             if(listener != null) {
                 listener.onItemSelect(position);
             }
        }
    }

    public void setEdge(EdgeNum edge) {
        // Only indices 0, 1 and 2 are accepted; any other index is dropped without notice.
        if(edge == null || edge.getIndex() >= 3) return;

        // 尚未attach时先缓存, attach后再统一设置
        if(childCount == -1) {
            if(countMap == null) {
                countMap = new ArrayList<>();
            }
            countMap.add(edge);
        }else {
            TabLayoutItem item = views.get(edge.getIndex());
            if(item != null) {
                item.setEdge(edge.getNum(),edge.isNumtip());
            }
        }
    }

    private void setEdgeCache() {
        if(countMap != null) {
            for (EdgeNum item: countMap) {
                setEdge(item);
            }
            // The queue is cleared after replay, because from now on setEdge applies values
            // directly.
            countMap = null;
        }
    }

    public interface Listener {
        void onItemSelect(int position);
    }
}
