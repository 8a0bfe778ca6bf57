/*
 * Backs a list of classes, showing each class name in a row built from item_clazz_list.
 * setDataList replaces the held list and refreshes the view. Rows are reused through a holder kept
 * in each view's tag. The divider line is hidden only on the last row.
 */
package com.prirator.android.mt.parent.activity.children.clazz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.bean.invite.Clazz;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级列表适配器
 *
 */
public class ClazzsListAdatper extends BaseAdapter {

  /**
   * 操作上下文
   */
  private Context mContext;

  private LayoutInflater mInflater;
  private List<Clazz> mClazzs = new ArrayList<Clazz>();

  public ClazzsListAdatper(Context mContext) {
    super();
    this.mContext = mContext;
    mInflater = LayoutInflater.from(mContext);
  }

  /**
   * 动态加载班级数据来源
   * 
   * @param clazzs 班级数据
   */
  public void setDataList(List<Clazz> clazzs) {
    // Null or empty input leaves the current rows as they are, so this method cannot clear the
    // list.
    if (clazzs != null && clazzs.isEmpty() == false) {
      mClazzs.clear();
      mClazzs.addAll(clazzs);
      notifyDataSetChanged();
    }
  }

  @Override
  public int getCount() {
    return mClazzs.size();
  }

  @Override
  public Clazz getItem(int position) {
    return mClazzs.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The id is simply the row position, not a value taken from the Clazz item.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder vh;
    // A recycled row already carries its holder in its tag, so findViewById runs only once per row
    // view.
    if (convertView == null) {
      convertView = mInflater.inflate(R.layout.item_clazz_list, parent, false);
      vh = new ViewHolder();
      vh.textView = (TextView) convertView.findViewById(R.id.clazz_name_tv);
      vh.lineIv = (ImageView) convertView.findViewById(R.id.last_line_iv);
      convertView.setTag(vh);
    } else {
      vh = (ViewHolder) convertView.getTag();
    }
    vh.textView.setText(getItem(position).getClassName());
    // With one row, that row is also the last, so both branches hide the line. The other rows must
    // set VISIBLE explicitly, because a recycled view may still be GONE from an earlier last row.
    if (getCount() == 1){
      vh.lineIv.setVisibility(View.GONE);
    } else if (position == getCount() - 1){
      vh.lineIv.setVisibility(View.GONE);
    } else {
      vh.lineIv.setVisibility(View.VISIBLE);
    }
    return convertView;
  }

  /**
   * Caches a row's name text and divider image so that rebinding skips the lookups.
   */
  class ViewHolder {

    TextView textView;
    ImageView lineIv;
  }

}
