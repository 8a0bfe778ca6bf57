/*
 * Lists the account's children so one can be picked. The currently selected child is drawn in the
 * app's main color and every other child in black text. The child list and the selected id are
 * fixed when the adapter is built.
 */
package com.prirator.android.mt.parent.biz.mycourse.list;

import android.content.Context;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.bean.personcenter.UserExt;

import java.util.List;

public class ChooseChildCourseAdapter extends BaseAdapter {

    private List<UserExt.Child> mChildren;
    private Context mContext;
    private String mCurrentChildId;

    public ChooseChildCourseAdapter(List<UserExt.Child> children, Context context, String currentChildId) {
        this.mChildren = children;
        this.mContext = context;
        this.mCurrentChildId = currentChildId;
    }

    @Override
    public int getCount() {
        return mChildren.size();
    }

    @Override
    public Object getItem(int position) {
        return mChildren.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions, so an id changes if the list order changes.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.choose_child_course_item, parent, false);

        // field_tv is the only view in the row that gets filled in.
        TextView childNameTv = (TextView) view.findViewById(R.id.field_tv);

        // A null current id leaves every row black. Otherwise, the row whose child id equals the
        // current id is highlighted.
        if (null != mCurrentChildId && mCurrentChildId.equals(mChildren.get(position).getId())) {
            int textColor = mContext.getResources().getColor(R.color.app_main_color);
            childNameTv.setTextColor(textColor);
        } else {
            int textColor = ContextCompat.getColor(mContext,R.color.app_black_txt);
            childNameTv.setTextColor(textColor);
        }

        childNameTv.setText(mChildren.get(position).getName());

        return view;
    }
}
