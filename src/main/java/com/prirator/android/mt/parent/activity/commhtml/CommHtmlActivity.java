/*
 * Shows one server-provided detail page (invited visit, leave application or electronic message)
 * in an SFWebView. initData and onNewIntent read the same extras and make the same three presenter
 * calls, so a reused instance reloads for the new item. The ICommHtmlView callbacks let the
 * presenter choose the title, the bridge handlers and the URL to load. Page-load callbacks show or
 * hide the loading overlay, and the first finished load of an unread item posts a ReadStatusEvent.
 * JavaScript bridge handlers let the page ask for the title height and, on the invited page, drive
 * the commit progress dialog.
 */
package com.prirator.android.mt.parent.activity.commhtml;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.base.BaseActivity;
import com.prirator.android.mt.parent.bean.event.Event;
import com.prirator.android.mt.parent.bean.event.ReadStatusEvent;
import com.prirator.android.mt.parent.biz.commhtml.CommHtmlPresenter;
import com.prirator.android.mt.parent.biz.commhtml.ICommHtmlView;
import com.prirator.android.mt.parent.constant.Constants;
import com.prirator.android.mt.parent.util.DensityUtil;
import com.prirator.android.mt.parent.util.ToastUtil;
import com.prirator.android.mt.parent.view.loadview.SFLoadingView;
import com.prirator.android.mt.parent.view.sfwebview.SFWebView;
import com.prirator.android.mt.parent.view.sfwebview.SFWebViewPageLoadListener;
import com.prirator.android.mt.parent.view.sfwebview.jsBridge.BridgeHandler;
import com.prirator.android.mt.parent.view.sfwebview.jsBridge.CallBackFunction;
import com.prirator.android.mt.parent.view.sfwebview.jsBridge.DefaultHandler;

import de.greenrobot.event.EventBus;

public class CommHtmlActivity extends BaseActivity<CommHtmlPresenter> implements View.OnClickListener, ICommHtmlView, SFLoadingView.LoadingRefreshListener, SFWebViewPageLoadListener {

    /**
     * Identifies the item; it is sent to the presenter and carried in ReadStatusEvent.
     */
    public String accessId;
    /**
     * Source code of the item; it goes into ReadStatusEvent and decides what leftBtnClick does.
     */
    public int from;
    private SFWebView mWebView;
    /**
     * Stays false unless the intent explicitly sets isFromNotification.
     */
    private boolean mFromNotification;

    @Override
    public void initViews(Context mContext, View rootView, Bundle savedInstanceState) {
        // Looked up on the activity, not on rootView.
        mWebView = ((SFWebView) findViewById(R.id.web_view));
    }

    @Override
    public void initListeners() {
        mWebView.setLoadPageListener(this);//添加web页面加载监听
        // mLoadView is the shared overlay; its refresh action calls doRefresh.
        mLoadView.setRefreshListener(this);//添加网页加载失败、断网重新加载
    }

    @Override
    public void initData() {
        presenter = new CommHtmlPresenter(true);
        presenter.attachView(this);
        Bundle bundle = getIntent().getExtras();
        // Without extras the fields keep their values; on first creation that means a null
        // accessId and from 0.
        if (bundle != null) {
            accessId = bundle.getString("accessId");
            from = bundle.getInt("from");
            // getInt returns 0 when "read" is absent, so an intent without it counts as unread and
            // posts a read event on the first finished load.
            mReadStatus = bundle.getInt("read");
            mFromNotification = bundle.getBoolean("isFromNotification", false);
        }
        // Order is notification check, then source check, then the page load.
        presenter.checkNotification(mFromNotification, accessId);
        presenter.checkFrom(from);
        presenter.refreshWebView(accessId);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Fields are overwritten only when the new intent has extras; mReadStatus comes from the
        // new extras too, so the new item can post its own read event.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            accessId = bundle.getString("accessId");
            from = bundle.getInt("from");
            mReadStatus = bundle.getInt("read");
            mFromNotification = bundle.getBoolean("isFromNotification", false);
        }
        presenter.checkNotification(mFromNotification, accessId);
        presenter.checkFrom(from);
        presenter.refreshWebView(accessId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_html;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 0 means unread; onPageFinished sets it to 1 after posting, so each intent posts at most one
     * read event.
     */
    private int mReadStatus;

    @Override
    public void doRefresh() {
        // Retry reloads the same accessId through the presenter.
        presenter.refreshWebView(accessId);
    }

    @Override
    public void onPageFailed(WebView view) {
        setAndShowForeground(Constants.ForegroundType.FAILED, true);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Passing a null type is fine here because the hidden branch never reads it.
        setAndShowForeground(null, false);
        // Example: read extra 0, then the first load finishes, the event posts and the status
        // becomes 1; a later reload of the same item posts nothing.
        if (mReadStatus == 0) {
            EventBus.getDefault().post(new ReadStatusEvent(from, accessId));
            mReadStatus = 1;
        }
        mWebView.requestFocus(View.FOCUS_DOWN);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onInvitedDetailPage() {
        // Only the invited page registers the form-commit handlers; the leave and message pages
        // get just the title-height handler.
        mHeader.setActionTitle(getString(R.string.common_detail));
        createWebView();
        registerHandler();
    }

    @Override
    public void onLeaveDetailPage() {
        mHeader.setActionTitle(getString(R.string.leave_application));
        createWebView();
    }

    @Override
    public void onElectronMsgDetailPage() {
        mHeader.setActionTitle(getString(R.string.common_detail));
        createWebView();
    }

    private void createWebView() {
        // Sets the load listener again (initListeners already did), installs the default bridge
        // handler and registers setTitleHeight.
        mWebView.setLoadPageListener(this);
        mWebView.setDefaultHandler(new DefaultHandler());
        registTitleHeight();
    }

    /**
     * 注册响应事件
     */
    private void registerHandler() {
        //正在提交表单
        mWebView.registerHandler("formLoading", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                mLayerHelper.showProgressDialog(R.string.common_committing);
            }
        });
        //提交回访表单成功
        mWebView.registerHandler("postInvitedSuccess", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Acts only while the progress dialog is showing, so a success message without an
                // earlier formLoading is ignored; on success the page reloads and listeners are
                // told the invited list changed.
                if (mLayerHelper.isShowing()) {
                    mLayerHelper.hideProgressDialog();
                    presenter.refreshWebView(accessId);
                    EventBus.getDefault().post(Event.INVITED_LIST_CHANGE);
                }
            }
        });
        //提交回访表单失败
        mWebView.registerHandler("postInvitedError", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Same guard as the success handler; on failure the dialog closes and a retry
                // toast is shown.
                if (mLayerHelper.isShowing()) {
                    mLayerHelper.hideProgressDialog();
                    ToastUtil.showFocusToast(CommHtmlActivity.this, R.string.common_toast_commit_fail_try_again);
                }
            }
        });
    }


    /**
     * 将上角title高度注册给H5，相当TitleMarginTop
     */
    private void registTitleHeight() {
        //接口注册html5可调用的java方法
        final float fStatusBarHeight = DensityUtil.dip2px(this, 48) / 2;
        // The page receives half of what DensityUtil.dip2px returns for 48, as text, each time it
        // calls setTitleHeight.
        mWebView.registerHandler("setTitleHeight", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Concatenating with "" turns the float into text with a decimal point; for
                // example 72 becomes "72.0".
                function.onCallBack("" + fStatusBarHeight);

            }
        });
    }

    @Override
    public void setAndShowForeground(Constants.ForegroundType type, boolean isVisible) {
        // type must not be null when isVisible is true, because a switch on a null enum throws
        // NullPointerException.
        if (isVisible) {
            mLoadView.setVisibility(View.VISIBLE);
            switch (type) {
                // LOADING and RESET show the same spinner text; NETERROR and FAILED differ only in
                // their message.
                case LOADING:
                    mLoadView.showLoading(R.string.refresh);
                    break;
                case NETERROR:
                    mLoadView.showErr(R.string.connect_service_fail);
                    break;
                case FAILED:
                    mLoadView.showErr(R.string.common_toast_load_fail_try_again);
                    break;
                case RESET:
                    mLoadView.showLoading(R.string.refresh);
                    break;
            }
        } else {
            mLoadView.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadInvitedDetailPage(String url) {
        Log.d(TAG, "url:" + url);
        mWebView.loadUrl(url);
    }

    @Override
    public void loadLeaveDetailPage(String url) {
        mWebView.loadUrl(url);
    }

    @Override
    public void loadElectronMsgDetailPage(String url) {
        mWebView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is stopped before it is destroyed so no load is still running on the destroyed
        // view.
        if (mWebView != null){
            mWebView.stopLoading();
            mWebView.destroy();
        }
    }

    @Override
    public void onTokenFailed() {
        // The message text is fixed here rather than read from resources.
        ToastUtil.showFocusToast(this, "token失效");
    }

    @Override
    public void onBackPressed() {
        // The hardware back key follows the same rules as the header's left button.
        leftBtnClick();
    }

    @Override
    public void leftBtnClick() {
        // For these three source values the result is set to RESULT_OK before closing, so a caller
        // waiting for a result sees OK; any other value falls back to the base class's left-button
        // behaviour.
        if (from == 257) {
            setResult(RESULT_OK);
            finish();
        } else if (from == 258) {
            setResult(RESULT_OK);
            finish();
        }else if (from == 259) {
            setResult(RESULT_OK);
            finish();
        } else {
            super.leftBtnClick();
        }
    }

}
