/*
 * Feeds an ExpandableListView with one group per SchoolEnrollments record and one child row per
 * School in that record's school list. Group rows display the record's user name, but getGroup
 * hands back the record's ID number so click handlers can pass it on. Both row kinds reuse
 * recycled views through small holder objects kept in the view tag. Child rows format the school
 * code through a string resource and show a divider under every child except the last in its
 * group.
 */
package com.prirator.android.mt.parent.activity.children.signup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.bean.children.signup.School;
import com.prirator.android.mt.parent.bean.children.signup.SchoolEnrollments;

import java.util.ArrayList;
import java.util.List;

public class EntryRecordListAdapter extends BaseExpandableListAdapter {

    private Context context;

    /**
     * Group positions index straight into this list, and the constructor replaces the initial
     * empty list with the caller's list.
     */
    private List<SchoolEnrollments> records = new ArrayList<SchoolEnrollments>();
    /**
     * Working reference that getChildView reassigns to the current group's school list on each
     * call.
     */
    private List<School> schools = new ArrayList<School>();

    public EntryRecordListAdapter(Context context, ArrayList<SchoolEnrollments> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they do not stay tied to a record when the list changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getGroupCount() {
        return records.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Child rows per group equal that record's school count, e.g. a record with two schools
        // yields two rows.
        return records.get(groupPosition).getSchools().size();
    }

    @Override
    public String getGroup(int groupPosition) {
        // Returns the ID number rather than the record; EntryRecordListFragment reads it on child
        // clicks to open the detail screen.
        return records.get(groupPosition).getIdNumber();
    }

    @Override
    public School getChild(int groupPosition, int childPosition) {
        return records.get(groupPosition).getSchools().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at zero in every group, so they are unique only within one group.
        return childPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupHolder;
        // Inflates and looks up views only when nothing is recycled; otherwise it reads the holder
        // back from the tag, which assumes the recycled view was built here.
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_school_enrollment_group_view, null);
            groupHolder = new GroupViewHolder();
            groupHolder.tvChildName = (TextView) convertView.findViewById(R.id.tv_child_name);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupViewHolder) convertView.getTag();
        }
        // The visible text is the user name, not the ID number that getGroup returns.
        groupHolder.tvChildName.setText(records.get(groupPosition).getUserName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childHolder;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_school_enrollment_child_view, null);
            childHolder = new ChildViewHolder();
            childHolder.tvSchoolName = (TextView) convertView.findViewById(R.id.tv_school_name);
            childHolder.tvSchoolCode = (TextView) convertView.findViewById(R.id.tv_school_code);
            childHolder.dividerLine = convertView.findViewById(R.id.view_record_divider_line);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildViewHolder) convertView.getTag();
        }
        schools = records.get(groupPosition).getSchools();
        childHolder.tvSchoolName.setText(schools.get(childPosition).getSchoolName());
        // The school code goes through getShowInfo so it appears inside the localized format text.
        childHolder.tvSchoolCode.setText(getShowInfo(schools.get(childPosition).formatCode()));
        // Dividers separate children within a group; in a group of three schools, the first two
        // show a divider and the last hides it.
        if(!isLastChild){
            childHolder.dividerLine.setVisibility(View.VISIBLE);
        }else{
            childHolder.dividerLine.setVisibility(View.GONE);
        }
        return convertView;
    }

    private String getShowInfo(String schoolCode) {
        // Inserts the formatted code into the school_code_format resource text via String.format.
        return String.format(context.getString(R.string.school_code_format), schoolCode);
    }

    /**
     * Caches view lookups per row so findViewById runs only when a row is first inflated.
     */
    class GroupViewHolder {
        TextView tvChildName;
    }

    class ChildViewHolder {
        TextView tvSchoolName;
        TextView tvSchoolCode;
        View dividerLine;
    }
}
