/*
 * Watches a RecyclerView driven by a LinearLayoutManager and asks a subclass to load the next page
 * when scrolling comes to rest with the last item fully shown. The page counter starts at 1 and is
 * increased before each onLoadMore call, so the first load asks for page 2. checkCanLoadMore lets
 * the subclass refuse a load, for example while a request is pending or no more data exists.
 */
package com.prirator.android.mt.parent.view;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;

public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    public static String TAG = EndlessRecyclerOnScrollListener.class.getSimpleName();
    int visibleItemCount;
    int totalItemCount;
    int lastCompletelyVisiableItemPosition;

    private int previousTotal = 0;
    private int currentPage = 1;

    private boolean isScrollUp = true;

    private LinearLayoutManager mLinearLayoutManager;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        Log.d("test", "newState=" + newState);
        // Checks run only on SCROLL_STATE_IDLE, so one fling can trigger at most one load instead
        // of one per scroll frame.
        if (isScrollUp) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = mLinearLayoutManager.getItemCount();
                lastCompletelyVisiableItemPosition = mLinearLayoutManager.findLastCompletelyVisibleItemPosition();
                // With 20 items the last index is 19, so the load fires once
                // findLastCompletelyVisibleItemPosition reaches 19. An empty list has no children
                // and never fires, and a position of -1, when no item is wholly visible, also
                // fails this test.
                if (visibleItemCount > 0 && lastCompletelyVisiableItemPosition >= totalItemCount -1) {
                    if (checkCanLoadMore()) {
                        currentPage++;
                        onLoadMore(currentPage);
                    }
                }
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        Log.d("test", "dx=" + dx + ", dy=" + dy);
        if (dx == 0 && dy == 0) {
            if ((dy >= 0) && (Math.abs(dx) <= Math.abs(dy))) {
                isScrollUp = true;
            } else {
                isScrollUp = false;
            }
        }
    }

    public abstract void onLoadMore(int element);

    public abstract boolean checkCanLoadMore();
}
