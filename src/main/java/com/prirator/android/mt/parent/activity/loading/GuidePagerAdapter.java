/*
 * Serves a fixed list of prebuilt views to a ViewPager, one page per entry. The page object is the
 * view itself, so isViewFromObject matches pages by identity. Pages are attached to and detached
 * from the container rather than rebuilt.
 */
package com.prirator.android.mt.parent.activity.loading;

import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页面的Pager适配器
 */
public class GuidePagerAdapter extends PagerAdapter {

    /**
     * 引导页面View列表
     */
    private List<View> views;

    public GuidePagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; the list keeps it, so instantiateItem can add it back later.
        container.removeView(views.get(position));
    }
}
