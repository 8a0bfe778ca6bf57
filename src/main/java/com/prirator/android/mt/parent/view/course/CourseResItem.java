/*
 * A course resource row that inflates layout_course_res and shows an icon, a name and a score line
 * made of a correct rate and an average rate. setExercisePerformanceWithJoinStatus fills the score
 * line and then colours the correct rate through DetermineEligibility. setData and getData only
 * hold a TeachingSnapshotRecord so that a caller can read it back later. There is only a Context
 * constructor, so the row is built in code rather than inflated from XML.
 */
package com.prirator.android.mt.parent.view.course;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.bean.mycourse.TeachingSnapshotRecord;

public class CourseResItem extends LinearLayout {
    // 数据
    private TeachingSnapshotRecord data;

    private ImageView ivIcon;
    private TextView tvResName;
    private LinearLayout llExercisePerformance;
    private TextView tvCorRate;
    private TextView tvAvrRate;
    private View childDivider;


    public CourseResItem(Context context) {
        super(context);
        init(context);
    }

    private void init(Context cxt) {
        LayoutInflater.from(cxt).inflate(R.layout.layout_course_res, this);
        ivIcon = (ImageView) this.findViewById(R.id.iv_course_res_icon);
        tvResName = (TextView) this.findViewById(R.id.tv_course_res_name);
        llExercisePerformance = (LinearLayout) this.findViewById(R.id.exercise_performance);
        tvCorRate = (TextView) this.findViewById(R.id.tv_course_res_cor_rate);
        tvAvrRate = (TextView) this.findViewById(R.id.tv_course_res_avr_rate);
        childDivider = this.findViewById(R.id.course_res_child_divider);
    }

    public void setIcon(int rid) {
        ivIcon.setImageResource(rid);
    }

    public void setResName(String name) {
        tvResName.setText(name);
    }

    public void setExercisePerformanceWithJoinStatus(String corRate, String avrRate, boolean isJoin, int isQuestion) {
        // Missing rates fall back to "0", so the parse calls below never see null or empty text.
        // Other non-numeric text would still make Float.parseFloat throw NumberFormatException.
        if (GeneralUtils.isNullOrEmpty(corRate)) {
            corRate = "0";
        }
        if (GeneralUtils.isNullOrEmpty(avrRate)) {
            avrRate = "0";
        }

        // An isQuestion value of 1 hides the whole score line, and any other value shows it.
        if (isQuestion == 1) {
            llExercisePerformance.setVisibility(View.GONE);
        } else {
            llExercisePerformance.setVisibility(View.VISIBLE);

            if (isJoin) {
                // Rates are scaled by 100 and truncated to a whole percent: for example, "0.856"
                // becomes 85.6, then 85, and is shown as "85%".
                tvCorRate.setText((int) (Float.parseFloat(corRate) * 100) + "%");
            } else {
                tvCorRate.setText(R.string.course_not_join);
            }
            tvAvrRate.setText("/" + (int) (Float.parseFloat(avrRate) * 100) + "%");

            // Colouring uses the parsed correct rate even when isJoin is false and the not-joined
            // text is shown instead of a percent.
            DetermineEligibility(Float.parseFloat(corRate), Float.parseFloat(avrRate));
        }

    }

    /**
     * 正确率低于平均值显示红色，否则显示绿色；任一值不大于0时不改变颜色
     */
    private void DetermineEligibility(float Cor, float Avr) {
        // Both rates must be above zero, so a rate defaulted to "0" never sets a colour. For
        // example, 0.6 against 0.7 turns red, and 0.7 against 0.7 turns green.
        if (!(Cor <= 0) && !(Avr <= 0)) {
            if (Cor < Avr) {
                tvCorRate.setTextColor(getResources()
                        .getColor(R.color.course_red));
            } else {
                tvCorRate
                        .setTextColor(getResources().getColor(R.color.course_green));
            }
        }

    }

    public void showChildDivider() {
        childDivider.setVisibility(View.VISIBLE);
    }

    public void setData(TeachingSnapshotRecord data) {
        this.data = data;
    }

    public TeachingSnapshotRecord getData() {
        return data;
    }
}
