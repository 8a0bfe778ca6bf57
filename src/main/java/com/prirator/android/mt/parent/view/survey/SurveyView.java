/*
 * Renders a notice's survey questions as a vertical stack of views and records the user's choices
 * in mSubmitList. setQuestionData swaps in the notice, the shared answer list and the callback,
 * then initViews rebuilds that list from the answers already saved on the questions and inflates
 * one block per question: free text, single choice or multiple choice. Click, check and text
 * listeners in each block write into the mSubmitList entry keyed by that block's question id, so
 * the list tracks the current selections. After edits, checkRightBtnStyle lets the
 * ModifyQuestinCallBack show or hide the action bar's right button. All editing views are disabled
 * for a questionnaire that is overdue.
 */
package com.prirator.android.mt.parent.view.survey;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.mt.parent.MTApplication;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.myalbum.NetPhotoBrowserActivity;
import com.prirator.android.mt.parent.bean.main.NoticeDetailValueEntity;
import com.prirator.android.mt.parent.bean.notice.Answer;
import com.prirator.android.mt.parent.bean.notice.NoticeQuestionResults;
import com.prirator.android.mt.parent.bean.notice.NoticeQuestionSubmit;
import com.prirator.android.mt.parent.bean.notice.Option;
import com.prirator.android.mt.parent.bean.notice.Question;
import com.prirator.android.mt.parent.constant.APPConfiguration;
import com.prirator.android.mt.parent.constant.Constants;
import com.prirator.android.mt.parent.util.DensityUtil;
import com.prirator.android.mt.parent.util.EmojiFilter;
import com.prirator.android.mt.parent.util.picture.BitmapUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Class Name:SurveyView
 * Class Description: 问卷调查
 */
public class SurveyView extends LinearLayout {
    /**
     * Set in init and used by initViews to inflate every question block and option row.
     */
    private LayoutInflater inflater;
    private Context mContext;
    private RequestManager mGlideManager;
    /**
     * Notice whose questions are shown; it stays null until setQuestionData, and initViews draws
     * nothing while it is null or has no questions.
     */
    private NoticeDetailValueEntity mInfo;
    /**
     * Rebuilt by initViews: one NoticeQuestionResults per question, holding that question's saved
     * answers when it has any.
     */
    public NoticeQuestionSubmit mNoticeQuestionSubmit;
    /**
     * Receives showRightBtn from dealRightBtnStyle, which calls it without a null check, so it
     * must be set before any answer changes on a questionnaire that is still open.
     */
    private ModifyQuestinCallBack mModifyCallBack;

    /**
     * JSON text of mSubmitList as it stood right after the saved answers were loaded;
     * dealRightBtnStyle only checks whether it is empty.
     */
    private String mOldSubmitString = "";
    /**
     * Live answers, one map per question in question order; each map has a single key, the
     * question id, mapped to null while unanswered or to a list of result maps with keys optionId,
     * answer, questionType and optionType. Radio and free-text questions keep their one answer at
     * index 0, while multiple-choice questions keep one entry per ticked option.
     */
    public List<Map<String, List<Map<String, String>>>> mSubmitList =
            new ArrayList<Map<String, List<Map<String, String>>>>();
    /**
     * Widest an option image may be drawn, in pixels: screen width minus 80dp, computed in init
     * and used by setImageViewWidthAndHeigth to shrink larger images.
     */
    private int newWidth = 0;


    /**
     * This constructor does not run init, so the inflater and newWidth are left at their defaults.
     */
    public SurveyView(Context context) {
        super(context);
        this.mContext = context;
    }


    /**
     * Used when the view is inflated from XML; init requires the context to be an Activity.
     */
    public SurveyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init(attrs);
    }


    public SurveyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init(attrs);
    }


    /**
     * Only available from Lollipop on, where this four-argument LinearLayout constructor exists.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SurveyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        init(attrs);
    }

    /**
     * 初始化View
     */
    private void init(AttributeSet attrs) {
        inflater = LayoutInflater.from(mContext);
        // At construction no notice is set yet, so this call returns at once; the real build
        // happens in setQuestionData.
        initViews();
        this.setOrientation(LinearLayout.VERTICAL);
        // The cast throws ClassCastException for any context that is not an Activity.
        newWidth = DensityUtil.getXScreenpx((Activity)mContext) -
                DensityUtil.dip2px(mContext, 80.0F);

    }


    private void initViews() {
        // Without a notice or with no questions the view stays empty and mSubmitList is left as it
        // is.
        if (mInfo == null || mInfo.getQuestions() == null || mInfo.getQuestions().isEmpty()) {
            return;
        }

        // Must run before the blocks are built, because it refills mSubmitList, which the blocks'
        // initial selections and listeners then write into.
        mNoticeQuestionSubmit = getNoticeQuestionSubmitWhenInitView(mInfo, mInfo.getRecId());
        List<Question> questions = mInfo.getQuestions();
        // 取得问题
        Question question;
        // 标题名字
        String title;
        // 问题索引
        String index;
        // 问题的ID
        String questionId;
        // 问题的类型
        String questionType;
        // 答案
        List<Answer> answers;
        // Blocks are added in question order, matching the order of the entries in mSubmitList.
        for (int i = 0; i < questions.size(); i++) {
            question = questions.get(i);
            title = question.getTitle();
            index = question.getQuestionIndex();
            questionId = question.getQuestionId();
            questionType = question.getQuestionType();
            answers = question.getAnswers();

            // Question types other than these three get no view, though each still has an entry in
            // mSubmitList.
            if (questionType.equals(Question.QUESTION_TYPE_ANSWER)) {
                addAnswerView(inflater, title, answers, index, questionId);
            } else if (questionType.equals(Question.QUESTION_TYPE_RADIO)) {
                // The radio block looks up its saved answer itself from the notice, whereas the
                // saved answers are passed straight to the multiple-choice block.
                addRadioQuestion(inflater, questionId, title, question.getOptions(), index, mInfo);
            } else if (questionType.equals(Question.QUESTION_TYPE_MULTIPLE)) {
                addMulView(inflater, questionId, title, question.getOptions(), index, answers, mInfo);
            }
        }

    }

    /**
     * 方法描述:用已提交的答案创建提交前的默认结果
     */
    private NoticeQuestionSubmit getNoticeQuestionSubmitWhenInitView(NoticeDetailValueEntity NoticeInfo, String recId) {
        // 取得提交前的回答，用此对象取得所有问题ID
        NoticeQuestionSubmit noticeQuestionSubmit = new NoticeQuestionSubmit();
        // A null notice yields an empty submit object and leaves mSubmitList and mOldSubmitString
        // untouched.
        if (NoticeInfo == null) {
            return noticeQuestionSubmit;
        }
        // mSubmitList may be the list handed in through setQuestionData, so clearing and refilling
        // it here changes the caller's list as well.
        mSubmitList.clear();
        // The record id is carried into the submit object so the answers can be tied to this
        // notice record.
        noticeQuestionSubmit.setRecId(recId);

        List<NoticeQuestionResults> noticeQuestionResultses = new ArrayList<NoticeQuestionResults>();

        List<Question> questions = NoticeInfo.getQuestions();
        if (questions != null) {
            List<Answer> answers;
            for (int i = 0; i < questions.size(); i++) {
                Question question = questions.get(i);
                NoticeQuestionResults noticeQuestionResults = new NoticeQuestionResults();
                // Every question gets a result object, answered or not, so the submit object lists
                // all question ids.
                noticeQuestionResults.setQuestionId(question.getQuestionId());

                String questionType = question.getQuestionType();
                answers = question.getAnswers();
                List<Option> options = question.getOptions();

                // 处理已提交到服务器上的数据
                Map<String, List<Map<String, String>>> questionMap = new HashMap<String, List<Map<String, String>>>();
                List<Map<String, String>> answerList = new ArrayList<Map<String, String>>();

                // An unanswered question maps to null; the listeners create its list on the first
                // answer.
                if (answers == null || answers.size() == 0) {
                    questionMap.put(questions.get(i).getQuestionId(), null);
                } else {
                    Map<String, String> resultMap;
                    // Each saved answer becomes one result map in the same order as the saved
                    // answers.
                    for (Answer answer : answers) {
                        String optionId = answer.getOptionId();
                        resultMap = new HashMap<String, String>();
                        resultMap.put("optionId", optionId);
                        resultMap.put("answer", answer.getAnswer());
                        resultMap.put("questionType", questionType);
                        // optionType is copied from the option with the same id, and is left
                        // absent when no option matches or the question has no options.
                        if (options != null && !options.isEmpty()) {
                            for (Option opt : options) {
                                if (opt.getOptionId().equals(optionId)) {
                                    resultMap.put("optionType", opt.getOptionType());
                                    break;
                                }
                            }
                        }

                        answerList.add(resultMap);
                    }
                    // The result list is kept only when there was at least one answer, which lets
                    // the free-text watcher overwrite index 0 without a size check.
                    questionMap.put(questions.get(i).getQuestionId(), answerList);
                    // Only questions that already had answers get them in the submit object.
                    noticeQuestionResults.setAnswers(answers);
                }

                // Because entries follow question order, index i of mSubmitList belongs to
                // question i.
                mSubmitList.add(questionMap);
                noticeQuestionResultses.add(noticeQuestionResults);
            }
            // Snapshot of the starting answers, taken only after every question has been added.
            mOldSubmitString = JSONObject.toJSONString(mSubmitList);

        }

        // With no question list the submit object still carries the record id, with an empty list
        // of results.
        noticeQuestionSubmit.setNoticeQuestions(noticeQuestionResultses);
        return noticeQuestionSubmit;
    }

    /**
     * 方法描述:单选问题的添加
     */
    public void addRadioQuestion(LayoutInflater inflater, final String questionId, final String title, final List<Option> list, final String index, final NoticeDetailValueEntity noticeInfo) {
        // 获得问题的布局
        View view = inflater.inflate(R.layout.item_notice_container, null);
        // Tapping the title only closes the keyboard, so the user can dismiss it without changing
        // an answer.
        final TextView notice_question_title_textview = (TextView) view.findViewById(R.id.notice_question_title_textview);
        // 点击问题，键盘消失
        notice_question_title_textview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputSoft(v);
            }
        });

        final LinearLayout notice_question_title_layout_container = (LinearLayout) view.findViewById(R.id.notice_question_container);
        notice_question_title_textview.setText(index + "." + title);
        // Rows in option order; initRadio reads it by the same index as the options, and
        // setOnClick walks it to mark the chosen row.
        final List<View> viewList = new ArrayList<View>();

        // 拼接答案
        for (int i = 0; i < list.size(); i++) {
            final Option option = list.get(i);
            String optionType = option.getOptionType();
            final View view_single = inflater.inflate(R.layout.item_notice_option_single, null);
            TextView notice_question_diver = (TextView) view_single.findViewById(R.id.notice_question_diver);
            final ImageView notice_question_radio_image = (ImageView) view_single.findViewById(R.id.notice_question_radio_image);
            TextView notice_question_radio_TextView = (TextView) view_single.findViewById(R.id.notice_question_radio_TextView);
            final EditText notice_question_radio_editText = (EditText) view_single.findViewById(R.id.notice_question_radio_editview);
            // Rows and their edit fields are disabled when the questionnaire is overdue.
            checkViewEnable(view_single);
            checkViewEnable(notice_question_radio_editText);
            // setOnClick reads this tag from every row's edit field to tell free-input rows apart.
            notice_question_radio_editText.setTag(option);

            // A free-input option shows an edit field instead of a label, and its row gets no
            // click listener, so it is chosen by typing, through MyEditTextWatch.
            if (Option.OTHER_INPUT_OPTION.equals(optionType)) {
                notice_question_radio_TextView.setVisibility(View.GONE);
                notice_question_radio_editText.setVisibility(View.VISIBLE);
                notice_question_radio_editText.setOnFocusChangeListener(new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // 获取焦点时弹出软键盘
                        if (hasFocus) {
                            InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, for
                            // example by hideInputSoft.
                            inputManager.showSoftInput(v, InputMethodManager.SHOW_FORCED);
                        }
                    }
                });

                // The watcher's constructor also stores itself in the row's radio button tag,
                // where setOnClick finds it when this row is deselected.
                notice_question_radio_editText.addTextChangedListener(new MyEditTextWatch(notice_question_radio_editText, option, questionId, viewList, view_single));
            } else {

                notice_question_radio_TextView.setVisibility(View.VISIBLE);
                notice_question_radio_editText.setVisibility(View.GONE);
                // An option with no content shows an empty label.
                if (GeneralUtils.isNotNullOrEmpty(option.getOptionContent())) {
                    notice_question_radio_TextView.setText(option.getOptionContent());
                } else {
                    notice_question_radio_TextView.setText("");
                }

                final String fileId = option.getOptionFileId();
                if (GeneralUtils.isNotNullOrEmpty(fileId)) {
                    // The image URL is the download base, a slash and the file id.
                    String url = APPConfiguration.getDownloadImgURL() + "/" + fileId;
                    notice_question_radio_image.setVisibility(View.VISIBLE);

                    // Loads through the application context; the row shows a loading image when
                    // the request starts and a failure image if it fails.
                    Glide.with(MTApplication.getContext())
                            .load(url)
                            .asBitmap()
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    // The downloaded bitmap is passed through BitmapUtil before
                                    // display.
                                    notice_question_radio_image.setImageBitmap(BitmapUtil.compressScaleBitmap(resource, mContext));
                                }

                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    super.onLoadFailed(e, errorDrawable);
                                    notice_question_radio_image.setImageResource(R.drawable.common_pic_loading_failure);
                                }

                                @Override
                                public void onStart() {
                                    super.onStart();
                                    notice_question_radio_image.setImageResource(R.drawable.common_pic_loading);
                                }
                            });
                    // Sizes the view from the width and height stored on the option, so the layout
                    // does not wait for the download.
                    setImageViewWidthAndHeigth(option, notice_question_radio_image);
                    notice_question_radio_image.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the photo browser at this option's file among all the notice's
                            // files; nothing happens when the notice has no files, and the cast
                            // requires getFileIds to return an ArrayList.
                            if (noticeInfo.getFileIds() != null && noticeInfo.getFileIds().size() != 0) {
                                Intent it = new Intent();
                                Bundle bd = new Bundle();
                                String fileId = option.getOptionFileId();
                                bd.putString(Constants.NET_PHOTO_CURRENT_FILE_KEY, fileId);
                                ArrayList<String> fileIds = (ArrayList<String>) noticeInfo.getFileIds();
                                bd.putStringArrayList(Constants.NET_PHOTO_FILES_KEY, fileIds);
                                it.putExtras(bd);
                                it.setClass(mContext, NetPhotoBrowserActivity.class);
                                mContext.startActivity(it);
                            }
                        }
                    });
                } else {
                    // Rows without an image hide the image view entirely.
                    notice_question_radio_image.setVisibility(View.GONE);
                    // A row without an image that is followed by another row gets a divider with
                    // no margins.
                    if (list.size() > 1 && i < list.size() - 1) {
                        // 选项间的虚线
                        LinearLayout.LayoutParams imageParam = (LinearLayout.LayoutParams) notice_question_diver.getLayoutParams();
                        imageParam.setMargins(0, 0, 0, 0);
                        notice_question_diver.setLayoutParams(imageParam);
                    }

                }
                view_single.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideInputSoft(notice_question_radio_editText);
                        // The row's hash code is its tag, set below, and setOnClick compares each
                        // row's tag against it to find the tapped row.
                        setOnClick(option, questionId, viewList, view_single.hashCode());
                    }
                });

            }
            // Every row, free-input ones included, gets its hash code as tag, because setOnClick
            // casts each row's tag to Integer.
            view_single.setTag(view_single.hashCode());
            notice_question_title_layout_container.addView(view_single);
            // viewList gets the rows in the same order as the options, one per option, which
            // initRadio relies on.
            viewList.add(view_single);

            // 除去最后一个答案，其余答案间增加虚线
            if (list.size() > 1 && i < list.size() - 1) {
                // Each row except the last shows a divider beneath it.
                notice_question_diver.setVisibility(View.VISIBLE);
            } else {
                notice_question_diver.setVisibility(View.GONE);
                // 设置答案间的距离
                if (GeneralUtils.isNotNullOrEmpty(option.getOptionFileId())) {
                    // For the last row, when it has an image, margins of 42dp left and 12dp bottom
                    // are set on the image's layout params object.
                    LinearLayout.LayoutParams imageParam = (LinearLayout.LayoutParams) notice_question_radio_image.getLayoutParams();
                    imageParam.setMargins(DensityUtil.dip2px(42.0F), 0, 0, DensityUtil.dip2px(12.0F));
                    notice_question_diver.setLayoutParams(imageParam);
                }
            }
        }

        // Stays null when the question has no saved answer, and then no row is preselected.
        Answer answer = null;

        List<Question> questions = noticeInfo.getQuestions();
        if (questions != null) {
            for (int i = 0; i < questions.size(); i++) {
                // The loop does not stop at a match, so if two questions shared this id the later
                // one's answer would be used.
                if (questionId.equals(questions.get(i).getQuestionId())) {
                    List<Answer> questionResults = questions.get(i).getAnswers();
                    if (questionResults != null && questionResults.size() != 0) {
                        // A radio question uses only its first saved answer.
                        answer = questions.get(i).getAnswers().get(0);
                    }
                }
            }
        }


        // Restoring runs only after all rows exist, since initRadio looks rows up by option index.
        if (answer != null) {
            initRadio(viewList, list, answer);
        }
        addView(view);
    }


    /**
     * 方法描述:通过服务器上面的图片宽高设置IamgeView宽高
     */
    private void setImageViewWidthAndHeigth(Option option, ImageView imageView) {
        // Both sizes must be numeric strings; Integer.parseInt throws NumberFormatException
        // otherwise, including for null.
        int imageWidth = Integer.parseInt(option.getWidth());
        int imageHeigth = Integer.parseInt(option.getHeight());

        // The stored sizes are treated as dp and converted to pixels before being compared with
        // newWidth.
        int imageWidthDp = DensityUtil.dip2px(mContext, imageWidth);
        int imageHeigthDp = DensityUtil.dip2px(mContext, imageHeigth);

        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        // An image that fits is shown at its converted size; a wider one is shrunk to newWidth,
        // keeping its ratio. For a 1200 by 900 px image and newWidth 920, the width becomes 920
        // and the height (int)(920f / 1200 * 900) = 690.
        if (imageWidthDp <= newWidth) {
            lp.width = imageWidthDp;
            lp.height = imageHeigthDp;
        } else {
            lp.width = newWidth;
            lp.height = (int) ((float) newWidth / imageWidthDp * imageHeigthDp);
            // 改变图片缩放模式
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }

        imageView.setLayoutParams(lp);
    }

    /**
     * 根据服务器记录的答案初始化单选
     */
    private void initRadio(List<View> viewList, List<Option> list, Answer answer) {

        // Rows in viewList line up with options by index, so the option whose id matches the saved
        // answer picks the row to mark.
        for (int i = 0; i < list.size(); i++) {
            Option str = list.get(i);
            if (str.getOptionId().equals(answer.getOptionId())) {
                View view = viewList.get(i);
                ImageView notice_question_radio_button = (ImageView) view.findViewById(R.id.notice_question_radio_button);
                notice_question_radio_button.setImageResource(R.drawable.notice_radio_checked);
                EditText notice_question_radio_editview = (EditText) view.findViewById(R.id.notice_question_radio_editview);

                // A saved answer with text also reveals that row's edit field.
                if (!"".equals(answer.getAnswer())) {
                    notice_question_radio_editview.setVisibility(View.VISIBLE);
                    // Only for option type "2" is the text put back, with the cursor at its end;
                    // if that field carries a MyEditTextWatch, setting the text fires it, which
                    // reselects the row through setOnClick and stores the text in mSubmitList.
                    if ("2".equals(str.getOptionType())) {
                        String text = answer.getAnswer();
                        notice_question_radio_editview.setText(text);
                        if (text.length() > 0) {
                            notice_question_radio_editview.setSelection(text.length()); //将光标移至文字末尾
                        }
                    }
                    notice_question_radio_button.setVisibility(View.VISIBLE);
                }
            }
        }

        // The right button is reevaluated once the saved choice is shown.
        checkRightBtnStyle();
    }

    /**
     * 方法描述:多选问题添加
     */
    public void addMulView(LayoutInflater inflater, final String questionId, final String title, final List<Option> list, String index, final List<Answer> answers, final NoticeDetailValueEntity noticeInfo) {
        // 获得问题的布局
        View view = inflater.inflate(R.layout.item_notice_container, null);
        TextView notice_question_radioAndmultiple = (TextView) view.findViewById(R.id.notice_question_title_textview);
        notice_question_radioAndmultiple.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputSoft(v);
            }
        });

        LinearLayout notice_question_mul_container = (LinearLayout) view.findViewById(R.id.notice_question_container);
        // The title gets the multiple-choice suffix so users know more than one option may be
        // ticked.
        notice_question_radioAndmultiple.setText(index + "." + title + "（多选）");

        NoticeQuestionResults nqr = new NoticeQuestionResults();
        nqr.setQuestionId(questionId);

        for (int i = 0; i < list.size(); i++) {
            final Option option = list.get(i);
            String optionType = option.getOptionType();
            final String optionId = option.getOptionId();
            View view_mutil = inflater.inflate(R.layout.item_notice_option_mutil, null);
            TextView notice_question_mul_diver = (TextView) view_mutil.findViewById(R.id.notice_question_diver);
            final ImageView notice_question_mul_image = (ImageView) view_mutil.findViewById(R.id.notice_question_mul_image);
            final CheckBox cb = (CheckBox) view_mutil.findViewById(R.id.notice_question_checkBoxButton);
            TextView notice_question_mul_TextView = (TextView) view_mutil.findViewById(R.id.notice_question_mul_TextView);
            final EditText notice_question_radioandmultipleEditText = (EditText) view_mutil.findViewById(R.id.notice_question_radioandmultipleEditText);
            // The row, its checkbox and its edit field are all disabled when the questionnaire is
            // overdue.
            checkViewEnable(view_mutil);
            checkViewEnable(cb);
            checkViewEnable(notice_question_radioandmultipleEditText);

            view_mutil.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //当点击到checkbox，马上提交checkBox状态
                    CheckBox checkBox = (CheckBox) v.findViewById(R.id.notice_question_checkBoxButton);
                    // performClick toggles the checkbox and runs its change listener, so tapping
                    // the row records the option the same way as tapping the box.
                    checkBox.performClick();
                    hideInputSoft(v);
                    // Only for an option with no content does the keyboard follow the box: it
                    // opens on the edit field when the box is ticked and closes when unticked.
                    if (GeneralUtils.isNullOrEmpty(option.getOptionContent())) {
                        if (!checkBox.isChecked()) {
                            hideInputSoft(notice_question_radioandmultipleEditText);
                        } else {
                            notice_question_radioandmultipleEditText.requestFocus();
                            InputMethodManager imm = (InputMethodManager) (mContext.getSystemService(Context.INPUT_METHOD_SERVICE));
                            imm.showSoftInput(notice_question_radioandmultipleEditText, InputMethodManager.SHOW_FORCED);
                        }
                    }

                }
            });

            // Leaving the field closes the keyboard.
            notice_question_radioandmultipleEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        hideInputSoft(notice_question_radioandmultipleEditText);
                    }
                }
            });
            notice_question_radioandmultipleEditText.addTextChangedListener(new TextWatcher() {
                // start and isEmoji carry state from the call that strips emoji to the nested call
                // that setText triggers.
                private int start = 0;
                private boolean isEmoji = false;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The option is read from the closure, so this watcher always writes under the
                    // row's own option id.
                    String answerId = option.getOptionId();
                    String optionType = option.getOptionType();
                    // Non-empty text is stored as this option's answer; empty text is not written
                    // here, since unticking the box further down removes the entry instead.
                    if (s.length() != 0) {
                        for (int i = 0; i < mSubmitList.size(); i++) {
                            Map<String, List<Map<String, String>>> questionMap = mSubmitList.get(i);
                            Set<String> set = questionMap.keySet();
                            Iterator<String> it = set.iterator();
                            while (it.hasNext()) {
                                String keyString = it.next();
                                if (!keyString.equals(questionId)) {
                                    continue;
                                }

                                // The question's map is found by scanning every entry of
                                // mSubmitList for a key equal to questionId; the break stops at
                                // the first match.
                                List<Map<String, String>> resultList = questionMap.get(keyString);
                                if (resultList != null) {
                                    Map<String, String> resultMap = new HashMap<String, String>();
                                    resultMap.put("answer", notice_question_radioandmultipleEditText.getText().toString());
                                    resultMap.put("optionId", answerId);
                                    resultMap.put("questionType", Question.QUESTION_TYPE_MULTIPLE);
                                    resultMap.put("optionType", optionType);
                                    // An existing entry for this option is replaced in place, so
                                    // typing never adds duplicates for one option.
                                    if (hasOptionId(resultList, optionId)) {
                                        for (int j = 0; j < resultList.size(); j++) {
                                            if (answerId.equals(resultList.get(j).get("optionId"))) {
                                                resultList.set(j, resultMap);
                                                break;
                                            }
                                        }
                                    } else {
                                        if (!resultList.contains(resultMap)) {
                                            resultList.add(resultMap);
                                        }
                                    }
                                } else {
                                    // An unanswered question, mapped to null, gets a new one-entry
                                    // list.
                                    List<Map<String, String>> resultList1 = new ArrayList<Map<String, String>>();
                                    Map<String, String> resultMap = new HashMap<String, String>();
                                    resultMap.put("answer", notice_question_radioandmultipleEditText.getText().toString());
                                    resultMap.put("optionId", answerId);
                                    resultMap.put("questionType", Question.QUESTION_TYPE_MULTIPLE);
                                    resultMap.put("optionType", optionType);
                                    if (!resultList1.contains(resultMap)) {
                                        resultList1.add(resultMap);
                                        questionMap.put(questionId, resultList1);
                                    }
                                }
                                break;
                            }
                        }
                    }

                    // Emoji are stripped before the box is synced: at the first emoji its index is
                    // kept and the field is reset to the filtered text. That setText runs this
                    // watcher again, which stores the filtered text and, seeing isEmoji set, puts
                    // the cursor at the kept index; an emoji third in the text gives start 2.
                    if (s.length() > 0) {
                        for (int i = 0; i < s.length(); i++) {
                            if (EmojiFilter.isEmojiCharacter(s.charAt(i))) {//判断是否是特殊字符
                                start = i;
                                isEmoji = true;
                                notice_question_radioandmultipleEditText.setText(EmojiFilter.filterEmoji(s.toString()));
                                return;
                            }
                        }
                        if (isEmoji) {
                            Selection.setSelection(s, start);
                            isEmoji = false;
                        }
                        // Typing ticks the box if needed, via performClick so the change listener
                        // runs.
                        if (!cb.isChecked()) {
                            cb.performClick();
                        }
                    } else {
                        if (cb.isChecked()) {
                            // Clearing the field unticks the box, and the change listener then
                            // removes this option's entry.
                            cb.performClick();
                        }
                    }
                    checkRightBtnStyle();
                }
            });

            // A free-input option shows only its edit field, with the option content as the hint
            // when there is one.
            if (Option.OTHER_INPUT_OPTION.equals(optionType)) {
                notice_question_mul_image.setVisibility(View.GONE);
                notice_question_mul_TextView.setVisibility(View.GONE);
                notice_question_radioandmultipleEditText.setVisibility(View.VISIBLE);
                if (GeneralUtils.isNotNullOrEmpty(option.getOptionContent())) {
                    notice_question_radioandmultipleEditText.setHint(option.getOptionContent());
                }
            } else {
                // 非输入选项显示图片和文字
                notice_question_radioandmultipleEditText.setVisibility(View.GONE);
                notice_question_mul_image.setVisibility(View.VISIBLE);
                notice_question_mul_TextView.setVisibility(View.VISIBLE);
                // Every non-input option is sized from its stored width and height, whether or not
                // it has an image file.
                setImageViewWidthAndHeigth(option, notice_question_mul_image);
                if (GeneralUtils.isNotNullOrEmpty(option.getOptionContent())) {
                    notice_question_mul_TextView.setText(option.getOptionContent());
                } else {
                    // With no content the label is hidden rather than left blank.
                    notice_question_mul_TextView.setVisibility(View.GONE);
                }

                final String fileId = option.getOptionFileId();
                if (GeneralUtils.isNotNullOrEmpty(fileId)) {
                    String url = APPConfiguration.getDownloadImgURL() + "/" + fileId;
                    notice_question_mul_image.setVisibility(View.VISIBLE);
                    // Image loading and the photo-browser preview work as in addRadioQuestion.
                    Glide.with(MTApplication.getContext())
                            .load(url)
                            .asBitmap()
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    notice_question_mul_image.setImageBitmap(BitmapUtil.compressScaleBitmap(resource, mContext));
                                }

                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    super.onLoadFailed(e, errorDrawable);
                                    notice_question_mul_image.setImageResource(R.drawable.common_pic_loading_failure);
                                }

                                @Override
                                public void onStart() {
                                    super.onStart();
                                    notice_question_mul_image.setImageResource(R.drawable.common_pic_loading);
                                }
                            });
                    notice_question_mul_image.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (noticeInfo.getFileIds() != null && noticeInfo.getFileIds().size() != 0) {
                                Intent it = new Intent();
                                Bundle bd = new Bundle();
                                String fileId = option.getOptionFileId();
                                bd.putString(Constants.NET_PHOTO_CURRENT_FILE_KEY, fileId);
                                ArrayList<String> fileIds = (ArrayList<String>) noticeInfo.getFileIds();
                                bd.putStringArrayList(Constants.NET_PHOTO_FILES_KEY, fileIds);
                                it.putExtras(bd);
                                it.setClass(mContext, NetPhotoBrowserActivity.class);
                                mContext.startActivity(it);
                            }
                        }
                    });
                } else {
                    notice_question_mul_image.setVisibility(View.GONE);
                    // A row without an image that is followed by another row gets a divider with
                    // no margins.
                    if (list.size() > 1 && i < list.size() - 1) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) notice_question_mul_diver.getLayoutParams();
                        params.setMargins(0, 0, 0, 0);
                        notice_question_mul_diver.setLayoutParams(params);
                    }
                }
            }

            // The change listener reads the option back from this tag.
            cb.setTag(option);
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Log.d("notice-onclick", "checkedchanged");
                    Option option = (Option) buttonView.getTag();
                    String answerId = option.getOptionId();
                    String optionType = option.getOptionType();
                    // Ticking a normal option stores it with an empty answer, replacing any entry
                    // with the same id; ticking any other type only reveals the edit field, and
                    // its entry is written by the text watcher once text is typed.
                    if (isChecked) {
                        if (Option.NORMAL_OPTION.equals(optionType)) {
                            for (int i = 0; i < mSubmitList.size(); i++) {
                                Map<String, List<Map<String, String>>> questionMap = mSubmitList.get(i);
                                Set<String> set = questionMap.keySet();
                                Iterator<String> it = set.iterator();
                                while (it.hasNext()) {
                                    String keyString = it.next();
                                    if (!keyString.equals(questionId)) {
                                        continue;
                                    }

                                    List<Map<String, String>> resultList = questionMap.get(keyString);
                                    if (resultList != null) {
                                        Map<String, String> resultMap = new HashMap<String, String>();
                                        resultMap.put("answer", "");
                                        resultMap.put("optionId", answerId);
                                        resultMap.put("optionType", optionType);
                                        resultMap.put("questionType",
                                                Question.QUESTION_TYPE_MULTIPLE);
                                        if (hasOptionId(resultList, answerId)) {
                                            for (int j = 0; j < resultList.size(); j++) {
                                                if (answerId.equals(resultList.get(j).get("optionId"))) {
                                                    resultList.set(j, resultMap);
                                                    break;
                                                }
                                            }
                                        } else {
                                            // A new option is appended, so entries keep the order
                                            // in which boxes were ticked, after any loaded
                                            // answers.
                                            resultList.add(resultMap);
                                        }
                                    } else {
                                        List<Map<String, String>> resultList1 = new ArrayList<Map<String, String>>();
                                        Map<String, String> resultMap = new HashMap<String, String>();
                                        resultMap.put("answer", "");
                                        resultMap.put("optionId", answerId);
                                        resultMap.put("optionType", optionType);
                                        resultMap.put("questionType", Question.QUESTION_TYPE_MULTIPLE);
                                        resultList1.add(resultMap);
                                        questionMap.put(questionId, resultList1);
                                    }
                                    break;
                                }
                            }
                        } else {
                            notice_question_radioandmultipleEditText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Unticking a free-input option clears its text; the watcher then sees
                        // empty text with the box already unticked and writes nothing.
                        if (Option.OTHER_INPUT_OPTION.equals(optionType)) {
                            String notice_question_radioandmultipleEditTextStr = notice_question_radioandmultipleEditText.getText().toString();
                            if (!"".equals(notice_question_radioandmultipleEditTextStr)) {
                                notice_question_radioandmultipleEditText.setText("");
                            }
                            hideInputSoft(notice_question_radioandmultipleEditText);
                        }

                        if (notice_question_radioandmultipleEditText.getVisibility() == View.VISIBLE) {
                        }


                        // Unticking removes this option's entry; when it was the last one the
                        // question keeps an empty list rather than null.
                        for (int i = 0; i < mSubmitList.size(); i++) {
                            Map<String, List<Map<String, String>>> questionMap = mSubmitList.get(i);
                            Set<String> set = questionMap.keySet();
                            Iterator<String> it = set.iterator();
                            while (it.hasNext()) {
                                String keyString = it.next();
                                if (!keyString.equals(questionId)) {
                                    continue;
                                }

                                List<Map<String, String>> resultList = questionMap.get(keyString);
                                if (resultList != null) {
                                    for (int j = 0; j < resultList.size(); j++) {
                                        if (optionId.equals(resultList.get(j).get("optionId"))) {
                                            resultList.remove(j);
                                            break;
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    }
                    // Every tick or untick reevaluates the right button.
                    checkRightBtnStyle();
                }
            });

            // Saved answers are restored after the listener is set, so setChecked and setText go
            // through the same paths as user input, updating mSubmitList and the right button.
            if (answers != null && !answers.isEmpty()) {
                for (int j = 0; j < answers.size(); j++) {
                    if (optionId.equals(answers.get(j).getOptionId())) {
                        cb.setChecked(true);
                        String answer = answers.get(j).getAnswer();
                        if (GeneralUtils.isNotNullOrEmpty(answer)) {
                            // Restored text fires the text watcher, which stores it as this
                            // option's answer.
                            notice_question_radioandmultipleEditText.setText(answer);
                        }
                    }
                }
            }

            // 除去最后一个答案，其余答案间增加虚线
            if (list.size() > 1 && i < list.size() - 1) {
                notice_question_mul_diver.setVisibility(View.VISIBLE);
            } else {
                notice_question_mul_diver.setVisibility(View.GONE);
                // 设置答案间的距离
                if (GeneralUtils.isNotNullOrEmpty(option.getOptionFileId())) {
                    LinearLayout.LayoutParams imageParam = (LinearLayout.LayoutParams) notice_question_mul_image.getLayoutParams();
                    imageParam.setMargins(DensityUtil.dip2px(42.0F), 0, 0, DensityUtil.dip2px(12.0F));
                    notice_question_mul_image.setLayoutParams(imageParam);
                }
            }
            // Rows are added in option order.
            notice_question_mul_container.addView(view_mutil);
        }
        addView(view);
    }

    /**
     * 方法描述:结果列表中是否已有该选项
     */
    private boolean hasOptionId(List<Map<String, String>> resultList, String optionId) {
        // Linear scan; a null list counts as not containing the option.
        if (resultList != null) {
            for (int j = 0; j < resultList.size(); j++) {
                if (optionId.equals(resultList.get(j).get("optionId"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 方法描述:通知问答问题的添加
     */
    public void addAnswerView(LayoutInflater inflater, String title, final List<Answer> answers, String index, final String questionId) {
        // Free-text questions use their own layout with a title and a single edit field.
        View view = inflater.inflate(R.layout.item_notice_option_wd, null);
        TextView notice_question_answer_title = (TextView) view.findViewById(R.id.notice_question_answer_title);
        notice_question_answer_title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputSoft(v);
            }
        });

        notice_question_answer_title.setText(index + "." + title);
        final EditText notice_question_answer_edit = (EditText) view.findViewById(R.id.notice_question_answer_edit);
        checkViewEnable(notice_question_answer_edit);
        // The saved text is put in before the watcher is attached, so loading it does not run the
        // watcher.
        if (answers != null && !answers.isEmpty()) {
            notice_question_answer_edit.setText(answers.get(0).getAnswer());
        }

        notice_question_answer_edit.addTextChangedListener(new TextWatcher() {
            private int start = 0;
            private boolean isEmoji = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int i;
                String text = notice_question_answer_edit.getText().toString();
                // Every change is stored, empty text included: the first result map of the
                // question's list is overwritten in place, or a one-entry list is created when the
                // question had no saved answer.
                for (i = 0; i < mSubmitList.size(); i++) {
                    Map<String, List<Map<String, String>>> questionMap = mSubmitList.get(i);
                    Set<String> set = questionMap.keySet();
                    Iterator<String> it = set.iterator();
                    while (it.hasNext()) {
                        String keyString = it.next();
                        if (!keyString.equals(questionId)) {
                            continue;
                        }

                        List<Map<String, String>> resultList = questionMap.get(keyString);
                        if (resultList != null) {  // 已存在前一次的结果
                            // optionId is blanked because a free-text answer belongs to no option.
                            resultList.get(0).put("answer", text);
                            resultList.get(0).put("optionId", "");
                            resultList.get(0).put("questionType", Question.QUESTION_TYPE_ANSWER);
                        } else { // 第一次输入对应的结果
                            List<Map<String, String>> resultList1 = new ArrayList<Map<String, String>>();
                            Map<String, String> resultMap = new HashMap<String, String>();
                            resultMap.put("answer", text);
                            resultMap.put("optionId", "");
                            resultMap.put("questionType", Question.QUESTION_TYPE_ANSWER);
                            resultList1.add(resultMap);
                            questionMap.put(questionId, resultList1);
                        }
                        break;
                    }
                }

                // Emoji handling as in addMulView; the text just stored is then overwritten by the
                // nested call with the filtered text.
                if (s.length() > 0) {
                    for (i = 0; i < s.length(); i++) {
                        if (EmojiFilter.isEmojiCharacter(s.charAt(i))) {//判断是否是特殊字符
                            start = i;
                            isEmoji = true;
                            notice_question_answer_edit.setText(EmojiFilter.filterEmoji(s.toString()));
                            return;
                        }

                    }
                    if (isEmoji) {
                        Selection.setSelection(s, start);
                        isEmoji = false;
                    }
                }
                // Runs only when no emoji was found; the nested call started by setText covers the
                // other case.
                checkRightBtnStyle();
            }
        });

        addView(view);
    }

    /**
     * 详情中，读取问卷详情后更新SurveyView
     */
    public void setQuestionData(NoticeDetailValueEntity info, String oldSubmitString, NoticeQuestionSubmit noticeQuestionSubmit,
                                List<Map<String, List<Map<String, String>>>> submitList, RequestManager glideManager, ModifyQuestinCallBack modifyCallBack) {
        // Old blocks are cleared first so repeated calls do not stack them.
        removeAllViews();
        mInfo = info;
        mOldSubmitString = oldSubmitString;
        mNoticeQuestionSubmit = noticeQuestionSubmit;
        // The list is kept by reference and initViews clears and refills it, so afterwards the
        // caller's list holds the live answers. mOldSubmitString is likewise replaced by initViews
        // whenever the notice has questions.
        mSubmitList = submitList;
        mGlideManager = glideManager;
        mModifyCallBack = modifyCallBack;
        // Everything must be assigned before this call, because building the blocks reads mInfo,
        // mSubmitList and the callback.
        initViews();
    }


    public void hideInputSoft(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // Hides the keyboard for the window the given view is attached to; a view not attached
            // to a window has no token to hide by.
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 根据消息类型（是否是问卷）和过期与非过期，决定编辑区域（问卷）是否可用
     */
    private void checkViewEnable(View view) {
        // Before setQuestionData mInfo is null, so views are enabled; only an overdue
        // questionnaire disables them.
        if (mInfo != null &&
                mInfo.getNoticeType() == Constants.NoticeType.QUESTIONNAIRE.value() &&
                mInfo.isOverDue()) {
            view.setEnabled(false);
        } else {
            view.setEnabled(true);
        }
    }

    /**
     * 决定是否显示确定按钮
     */
    private void checkRightBtnStyle() {
        // Single point through which answer changes reach the right-button logic.
        dealRightBtnStyle();
    }


    /**
     * 用于ActionBar的右键样式
     * 此处逻辑为  当通知详情是问卷，并且没过期，并且已有提交前的数据，则右键可点
     */
    private void dealRightBtnStyle() {
        // Only a questionnaire that is not overdue changes the button; in every other case it is
        // left as it is.
        if (mInfo != null && mInfo.getNoticeType() == Constants.NoticeType.QUESTIONNAIRE.value() && !mInfo.isOverDue()) {
            // After initViews has built blocks, mOldSubmitString holds the JSON of the answer
            // list, which is never empty text, so from then on the button is shown whenever
            // mSubmitList is non-null.
            if (TextUtils.isEmpty(mOldSubmitString) || mSubmitList == null) {
                mModifyCallBack.showRightBtn(false);
            } else {
                mModifyCallBack.showRightBtn(true);
            }
        }
    }


    /**
     * 方法描述:答案的单选
     */
    private void setOnClick(Option option, String questionId, List<View> viewList, int tag) {
        // Walks every row of the question, marking the chosen one and resetting the rest.
        for (int k = 0; k < viewList.size(); k++) {
            View view = viewList.get(k);
            ImageView notice_question_radio_button = (ImageView) view.findViewById(R.id.notice_question_radio_button);
            EditText other_notice_question_radio_editview = (EditText) view.findViewById(R.id.notice_question_radio_editview);

            // Each row's tag is the Integer hash code set in addRadioQuestion.
            int viewTag = (Integer) view.getTag();

            if (viewTag == tag) {
                // The chosen row's current edit text becomes the answer when the option is not a
                // normal one.
                String editText = other_notice_question_radio_editview.getText().toString(); // 用于记录
                // A free-input row shows as checked only once it holds text.
                if (Option.OTHER_INPUT_OPTION.equals(option.getOptionType())) {
                    other_notice_question_radio_editview.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(editText)) {
                        notice_question_radio_button.setImageResource(R.drawable.notice_radio_normal);
                    } else {
                        notice_question_radio_button.setImageResource(R.drawable.notice_radio_checked);
                    }
                } else {
                    other_notice_question_radio_editview.setVisibility(View.GONE);
                    notice_question_radio_button.setImageResource(R.drawable.notice_radio_checked);
                }


                // The question's single answer lives at index 0: an existing list has that slot
                // replaced, and an unanswered question gets a new one-entry list.
                for (int i = 0; i < mSubmitList.size(); i++) {
                    // 键是问题的ID，值是答案列表
                    Map<String, List<Map<String, String>>> questionMap = mSubmitList.get(i);
                    Set<String> set = questionMap.keySet();
                    Iterator<String> it = set.iterator();
                    while (it.hasNext()) {
                        String keyString = it.next();
                        if (!keyString.equals(questionId)) {
                            continue;
                        }

                        List<Map<String, String>> resultList = questionMap.get(keyString);
                        if (resultList != null) {
                            Map<String, String> resultMap = new HashMap<String, String>();
                            if (Option.NORMAL_OPTION.equals(option.getOptionType())) {
                                resultMap.put("answer", "");
                            } else {
                                resultMap.put("answer", editText);
                            }
                            resultMap.put("questionType", Question.QUESTION_TYPE_RADIO);
                            resultMap.put("optionType", option.getOptionType());
                            resultMap.put("optionId", option.getOptionId());
                            resultList.set(0, resultMap);
                        } else {
                            List<Map<String, String>> resultList1 = new ArrayList<Map<String, String>>();
                            Map<String, String> resultMap = new HashMap<String, String>();
                            if (Option.NORMAL_OPTION.equals(option.getOptionType())) {
                                resultMap.put("answer", "");
                            } else {
                                resultMap.put("answer", editText);
                            }
                            resultMap.put("optionId", option.getOptionId());
                            resultMap.put("questionType", Question.QUESTION_TYPE_RADIO);
                            resultMap.put("optionType", option.getOptionType());
                            resultList1.add(resultMap);
                            questionMap.put(questionId, resultList1);
                        }
                        break;
                    }
                }
            } else {
                // Rows not chosen are shown unchecked, and free-input rows lose their text.
                notice_question_radio_button.setImageResource(R.drawable.notice_radio_normal);
                Option option1 = (Option) other_notice_question_radio_editview.getTag();
                if (Option.OTHER_INPUT_OPTION.equals(option1.getOptionType())) { // 判断添加changed监听的项目
                    // The row's watcher is detached while its text is cleared; otherwise its
                    // empty-text branch would run and write that row's option over the answer
                    // stored at index 0.
                    MyEditTextWatch myWatch = (MyEditTextWatch) notice_question_radio_button.getTag();
                    if (myWatch != null) {
                        other_notice_question_radio_editview.removeTextChangedListener(myWatch);
                        other_notice_question_radio_editview.setText("");
                        // The watcher is attached again so the field still reacts to later typing.
                        other_notice_question_radio_editview.addTextChangedListener(myWatch);
                    } else {
                        // A row with no watcher in its tag has its text cleared directly.
                        other_notice_question_radio_editview.setText("");
                    }
                }
            }
        }
        // The button is reevaluated after the answer has been stored.
        checkRightBtnStyle();
    }


    /**
     * Watches a free-input radio row's edit field: typing selects that row, and clearing the field
     * unmarks it.
     */
    class MyEditTextWatch implements TextWatcher {

        /**
         * start and isEmoji carry state from the call that strips emoji to the nested call
         * triggered by setText.
         */
        private int start = 0;
        private boolean isEmoji = false;
        private EditText notice_question_radio_editText;
        private Option option;
        private String questionId;
        private List<View> viewList;
        private View view1;
        private ImageView notice_question_radio_button;

        public MyEditTextWatch(EditText notice_question_radio_editText, Option option, String questionId, List<View> viewList, View view1) {
            super();
            this.notice_question_radio_editText = notice_question_radio_editText;
            this.option = option;
            this.questionId = questionId;
            this.viewList = viewList;
            this.view1 = view1;
            // The watcher stores itself on the radio button so setOnClick can detach it while
            // clearing this field.
            notice_question_radio_button = (ImageView) view1.findViewById(R.id.notice_question_radio_button);
            notice_question_radio_button.setTag(this);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Non-empty text, once free of emoji, selects this row through setOnClick, which
            // deselects the others and stores the text as the question's answer.
            if (s.length() > 0) {
                for (int i = 0; i < s.length(); i++) {
                    if (EmojiFilter.isEmojiCharacter(s.charAt(i))) {//判断是否是特殊字符
                        start = i;
                        isEmoji = true;
                        // This setText runs the watcher again with the filtered text, and that
                        // nested call does the selecting.
                        notice_question_radio_editText.setText(EmojiFilter.filterEmoji(s.toString()));
                        return;
                    }
                }
                // Restores the cursor to where the first emoji was.
                if (isEmoji) {
                    Selection.setSelection(s, start);
                    isEmoji = false;
                }
                checkRightBtnStyle();
                setOnClick(option, questionId, viewList, view1.hashCode());
            } else {
                // Empty text unmarks the row but still records this option, with an empty answer,
                // at index 0 of the question's list.
                notice_question_radio_button.setImageResource(R.drawable.notice_radio_normal);

                for (int i = 0; i < mSubmitList.size(); i++) {
                    Map<String, List<Map<String, String>>> questionMap = mSubmitList.get(i);
                    Set<String> set = questionMap.keySet();
                    Iterator<String> it = set.iterator();
                    while (it.hasNext()) {
                        String keyString = it.next();
                        if (!keyString.equals(questionId)) {
                            continue;
                        }

                        List<Map<String, String>> resultList = questionMap.get(keyString);
                        if (resultList != null) {
                            Map<String, String> resultMap = new HashMap<String, String>();
                            // Both branches store an empty answer, whatever the option type.
                            if (Option.NORMAL_OPTION.equals(option.getOptionType())) {
                                resultMap.put("answer", "");
                            } else {
                                resultMap.put("answer", "");
                            }
                            resultMap.put("questionType", Question.QUESTION_TYPE_RADIO);
                            resultMap.put("optionType", option.getOptionType());
                            resultMap.put("optionId", option.getOptionId());
                            resultList.set(0, resultMap);
                        } else {
                            List<Map<String, String>> resultList1 = new ArrayList<Map<String, String>>();
                            Map<String, String> resultMap = new HashMap<String, String>();
                            if (Option.NORMAL_OPTION.equals(option.getOptionType())) {
                                resultMap.put("answer", "");
                            } else {
                                resultMap.put("answer", "");
                            }
                            resultMap.put("optionId", option.getOptionId());
                            resultMap.put("questionType", Question.QUESTION_TYPE_RADIO);
                            resultMap.put("optionType", option.getOptionType());
                            resultList1.add(resultMap);
                            questionMap.put(questionId, resultList1);
                        }
                        break;
                    }
                }
                // The button is reevaluated after the cleared answer is written.
                checkRightBtnStyle();
            }
        }
    }

    /**
     * 定义回调接口
     */
    public interface ModifyQuestinCallBack {
        /**
         * Called with true to show the right button and false to hide it.
         */
        void showRightBtn(boolean isShow);
    }

}
