/*
 * Turns a list of child records into list rows, each showing a label, a name and a class. getView
 * reuses rows through a view holder kept as the view's tag. With exactly one child the label is
 * the single baby string; otherwise getStudentItem supplies a lettered label. The list is stored
 * as given, not copied.
 */
package com.prirator.android.mt.parent.activity.personprofile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.bean.personcenter.UserExt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChildrenAdapter extends BaseAdapter {
    
    private Context context;
    private List<UserExt.Child> children;
    
    public ChildrenAdapter(Context context, List<UserExt.Child> children) {
        this.context = context;
        this.children = children;
    }

    @Override
    public int getCount() {
        return children.size();
    }

    @Override
    public Object getItem(int position) {
        return children.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated only when no recycled view is offered, and its holder is cached in
        // the tag.
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_children, null);
            holder = new ViewHolder();
            holder.tvChildNumber = (TextView)convertView.findViewById(R.id.tv_child_number);
            holder.tvChildName = (TextView)convertView.findViewById(R.id.tv_child_name);
            holder.tvChildClass = (TextView)convertView.findViewById(R.id.tv_child_class);
            convertView.setTag(holder);
        }
        // Reading the tag here serves both new and recycled rows.
        holder = (ViewHolder)convertView.getTag();
        if(children.size() == 1) {
            holder.tvChildNumber.setText(context.getString(R.string.baby));
        } else {
            holder.tvChildNumber.setText(getStudentItem(position));
        }
        holder.tvChildName.setText(children.get(position).getName());
        holder.tvChildClass.setText(children.get(position).getClazz());
        return convertView;
    }

    public class ViewHolder {
        TextView tvChildNumber, tvChildName, tvChildClass;
    }
    
    public String getStudentItem(int position) {
        // Builds a label for every position on each call, then returns just the one asked for.
        Map<Integer, String> map = new HashMap<Integer, String>();
        for (int i = 0; i < getCount(); i++) {
            // The letter is 65 plus the index, so index 0 gives 'A' and index 2 gives 'C'.
            map.put(i, context.getString(R.string.baby_more, (char) (65 + i)));
        }
        return map.get(position);
    }

}
