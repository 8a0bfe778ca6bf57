/*
 * Shows sign records in a list, one row per SignInfo, with date labels that change with each
 * record's age. setData replaces the adapter's own list, addToTail appends to it and clear empties
 * it, and each change calls notifyDataSetChanged so the ListView draws its rows again. getView
 * inflates a row only when no recycled view is given and caches its child views in a ViewHolder
 * stored as the row's tag. initItemData then fills the row by comparing the record's upload time
 * with the row above. From that it picks the year label, the today, yesterday or month-day text,
 * the margins of a nested SignActionView, the first row's top padding and whether the last divider
 * shows.
 */
package com.prirator.android.mt.parent.activity.anbao.sign;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.bean.anbao.sign.SignInfo;
import com.prirator.android.mt.parent.util.DensityUtil;
import com.prirator.android.mt.parent.util.TimeHelper;

import java.util.ArrayList;
import java.util.List;

public class SignRecordAdapter extends BaseAdapter{
    private Context mContext;
    private List<SignInfo> mList;
    private LayoutInflater mInflater;
    /**
     * Pixel size of 20dp, worked out once in the constructor and used as the top padding of the
     * first row.
     */
    private int _20dp = 0;

    public SignRecordAdapter(Context context) {
        this.mContext = context;
        // The adapter keeps its own list, and setData and addToTail copy the given elements into
        // it, so later changes to the caller's list do not change the rows.
        mList = new ArrayList<SignInfo>();
        mInflater = LayoutInflater.from(mContext);
        _20dp = DensityUtil.dip2px(mContext, 20);
    }

    public void setData(List<SignInfo> infos) {
        // Null or empty input returns without touching the list, so setData can never empty the
        // adapter; only clear() does that.
        if (null == infos || infos.isEmpty()) {
            return;
        }

        mList.clear();
        mList.addAll(infos);
        notifyDataSetChanged();
    }

    public void addToTail(List<SignInfo> infos) {
        if (null == infos || infos.isEmpty()) {
            return;
        }
        mList.addAll(infos);
        notifyDataSetChanged();
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public SignInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable once setData or addToTail changes the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // With no recycled view, a new row is inflated with attachToRoot false because the
        // ListView attaches rows itself.
        if (null == convertView){
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_sign_record, parent, false);
            viewHolder.rootLl = (LinearLayout)convertView.findViewById(R.id.root_ll);
            viewHolder.signYearTv = (TextView)convertView.findViewById(R.id.sign_year_tv);
            viewHolder.signDateTv = (TextView) convertView.findViewById(R.id.sign_date_tv);
            viewHolder.signWeekTv = (TextView) convertView.findViewById(R.id.sign_week_tv);
            viewHolder.signDayTv = (TextView) convertView.findViewById(R.id.sign_day_tv);
            viewHolder.signYearDateRl = (RelativeLayout)convertView.findViewById(R.id.rl_year_date_container);
            viewHolder.diverTv = (TextView)convertView.findViewById(R.id.diver_tv);
            viewHolder.containerLl = (LinearLayout) convertView.findViewById(R.id.container_ll);
            convertView.setTag(viewHolder);

        }else {
            // A recycled row keeps the visibility, padding and margins of whatever record it
            // showed last, which is why initItemData sets each of them on every bind.
            viewHolder =(ViewHolder)convertView.getTag();
        }
        initItemData(viewHolder,position);

        return convertView;

    }

    private void initItemData(ViewHolder viewHolder, int position) {
        SignInfo item = getItem(position);
        long itemLongTime = item.getUploadTime();
        // The first row has no previous record, so 0 is passed as the previous time in the year
        // comparison below.
        long preItemLongTime = 0;
        if(position > 0){
            preItemLongTime = getItem(position - 1).getUploadTime();
        }
        boolean isCurYear = TimeHelper.isThisYear(itemLongTime);
        // Records from the current year hide the year label, and older ones show the four-digit
        // year.
        if(isCurYear){
            viewHolder.signYearTv.setVisibility(View.GONE);
        }else{
            viewHolder.signYearTv.setVisibility(View.VISIBLE);
            String strDate = TimeHelper.getFormatTime(itemLongTime, "yyyy");
            viewHolder.signYearTv.setText(strDate);
        }

        // the year is only shown on the first record of a year
        if(!TimeHelper.isDiffYear(itemLongTime, preItemLongTime)){
            // This check only ever hides the label, so it can override the VISIBLE set above for
            // an older year that matches the previous row.
            viewHolder.signYearTv.setVisibility(View.GONE);
        }

        String strDate = null;
        // Today and yesterday hide the year/date container and show the single day label instead;
        // other days show "MM-dd" inside the container.
        if(TimeHelper.isToday(itemLongTime)){
            viewHolder.signYearDateRl.setVisibility(View.GONE);
            viewHolder.signDayTv.setVisibility(View.VISIBLE);
            strDate = mContext.getString(R.string.today);
        }else if(TimeHelper.isYesterday(itemLongTime)){
            viewHolder.signYearDateRl.setVisibility(View.GONE);
            viewHolder.signDayTv.setVisibility(View.VISIBLE);
            strDate = mContext.getString(R.string.msg_time_yesterday);
        }else{
            viewHolder.signYearDateRl.setVisibility(View.VISIBLE);
            viewHolder.signDayTv.setVisibility(View.GONE);
            strDate = TimeHelper.getFormatTime(itemLongTime, "MM-dd");
        }
        String strWeekDay = TimeHelper.getDisplayDayOfWeek(itemLongTime,TimeHelper.ArrayType.WEEK_DAY_IDS);

        // The same text goes to both date views, because only one of them is visible for any row.
        viewHolder.signDateTv.setText(strDate);
        viewHolder.signDayTv.setText(strDate);
        viewHolder.signWeekTv.setText(strWeekDay);

        // Old action views are removed first, or a recycled row would pile up views from earlier
        // records.
        viewHolder.containerLl.removeAllViews();
        SignActionView detailView = new SignActionView(mContext,item);
        int listSize = detailView.getItemCount();
        viewHolder.containerLl.addView(detailView);
        // A record with exactly one action gets a 13dp top margin; any other count gets none. Both
        // cases keep 28dp on the left and 24dp on the right.
        if(listSize == 1){
            LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams)viewHolder.containerLl.getLayoutParams();
            ll.setMargins(DensityUtil.dip2px(28),DensityUtil.dip2px(13),DensityUtil.dip2px(24),0);
            viewHolder.containerLl.setLayoutParams(ll);

        }else {
            LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams)viewHolder.containerLl.getLayoutParams();
            ll.setMargins(DensityUtil.dip2px(28),0,DensityUtil.dip2px(24),0);
            viewHolder.containerLl.setLayoutParams(ll);
        }

        // The padding is reset to 0 on every other row, since a recycled first row would otherwise
        // carry its 20dp top padding.
        if(position == 0){
            viewHolder.rootLl.setPadding(0, _20dp, 0, 0);
        } else {
            viewHolder.rootLl.setPadding(0, 0, 0, 0);
        }
        // The divider is hidden only under the last row, which is checked against the current
        // count each time a row is bound.
        if (position == getCount() - 1) {
            viewHolder.diverTv.setVisibility(View.GONE);
        } else {
            viewHolder.diverTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds the child views found once per inflated row, so later binds skip findViewById.
     */
    class ViewHolder {
        LinearLayout rootLl;
        TextView signYearTv;
        TextView signDateTv;
        TextView signWeekTv;
        TextView signDayTv;
        TextView diverTv;
        LinearLayout containerLl;
        RelativeLayout signYearDateRl;

    }


}
