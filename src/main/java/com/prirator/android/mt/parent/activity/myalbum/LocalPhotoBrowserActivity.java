/*
 * Shows a swipeable pager of local image files with a "current/total" label. The paths and the
 * starting path come from intent extras. The adapter decodes each page's bitmap on demand, sized
 * against the screen, and the page-change listener keeps the label in step with the pager.
 */
package com.prirator.android.mt.parent.activity.myalbum;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.base.BaseActivity;
import com.prirator.android.mt.parent.util.picture.BitmapUtil;
import com.prirator.android.mt.parent.util.picture.PicturePropertiesBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地图片浏览：extra local_photo_files_path（路径列表）、local_photo_current_file_path（当前图片），左右滑动切换
 */
public class LocalPhotoBrowserActivity extends BaseActivity {

    private ViewPager mPager;
    private TextView mIndexTv;
    /**
     * Starts empty, so a missing extra gives zero pages instead of a null list.
     */
    private List<String> mPaths = new ArrayList<String>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_local_photo_browser;
    }

    @Override
    public String getName() {
        return getString(R.string.homework_photo_browser);
    }

    @Override
    public void initViews(Context context, View parent, Bundle savedInstanceState) {
        mPager = (ViewPager) findViewById(R.id.local_photo_vp);
        mIndexTv = (TextView) findViewById(R.id.local_photo_index_tv);
    }

    @Override
    public void initListeners() {
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
    }

    @Override
    public void initData() {
        ArrayList<String> paths = getIntent().getStringArrayListExtra("local_photo_files_path");
        if (paths != null) {
            mPaths = paths;
        }
        mPager.setAdapter(new PhotoAdapter());
        // indexOf returns -1 when the starting path is absent or not in the list, and max turns
        // that into the first page.
        mPager.setCurrentItem(Math.max(0, mPaths.indexOf(getIntent().getStringExtra("local_photo_current_file_path"))));
        // For page 0 the pager reports no selection change, so the label is set directly here.
        showIndex(mPager.getCurrentItem());
    }

    private void showIndex(int position) {
        // Positions are zero-based, so the first of 5 photos shows 1/5.
        mIndexTv.setText((position + 1) + "/" + mPaths.size());
    }

    private class PhotoAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mPaths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            ImageView iv = new ImageView(container.getContext());
            // Each page decodes its bitmap when it is instantiated, through BitmapUtil with the
            // screen width and height as the target size.
            iv.setImageBitmap(BitmapUtil.openScaleImage(new PicturePropertiesBean(mPaths.get(position), "", dm.widthPixels, dm.heightPixels)));
            container.addView(iv);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are fresh ImageViews, so removing the passed object drops the view and its
            // bitmap with it.
            container.removeView((View) object);
        }
    }
}
