/*
 * Main course list screen, driven by a CourseFragmentPresenter built with true, with a calendar
 * button on top of the base course fragment. initData runs in a set order: it builds and attaches
 * the presenter, casts the host activity to ICourseActivityListener, calls completeInit, and only
 * then refreshes. A change of child goes from the activity through showChildCourse to the
 * presenter, which calls back showChild to pass the name and id up to the activity.
 */
package com.prirator.android.mt.parent.activity.mycourse.list;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.prirator.android.lib.util.NetworkUtil;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.biz.mycourse.list.CourseFragmentPresenter;
import com.prirator.android.mt.parent.biz.mycourse.list.ICourseView;
import com.prirator.android.mt.parent.view.loadview.SFLoadingView;

import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class CourseFragment extends BaseCourseFragment<CourseFragmentPresenter>
    implements View.OnClickListener, AdapterView.OnItemClickListener, ICourseView,
    SFLoadingView.LoadingRefreshListener, LoadMoreHandler, PtrHandler {
    private ImageView mCalIv;
    /**
     * Created again on each allowed tap and shown with CalendarDialogFragment.TAG.
     */
    private CalendarDialogFragment mCalDialogFragment;
    /**
     * The host activity, set in initData; showChild relies on it being set.
     */
    private ICourseActivityListener mICourseListener;

    public static Fragment getInstance() {
        return new CourseFragment();
    }

    @Override
    public void initViews(Context context, View root, Bundle savedInstanceState) {
        super.initViews(context, root, savedInstanceState);
        mCalIv = (ImageView) root.findViewById(R.id.cal_fab);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        mCalIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (mCalIv.equals(v)) {
            // The calendar opens only when the presenter allows it, and its arguments come from
            // the presenter's getCalBundle.
            if (presenter.isCanOpenCal()) {
                mCalDialogFragment = CalendarDialogFragment.getInstance();
                mCalDialogFragment.setArguments(presenter.getCalBundle());
                mCalDialogFragment.show(getFragmentManager(), CalendarDialogFragment.TAG);
            }
        }
    }

    @Override
    public void initData() {
        super.initData();
        presenter = new CourseFragmentPresenter(true);
        presenter.attachView(this);
        // The host activity must implement ICourseActivityListener, or this cast throws
        // ClassCastException.
        mICourseListener = (ICourseActivityListener) getActivity();
        mICourseListener.completeInit();
        // Refreshing after completeInit means the activity is set up before any data arrives.
        presenter.refresh();
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_course;
    }

    @Override
    public String getName() {
        return getString(R.string.my_course);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        presenter.refresh();
    }


    @Override
    public void showChild(String childId, String childName) {
        // The listener takes the name first and the id second, the reverse of this method's
        // parameters.
        mICourseListener.setChildName(childName, childId);

    }


    @Override
    public void doRefresh() {
        // With no network it shows the no-network state and never calls the presenter.
        if (!NetworkUtil.isNetworkConnected()) {
            showNoNet();
        } else {
            presenter.refresh();
        }
    }

    /**
     * Entry point for the activity to switch child; the presenter answers through showChild.
     */
    public void showChildCourse(String childId, String childName){
        presenter.showChildCourse(childId, childName);
    }


}
