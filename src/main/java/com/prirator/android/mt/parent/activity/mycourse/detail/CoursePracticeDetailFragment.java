/*
 * Shows one course practice result: the argument bundle supplies the ids, the join flag, the
 * question flag, the name and the rate that fill the header and are passed to
 * PracticeDetailPresenter. The presenter calls back through showDetails, showAlltest and
 * showOnlyWrongText, which share one adapter and one set of tab views. The two tab buttons only
 * ask the presenter to switch lists, and the presenter then calls back to restyle the tabs and
 * swap the adapter data. A refresh from the loading view reruns refreshData, which reads the same
 * arguments again.
 */
package com.prirator.android.mt.parent.activity.mycourse.detail;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextPaint;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.base.BaseFragment;
import com.prirator.android.mt.parent.bean.mycourse.CourseResDetail;
import com.prirator.android.mt.parent.biz.mycourse.detail.IPracticeDetailView;
import com.prirator.android.mt.parent.biz.mycourse.detail.PracticeDetailPresenter;
import com.prirator.android.mt.parent.util.ToastUtil;
import com.prirator.android.mt.parent.view.loadview.SFLoadingView;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 *  课程练习详情
 */
public class CoursePracticeDetailFragment extends
    BaseFragment<PracticeDetailPresenter> implements
    IPracticeDetailView, SFLoadingView.LoadingRefreshListener {

    private TextView courseNameTv;
    private TextView resultTimeTv;
    private TextView rightRateTv;

    private ListView lvExercises;
    private CoursePracticeDetailAdapter adapter;

    private Button allBtn;
    private Button onlyWrongBtn;
    private LinearLayout llChooseContainer;
    private TextView tvAllUnderline;
    private TextView tvWrongUnderline;
    private TextView vDivider;
    private TextView rateTv;

    /**
     * The bundle becomes the fragment arguments, so it must carry the keys that refreshData and
     * initDetails read.
     */
    public static Fragment newInstance(Bundle data) {
        Fragment fragment = new CoursePracticeDetailFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void initViews(Context context, View rootView, Bundle savedInstanceState) {
        courseNameTv = (TextView) rootView.findViewById(R.id.course_test_name);
        resultTimeTv = (TextView) rootView.findViewById(R.id.course_test_result_time);
        rightRateTv = (TextView) rootView.findViewById(R.id.course_test_right_rate);
        allBtn = (Button) rootView.findViewById(R.id.bt_choice_all);
        vDivider = (TextView) rootView.findViewById(R.id.summary_diver);
        onlyWrongBtn = (Button) rootView.findViewById(R.id.bt_choice_wrong);
        rateTv = (TextView) rootView.findViewById(R.id.rate_tv);
        tvAllUnderline = (TextView) rootView.findViewById(R.id.diver_choice_all);
        tvWrongUnderline = (TextView) rootView.findViewById(R.id.diver_choice_wrong);
        llChooseContainer = (LinearLayout) rootView.findViewById(R.id.ll_choose_test_show);
        lvExercises = (ListView) rootView.findViewById(R.id.lv_course);
    }

    @Override
    public void initListeners() {
        allBtn.setOnClickListener(this);
        onlyWrongBtn.setOnClickListener(this);
        // Retry in the loading view comes back through doRefresh, which reruns refreshData.
        mLoadView.setRefreshListener(this);
    }

    @Override
    public void initData() {
        //课堂练习
        presenter = new PracticeDetailPresenter(false);
        // The view is attached before refreshData so that the presenter's callbacks reach this
        // fragment.
        presenter.attachView(this);

        refreshData();

        adapter = new CoursePracticeDetailAdapter(this);
        lvExercises.setAdapter(adapter);
    }

    /**
     * Nothing is loaded when there are no arguments. A missing isJoin counts as joined (true), and
     * a missing isQuestion reads as 0, so the rate branch applies.
     */
    private void refreshData(){
        if (this.getArguments() != null) {
            String childId = this.getArguments()
                .getString("childId");
            String teachingRecordId = this.getArguments()
                .getString("teachingSnapshotRecordId");
            boolean mIsJoin = this.getArguments().
                getBoolean("isJoin", true);
            //课堂练习是否具有问答
            int isQuestion = this.getArguments().
                getInt("isQuestion");
            presenter.initData(childId, teachingRecordId, mIsJoin, isQuestion);
            initDetails(this.getArguments(), mIsJoin, isQuestion);
        }
    }

    /**
     * Sets the header from the arguments alone, before the presenter replies. isQuestion 1 hides
     * both rate views. A joined child gets selfRate as a truncated percentage. Otherwise the
     * not-joined text is shown.
     */
    private void initDetails(Bundle data, boolean mIsJoin, int isQuestion) {
        String courseName = data.getString("fileName");

        courseNameTv.setText(courseName);

        if (isQuestion == 1) {
            rightRateTv.setVisibility(View.GONE);
            rateTv.setVisibility(View.GONE);
        } else if (mIsJoin) {
            String correctRate = data.getString("selfRate");
            int av_rate = 0;
            if(!StringUtils.isEmpty(correctRate)){
                // selfRate is a fraction: "0.857" gives 85.7, and the int cast truncates it to 85,
                // shown as "85%". An empty or null rate leaves "0%", and a non-numeric one makes
                // parseDouble throw.
                double tmp = Double.parseDouble(correctRate)*100.0;
                av_rate = (int)tmp;
            }
            String result = String.valueOf(av_rate) + "%";
            rightRateTv.setText(result);
        } else {
            rightRateTv.setText(R.string.course_not_join);
        }


    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_course_practice_detail;
    }

    @Override
    public String getName() {
        return getString(R.string.course_practice);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, and then the id picks which presenter list to
        // show.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_choice_all:
                presenter.showAllPractices();
                break;
            case R.id.bt_choice_wrong:
                presenter.showWrongPractices();
                break;
        }
    }

    @Override
    public void loadingStart() {
        mLoadView.showLoading();
    }

    @Override
    public void loadingComplete() {
        mLoadView.setGone();
    }

    @Override
    public void toastErr(String s) {
        // A short toast for errors that leave the current content in place.
        ToastUtil.showFocusToast(getContext(), s);
    }

    @Override
    public void showErr(String string) {
        // Errors shown here stay in the loading view, whose retry calls doRefresh.
        mLoadView.showErr(string);
    }

    /**
     * The tab bar is shown only when both the full list and the wrong list are non-empty. The
     * count steps below call size() on both lists with no null check.
     */
    @Override
    public void showDetails(boolean mIsJoin, List<CourseResDetail> allExercises,
        List<CourseResDetail> wrongExercises, int isQuestion) {
        //allExercises包含了问答
        if (allExercises != null && !allExercises.isEmpty()) {
            if (wrongExercises != null && !wrongExercises.isEmpty()) {
                llChooseContainer.setVisibility(View.VISIBLE);
            } else {
                llChooseContainer.setVisibility(View.GONE);
            }
        } else {
            llChooseContainer.setVisibility(View.GONE);
        }

        // Each new result resets to the full list with the "all" tab highlighted.
        adapter.setDataList(allExercises, mIsJoin);
        showDefaultBtn();

        // The summary line depends on the flags. With isQuestion 1 it gives only the total. For a
        // joined child it counts correct items as total minus wrong minus type-6 items. Otherwise
        // it gives the total and overwrites the rate view with the not-joined text.
        if (isQuestion == 1) {
            String text = String
                .format(getString(R.string.course_test_total_number), allExercises.size());
            resultTimeTv.setText(text);
        } else if (mIsJoin) {
            if (allExercises.size() > 0) {
                String average_rage = String.
                    format(getString(R.string.course_test_result),
                        allExercises.size() - wrongExercises.size() - questionSize(allExercises), allExercises.size());
                resultTimeTv.setText(average_rage);
            } else {
                String average_rage = String.
                    format(getString(R.string.course_test_result), 0, 0);
                resultTimeTv.setText(average_rage);
            }
        } else {
            String text = String
                .format(getString(R.string.course_test_total_number), allExercises.size());
            resultTimeTv.setText(text);
            rightRateTv.setText(R.string.course_not_join);
        }

        // 判断错题的长度
        if (wrongExercises.size() < 1) {
            // 错题为0道，隐藏错题按钮
            vDivider.setVisibility(View.GONE);
            onlyWrongBtn.setVisibility(View.GONE);
        } else {
          vDivider.setVisibility(View.VISIBLE);
            onlyWrongBtn.setVisibility(View.VISIBLE);
        }

        lvExercises.setVisibility(View.VISIBLE);

    }

    /**
     * 获取问答题数量
     */
    private int questionSize(List<CourseResDetail> allExercises) {
        // Counts the items of itemType 6 so that showDetails can leave them out of the correct
        // count.
        int count = 0;
        for(CourseResDetail courseResDetail : allExercises){
            if(courseResDetail.getItemType() == 6){
                count++;
            }
        }
        return count;
    }

    /**
     * Gives the tabs their "all selected" look: green bold text and a green underline for "all",
     * plain dark text and the default line for "wrong". showAlltest repeats this styling inline.
     */
    private void showDefaultBtn() {
        allBtn.setTextColor(getResources().getColor(R.color.course_green));
        TextPaint tp_all = allBtn.getPaint();
        tp_all.setFakeBoldText(true);
        tvAllUnderline.setBackgroundColor(getResources().getColor(R.color.course_green));

        onlyWrongBtn.setTextColor(getResources().getColor(
            R.color.app_black_txt));
        TextPaint tp_wrong = onlyWrongBtn.getPaint();
        tp_wrong.setFakeBoldText(false);
        tvWrongUnderline.setBackgroundColor(getResources().getColor(R.color.course_default_line));
    }


    @Override
    public void showAlltest(List<CourseResDetail> all_items,
        List<CourseResDetail> wrong_items, boolean isJoin) {
        allBtn.setTextColor(getResources().getColor(R.color.course_green));
        TextPaint tp_all = allBtn.getPaint();
        tp_all.setFakeBoldText(true);
        tvAllUnderline.setBackgroundColor(getResources().getColor(R.color.course_green));

        onlyWrongBtn.setTextColor(getResources().getColor(
            R.color.app_black_txt));
        TextPaint tp_wrong = onlyWrongBtn.getPaint();
        tp_wrong.setFakeBoldText(false);
        tvWrongUnderline.setBackgroundColor(getResources().getColor(R.color.course_default_line));


        // The data is swapped before the visibility checks. The list scrolls back to the top only
        // when the tab bar is visible, that is when both lists have items.
        adapter.setDataList(all_items, isJoin);
        if (all_items != null && !all_items.isEmpty()) {
            if( (wrong_items != null && !wrong_items.isEmpty())){
                llChooseContainer.setVisibility(View.VISIBLE);
                lvExercises.setSelection(0);
            }else{
                llChooseContainer.setVisibility(View.GONE);
            }
        } else {
            llChooseContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void showOnlyWrongText(List<CourseResDetail> wrong_items, boolean isJoin) {
        // This is the reverse of the "all" styling: the wrong tab turns green and bold, and the
        // all tab goes plain.
        allBtn.setTextColor(getResources().getColor(R.color.app_black_txt));
        TextPaint tp_all = allBtn.getPaint();
        tp_all.setFakeBoldText(false);
        tvAllUnderline.setBackgroundColor(getResources().getColor(R.color.course_default_line));

        onlyWrongBtn.setTextColor(getResources().getColor(R.color.course_green));
        TextPaint tp_wrong = onlyWrongBtn.getPaint();
        tp_wrong.setFakeBoldText(true);
        tvWrongUnderline.setBackgroundColor(getResources().getColor(R.color.course_green));

        adapter.setDataList(wrong_items, isJoin);
        // Scrolls to the first wrong item only when there is one. With an empty list the adapter
        // is simply cleared.
        if (wrong_items != null && !wrong_items.isEmpty()) {
            lvExercises.setSelection(0);
        }
    }

    @Override
    public void doRefresh() {
        // Reads the arguments again and asks the presenter to reload. It shares the path initData
        // uses but skips creating the presenter and the adapter.
        refreshData();
    }

}
