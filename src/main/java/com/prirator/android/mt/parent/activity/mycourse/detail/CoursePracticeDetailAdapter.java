/*
 * Backs a list of course exercise rows. setDataList stores the items and a join flag, and getView
 * inflates or reuses a row, caching its views in a ViewHolder, then hands the item to setData.
 * setData loads the item's exercise picture through Glide into a fixed-height placeholder, which
 * switches to wrap-content on success or shows a retry message on failure. Items of type 6 show a
 * finished or unfinished state, plus a button that opens a photo browser over their question file
 * ids. Other items show the decoded correct answer and, only when the join flag is set, the user's
 * decoded answer and a right or wrong icon.
 */
package com.prirator.android.mt.parent.activity.mycourse.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.myalbum.NetPhotoBrowserActivity;
import com.prirator.android.mt.parent.bean.mycourse.CoursePracticeEntity;
import com.prirator.android.mt.parent.bean.mycourse.CourseResDetail;
import com.prirator.android.mt.parent.constant.APPConfiguration;
import com.prirator.android.mt.parent.constant.Constants;
import com.prirator.android.mt.parent.util.DecodeUtil;
import com.prirator.android.mt.parent.util.DensityUtil;
import com.prirator.android.mt.parent.util.course.CourseResUrlFormatter;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

//详情
public class CoursePracticeDetailAdapter extends BaseAdapter {
    /**
     * Glide requests are bound to this fragment's activity, so image loads follow that activity's
     * lifecycle.
     */
    private Fragment fragment;
    /**
     * The fragment's context, used to inflate rows, read resources, start the photo browser and,
     * in initConstants, cast to Activity.
     */
    private Context context;
    /**
     * Rows shown by the adapter; setDataList copies new items into this list rather than keeping
     * the caller's list.
     */
    private List<CourseResDetail> all_items;
    private LayoutInflater inflater;
    private String baseUrl = "";

    //240dp in different screen
    private int _4dp, _240dp;
    /**
     * Filled with the default display's metrics in initConstants.
     */
    private DisplayMetrics displayMetrics;

    /**
     * Status codes stored per row position in loadingStatus while setData and the Glide callbacks
     * run.
     */
    final int IMG_LOAD_ING = 0;
    final int IMG_LOAD_COMPLETE = 1;
    final int IMG_LOAD_FAIL = 2;
    /**
     * Row position to image status; each bind writes the loading code, and the Glide listener
     * overwrites it with complete or fail.
     */
    private SparseArray<Integer> loadingStatus;
    /**
     * Set on each setDataList call and read on every bind to decide whether the user's answer and
     * the result icon are shown.
     */
    private boolean isJoin = false;

    /**
     * The fragment must already be attached, because its context is used at once and cast to
     * Activity. getCount() is still 0 here, so the status map starts empty and grows as positions
     * are put.
     */
    public CoursePracticeDetailAdapter(Fragment fragment) {
        this.fragment = fragment;
        this.context = fragment.getContext();
        this.all_items = new ArrayList<CourseResDetail>();
        inflater = LayoutInflater.from(this.context);
        baseUrl = APPConfiguration.getDownloadFilesURL();
        loadingStatus = new SparseArray<Integer>(getCount());
        initConstants();
    }

    /**
     * Converts the padding and placeholder heights from dp to pixels once, so each bind reuses the
     * same values.
     */
    private void initConstants() {
        _4dp = DensityUtil.dip2px(context, 4);
        _240dp = DensityUtil.dip2px(context, 240);

        // The cast throws unless the fragment's context is an Activity.
        displayMetrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    }

    /**
     * Replaces the rows only when tempList has items. A null or empty list keeps the current rows
     * but still updates isJoin and refreshes the list, so the join flag can change without new
     * data.
     */
    public void setDataList(List<CourseResDetail> tempList, boolean isJoin) {
        this.isJoin = isJoin;
        if (tempList != null && !tempList.isEmpty()) {
            all_items.clear();
            all_items.addAll(tempList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return all_items.size();
    }

    @Override
    public Object getItem(int position) {
        return all_items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are stable only while the list is not replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder in the tag, so findViewById runs only when a
        // row is first inflated.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_course_practice, null);
            holder.iv_test_item = (ImageView) convertView.findViewById(R.id.course_test_item_img);
            holder.tv_right_answer = (TextView) convertView.findViewById(R.id.course_test_item_right_answer);
            holder.tv_choose_answer_notice = (TextView) convertView.findViewById(R.id.course_test_item_choose_answer_notice);
            holder.tv_choose_answer = (TextView) convertView.findViewById(R.id.course_test_item_choose_answer);
            holder.tv_result = (ImageView) convertView.findViewById(R.id.course_test_item_result);
            holder.mSeeAnswerTv = (TextView) convertView.findViewById(R.id.see_answer_tv);
            holder.mCoursePractiveTv = (TextView) convertView.findViewById(R.id.course_practice_tv);
            holder.tv_fail = (TextView) convertView.findViewById(R.id.tv_fail);
            holder.mcourse_test_item_right_answer_notice = (TextView) convertView.findViewById(R.id.course_test_item_right_answer_notice);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The cast matches the list's element type, since getItem returns straight from all_items.
        CourseResDetail item = (CourseResDetail) getItem(position);
        setData(position, holder, item);
        return convertView;
    }

    /**
     * Binds one row, resetting every view it touches, because a recycled holder still shows the
     * previous row's state.
     */
    private void setData(final int position, final ViewHolder holder, final CourseResDetail item) {
        if (item != null) {
            if (item.getImages() != null && item.getImages().getType0() != null) {
                String str = item.getImages().getType0();
                String url = CourseResUrlFormatter.formatCourseExerciseUrl(str);
                // Marks the row as loading before the request starts; the listener later replaces
                // this value.
                loadingStatus.put(position, IMG_LOAD_ING);
                // The fixed 240dp height reserves space while the picture downloads, so the row
                // does not collapse to zero height and jump when the image arrives.
                final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, _240dp);
                holder.iv_test_item.setLayoutParams(params);
                // The loading picture sits in the background, and the border drawable fills the
                // image slot until Glide replaces it.
                holder.iv_test_item.setBackgroundResource(R.drawable.common_pic_loading_big);
                holder.iv_test_item.setImageResource(R.drawable.shape_d4e1d9_border);
                holder.iv_test_item.setPadding(0, 0, 0, 0);
                holder.iv_test_item.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                holder.tv_fail.setText("");
                holder.tv_fail.setVisibility(View.GONE);

                Glide.with(fragment.getActivity())
                    .load(url)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                            loadingStatus.put(position, IMG_LOAD_FAIL);
                            holder.iv_test_item.setBackgroundResource(R.drawable.common_pic_loading_failure_big);
                            holder.tv_fail.setText(context.getResources().getString(R.string.down_error_and_retry));
                            holder.tv_fail.setVisibility(View.VISIBLE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable glideDrawable, String s,
                                Target<GlideDrawable> target, boolean b, boolean b1) {

                            // On success the height switches to wrap content so the picture sets
                            // the row height. Returning false lets Glide place the drawable into
                            // the ImageView.
                            loadingStatus.put(position, IMG_LOAD_COMPLETE);

                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            holder.iv_test_item.setLayoutParams(params);
                            holder.iv_test_item.setBackgroundResource(R.drawable.shape_d4e1d9_border);

                            return false;
                        }
                    })
                    .into(holder.iv_test_item);
            } else {
                // Cancels any load still pending on a reused view, so an earlier row's picture
                // cannot arrive here, then clears the image and failure text.
                Glide.clear(holder.iv_test_item);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                holder.iv_test_item.setLayoutParams(params);
                holder.iv_test_item.setImageDrawable(null);
                holder.iv_test_item.setBackgroundResource(0);
                holder.tv_fail.setText("");
                holder.tv_fail.setVisibility(View.GONE);
            }

            // Type 6 rows use the practice layout instead of the answer layout.
            if(item.getItemType() == 6){
                holder.mCoursePractiveTv.setVisibility(View.VISIBLE);
                holder.showCoursePractice();
                // A non-empty question list counts as finished. A null or empty list counts as
                // unfinished and hides the see-answer button.
                if(item.getQuestions() != null && item.getQuestions().size() != 0){
                    holder.mCoursePractiveTv.setText(R.string.had_finish);
                    holder.mSeeAnswerTv.setVisibility(View.VISIBLE);
                    // A new listener replaces any earlier one on each bind. It reads the item
                    // captured for this row when the click happens.
                    holder.mSeeAnswerTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // File ids are collected in question order, so the browser pages
                            // through them in that order.
                            ArrayList<String> files = new ArrayList<String>();
                            Bundle bundle = new Bundle();
                            List<CoursePracticeEntity> coursePracticeEntities = item.getQuestions();
                            if(coursePracticeEntities != null && !coursePracticeEntities.isEmpty()){
                                for (CoursePracticeEntity entity : coursePracticeEntities){
                                    files.add(entity.getFileId());
                                }
                            }
                            bundle.putStringArrayList(Constants.NET_PHOTO_FILES_KEY, files);
                            Intent intent = new Intent(context, NetPhotoBrowserActivity.class);
                            // The value 3 is passed as the source code alongside the file list;
                            // NetPhotoBrowserActivity reads both from the extras.
                            bundle.putInt(Constants.NET_PHOTO_SOURCE,  3);
                            intent.putExtras(bundle);
                            context.startActivity(intent);

                        }
                    });

                } else {
                    holder.mSeeAnswerTv.setVisibility(View.GONE);
                    holder.mCoursePractiveTv.setText(R.string.un_finish);
                }
            } else {
                // Restores the answer views that a practice row may have hidden on this recycled
                // holder.
                holder.hideCoursePracetice();
                // getAnswer returns an empty string for null, so a missing answer takes the hidden
                // branch below.
                String correctAnswer = getAnswer(item.getCorrectAnswer());
                String userAnswer = getAnswer(item.getUserAnswer());
                if (!StringUtils.isEmpty(correctAnswer)) {
                    holder.tv_right_answer.setVisibility(View.VISIBLE);

                    holder.tv_right_answer.setText(correctAnswer);
                }else{
                    holder.tv_right_answer.setVisibility(View.GONE);
                }

                if(isJoin){
                    holder.tv_result.setVisibility(View.VISIBLE);
                    // Only "0" and "1" change the answer color and the icon.
                    if("0".equals(item.getResult())){
                        holder.tv_choose_answer.setTextColor(context.getResources().getColor(R.color.course_red));
                        holder.tv_result.setBackgroundResource(R.drawable.course_detail_icon_wrong);
                    }else if("1".equals(item.getResult())){
                        holder.tv_choose_answer.setTextColor(context.getResources().getColor(R.color.course_green));
                        holder.tv_result.setBackgroundResource(R.drawable.course_detail_icon_right);
                    }

                    // An empty user answer swaps the label to the not-chosen text and hides the
                    // answer view.
                    if(!StringUtils.isEmpty(userAnswer)){
                        holder.tv_choose_answer_notice
                            .setText(R.string.course_test_item_choose_answer);
                        holder.tv_choose_answer.setVisibility(View.VISIBLE);

                        holder.tv_choose_answer.setText(userAnswer);
                    }else{
                        holder.tv_choose_answer_notice
                            .setText(R.string.user_not_choose);
                        holder.tv_choose_answer.setVisibility(View.GONE);
                    }
                }else{
                    // Without the join flag, only the correct answer part of the row stays
                    // visible.
                    holder.tv_result.setVisibility(View.GONE);
                    holder.tv_choose_answer_notice.setVisibility(View.GONE);
                    holder.tv_choose_answer.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Splits on commas, decodes each piece with DecodeUtil.decodeAnsewer and rejoins them with
     * commas. For "x,y" this gives decode("x") + "," + decode("y"). Java's split drops trailing
     * empty pieces, so "x," decodes just "x". A null input gives "".
     */
    public String getAnswer(String item) {
        StringBuilder final_answer = new StringBuilder();
        if (item != null) {
            String[] arr = item.split(",");
            for (int i = 0; i < arr.length; i++) {
                final_answer.append(DecodeUtil.decodeAnsewer(arr[i]));
                if (i < arr.length - 1) {
                    final_answer.append(",");
                }
            }
        }
        return final_answer.toString();
    }

    /**
     * Caches a row's views so they are looked up once per inflated row and reused on every rebind.
     */
    class ViewHolder {
        ImageView iv_test_item;
        TextView tv_right_answer;
        TextView tv_choose_answer_notice;
        TextView tv_choose_answer;
        ImageView tv_result;
        TextView mSeeAnswerTv;
        TextView mCoursePractiveTv;
        TextView tv_fail;
        TextView mcourse_test_item_right_answer_notice;

        /**
         * Switches the row to the practice layout. setData may still hide the see-answer button
         * afterwards when there are no questions.
         */
        public void showCoursePractice(){
            mCoursePractiveTv.setVisibility(View.VISIBLE);
            mSeeAnswerTv.setVisibility(View.VISIBLE);

            tv_result.setVisibility(View.GONE);
            tv_right_answer.setVisibility(View.GONE);
            tv_choose_answer_notice.setVisibility(View.GONE);
            tv_choose_answer.setVisibility(View.GONE);
            mcourse_test_item_right_answer_notice.setVisibility(View.GONE);
        }
        /**
         * Switches back to the answer layout, making the answer views visible again so setData can
         * then hide any of them for the current item.
         */
        public void hideCoursePracetice(){
            mCoursePractiveTv.setVisibility(View.GONE);
            mSeeAnswerTv.setVisibility(View.GONE);

            tv_result.setVisibility(View.VISIBLE);
            mcourse_test_item_right_answer_notice.setVisibility(View.VISIBLE);

            tv_right_answer.setVisibility(View.VISIBLE);
            tv_choose_answer_notice.setVisibility(View.VISIBLE);
            tv_choose_answer.setVisibility(View.VISIBLE);
        }
    }
}
