package com.prirator.android.mt.parent.activity.main;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.base.BaseActivity;
import com.prirator.android.mt.parent.activity.main.more.MoreFragment;
import com.prirator.android.mt.parent.activity.main.notice.NoticeFragment;
import com.prirator.android.mt.parent.activity.main.work.WorkFragment;
import com.prirator.android.mt.parent.bridge.cache.sharePref.FTSharedPrefUnreadcount;
import com.prirator.android.mt.parent.function.edge.EdgeFactory;
import com.prirator.android.mt.parent.function.edge.EdgeNum;
import com.prirator.android.mt.parent.view.tab.TabLayoutView;

import de.greenrobot.event.EventBus;

/**
 * 首页：底部三个tab，0 作业列表，1 通知列表，2 更多<br>
 * tab之间以 hide/show 切换（通知列表依赖 onHiddenChanged）
 */
public class MainActivity extends BaseActivity<Object> implements TabLayoutView.Listener {

    /**
     * 当前显示的tab：0 作业，1 通知，2 更多（推送提醒据此判断用户是否正在看对应列表）
     */
    public static int mCurrIndex = 0;

    private TabLayoutView mTabLayoutView;

    private Fragment[] mFragments;

    /**
     * 各tab的标题
     */
    private static final int[] TITLES = {R.string.start_tab_work, R.string.start_tab_notice, R.string.start_tab_more};

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public String getName() {
        return getString(R.string.start_main_activity);
    }

    /**
     * 首页没有返回按钮，标题随tab切换
     */
    @Override
    public void setHeader() {
        mHeader.setActionLeftVisible(View.GONE);
        mHeader.setActionTitle(getString(TITLES[0]));
    }

    @Override
    public void initViews(Context context, View root, Bundle savedInstanceState) {
        mTabLayoutView = (TabLayoutView) findViewById(R.id.tlv_main_tab);
    }

    @Override
    public void initListeners() {
        mTabLayoutView.setListener(this);
    }

    @Override
    public void initData() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        mFragments = new Fragment[3];
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            // 页面重建时沿用已恢复的Fragment
            mFragments[i] = fragmentManager.findFragmentByTag("tab" + i);
            if (mFragments[i] == null) {
                mFragments[i] = i == 0 ? new WorkFragment() : i == 1 ? new NoticeFragment() : new MoreFragment();
                transaction.add(R.id.fl_main_container, mFragments[i], "tab" + i);
            }
            if (i != 0) {
                transaction.hide(mFragments[i]);
            }
        }
        transaction.commit();
        mCurrIndex = 0;
        // tab角标：未读数变化时更新，先显示已保存的未读数
        EventBus.getDefault().register(this);
        EdgeFactory.getInstance().updateEdgeUnreadNumByIncreatment(0, 0, FTSharedPrefUnreadcount.WORK_UNREAD_COUNT);
        EdgeFactory.getInstance().updateEdgeUnreadNumByIncreatment(1, 0, FTSharedPrefUnreadcount.NOTICE_UNREAD_COUNT);
        EdgeFactory.getInstance().updateEdgeUnreadNumByIncreatment(8, 0, FTSharedPrefUnreadcount.COURSE_UNREAD_COUNT);
    }

    public void onEventMainThread(EdgeNum edge) {
        mTabLayoutView.setEdge(edge);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 切换tab：显示选中的Fragment，隐藏其余的
     */
    @Override
    public void onItemSelect(int position) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            if (i == position) {
                transaction.show(mFragments[i]);
            } else {
                transaction.hide(mFragments[i]);
            }
        }
        transaction.commitAllowingStateLoss();
        mHeader.setActionTitle(getString(TITLES[position]));
        mCurrIndex = position;
    }
}
