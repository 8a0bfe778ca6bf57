/*
 * Shows the children's school-enrollment records as a permanently expanded list inside
 * FreshmanSignUpActivity, whose presenter supplies the records. initViews locates the list and
 * wires click handling; initData builds the adapter from the presenter's records and opens every
 * group. Each onStart sets the host header's title and disables its right-hand action. Tapping a
 * school passes that record's ID number and the School to the activity to open the detail view.
 * Every host access casts getActivity() to FreshmanSignUpActivity.
 */
package com.prirator.android.mt.parent.activity.children.signup;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.base.BaseFragment;
import com.prirator.android.mt.parent.bean.children.signup.School;
import com.prirator.android.mt.parent.bean.children.signup.SchoolEnrollments;
import com.prirator.android.mt.parent.biz.children.signup.FreshmanSignUpPresenter;

import java.util.ArrayList;

/**
 * 入学记录
 */
public class EntryRecordListFragment extends BaseFragment<Object> implements ExpandableListView.OnChildClickListener {

    private EntryRecordListAdapter mAdapter;
    private ExpandableListView mRecordLv;

    /**
     * Takes no arguments; the records come from the host activity's presenter rather than a
     * Bundle.
     */
    public static EntryRecordListFragment newInstance() {
        EntryRecordListFragment entryRecordListFragment = new EntryRecordListFragment();
        return entryRecordListFragment;
    }

    @Override
    public void initViews(Context context, View root, Bundle savedInstanceState) {
        mRecordLv = (ExpandableListView) root.findViewById(R.id.entry_record_list);
        mRecordLv.setOnChildClickListener(this);
        // Returning true consumes group taps, so groups cannot be collapsed and stay open after
        // expandAllGroupView.
        mRecordLv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initData() {
        initEntryRecordList();
    }

    @Override
    public void onStart() {
        // The header belongs to the activity, so title and right action are reset each time this
        // fragment starts.
        super.onStart();
        updateActivityActionTitle();
        hideRightTxt();
    }

    private void updateActivityActionTitle(){
        ((FreshmanSignUpActivity) getActivity()).mHeader.setActionTitle(getName());
    }

    private void hideRightTxt(){
        ((FreshmanSignUpActivity) getActivity()).mHeader.setActionRightVisible(View.INVISIBLE);
        ((FreshmanSignUpActivity) getActivity()).mHeader.setRightActionEnableStatus(false);
    }

    private void initEntryRecordList() {
        // With no activity or no presenter, no adapter is built and the list is left untouched.
        if(getActivity() != null){
            FreshmanSignUpPresenter  presenter = ((FreshmanSignUpActivity) getActivity()).presenter;
            if (presenter != null) {
                ArrayList<SchoolEnrollments> records = presenter.getChildrenSignUpRecords();
                mAdapter = new EntryRecordListAdapter(getContext(), records);
                mRecordLv.setVisibility(View.VISIBLE);
                mRecordLv.setAdapter(mAdapter);
                // Expansion must follow setAdapter, since it relies on the adapter's group count.
                expandAllGroupView();
            }
        }
    }

    private void expandAllGroupView() {
        // Skips empty or missing data; otherwise expands groups 0 through count minus one.
        if(mAdapter != null && mAdapter.getGroupCount() != 0 && mRecordLv != null) {
            for (int i = 0; i < mAdapter.getGroupCount(); i++)
                mRecordLv.expandGroup(i);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_entry_records;
    }

    @Override
    public String getName() {
        return getString(R.string.entry_record);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Because getGroup returns the ID number, this is the identifier handed to the detail
        // view.
        String idNumber = mAdapter.getGroup(groupPosition);
        School school = mAdapter.getChild(groupPosition, childPosition);
        ((FreshmanSignUpActivity) getActivity()).openEntryRecordDetail(idNumber, school);
        // Returning true marks the click as handled.
        return true;
    }
}
