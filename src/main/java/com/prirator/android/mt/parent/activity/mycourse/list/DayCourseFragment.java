/*
 * Single-day course list that returns to the previous screen when closed, driven by a
 * DayCoursePresenter built with false. initData attaches the presenter and passes it the fragment
 * arguments before the first refresh. getInstance sets no arguments, so the caller must supply
 * them. Unlike CourseFragment, doRefresh makes no network check.
 */
package com.prirator.android.mt.parent.activity.mycourse.list;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.biz.mycourse.list.DayCoursePresenter;
import com.prirator.android.mt.parent.biz.mycourse.list.IDayCourseView;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class DayCourseFragment extends BaseCourseFragment<DayCoursePresenter> implements IDayCourseView{

    private ImageView mQuitIv;

    @Override
    public void initViews(Context context, View root, Bundle savedInstanceState) {
        super.initViews(context, root, savedInstanceState);
        // quit_fab must exist in fragment_day_course, or initListeners gets null here.
        mQuitIv = (ImageView) root.findViewById(R.id.quit_fab);
    }

    public static DayCourseFragment getInstance() {
        return new DayCourseFragment();
    }



    @Override
    public void initListeners() {
        super.initListeners();
        mQuitIv.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        presenter = new DayCoursePresenter(false);
        presenter.attachView(this);
        // The arguments go to the presenter before refresh, so the first load already has them.
        presenter.initData(getArguments());
        presenter.refresh();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.equals(mQuitIv)) {
            dismiss();
        }
    }

    public void dismiss() {
        // Pops only while visible, so a tap on a hidden fragment does not pop some other
        // back-stack entry.
        if (isVisible())
            getFragmentManager().popBackStack();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_day_course;
    }

    @Override
    public String getName() {
        return getString(R.string.one_day_course);
    }


    @Override
    public void doRefresh() {
        // Goes straight to the presenter even when offline.
        presenter.refresh();
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        presenter.refresh();
    }
}
