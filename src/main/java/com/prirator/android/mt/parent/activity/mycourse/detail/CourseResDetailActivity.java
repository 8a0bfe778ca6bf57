/*
 * Opens course resource details by putting a single fragment into R.id.container. The intent
 * extras choose the fragment: the key "course_res_data" selects the file viewer, and otherwise the
 * practice detail fragment is used. The whole extras bundle is passed on as the fragment
 * arguments. A non-empty "fileName" also becomes the header title.
 */
package com.prirator.android.mt.parent.activity.mycourse.detail;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.base.BaseActivity;

// 课程详细状态页面
public class CourseResDetailActivity extends BaseActivity {

    @Override
    public void initViews(Context context, View rootView, Bundle savedInstanceState) {

    }

    @Override
    public void initListeners() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_course_resource_detail;
    }

    @Override
    public void initData() {
        Bundle data = getIntent().getExtras();
        // With no extras no title is set and no fragment is added, so the container stays empty.
        if (data != null) {
            String title = data.getString("fileName");
            if(GeneralUtils.isNotNullOrEmpty(title)){
                mHeader.setActionTitle(title); // 设置标题
            }
            // Only the presence of the key matters, not its value, so an entry holding null still
            // selects the file viewer.
            if(data.containsKey("course_res_data")){
                showOpenFileFragment(data);
            } else {
                showCoursePracticeDetail(data);
            }
        }
    }

    private void showCoursePracticeDetail(Bundle data) {
        // Each call adds a new fragment with add rather than replace, so calling it again stacks a
        // second fragment in the container.
        getSupportFragmentManager().beginTransaction().add(R.id.container,
            CoursePracticeDetailFragment.newInstance(data)).commit();
    }

    private void showOpenFileFragment(Bundle data) {
        getSupportFragmentManager().beginTransaction().add(R.id.container,
            OpenFileFragment.newInstance(data)).commit();
    }

    @Override
    public String getName() {
        return "教学资源详情";
    }
}
