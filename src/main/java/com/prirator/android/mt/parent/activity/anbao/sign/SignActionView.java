/*
 * Turns one SignInfo's list of attendance actions into a vertical stack of rows, each showing an
 * arrival time and a departure time side by side. The constructor first groups the records into
 * SignGroupBean pairs. It then inflates one row per group and appends a fixed-height spacer at the
 * bottom. getItemCount reports how many groups were built.
 */
package com.prirator.android.mt.parent.activity.anbao.sign;

import android.content.Context;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.bean.anbao.sign.ActionRecord;
import com.prirator.android.mt.parent.bean.anbao.sign.SignGroupBean;
import com.prirator.android.mt.parent.bean.anbao.sign.SignInfo;
import com.prirator.android.mt.parent.util.DensityUtil;
import com.prirator.android.mt.parent.util.TimeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 校园安保-校内吸壳-item
 */
public class SignActionView extends LinearLayout {

    private Context context;
    private SignInfo bean;
    /**
     * Number of grouped rows. It stays at its initial 1 when the action list is null or empty,
     * because grouping returns before it is assigned.
     */
    private int count = 1;

    public SignActionView(Context context, SignInfo bean) {
        super(context);
        this.context = context;
        this.bean = bean;
        setOrientation(LinearLayout.VERTICAL);

        removeAllViews();
        constructDataAndView(bean);
    }

    public int getItemCount() {
        return count;
    }

    /**
     * 主要方法：聚合数据并生成展示View
     *
     * @param msgBean
     */
    private void constructDataAndView(SignInfo msgBean) {
        List<ActionRecord> list = msgBean.getList();
        if (list == null || list.size() == 0) {
            return;
        }
        List<SignGroupBean> groupBeanList = new ArrayList<>();
        ActionRecord preBean = null;
        // Index of the last group in groupBeanList; every branch that adds a group increments it,
        // so it always equals the list size minus one.
        int nowPos = -1;
        // Records are paired in list order. A departure (type 1) joins the current group only when
        // the record right before it was an arrival (type 0); otherwise it gets its own group with
        // no arrival. Types 0 and 9 always open a new group, and other types add nothing but still
        // become preBean. For example, types 0, 1, 1, 9, 1 give four groups: arrival plus
        // departure, departure alone, type 9 alone, departure alone.
        for (ActionRecord actionBean : list) {
            int actionType = actionBean.getAttendanceActionType();
            if (actionType == 0) { //到校
                SignGroupBean groupBean = new SignGroupBean();
                groupBean.setSignIn(actionBean);
                groupBeanList.add(groupBean);
                nowPos++;
            } else if (actionType == 1) { //离校
                if (preBean == null) { //第一条是离校
                    SignGroupBean groupBean = new SignGroupBean();
                    groupBean.setSignOut(actionBean);
                    groupBeanList.add(groupBean);
                    nowPos++;
                } else if (preBean.getAttendanceActionType() == 0) { //有到校
                    groupBeanList.get(nowPos).setSignOut(actionBean);
                } else { //前一条不是到校
                    SignGroupBean groupBean = new SignGroupBean();
                    groupBean.setSignOut(actionBean);
                    groupBeanList.add(groupBean);
                    nowPos++;
                }
            } else if (actionType == 9) {  //9-未刷卡
                SignGroupBean groupBean = new SignGroupBean();
                groupBean.setSignIn(actionBean);
                groupBeanList.add(groupBean);
                nowPos++;
            }
            preBean = actionBean;
        }
        count = groupBeanList.size();

        //生成最终View列表
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (SignGroupBean attenGroupBean : groupBeanList) {
            View mView = inflater.inflate(R.layout.item_sign_status, null);
            TextView inTv = (TextView) mView.findViewById(R.id.tv_sign_in_time);
            TextView outTv = (TextView) mView.findViewById(R.id.tv_sign_out_time);

            if (attenGroupBean.getSignIn() == null) {
                // INVISIBLE rather than GONE keeps the empty slot's space, so arrival and
                // departure stay in their own columns on every row.
                inTv.setVisibility(INVISIBLE);
            } else {
                inTv.setVisibility(VISIBLE);
                // An upload time of 0 shows the abnormal text instead of a clock time, and the
                // status coloring below is skipped.
                if (attenGroupBean.getSignIn().getUploadTimeData() == 0) {
                    inTv.setText(context.getString(R.string.sign_abnormal));
                    inTv.setTextColor(ContextCompat.getColor(context, R.color.atten_abnormal_text_color));
                } else { // 大于0 正常类型
                    String timeText = TimeHelper.getFormatTime(attenGroupBean.getSignIn().getUploadTimeData(), "HH:mm");
                    inTv.setText(context.getString(R.string.sign_arrive_school, timeText));
                    if (attenGroupBean.getSignIn().getStatus() == 0) { //迟到
                        inTv.setTextColor(ContextCompat.getColor(context, R.color.atten_abnormal_text_color));
                    } else if (attenGroupBean.getSignIn().getStatus() == 1) {
                        inTv.setTextColor(ContextCompat.getColor(context, R.color.week_text_color));
                    }
                }
            }
            if (attenGroupBean.getSignOut() == null) {
                outTv.setVisibility(INVISIBLE);
            } else {
                outTv.setVisibility(VISIBLE);
                // Departure has no zero-time branch; its upload time is always formatted as HH:mm.
                String timeText = TimeHelper.getFormatTime(attenGroupBean.getSignOut().getUploadTimeData(), "HH:mm");
                outTv.setText(context.getString(R.string.sign_leave_school, timeText));
                if (attenGroupBean.getSignOut().getStatus() == 0) { //早退
                    outTv.setTextColor(ContextCompat.getColor(context, R.color.atten_abnormal_text_color));
                } else if (attenGroupBean.getSignOut().getStatus() == 1) {
                    outTv.setTextColor(ContextCompat.getColor(context, R.color.week_text_color));
                }
            }
            addView(mView);
        }

        // An empty 30dp TextView is added after all rows as bottom spacing.
        TextView tv = new TextView(context);
        tv.setHeight(DensityUtil.dip2px(context, 30));
        addView(tv);
    }

}
