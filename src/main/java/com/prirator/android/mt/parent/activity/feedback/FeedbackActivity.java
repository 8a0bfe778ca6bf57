/*
 * Runs the feedback screen, where the user types a suggestion and submits it. initData reads the
 * optional prefilled suggestion, the notice flag and the student id from the intent extras, then
 * creates the FeedbackPresenter and attaches this activity as its view. Each edit goes through
 * afterTextChanged, which strips emoji, enables or disables the submit button and updates the
 * length counter. A submit tap hands the student id, the notice flag and the current text to the
 * presenter. The public show and commit methods display progress or toasts, and on success the
 * screen closes with RESULT_OK.
 */
package com.prirator.android.mt.parent.activity.feedback;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.base.BaseActivity;
import com.prirator.android.mt.parent.biz.feedback.FeedbackPresenter;
import com.prirator.android.mt.parent.biz.feedback.IFeedbackView;
import com.prirator.android.mt.parent.util.ActivityUtil;
import com.prirator.android.mt.parent.util.EmojiFilter;

/**
 * @desc : 意见反馈
 */
public class FeedbackActivity extends BaseActivity<FeedbackPresenter> implements TextWatcher, View.OnClickListener, IFeedbackView {

    private EditText mFeedbackEdt;
    private TextView mLengthTv, mFeedbackTv;
    private String mSuggestion = "";   //反馈的内容
    private boolean mFromNotice = false;  //消息详情是否跳转过来的
    private String mStudentId = "";
    /**
     * Index of the first emoji found, kept so the cursor can be restored on the next watcher pass.
     */
    private int start = 0;// 起始位置
    /**
     * Carries state between two afterTextChanged passes, because calling setText on the filtered
     * text fires the watcher again.
     */
    private boolean isEmoji = false;// 是否获取到表情

    @Override
    public void initViews(Context context, View root, Bundle savedInstanceState) {
        mFeedbackEdt = (EditText) findViewById(R.id.et_feedback_desc);
        mLengthTv = (TextView) findViewById(R.id.tv_input_length);
        mFeedbackTv = (TextView) findViewById(R.id.tv_feedback);
    }

    @Override
    public void initListeners() {
        mFeedbackTv.setOnClickListener(this);
        mFeedbackEdt.addTextChangedListener(this);
    }

    @Override
    public void initData() {
        mHeader.setActionTitle(getName());
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mSuggestion = bundle.getString("suggestion", "");
            mFromNotice = bundle.getBoolean("isFromNotice", false);
            mStudentId = bundle.getString("studentId", "");
        }
        // A prefilled suggestion puts the cursor at its end and sets the counter to its length.
        if (GeneralUtils.isNotNullOrEmpty(mSuggestion)) {
            mFeedbackEdt.setText(mSuggestion);
            mFeedbackEdt.setSelection(mSuggestion.length());
            mLengthTv.setText(mSuggestion.length() + "");
        }
        presenter = new FeedbackPresenter(true);
        presenter.attachView(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public String getName() {
        return this.getString(R.string.feedback);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_feedback:
                // Taps that ActivityUtil reports as too fast are ignored, which keeps repeated
                // taps from sending the same feedback twice.
                if (!ActivityUtil.isFastClick()) {
                    presenter.commitFeedback(mStudentId, mFromNotice, mFeedbackEdt.getText().toString());
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 0) {
            for (int i = 0; i < s.length(); i++) {
                // On the first emoji, the text is replaced with the filtered version and this pass
                // returns early. The nested pass triggered by setText then updates the button and
                // the counter.
                if (EmojiFilter.isEmojiCharacter(s.charAt(i))) {
                    start = i;
                    isEmoji = true;
                    mFeedbackEdt.setText(EmojiFilter.filterEmoji(s.toString()));
                    return;
                }
            }
            // Runs only in the pass after a filter. For example, if the first emoji was at index
            // 2, the cursor is placed at index 2.
            if (isEmoji) {
                Selection.setSelection(s, start);
                isEmoji = false;
            }
            setCommitAvailable(mFeedbackTv, true);
        } else {
            // With empty text the button is disabled, so empty feedback cannot be submitted from
            // here.
            setCommitAvailable(mFeedbackTv, false);
        }
        // Shows the length in UTF-16 chars, not in visible symbols.
        mLengthTv.setText(s.length() + "");
    }

    /**
     * @desc : 设置提交按钮是否可用
     */
    public void setCommitAvailable(TextView tv, boolean isCommit) {
        // Switching clickability as well as the background means a disabled button also ignores
        // taps.
        if (!isCommit) {// 不可用
            tv.setBackgroundResource(R.drawable.orange_btn_disabled_bg);
            tv.setClickable(false);
        } else {// 可用
            tv.setBackgroundResource(R.drawable.common_bt_orange_selector);
            tv.setClickable(true);
        }
    }

    /**
     * @desc : 返回结果并关闭Activity
     */
    private void setResultOkAndfinish() {
        // The result is set before finish so that the caller receives RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 输入内容为空 时调用
     *
     * @param msgId 文字id
     */
    public void showContentNullToast(int msgId) {
        mLayerHelper.showToastFail(msgId);

    }

    /**
     * 无网络时调用
     *
     * @param msgId 文字id
     */
    public void showNetNullToast(int msgId) {
        mLayerHelper.showToastFail(msgId);

    }

    /**
     * 提交正在进行时的提示语
     *
     * @param msgId 文字id
     */
    public void showCommiting(int msgId) {
        mLayerHelper.showTurningView(msgId);
    }

    /**
     * 提交成功时调用，加了Toast 和 关闭图片
     *
     * @param msgId 文字id
     */
    public void commitSuccess(int msgId) {
        // The progress view is hidden before the success toast is shown and the screen closes.
        mLayerHelper.hideTurningView();
        mLayerHelper.showToastOk(msgId);
        setResultOkAndfinish();
    }

    /**
     * 提交失败，需要提示内容，需要隐藏图片
     *
     * @param errorMsgId 文字id
     */
    public void commitFailWithMsg(int errorMsgId) {
        mLayerHelper.hideTurningView();
        mLayerHelper.showToastFail(errorMsgId);
    }

    /**
     * Overload for a message that arrives as text rather than as a resource id.
     */
    public void commitFailWithMsg(String  msg){
        mLayerHelper.hideTurningView();
        mLayerHelper.showToastFail(msg);
    }
}
