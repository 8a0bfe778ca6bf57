/*
 * Displays one notice: a header with title, sender, receivers, date and deadline, an HTML body in
 * a web view, and an optional questionnaire. The presenter drives it. initData builds and attaches
 * the presenter and hands it the intent extras, and the presenter then fills the screen through
 * this class's setters, loadNoticeHtmlContent and addQuestionView. The header's right button
 * copies the survey answers into the presenter for checking and submitting, and the outcome comes
 * back through the submit callbacks, which may first ask whether to overwrite an earlier
 * submission. Script calls from the page open a photo browser or a feedback screen, and the
 * loading view's refresh action goes back to the presenter.
 */
package com.prirator.android.mt.parent.activity.main.notice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.base.BaseActivity;
import com.prirator.android.mt.parent.activity.feedback.FeedbackActivity;
import com.prirator.android.mt.parent.activity.myalbum.NetPhotoBrowserActivity;
import com.prirator.android.mt.parent.bean.main.NoticeDetailValueEntity;
import com.prirator.android.mt.parent.bean.notice.NoticeQuestionSubmit;
import com.prirator.android.mt.parent.biz.main.notice.INoticeDetailView;
import com.prirator.android.mt.parent.biz.main.notice.NoticeDetailPresenter;
import com.prirator.android.mt.parent.constant.APPConfiguration;
import com.prirator.android.mt.parent.view.dialog.SFAlertDialog;
import com.prirator.android.mt.parent.view.header.SFActionBar;
import com.prirator.android.mt.parent.view.loadview.SFLoadingView;
import com.prirator.android.mt.parent.view.sfwebview.SFJsInteractiveType;
import com.prirator.android.mt.parent.view.sfwebview.SFWebView;
import com.prirator.android.mt.parent.view.sfwebview.SFWebViewJsListener;
import com.prirator.android.mt.parent.view.sfwebview.SFWebViewPageLoadListener;
import com.prirator.android.mt.parent.view.survey.SurveyView;

import java.util.List;
import java.util.Map;

/**
 * Description: 通知详情
 *
 */
public class NoticeDetailActivity extends BaseActivity<NoticeDetailPresenter> implements
        View.OnClickListener,
        INoticeDetailView,
        NoticeDetailPresenter.SubmitQuestionCallBack,
        SFActionBar.SFActionBarListener,
        SFLoadingView.LoadingRefreshListener,
        SFWebViewJsListener,
        SFWebViewPageLoadListener,
        SurveyView.ModifyQuestinCallBack {
    /**
     * Header views. The detail block and the summary row are never shown together;
     * showNoticeHeadDetail and showNoticeDeadSummary switch between them.
     */
    private TextView mNoticeTitle, mNoticeEndTime, mSenderTv, mReceiverTv,
            mDateTv, mSummaryTv, mRetractActionTv, mDetailActionTv, mAlertTv;
    private LinearLayout mNoticeHeadDetailLl, mRemoveLl;
    private ImageView mRemoveIv;
    private SFWebView mWebView;
    private SurveyView mSurveyView;
    private RelativeLayout mSummaryRl, mOtherCommitAlertRl, mTimeLineRl;
    private ScrollView mScrollView;
    private SFLoadingView mLoadView;
    private RelativeLayout rootLayout;

    /**
     * Created once in initData and reused by the survey view to load images.
     */
    protected RequestManager mGlideManager;


    /**
     * Binds every view from activity_notice_detail. It must run before initListeners and initData,
     * because both use these fields without null checks.
     */
    @Override
    public void initViews(Context context, View view, Bundle savedInstanceState) {
        rootLayout = (RelativeLayout)findViewById(R.id.rootLayout);
        mOtherCommitAlertRl = (RelativeLayout) findViewById(R.id.rl_notice_questionnaire_others_commit_alert);
        mAlertTv = (TextView) findViewById(R.id.tv_questionnaire_text_hint);
        mRemoveLl = (LinearLayout) findViewById(R.id.ll_remove);
        mRemoveIv = (ImageView) findViewById(R.id.iv_remove);
        mTimeLineRl = (RelativeLayout) findViewById(R.id.rl_notice_questionnaire_timeline);
        mNoticeTitle = (TextView) findViewById(R.id.tv_info_head_title);
        mNoticeEndTime = (TextView) findViewById(R.id.tv_info_head_endTime);
        mNoticeHeadDetailLl = (LinearLayout) findViewById(R.id.ll_sender_receiver_date_detail);
        mSenderTv = (TextView) findViewById(R.id.tv_info_head_sender);
        mReceiverTv = (TextView) findViewById(R.id.tv_info_head_receiver);
        mDateTv = (TextView) findViewById(R.id.tv_noticeinfo_head_date);
        mRetractActionTv = (TextView) findViewById(R.id.tv_action_retract);
        mSummaryRl = (RelativeLayout) findViewById(R.id.rl_sender_receiver_date_summary);
        mSummaryTv = (TextView) findViewById(R.id.tv_info_summary);
        mDetailActionTv = (TextView) findViewById(R.id.tv_action_detail);
        mWebView = (SFWebView) findViewById(R.id.content_info_wb);
        mSurveyView = (SurveyView) findViewById(R.id.activity_noticeinfo_survey);
        mScrollView = (ScrollView) findViewById(R.id.scrollView);
        mLoadView = (SFLoadingView) findViewById(R.id.loading_view);
    }

    /**
     * The activity itself handles clicks, page-load events, script calls and the loading view's
     * refresh, so each matching callback below is reached through a registration here.
     */
    @Override
    public void initListeners() {
        mRemoveIv.setOnClickListener(this);
        mRemoveLl.setOnClickListener(this);
        mRetractActionTv.setOnClickListener(this);
        mDetailActionTv.setOnClickListener(this);
        mWebView.setLoadPageListener(this);
        mWebView.setSFWebViewJsListener(this);
        mSummaryRl.setOnClickListener(this);
        mNoticeHeadDetailLl.setOnClickListener(this);
        mLoadView.setRefreshListener(this);
    }

    /**
     * The Glide manager is created before presenter.init so it already exists if the presenter
     * calls addQuestionView during initialisation. The view is attached before init so that the
     * presenter's first view calls have a target.
     */
    @Override
    public void initData() {
        mGlideManager = Glide.with(this);
        presenter = new NoticeDetailPresenter(true, this);
        presenter.attachView(this);
        presenter.init(getIntent().getExtras());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_notice_detail;
    }

    @Override
    public String getName() {
        return getString(R.string.notice_detail_activity);
    }

    /**
     * Each case hides the soft keyboard before changing layout. The remove controls hide the
     * "submitted by others" banner. Tapping the detail block or the retract action collapses the
     * header to its summary, and tapping the summary or the detail action expands it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_remove:
        case R.id.iv_remove:
            presenter.hideInputSoft(v);
            mOtherCommitAlertRl.setVisibility(View.GONE);
            break;
        case R.id.ll_sender_receiver_date_detail:
        case R.id.tv_action_retract:
            presenter.hideInputSoft(v);
            showNoticeDeadSummary();
            break;
        case R.id.rl_sender_receiver_date_summary:
        case R.id.tv_action_detail:
            presenter.hideInputSoft(v);
            showNoticeHeadDetail();
        default:
            break;
        }
    }
    /**
     * Description:当点击右侧的提交时动作
     *
     */
    @Override
    public void rightBtnClick() {
        // The keyboard is hidden first, using the title view as the view passed to hideInputSoft.
        // The survey view's current answers and submit object are then handed to the presenter,
        // because checkSubmitQuestion works on the presenter's copies, not on the view.
        presenter.hideInputSoft(mNoticeTitle);
        presenter.setmSubmitList(mSurveyView.mSubmitList);
        presenter.setmNoticeQuestionSubmit(mSurveyView.mNoticeQuestionSubmit);
        presenter.checkSubmitQuestion();
    }


    /**
     * The activity can be reused for another notice. setIntent makes later getIntent calls return
     * the new intent, and the presenter re-initialises from the new extras while the existing
     * views stay in place.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        presenter.init(intent.getExtras());
    }

    @Override
    public void onBackPressed() {
        presenter.hideInputSoft(mNoticeTitle);
        super.onBackPressed();
    }

    @Override
    public void leftBtnClick() {
        onBackPressed();
    }


    /**
     * The web view is released before super.onDestroy() runs.
     */
    @Override
    protected void onDestroy() {
        releaseWebView();
        super.onDestroy();
    }

    /**
     * Stops any pending load before destroy and then clears the field. The null check makes a
     * repeated call do nothing, and loadNoticeHtmlContent checks the same field, so a load request
     * after destruction is skipped.
     */
    private void releaseWebView() {
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
            mWebView = null;
        }
    }

    /**
     * Shows the given message together with the "click to refresh" hint. A refresh from the
     * loading view reaches doRefresh.
     */
    @Override
    public void showNetNull(int textId) {
        mLoadView.showErr(textId, R.string.clickrefresh);
    }

    @Override
    public void showLoadingNotice() {
        mLoadView.showLoading();
    }

    @Override
    public void showLoadNoticeFailed(String msg) {
        mLoadView.showErr(msg);
    }

    /**
     * Hides only the layer helper's spinner. The loading view is hidden separately once the page
     * finishes loading in onPageFinished.
     */
    @Override
    public void showLoadNoticeSuccess() {
        mLayerHelper.hideTurningView();
    }

    @Override
    public void showEmptyBgAfterWithDrawn() {
        mLoadView.showEmptyBg();

    }

    /**
     * Single-button dialog that cannot be dismissed by touching outside it. Confirming finishes
     * the activity. The two-button callbacks stay empty because this theme shows one button.
     */
    @Override
    public void showNoticeInfoDelete() {
        mLayerHelper.hideTurningView();
        SFAlertDialog dialog = new SFAlertDialog(this, "该通知已被发出人删除。", SFAlertDialog.MTDIALOG_THEME.NO_TITLE_ONE)
                .setSFAlertDialogListener(new SFAlertDialog.SFAlertDialogListener() {
                    @Override
                    public void clickOk(String content, int tag) {
                    }

                    @Override
                    public void clickCancel(int tag) {
                    }

                    @Override
                    public void singleOk(String content, int tag) {
                        // 确认后关闭当前Activity
                        finish();

                    }
                });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void setTitle(String title) {
        mHeader.setActionTitle(title);
    }

    /**
     * Controls the header's right action, which rightBtnClick turns into a survey submission.
     */
    @Override
    public void setOpeCommitVisiable(int visiable) {
        mHeader.setActionRightVisible(visiable);

    }

    @Override
    public void setOpeCommitEnable(boolean enble) {
        mHeader.setRightActionEnableStatus(enble);
    }

    @Override
    public void setOpeCommitText(String text) {
        mHeader.setActionRightTxt(text);
    }

    @Override
    public void setEndTimeContainerVisiable(int visiable) {
        mNoticeEndTime.setVisibility(visiable);
    }

    @Override
    public void setEndTimeText(String endTime) {
        mNoticeEndTime.setText(endTime);
    }

    @Override
    public void setEndTimeTextColor(int color) {
        mNoticeEndTime.setTextColor(color);
    }

    @Override
    public void setOverDueTipVisiable(int visiable) {
        mTimeLineRl.setVisibility(visiable);
    }

    @Override
    public void setEndTimeTitleColor(int color) {
        mNoticeEndTime.setTextColor(color);
    }

    @Override
    public void setViewAlertContent(String alertContent) {
        mAlertTv.setText(alertContent);
    }

    @Override
    public void setViewAlertOthersCommitVisiable(int visiable) {
        mOtherCommitAlertRl.setVisibility(visiable);
    }

    @Override
    public void setViewNoticeTitle(String content) {
        mNoticeTitle.setText(content);
    }

    @Override
    public void setViewSenderName(String sender) {
        mSenderTv.setText(sender);
    }

    @Override
    public void setViewSentDate(String sentDate) {
        mDateTv.setText(sentDate);
    }

    @Override
    public void setViewReceiver(String receivers) {
        mReceiverTv.setText(receivers);
    }

    @Override
    public void setSummaryText(String content) {
        mSummaryTv.setText(content);
    }

    /**
     * Null or empty content is replaced with an empty string, so the web view gets a blank
     * document instead of a null. The base URL is the configured server address with a trailing
     * "/", so relative links and images in the HTML resolve against that server. The media
     * arguments are passed through unchanged to the web view.
     */
    @Override
    public void loadNoticeHtmlContent(String content, String... medias) {
        if (mWebView != null) {
            if (GeneralUtils.isNullOrEmpty(content)) {
                content = "";
            }
            mWebView.loadDataWithBaseURL(APPConfiguration.getFocusteachURL() + "/", content, "text/html", "utf-8",
                    null, medias);
        }

    }

    /**
     * Description: 添加调查问卷
     *
     */
    @Override
    public void addQuestionView(NoticeDetailValueEntity noticeDetailBean, String stucode,
            NoticeQuestionSubmit noticeQuestionSubmit, List<Map<String, List<Map<String, String>>>> mSubmitList) {
        // Passes the data the survey view renders, plus the activity as the callback for answer
        // changes. Each element of the submit list maps a key to a list of string-to-string maps.
        mSurveyView.setQuestionData(noticeDetailBean, stucode, noticeQuestionSubmit, mSubmitList, mGlideManager, this);
    }

    /**
     * Description: 显示通知头部详细信息
     *
     */
    public void showNoticeHeadDetail() {
        mSummaryRl.setVisibility(View.GONE);
        mNoticeHeadDetailLl.setVisibility(View.VISIBLE);
        // After the detail block is shown, the presenter chooses the deadline wording for the
        // expanded layout. showNoticeDeadSummary does the same for the collapsed layout.
        presenter.showDeadLineDetailText();
    }

    /**
     * Description: 显示通知重要截止时间摘要
     *
     */
    @Override
    public void showNoticeDeadSummary() {
        mSummaryRl.setVisibility(View.VISIBLE);
        mNoticeHeadDetailLl.setVisibility(View.GONE);
        presenter.showDeadLineSummaryText();
    }

    @Override
    public void onLoadFinish() {

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFailed(WebView wv) {
        // Shown when the page itself fails to load, even if the notice data arrived. The "click to
        // refresh" hint leads back to doRefresh.
        mLoadView.showErr(R.string.load_fail, R.string.clickrefresh);
    }

    @Override
    public void onPageFinished(WebView wv, String url) {
        mLoadView.setGone();
    }

    /**
     * PIC: the presenter builds the photo browser arguments from the script data, and a null
     * bundle means nothing is opened. FEEDBACK: the script data becomes the suggestion text, is
     * flagged as coming from a notice, and carries the presenter's student id. The feedback screen
     * is opened for a result with request code 24.
     */
    @Override
    public void onSFWebviewCall(SFJsInteractiveType sfJsType, String Data) {
        if (SFJsInteractiveType.PIC.equals(sfJsType)) {
            Bundle bundle = presenter.getOpenNetPhotoBundle(Data);
            if (bundle != null) {
                startActivity(NetPhotoBrowserActivity.class, bundle);
            }
        } else if (SFJsInteractiveType.FEEDBACK.equals(sfJsType)) {
            Bundle bd = new Bundle();
            bd.putString("suggestion", Data);
            bd.putBoolean("isFromNotice", true);
            bd.putString("studentId", presenter.getStudentId());
            startActivityForResult(FeedbackActivity.class, 24, bd);
        }

    }

    @Override
    public void onTokenFailed() {

    }

    /**
     * Changes the enabled state of the right header action, not its visibility. Visibility is set
     * by setOpeCommitVisiable.
     */
    @Override
    public void showRightBtn(boolean show) {
        mHeader.setRightActionEnableStatus(show);
    }
    @Override
    public void showSubmitQuestionFailToast(int showTxtId) {
        mLayerHelper.showToastFail(showTxtId);
    }
    /**
     * Description:调查问卷正在提交
     *
     */
    @Override
    public void onSubmiting(int resouceId) {
        mLayerHelper.showTurningView(resouceId);
    }
    /**
     * Description: 提示用户之前是否已经提交
     *
     */

    @Override
    public void submitNeedConfirm(String stucode) {
        // The spinner is hidden while the user decides. The student code is inserted into the
        // warning text. OK calls submitQuestion to overwrite the earlier answers. Cancel shows a
        // "resetting" spinner and asks the presenter to reset the notice detail. The button labels
        // are set on the value returned by showDialog(), after the dialog is shown.
        mLayerHelper.hideTurningView();
        String content =
                String.format(getString(R.string.notice_questionnaire_others_commit),stucode);
        SFAlertDialog alertDialog = new SFAlertDialog(this, content, SFAlertDialog.MTDIALOG_THEME.NO_TITLE_TWO)
                .setSFAlertDialogListener(new SFAlertDialog.SFAlertDialogListener() {
                    @Override
                    public void clickCancel(int tag) {
                        mLayerHelper.hideTurningView();
                        mLayerHelper.showTurningView(R.string.common_reseting);
                        presenter.resetNoticeDetail();
                    }

                    @Override
                    public void clickOk(String content, int tag) {
                        presenter.submitQuestion();
                    }

                    @Override
                    public void singleOk(String content, int tag) {}

                });
        alertDialog.showDialog().setOKText(getString(R.string.notice_questionnaire_submit_overwrite))
                .setCancelText(getString(R.string.notice_questionnaire_submit_giveup));
    }

    /**
     * Description:提交成功
     *
     */
    @Override
    public void submitSuccess(int sucStringId) {
        // Hides the spinner and shows the success toast before back() closes the screen, so the
        // toast is still visible after the activity finishes.
        mLayerHelper.hideTurningView();
        mLayerHelper.showToastOk(sucStringId);
        back();
    }
    /**
     * Description:提交失败
     *
     */
    @Override
    public void submitFail(int failStringId) {
        mLayerHelper.hideTurningView();
        mLayerHelper.showToastFail(failStringId);
    }


    /**
     * Description: 提交成功后或者关闭当前Activity
     *
     */
    public void back() {
        // RESULT_OK tells the caller that the survey was submitted. Leaving by the back button
        // sets no result here.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void doRefresh() {
        // The loading state is shown before the presenter starts reloading, so the error view
        // disappears as soon as the user taps refresh.
        mLoadView.showLoading();
        presenter.doRefresh();
    }
}
