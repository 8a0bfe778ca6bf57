/*
 * Wraps an inner RecyclerView adapter and appends footer views after its items. For positions
 * below the inner count, view types, holders and bindings go straight to the inner adapter.
 * Positions past that count map to footer types counted up from Integer.MIN_VALUE.
 */
package com.prirator.android.mt.parent.biz.main;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 给RecyclerView的适配器加上尾部View（加载更多）的包装适配器
 */
public class FooterWrapRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 尾部View的类型从此值开始，避免与内部适配器的类型冲突
     */
    private static final int TYPE_FOOTER_BASE = Integer.MIN_VALUE;

    private final RecyclerView.Adapter mInnerAdapter;
    private final List<View> mFooterViews = new ArrayList<>();

    public FooterWrapRecyclerAdapter(RecyclerView.Adapter innerAdapter) {
        mInnerAdapter = innerAdapter;
    }

    public void addFooterView(View footer) {
        mFooterViews.add(footer);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        int innerCount = mInnerAdapter.getItemCount();
        if (position >= innerCount) {
            // Footer i gets type MIN_VALUE + i: with 5 inner items, position 6 is footer 1 with
            // type MIN_VALUE + 1.
            return TYPE_FOOTER_BASE + position - innerCount;
        }
        return mInnerAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The range test maps a footer type back to its list index; any other type is passed on to
        // the inner adapter.
        if (viewType >= TYPE_FOOTER_BASE && viewType < TYPE_FOOTER_BASE + mFooterViews.size()) {
            View footer = mFooterViews.get(viewType - TYPE_FOOTER_BASE);
            // Footers get full-width layout params, and the footer View instance itself becomes
            // the holder's itemView.
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer positions are not bound, so only inner positions are forwarded.
        if (position < mInnerAdapter.getItemCount()) {
            mInnerAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return mInnerAdapter.getItemCount() + mFooterViews.size();
    }
}
