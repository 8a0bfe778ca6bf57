/*
 * Pages through remote images identified by file ids, with a "current/total" label. The id list
 * and the starting id arrive as Serializable and String extras. Each page builds an ImageView and
 * has Glide load the configured download base, a slash and the id, fitted to the view. The adapter
 * and the label both read mFileIds, which initData fills once.
 */
package com.prirator.android.mt.parent.activity.myalbum;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.base.BaseActivity;
import com.prirator.android.mt.parent.constant.APPConfiguration;
import com.prirator.android.mt.parent.constant.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络图片浏览：按文件id显示图片，左右滑动切换
 */
public class NetPhotoBrowserActivity extends BaseActivity {
    private ViewPager mPager;
    private TextView mIndexTv;
    /**
     * The empty default keeps the pager at zero pages when the extra is missing.
     */
    private List<String> mFileIds = new ArrayList<String>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_net_photo_browser;
    }

    @Override
    public String getName() {
        return getString(R.string.photo_browser);
    }

    @Override
    public void initViews(Context context, View parent, Bundle savedInstanceState) {
        mPager = (ViewPager) findViewById(R.id.vp_photos);
        mIndexTv = (TextView) findViewById(R.id.tv_photo_index);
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
    @SuppressWarnings("unchecked")
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.getSerializable(Constants.NET_PHOTO_FILES_KEY) != null) {
            // The extra is cast to a list of id strings, so the caller must put a serializable
            // List<String> under this key.
            mFileIds = (List<String>) bundle.getSerializable(Constants.NET_PHOTO_FILES_KEY);
        }
        mPager.setAdapter(new PhotoAdapter());
        // -1 covers both no extras and an id that is not in the list; max then starts at the first
        // page. For ids [a, b, c] with current b, the pager opens on page 1 and the label reads
        // 2/3.
        int current = bundle == null ? -1 : mFileIds.indexOf(bundle.getString(Constants.NET_PHOTO_CURRENT_FILE_KEY));
        mPager.setCurrentItem(Math.max(current, 0));
        showIndex(mPager.getCurrentItem());
    }

    private void showIndex(int position) {
        mIndexTv.setText((position + 1) + "/" + mFileIds.size());
    }

    private class PhotoAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mFileIds.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = new ImageView(container.getContext());
            // Glide is bound to this activity, so loads follow its lifecycle; the URL is the
            // configured base, then "/", then the id.
            Glide.with(NetPhotoBrowserActivity.this).load(APPConfiguration.getDownloadImgURL() + "/" + mFileIds.get(position))
                    .fitCenter().into(iv);
            container.addView(iv);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are created per call, so the destroyed object is itself the view to remove.
            container.removeView((View) object);
        }
    }
}
