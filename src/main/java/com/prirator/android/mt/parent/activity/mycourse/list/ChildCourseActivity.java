/*
 * Hosts the course list for a selected child. initViews places a CourseFragment in the container,
 * reusing the one the fragment manager restored after recreation. initData creates the presenter
 * and titles the header. Picking a date pushes a DayCourseFragment over the hidden course list.
 * Picking a child from the popup updates the presenter and the course list and dismisses any open
 * day view.
 */
package com.prirator.android.mt.parent.activity.mycourse.list;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import android.view.View;

import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.base.BaseActivity;
import com.prirator.android.mt.parent.biz.mycourse.list.ChildCoursePresenter;
import com.prirator.android.mt.parent.biz.mycourse.list.IChildCourseView;

import java.util.Date;

/**
 * 我的课程首页
 */
public class ChildCourseActivity extends BaseActivity<ChildCoursePresenter> implements ICourseActivityListener, ChildChoosePopupWindow.ChildChooseListener, IChildCourseView {

    private View mChooseIv;

    /**
     * Null until the first date is selected; each selection replaces this reference with a new
     * fragment.
     */
    private DayCourseFragment mDayCourseFragment;
    private CourseFragment mCourseFragment;

    private ChildChoosePopupWindow mPopupWindow;

    private FragmentManager mFragmentManager;

    @Override
    public void initViews(Context context, View root, Bundle savedInstanceState) {
        mFragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager has already re-added the course fragment, so it is
        // found by its class-name tag rather than added a second time.
        if (savedInstanceState != null) {
            mCourseFragment = (CourseFragment) mFragmentManager.findFragmentByTag(CourseFragment.class.getName());
        }
        // Added with the same class-name tag that the restore lookup above relies on.
        if (mCourseFragment == null) {
            mCourseFragment = (CourseFragment) CourseFragment.getInstance();
            mFragmentManager.beginTransaction().add(R.id.container, mCourseFragment, CourseFragment.class.getName()).commit();
        }
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void initData() {
        presenter = new ChildCoursePresenter(false);
        presenter.attachView(this);
        mHeader.setActionTitle(getName());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_child_course;
    }

    @Override
    public String getName() {
        return getString(R.string.my_course);
    }

    @Override
    public boolean isFragmentActivity() {
        return true;
    }

    @Override
    public void chooseIvClick(View view) {
        mChooseIv = view;
        // When the presenter disallows choosing, the tap does nothing and no popup is built.
        if (presenter.isCanChoose()) {
            mPopupWindow = new ChildChoosePopupWindow(this, view, mHeader.getAction_container(), presenter.getCurrentChildId(),presenter.getCurrentChildName(), this, presenter.getChildren());
            mPopupWindow.show();
        }
    }

    public void onDateSelected(Date date) {
        mDayCourseFragment = DayCourseFragment.getInstance();
        mDayCourseFragment.setArguments(presenter.getDayCourseFragemntBundle(date));
        // Hiding instead of replacing keeps the course fragment's state, and the back-stack entry
        // lets Back remove the day fragment and show the list again.
        getSupportFragmentManager().beginTransaction().hide(mCourseFragment).add(R.id.container, mDayCourseFragment).addToBackStack(null).commit();
    }

    @Override
    public void setChildName(String childName, String childId) {
        presenter.dealSetChildName(childId, childName);
    }

    @Override
    public void completeInit() {
        presenter.setInitTag(true);
    }

    @Override
    public void setTitleCanChoose() {
        mHeader.setChooseIvStatus(true);
    }

    @Override
    public void setCourseChildName(String childName) {
        // The title is the child's name followed by the de_course string.
        mHeader.setActionTitle(childName + getString(R.string.de_course));
    }

    @Override
    public void chooseChild(String childId, String childName) {
        presenter.setmCurrentChildId(childId);
        presenter.dealSetChildName(childId, childName);
        // The course list is reloaded for the newly chosen child.
        mCourseFragment.showChildCourse(childId, childName);
        // A day fragment exists only after a date was selected; it is dismissed so it does not
        // keep showing the previous child's day.
        if(GeneralUtils.isNotNull(mDayCourseFragment)) {
            mDayCourseFragment.dismiss();
        }

    }
}
