/*
 * Builds the detail screen for one teaching snapshot of a course. The header fields come straight
 * from the launching intent's extras. The resource sections are fetched by CourseDetailPresenter,
 * which calls back through the ICourseDetailView methods to drive the loading view, fill the
 * answer-race and vote summaries, and append expandable sections to resContainer. Projection
 * sections show a five-column image grid that opens NetPhotoBrowserActivity. Other sections list
 * CourseResItem rows, and onClick routes each tap by the CourseResourceType stored in the row's
 * tag. initData creates and attaches the presenter, so doRefresh relies on it having run first.
 */
package com.prirator.android.mt.parent.activity.mycourse.detail;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.annex.PreviewFileActivity;
import com.prirator.android.mt.parent.activity.base.BaseActivity;
import com.prirator.android.mt.parent.activity.myalbum.NetPhotoBrowserActivity;
import com.prirator.android.mt.parent.bean.mycourse.TeachingSnapshotRecord;
import com.prirator.android.mt.parent.biz.mycourse.detail.CourseDetailPresenter;
import com.prirator.android.mt.parent.biz.mycourse.detail.ICourseDetailView;
import com.prirator.android.mt.parent.biz.mycourse.list.CourseHelper;
import com.prirator.android.mt.parent.constant.Constants;
import com.prirator.android.mt.parent.constant.CourseResourceType;
import com.prirator.android.mt.parent.constant.FileType;
import com.prirator.android.mt.parent.util.DensityUtil;
import com.prirator.android.mt.parent.util.TimeHelper;
import com.prirator.android.mt.parent.view.ListTagTextView;
import com.prirator.android.mt.parent.view.MyGridView;
import com.prirator.android.mt.parent.view.course.CourseResItem;
import com.prirator.android.mt.parent.view.expandable.ExpandableVerticalView;
import com.prirator.android.mt.parent.view.loadview.SFLoadingView;

import java.util.ArrayList;
import java.util.List;

public class CourseDetailActivity extends BaseActivity<CourseDetailPresenter> implements View.OnClickListener, ICourseDetailView, SFLoadingView.LoadingRefreshListener {
    private ListTagTextView tvSubject;
    private TextView tvCourse;
    private TextView tvTeacher;
    private TextView tvTime;
    private TextView tvDayOfMonth;
    private TextView tvDayOfWeek;
    /**
     * Holds both summary rows; it is made visible on the first notifyShow call for either type.
     */
    private LinearLayout raceAndVote;
    private RelativeLayout rlAnswerRace;
    private TextView tvAnswerRace;
    private RelativeLayout rlVotes;
    private TextView tvVotes;
    /**
     * Separates the answer-race and vote rows; notifyShow shows it only when told both exist.
     */
    private View vDivider;
    private LinearLayout resContainer;

    @Override
    public void initViews(Context context, View root, Bundle savedInstanceState) {
        tvSubject = (ListTagTextView) findViewById(R.id.tv_subject_name);
        tvCourse = findTv(R.id.tv_course_name);
        tvTeacher = findTv(R.id.tv_teacher_name);
        tvTime = findTv(R.id.tv_subject_time);
        tvDayOfMonth = findTv(R.id.tv_date);
        tvDayOfWeek = findTv(R.id.tv_day);
        raceAndVote = (LinearLayout) findViewById(R.id.race_and_vote);
        rlAnswerRace = (RelativeLayout) findViewById(R.id.rl_answer_race);
        tvAnswerRace = (TextView) findViewById(R.id.tv_answer_race);
        rlVotes = (RelativeLayout) findViewById(R.id.rl_votes);
        tvVotes = (TextView) findViewById(R.id.tv_votes);
        vDivider = findViewById(R.id.answer_votes_divider);
        resContainer = (LinearLayout) findViewById(R.id.res_container);
    }

    /**
     * Casts without checking, so an id that points to a non-TextView throws ClassCastException.
     */
    private TextView findTv(int RID) {
        return (TextView) findViewById(RID);
    }

    @Override
    public void initListeners() {
        // Retrying from the loading view's error or empty state re-requests resources through
        // doRefresh.
        mLoadView.setRefreshListener(this);
    }

    @Override
    public void initData() {
        mHeader.setActionTitle(getName());
        // The launching intent must carry extras, because data is dereferenced without a null
        // check.
        Bundle data = getIntent().getExtras();
        String teachingSnapshotId = data.getString("teachingSnapshotId");
        String childId = data.getString("childId");

        // The view is attached before init and the first fetch so the presenter's callbacks have a
        // target.
        presenter = new CourseDetailPresenter();
        presenter.attachView(this);
        presenter.init(teachingSnapshotId, childId);
        presenter.getCourseResources();

        CourseHelper.showStyle(this, data.getString("subjectName"), tvSubject);
        tvCourse.setText(data.getString("courseName"));
        tvTeacher.setText(data.getString("teacherName"));
        // Bundle.getLong returns 0 for a missing key, so an absent time is formatted as that
        // value.
        long startTime = data.getLong("startTime");
        long endTime = data.getLong("endTime");
        // Start and end are each cut to minute precision and joined with a hyphen.
        String timeInterval = TimeHelper.getSpecificToMinute(startTime) + "-"
                + TimeHelper.getSpecificToMinute(endTime);
        tvTime.setText(timeInterval);
        tvDayOfMonth.setText(TimeHelper.getDayOfMonth(startTime));
        String dayOfWeek;
        // The day label is taken from startTime only; a same-day start shows the localized "today"
        // string instead of a weekday name.
        if(TimeHelper.isToday(startTime)){
            dayOfWeek = getString(R.string.today);
        }else{
            dayOfWeek = TimeHelper.getDisplayDayOfWeek(startTime, TimeHelper.ArrayType.WEEK_DAY_IDS);
        }
        tvDayOfWeek.setText(dayOfWeek);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_course_detail;
    }

    @Override
    public String getName() {
        return getString(R.string.scan_course);
    }

    @Override
    public void doRefresh() {
        presenter.getCourseResources();
    }

    @Override
    public void beginLoading() {
        mLoadView.showLoading();
    }

    @Override
    public void showFailedView(String string) {
        mLoadView.showErr(string);
    }

    @Override
    public void loadingComplete() {
        mLoadView.setGone();
    }

    @Override
    public void showEmptyView(){
        mLoadView.showEmpty(R.string.course_res_data_null);
    }

    @Override
    public void notifyShow(CourseResourceType type, int count, int total, boolean both) {
        // Each call reveals only its own row and sets that row's text; no branch hides a row, so a
        // row stays visible once shown. With count 3 and total 5, both numbers are passed as
        // strings into the overview format resource.
        if (type == CourseResourceType.ANSWER_RACE) {
            String content = String.format(getString(R.string.answer_race_overview), String.valueOf(count),
                    String.valueOf(total));
            raceAndVote.setVisibility(View.VISIBLE);
            rlAnswerRace.setVisibility(View.VISIBLE);
            tvAnswerRace.setText(content);
        } else if (type == CourseResourceType.VOTES) {
            String content = String.format(getString(R.string.votes_overview), String.valueOf(count),
                    String.valueOf(total));
            raceAndVote.setVisibility(View.VISIBLE);
            rlVotes.setVisibility(View.VISIBLE);
            tvVotes.setText(content);
        }
        // The divider is recomputed on every call from the both flag, so the last call decides its
        // visibility.
        if(both){
            vDivider.setVisibility(View.VISIBLE);
        }else{
            vDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public void drawProjectionView(CourseResourceType type, String title, final List<TeachingSnapshotRecord> sourceData) {
        // Each call appends one more section to the end of resContainer.
        ExpandableVerticalView view = new ExpandableVerticalView(this);
        view.setTitle(title);
        // Physical projection sections hide the right-hand part of the section header.
        if(type == CourseResourceType.PHYSICAL_PROJECTION){
            view.setRightGone();
        }
        // Both id lists follow sourceData order, so a grid position indexes all three lists alike;
        // a record whose getImages() is null throws here.
        final ArrayList<String> fileIds = new ArrayList<>();
        final ArrayList<String> originalFileIds = new ArrayList<>();
        for(TeachingSnapshotRecord record : sourceData){
            fileIds.add(record.getImages().getType6());
            originalFileIds.add(record.getImages().getType0());
        }
        MyGridView gridView = new MyGridView(this);
        LinearLayout.LayoutParams gvLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        gvLp.gravity = Gravity.CENTER_HORIZONTAL;
        // Margins and spacing are given in dp and converted to pixels through DensityUtil.
        gvLp.leftMargin = DensityUtil.dip2px(15);
        gvLp.rightMargin = DensityUtil.dip2px(15);
        gvLp.topMargin = DensityUtil.dip2px(8);
        gvLp.bottomMargin = DensityUtil.dip2px(8);
        gridView.setLayoutParams(gvLp);
        gridView.setAdapter(new ProjectionGridAdapter(this, sourceData, mGlideManager));
        gridView.setNumColumns(5);
        gridView.setVerticalSpacing(DensityUtil.dip2px(8));
        // A fully transparent selector, so pressing a cell draws no highlight.
        gridView.setSelector(new ColorDrawable(0));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent();
                Bundle bundle = new Bundle();
                // The tapped record's type6 id marks the starting image; the full lists let the
                // browser page through every image in the section.
                String fileId = sourceData.get(position).getImages().getType6();
                bundle.putString(Constants.NET_PHOTO_CURRENT_FILE_KEY, fileId);
                bundle.putStringArrayList(Constants.NET_PHOTO_FILES_KEY, fileIds);
                bundle.putStringArrayList(Constants.NET_ORIGINAL_PHOTO_FILES_KEY, originalFileIds);
                bundle.putInt(Constants.NET_PHOTO_SOURCE, 2);
                bundle.putInt(Constants.NET_PHOTO_SHOW_TYPE, 1);
                it.putExtras(bundle);
                it.setClass(CourseDetailActivity.this, NetPhotoBrowserActivity.class);
                startActivity(it);
            }
        });
        view.addItem(gridView);
        resContainer.addView(view);
    }

    @Override
    public void drawExpandableView(CourseResourceType type, String title, List<TeachingSnapshotRecord> sourceData) {
        ExpandableVerticalView view = new ExpandableVerticalView(this);
        view.setTitle(title);
        // Resource sections open expanded, unlike projection sections, which keep the view's
        // default.
        view.setDefaultExpand(true);
        // Class exercises show a fixed rate label in the header; other sections show
        // sourceData.size(), which counts every record, including ones skipped below.
        if(type == CourseResourceType.CLASS_EXERCISE){
            view.setRightText(getString(R.string.rate_self_and_aver));
        }else {
            view.setRightText(String.valueOf(sourceData.size()));
        }
        int count = 0;
        for(TeachingSnapshotRecord record : sourceData){
            FileType fileType = FileType.parse(record.getContentType());
            // Records whose file type is not supported get no row at all.
            if(fileType.isSupport()) {
                CourseResItem item = new CourseResItem(this);
                int RID = fileType.getIcon();
                // -1 means the file type has no icon of its own; exercise and web sections fall
                // back to their own icons, and any other section leaves the item's default icon.
                if (RID == -1) {
                    if(type == CourseResourceType.CLASS_EXERCISE){
                        item.setIcon(R.drawable.course_detail_icon_exercise);
                    }else if(type == CourseResourceType.WEB_RESOURCES){
                        item.setIcon(R.drawable.course_detail_icon_web_default);
                    }
                } else {
                    item.setIcon(RID);
                }
                // A non-empty content type is appended as an extension, so name "notes" with type
                // "pdf" displays as "notes.pdf".
                if(record.getContentType() != null && !record.getContentType().equals("")){
                    String resName = record.getResourceName() + "." + record.getContentType();
                    item.setResName(resName);
                }else{
                    String resName = record.getResourceName();
                    item.setResName(resName);
                }
                if(type == CourseResourceType.CLASS_EXERCISE){
                    // The join flag is the string "1"; a null isJoin throws NullPointerException
                    // here.
                    item.setExercisePerformanceWithJoinStatus(record.getSelfRate(), record.getAvgRate(), record.getIsJoin().equals("1"), record.getIsQuestion());
                }
                // count grows only for added rows but is compared with the full list size. With
                // three records where the last is unsupported, rows 1 and 2 have count 1 and 2,
                // both below 3, so both show a divider.
                count ++;
                if(count < sourceData.size()) {
                    item.showChildDivider();
                }
                item.setData(record);
                // The section type in the tag and the record set by setData are what onClick reads
                // back.
                item.setTag(type);
                item.setOnClickListener(this);
                view.addItem(item);
            }
        }
        resContainer.addView(view);
    }

    @Override
    public void onClick(View v) {
        // Only rows built in drawExpandableView carry a type tag; a view with no tag is ignored,
        // and a tagged view is assumed to be a CourseResItem.
        CourseResourceType type = (CourseResourceType) v.getTag();
        if(type != null) {
            Intent it = new Intent();
            Bundle bundle = new Bundle();
            TeachingSnapshotRecord record = ((CourseResItem)v).getData();
            switch (type) {
                // Exercise details receive the record's fields one by one, with the join flag
                // converted to a boolean.
                case CLASS_EXERCISE:
                    it.setClass(this, CourseResDetailActivity.class);
                    bundle.putString("childId", presenter.getChildId());
                    bundle.putString("teachingSnapshotRecordId", record.getTeachingSnapshotRecordId());
                    bundle.putString("fileName", record.getResourceName());
                    bundle.putString("selfRate", record.getSelfRate());
                    bundle.putString("avgRate", record.getAvgRate());
                    bundle.putString("startTime", record.getStartTime());
                    bundle.putString("endTime", record.getEndTime());
                    bundle.putBoolean("isJoin", record.getIsJoin().equals("1"));
                    bundle.putInt("isQuestion", record.getIsQuestion());
                    it.putExtras(bundle);
                    startActivity(it);
                    break;
                case WEB_RESOURCES:
                    // A blank or missing URL makes the tap do nothing; if no app can open the URL,
                    // the exception is caught and only printed.
                    if(record.getResourceUrl() != null && !record.getResourceUrl().isEmpty()){
                        it.setAction(Intent.ACTION_VIEW);
                        it.setData(Uri.parse(record.getResourceUrl()));
                        try {
                            startActivity(it);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case TEACHING_COURSE_WARE:
                    // Without a preview URL the whole record is serialized to
                    // CourseResDetailActivity; with one, PreviewFileActivity loads that URL. Both
                    // paths pass fileName.
                    if(GeneralUtils.isNullOrEmpty(record.getPreviewUrl())){
                        it.setClass(this, CourseResDetailActivity.class);
                        bundle.putString("childId", presenter.getChildId());
                        bundle.putSerializable("course_res_data", record);
                    }else{
                        it.setClass(this, PreviewFileActivity.class);
                        bundle.putString("previewUrl", record.getPreviewUrl());
                    }
                    bundle.putString("fileName", record.getResourceName());
                    it.putExtras(bundle);
                    startActivity(it);
                    break;
                // Projection sections never reach this listener because their grids use their own
                // item click handler.
                default:
                    break;
            }
        }
    }
}
