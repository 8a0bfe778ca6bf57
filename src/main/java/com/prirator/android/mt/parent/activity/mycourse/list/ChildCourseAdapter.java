/*
 * Shows a list of courses as rows inflated from item_course, filling each row from one CourseInfo.
 * getView reuses rows through a CourseViewHolder kept in the view's tag, then fills in the time
 * range, the date header, the name, the flag icons, the teacher and the divider. The date header
 * and the divider both come from comparing a course's start time with its neighbour's through
 * TimeHelper.isDiffDay. Because of that, courses of one day share a single header only when they
 * sit next to each other in the list. The only data state is mCourseInfos, which changes through
 * addCourses or clearAndAddCourse.
 */
package com.prirator.android.mt.parent.activity.mycourse.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.bean.mycourse.CourseInfo;
import com.prirator.android.mt.parent.biz.mycourse.list.CourseHelper;
import com.prirator.android.mt.parent.util.TimeHelper;
import com.prirator.android.mt.parent.view.ListTagTextView;

import java.util.ArrayList;
import java.util.List;

public class ChildCourseAdapter extends BaseAdapter{

    /**
     * Backing list whose indexes are the list positions; getCount, getItem and the neighbour
     * checks in getView all read it directly.
     */
    private List<CourseInfo> mCourseInfos;
    private Context mContext;

    public ChildCourseAdapter(Context context) {
        mCourseInfos = new ArrayList<>();
        this.mContext = context;
    }

    /**
     * Appends to the current items rather than replacing them; notifyDataSetChanged makes the list
     * ask again for getCount and getView.
     */
    public void addCourses(List<CourseInfo> courseInfos) {
        mCourseInfos.addAll(courseInfos);
        notifyDataSetChanged();
    }

    /**
     * Goes through addCourses, so the clear and the refill raise a single notifyDataSetChanged.
     */
    public void clearAndAddCourse(List<CourseInfo> courseInfos) {
        mCourseInfos.clear();
        addCourses(courseInfos);
    }

    /**
     * Each flag sets its icon to VISIBLE or GONE. Both branches are needed because a reused row
     * could still show an icon from the item it held before. mSwtyTv is an ImageView despite its
     * suffix.
     */
    private void initCourseSource(CourseViewHolder holder, int position) {
        if (mCourseInfos.get(position).isJxhd()) {
            holder.mJxhdIv.setVisibility(View.VISIBLE);
        }else {
            holder.mJxhdIv.setVisibility(View.GONE);
        }
        if (mCourseInfos.get(position).isWlzy()){
            holder.mWlzyIv.setVisibility(View.VISIBLE);
        }else {
            holder.mWlzyIv.setVisibility(View.GONE);
        }
        if (mCourseInfos.get(position).isPlcy()){
            holder.mPlcyIv.setVisibility(View.VISIBLE);
        }else {
            holder.mPlcyIv.setVisibility(View.GONE);
        }
        if (mCourseInfos.get(position).isVote()){
            holder.mVoteIv.setVisibility(View.VISIBLE);
        }else {
            holder.mVoteIv.setVisibility(View.GONE);
        }
        if (mCourseInfos.get(position).isFeud()){
            holder.mFeudIv.setVisibility(View.VISIBLE);
        }else {
            holder.mFeudIv.setVisibility(View.GONE);
        }
        if (mCourseInfos.get(position).isSwty()){
            holder.mSwtyTv.setVisibility(View.VISIBLE);
        }else {
            holder.mSwtyTv.setVisibility(View.GONE);
        }
    }

    /**
     * Subject styling is left to CourseHelper.showStyle. The name line is the unit name, a space,
     * then the course name, and the unit part is left out only when it equals the empty string.
     * For example, unit "Unit 3" and course "Fractions" give "Unit 3 Fractions".
     */
    private void initCourseName(CourseViewHolder holder, int position) {
        CourseHelper.showStyle(mContext, mCourseInfos.get(position).getSubjectName(), holder.mSubNameTv);
        StringBuilder sb = new StringBuilder();
        if (!"".equals(mCourseInfos.get(position).getUnitName())){
            sb.append(mCourseInfos.get(position).getUnitName() + " ");
        }
        sb.append(mCourseInfos.get(position).getCourseName());
        holder.mCourseNameTV.setText(sb.toString());
    }

    /**
     * The time text is "start-end", with each part formatted by TimeHelper.getSpecificToMinute.
     */
    private void initDateData(CourseViewHolder holder, int position) {
        holder.mTimeZoneTv.setText(TimeHelper.getSpecificToMinute(mCourseInfos.get(position).getStartTime()) + "-" + TimeHelper.getSpecificToMinute(mCourseInfos.get(position).getEndTime()));
        // The date header is shown only for the first course of each day
        if (position == 0) {
            showCourseDate(holder, mCourseInfos.get(position).getStartTime(), position);
        } else {
            if (TimeHelper.isDiffDay(mCourseInfos.get(position-1).getStartTime(), mCourseInfos.get(position).getStartTime())) {
                showCourseDate(holder, mCourseInfos.get(position).getStartTime(), position);
            } else {
                // Hiding the header here matters, because a reused row may still show a header
                // from its earlier item.
                holder.mDateRl.setVisibility(View.GONE);
            }
        }
    }

    private void showCourseDate(CourseViewHolder holder, long date, int position) {
        holder.mDateRl.setVisibility(View.VISIBLE);
        holder.mDateTv.setText(TimeHelper.getListItemHeaderTimeShow(date));

    }

    @Override
    public int getCount() {
        return mCourseInfos.size();
    }

    @Override
    public CourseInfo getItem(int position) {
        return mCourseInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not stay with an item when the list is cleared
        // or refilled.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CourseViewHolder courseViewHolder;
        if (convertView == null) {
            courseViewHolder = new CourseViewHolder();
            // Passing parent with false gives the row its layout params without attaching it; the
            // list attaches it itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_course, parent, false);
            courseViewHolder.mDateTv = (TextView) convertView.findViewById(R.id.date_tv);
            courseViewHolder.mDateRl = (RelativeLayout) convertView.findViewById(R.id.date_rl);
            courseViewHolder.mSubNameTv = (ListTagTextView) convertView.findViewById(R.id.subject_name_tv);
            courseViewHolder.mCourseNameTV = (TextView) convertView.findViewById(R.id.course_name_tv);
            courseViewHolder.mTimeZoneTv = (TextView) convertView.findViewById(R.id.time_zone_tv);
            courseViewHolder.mTeacherNameTv = (TextView) convertView.findViewById(R.id.teacher_name_tv);
            courseViewHolder.mJxhdIv = (ImageView) convertView.findViewById(R.id.jxhd_iv);
            courseViewHolder.mWlzyIv = (ImageView) convertView.findViewById(R.id.wlzy_iv);
            courseViewHolder.mPlcyIv = (ImageView) convertView.findViewById(R.id.plcy_iv);
            courseViewHolder.mVoteIv = (ImageView) convertView.findViewById(R.id.vote_iv);
            courseViewHolder.mFeudIv = (ImageView) convertView.findViewById(R.id.feud_iv);
            courseViewHolder.mSwtyTv = (ImageView) convertView.findViewById(R.id.swty_iv);
            courseViewHolder.mDividerLineIv = (ImageView) convertView.findViewById(R.id.divider_line_iv);
            courseViewHolder.mCourseDetailLl = (LinearLayout) convertView.findViewById(R.id.course_detail_ll);
            // Keeping the holder in the tag means a reused row skips every findViewById.
            convertView.setTag(courseViewHolder);
        } else {
            courseViewHolder = (CourseViewHolder) convertView.getTag();
        }
        initDateData(courseViewHolder, position);
        initCourseName(courseViewHolder, position);
        initCourseSource(courseViewHolder, position);
        courseViewHolder.mTeacherNameTv.setText(mCourseInfos.get(position).getTeacherName());
        // No divider before a new day or after the last item
        if (position+1 < getCount() && TimeHelper.isDiffDay(getItem(position).getStartTime(), getItem(position + 1).getStartTime())) {
            // For courses on Mon, Mon, Tue: position 0 shows its divider, position 1 hides it
            // because the next course is on a new day, and position 2 hides it because it is the
            // last.
            courseViewHolder.mDividerLineIv.setVisibility(View.GONE);
        } else if (position == getCount()-1) {
            courseViewHolder.mDividerLineIv.setVisibility(View.GONE);
        }else {
            courseViewHolder.mDividerLineIv.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Caches the row's child views so rebinding a reused row only sets values.
     */
    class CourseViewHolder {
        public  TextView mDateTv;
        public RelativeLayout mDateRl;
        public ListTagTextView mSubNameTv;
        public TextView mCourseNameTV;
        public TextView mTimeZoneTv;
        public TextView mTeacherNameTv;
        public ImageView mJxhdIv;
        public ImageView mWlzyIv;
        public ImageView mPlcyIv;
        public ImageView mVoteIv;
        public ImageView mFeudIv;
        public ImageView mSwtyTv;
        public ImageView mDividerLineIv;
        public LinearLayout mCourseDetailLl;
    }
}
