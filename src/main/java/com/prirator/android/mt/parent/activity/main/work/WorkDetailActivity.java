package com.prirator.android.mt.parent.activity.main.work;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.annex.AnnexDetailActivity;
import com.prirator.android.mt.parent.activity.base.BaseActivity;
import com.prirator.android.mt.parent.activity.myalbum.NetPhotoBrowserActivity;
import com.prirator.android.mt.parent.bean.annex.AnnexFile;
import com.prirator.android.mt.parent.bean.main.WorkAnswerEntity;
import com.prirator.android.mt.parent.biz.main.work.IWorkDetailView;
import com.prirator.android.mt.parent.biz.main.work.WorkDetailPresenter;
import com.prirator.android.mt.parent.constant.APPConfiguration;
import com.prirator.android.mt.parent.util.FileUtil;
import com.prirator.android.mt.parent.util.ToastUtil;
import com.prirator.android.mt.parent.view.MyListView;
import com.prirator.android.mt.parent.view.annex.AnnexItemView;
import com.prirator.android.mt.parent.view.dialog.SFAlertDialog;
import com.prirator.android.mt.parent.view.loadview.SFLoadingView;
import com.prirator.android.mt.parent.view.sfwebview.SFJsInteractiveType;
import com.prirator.android.mt.parent.view.sfwebview.SFWebView;
import com.prirator.android.mt.parent.view.sfwebview.SFWebViewJsListener;
import com.prirator.android.mt.parent.view.sfwebview.SFWebViewPageLoadListener;

import java.util.List;

/**
 * Description: 作业详情：作业内容、附件、回复列表，底部回复入口
 */
public class WorkDetailActivity extends BaseActivity<WorkDetailPresenter> implements IWorkDetailView,
        View.OnClickListener, SFWebViewJsListener, SFWebViewPageLoadListener, SFLoadingView.LoadingRefreshListener {

    /** 回复作业请求码 */
    private static final int REQUEST_REPLY = 13;
    /** 附件详情请求码 */
    private static final int REQUEST_ANNEX = 14;
    /** 回复页返回：作业已被删除 */
    public static final int RESULT_WORK_DELETED = 105;
    /** 附件页返回：作业已被撤回 */
    public static final int RESULT_WORK_WITHDRAWN = 104;

    private RelativeLayout mRootLayout;
    private ScrollView mScrollView;
    private TextView mTitleTv, mSummaryTv, mSenderTv, mReceiverTv, mDateTv;
    private View mSummaryRl, mDetailLl;
    private SFWebView mWebView;
    private LinearLayout mAnnexLl;
    private MyListView mAnswerLv;
    private TextView mReplyTv;
    private SFLoadingView mLoadingView;

    private WorkAnswerAdapter mAnswerAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_work_detail;
    }

    @Override
    public String getName() {
        return getString(R.string.homework_detail_activity);
    }

    @Override
    public void initViews(Context context, View root, Bundle savedInstanceState) {
        mRootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
        mScrollView = (ScrollView) findViewById(R.id.scrollView);
        mTitleTv = (TextView) findViewById(R.id.tv_info_head_title);
        mSummaryRl = findViewById(R.id.rl_sender_receiver_date_summary);
        mSummaryTv = (TextView) findViewById(R.id.tv_info_summary);
        mDetailLl = findViewById(R.id.ll_sender_receiver_date_detail);
        mSenderTv = (TextView) findViewById(R.id.tv_info_head_sender);
        mReceiverTv = (TextView) findViewById(R.id.tv_info_head_receiver);
        mDateTv = (TextView) findViewById(R.id.tv_info_head_date);
        mWebView = (SFWebView) findViewById(R.id.content_info_wb);
        mAnnexLl = (LinearLayout) findViewById(R.id.work_annex_ll);
        mAnswerLv = (MyListView) findViewById(R.id.work_answer_lv);
        mReplyTv = (TextView) findViewById(R.id.work_reply_tv);
        mLoadingView = (SFLoadingView) findViewById(R.id.loading_view);
    }

    @Override
    public void initListeners() {
        mSummaryRl.setOnClickListener(this);
        mDetailLl.setOnClickListener(this);
        mReplyTv.setOnClickListener(this);
        mWebView.setLoadPageListener(this);
        mWebView.setSFWebViewJsListener(this);
        mLoadingView.setRefreshListener(this);
    }

    @Override
    public void initData() {
        // A new presenter is created on every initData, and the adapter below depends on it.
        presenter = new WorkDetailPresenter(true);
        presenter.attachView(this);
        // The adapter receives the presenter, so this must come after the presenter exists.
        mAnswerAdapter = new WorkAnswerAdapter(this, mGlideManager, presenter);
        mAnswerLv.setAdapter(mAnswerAdapter);
        // Shown before init so that loadWorkDetail or showLoadFail can replace it, even if they
        // answer quickly.
        mLoadingView.showLoading();
        presenter.init(getIntent().getExtras());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new extras. The presenter is then
        // re-initialised from them.
        setIntent(intent);
        presenter.init(intent.getExtras());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_sender_receiver_date_summary:
                // The summary and detail rows are mutually exclusive; each click swaps them and
                // tells the presenter.
                mSummaryRl.setVisibility(View.GONE);
                mDetailLl.setVisibility(View.VISIBLE);
                presenter.doShowDetail();
                break;
            case R.id.ll_sender_receiver_date_detail:
                mDetailLl.setVisibility(View.GONE);
                mSummaryRl.setVisibility(View.VISIBLE);
                presenter.doHideDetail();
                break;
            case R.id.work_reply_tv:
                // screenBitmap returns null before the first layout, so the popup must handle a
                // null background.
                new ReplyWayPopupWindow(this, mRootLayout, presenter.getRecId(), presenter).show(screenBitmap());
                break;
            default:
                break;
        }
    }

    /**
     * 当前界面截图，作为回复方式弹窗的模糊背景
     */
    private Bitmap screenBitmap() {
        // Before layout the size is 0, and createBitmap rejects a zero width or height.
        if (mRootLayout.getWidth() <= 0 || mRootLayout.getHeight() <= 0) {
            return null;
        }
        // ARGB_8888 uses 4 bytes per pixel. For example, 1080 x 1920 x 4 = 8,294,400 bytes per
        // capture.
        Bitmap bitmap = Bitmap.createBitmap(mRootLayout.getWidth(), mRootLayout.getHeight(), Bitmap.Config.ARGB_8888);
        mRootLayout.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These codes are checked for any request code, so both the reply page and the annex page
        // can report them. They take precedence over the reply refresh.
        if (resultCode == RESULT_WORK_DELETED || resultCode == RESULT_WORK_WITHDRAWN) {
            showWorkHadDeleted();
        } else if (requestCode == REQUEST_REPLY && resultCode == RESULT_OK) {
            presenter.refreshNetData(true);
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is stopped and destroyed before super.onDestroy. Nulling it makes
        // loadWorkDetail skip any load that arrives later.
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public void doRefresh() {
        mLoadingView.showLoading();
        // Unlike the refresh after a reply, this shows the loading view and passes false.
        presenter.refreshNetData(false);
    }

    @Override
    public void showFocusToast(String message) {
        ToastUtil.showFocusToast(this, message);
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showOkToast(this, msg);
    }

    @Override
    public void showWorkHadDeleted() {
        // Local data is deleted first; the dialog only tells the user.
        presenter.deleteHomeWork();
        SFAlertDialog dialog = new SFAlertDialog(this, getString(R.string.work_has_been_delete),
                SFAlertDialog.MTDIALOG_THEME.NO_TITLE_ONE);
        // The dialog cannot be cancelled, so the screen closes only through singleOk.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setSFAlertDialogListener(new SFAlertDialog.SFAlertDialogListener() {
            @Override
            public void clickOk(String input, int tag) {
            }

            @Override
            public void clickCancel(int tag) {
            }

            @Override
            public void singleOk(String input, int tag) {
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void setWorkTitle(String workTitle) {
        mTitleTv.setText(workTitle);
    }

    @Override
    public void setSender(String sender) {
        mSenderTv.setText(sender);
    }

    @Override
    public void setAssociateder(String associateder) {
        mReceiverTv.setText(getString(R.string.homework_send_to, associateder));
    }

    @Override
    public void setDate(String date) {
        mDateTv.setText(date);
    }

    @Override
    public void setSummary(String summary) {
        mSummaryTv.setText(summary);
    }

    @Override
    public void setAnnex(boolean hasAnnex, List<AnnexFile> files) {
        // Old items are cleared first, so repeated calls never stack duplicates.
        mAnnexLl.removeAllViews();
        // The list is hidden when the flag is false or when the list is null or empty, even if the
        // other says otherwise.
        if (!hasAnnex || GeneralUtils.isNullOrZeroSize(files)) {
            mAnnexLl.setVisibility(View.GONE);
            return;
        }
        mAnnexLl.setVisibility(View.VISIBLE);
        // Each click listener captures its own file.
        for (final AnnexFile file : files) {
            AnnexItemView item = new AnnexItemView(this);
            item.setFileName(file.getFileName());
            item.setFileSize(file.getFileSize());
            item.setFileType(file.getSuffix());
            // Only fileType 2 replaces the icon; the other types keep the item's default.
            if (file.getFileType() == 2) {
                item.setFileImg(R.drawable.about_icon_new);
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAnnex(file);
                }
            });
            mAnnexLl.addView(item);
        }
    }

    private void openAnnex(AnnexFile file) {
        Bundle bundle = new Bundle();
        bundle.putString("fileName", file.getFileName());
        // The size is passed already formatted here, while the list item above got the raw value.
        bundle.putString("fileSize", FileUtil.convertFileLength(file.getFileSize()));
        bundle.putString("fileSuffix", file.getSuffix());
        bundle.putString("fileUrl", file.getFileUrl());
        bundle.putString("fileExtra", file.getExtra());
        bundle.putString("downloadUrl", presenter.getDownloadURL());
        bundle.putString("fileId", file.getFileId());
        bundle.putString("recId", presenter.getRecId());
        bundle.putString("previewUrl", presenter.getPreviewUrl());
        bundle.putInt("fileType", file.getFileType());
        // These bundle keys must match the ones AnnexDetailActivity reads, including the
        // differently styled file_net_prot.
        bundle.putBoolean("file_net_prot", presenter.getIsHttps());
        startActivityForResult(AnnexDetailActivity.class, REQUEST_ANNEX, bundle);
    }

    @Override
    public void loadWorkDetail(String html, String... mediaFileIds) {
        // The loading view is hidden even when the WebView has already been destroyed.
        mLoadingView.setGone();
        if (mWebView != null) {
            // The trailing slash makes relative links in the HTML resolve against the platform
            // root.
            mWebView.loadDataWithBaseURL(APPConfiguration.getFocusteachURL() + "/", html, "text/html", "utf-8", null,
                    mediaFileIds);
        }
    }

    @Override
    public void showAnswers(List<WorkAnswerEntity> workAnswerEntities) {
        // Appends to what the adapter already holds.
        mAnswerAdapter.addDatas(workAnswerEntities);
    }

    @Override
    public void showNetBrowser(Bundle bundle) {
        if (bundle != null) {
            startActivity(NetPhotoBrowserActivity.class, bundle);
        }
    }

    @Override
    public void answerDeleteSuccess(String answerId) {
        mAnswerAdapter.deleteAnswer(answerId);
    }

    @Override
    public void answerDeleteFail() {
        // Redraws the list with its current data after the failed delete.
        mAnswerAdapter.notifyDataSetChanged();
        ToastUtil.showFocusToast(this, R.string.homework_answer_delete_fail);
    }

    @Override
    public void scrollToBottom() {
        // Scrolls until the top of the answer list reaches the top of the scroll view.
        mScrollView.smoothScrollTo(0, mAnswerLv.getTop());
    }

    @Override
    public void showLoadFail() {
        // If content is already on screen, only a toast is shown; otherwise the full error view
        // with retry appears.
        if (presenter.isHasLoad()) {
            ToastUtil.showFocusToast(this, R.string.homework_load_fail);
        } else {
            mLoadingView.showErr(R.string.homework_load_fail, R.string.homework_click_refresh);
        }
    }

    @Override
    public void onSFWebviewCall(SFJsInteractiveType type, String data) {
        // Only image taps from the page are handled; other JS call types are ignored.
        if (SFJsInteractiveType.PIC.equals(type)) {
            presenter.clickImage(data);
        }
    }

    @Override
    public void onLoadFinish() {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void onPageFailed(WebView webView) {
        // Page failures always show the full error view, even if data had loaded before.
        mLoadingView.showErr(R.string.homework_load_fail, R.string.homework_click_refresh);
    }

    @Override
    public void onTokenFailed() {
    }
}
