/*
 * Hosts a web page for composing an electronic message and links it to native controls through a
 * JavaScript bridge. initData creates the presenter, asks it for the children, registers the
 * bridge handlers, then asks it to refresh the page; onLoading loads the page URL with a token.
 * The page turns the header's submit button on and off, shows the progress dialog and asks for a
 * child through its registered handlers. The native side calls the page's createMessage on submit
 * and saveMessageDraft from saveDraft. Child picking goes from the page to the presenter, then to
 * a list dialog, and back to the page through a stored callback.
 */
package com.prirator.android.mt.parent.activity.electronmessage;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.prirator.android.lib.capability.json.GsonHelper;
import com.prirator.android.lib.util.NetworkUtil;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.base.BaseActivity;
import com.prirator.android.mt.parent.bean.personcenter.UserExt;
import com.prirator.android.mt.parent.biz.electronmessage.ElectronMsgCreatePresenter;
import com.prirator.android.mt.parent.biz.electronmessage.IElectronMsgCreateView;
import com.prirator.android.mt.parent.constant.APPConfiguration;
import com.prirator.android.mt.parent.constant.Constants;
import com.prirator.android.mt.parent.util.ActivityUtil;
import com.prirator.android.mt.parent.util.DensityUtil;
import com.prirator.android.mt.parent.util.ToastUtil;
import com.prirator.android.mt.parent.view.dialog.SFAlertDialog;
import com.prirator.android.mt.parent.view.dialog.SFListDialog;
import com.prirator.android.mt.parent.view.loadview.SFLoadingView;
import com.prirator.android.mt.parent.view.sfwebview.SFWebView;
import com.prirator.android.mt.parent.view.sfwebview.SFWebViewPageLoadListener;
import com.prirator.android.mt.parent.view.sfwebview.jsBridge.BridgeHandler;
import com.prirator.android.mt.parent.view.sfwebview.jsBridge.CallBackFunction;
import com.prirator.android.mt.parent.view.sfwebview.jsBridge.DefaultHandler;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ElectronMsgCreateActivity extends BaseActivity<ElectronMsgCreatePresenter> implements View.OnClickListener,
        IElectronMsgCreateView, SFListDialog.SFListDialogItemSelected, SFLoadingView.LoadingRefreshListener, SFWebViewPageLoadListener {
    private SFWebView mWebView;
    //选择儿童以回调传递给html
    private CallBackFunction mSelectLeaverFun;
    /**
     * Replaced by a new dialog each time showPermissionChildrenAndIndex runs.
     */
    private SFListDialog mListDialog;

    @Override
    public void initViews(Context context, View root, Bundle savedInstanceState) {
        mWebView = (SFWebView)findViewById(R.id.web_view);
    }

    @Override
    public void initListeners() {
        mLoadView.setRefreshListener(this);
    }

    @Override
    public void initData() {
        presenter = new ElectronMsgCreatePresenter(true);
        presenter.attachView(this);
        presenter.getElectronChildren();
        // Handlers and the page listener are registered before the presenter is asked to refresh
        // the page, so page calls made right after loading find their handlers.
        createWebView();
        presenter.refreshWebView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_electron_message_create;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void onClick(View v) {}

    /**
     * Left empty, so the refresh listener set on the loading view does nothing when triggered.
     */
    @Override
    public void doRefresh() {}


    @Override
    public void onPageFailed(WebView wv) {
        setAndShowForeground(Constants.ForegroundType.FAILED, true);
    }

    @Override
    public void onPageFinished(WebView wv, String url) {
        setAndShowForeground(null, false);
    }

    @Override
    public void onPageStarted(
            WebView view, String url, Bitmap favicon) {}

    /**
     * The switch runs only when isVisible is true, so a null type is allowed only with false, as
     * onPageFinished passes; a type outside the three cases makes the view visible without
     * changing what it shows.
     */
    @Override
    public void setAndShowForeground(
            Constants.ForegroundType type, boolean isVisible) {
        if (isVisible) {
            mLoadView.setVisibility(View.VISIBLE);
            switch (type) {
                case NETERROR:
                    mLoadView.showErr(R.string.connect_service_fail);
                    break;
                case LOADING:
                    mLoadView.showLoading();
                    break;
                case FAILED:
                    mLoadView.showErr(R.string.common_toast_load_fail_try_again);
                    break;
                default:
                    break;
            }
        } else {
            mLoadView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoading(String eduToken) {
        // The token is appended as a query parameter, e.g. a configured address ".../create" and
        // token "abc" give ".../create?token=abc".
        mWebView.loadUrl(APPConfiguration.getElectronMessageCreate()+"?token="+eduToken);
    }

    @Override
    public void getElectronPermChildren(List<UserExt.Child> children) {
    }

    @Override
    public void saveDraft() {
        // Sends "saveLeaveDraft" to the page's saveMessageDraft handler; the page's reply is
        // ignored.
        mWebView.callHandler("saveMessageDraft","saveLeaveDraft", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
            }
        });
    }

    @Override
    public void showPermissionChildrenAndIndex(
            List<UserExt.Child> children, int index) {
        // Item picks come back through onItemSelected and disabled items through onItemDisabled,
        // both on this activity.
        mListDialog = new SFListDialog(this, children, 1);
        mListDialog.setOnItemSelectedListener(this);
        mListDialog.setSelectedPosition(index);
        mListDialog.show();
    }

    @Override
    public void processSelectChildObjString(String objText) {
        // Returns the presenter's JSON text for the chosen child to the page request stored by the
        // selectMessage handler.
        mSelectLeaverFun.onCallBack(objText);
    }

    @Override
    public void setHeader() {
        super.setHeader();

        mHeader.setActionTitle(getString(R.string.electron_create_message));
        mHeader.setActionRightTxt(getString(R.string.electron_message_commit));
        // Submit starts disabled; the page turns it on through submitHighlight and off through
        // submitDisabled.
        mHeader.setRightActionEnableStatus(false);
    }

    //头部返回按钮事件
    @Override
    public void leftBtnClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The presenter checks the draft before super.onBackPressed runs, while the page is still
        // loaded and can still answer a draft save.
        presenter.checkSaveDraft();
        super.onBackPressed();
    }

    @Override
    public void rightBtnClick() {
        super.rightBtnClick();
        // Quick repeated taps are ignored so one message is not submitted twice.
        if (!ActivityUtil.isFastClick()) {
            InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mHeader.getWindowToken(), 0);
            if(!NetworkUtil.isNetworkConnected()){
                // When offline, any progress dialog is hidden and a toast is shown; the page is
                // not called.
                mLayerHelper.hideProgressDialog();
                ToastUtil.showFocusToast(ElectronMsgCreateActivity.this, getString(R.string.common_toast_net_null));
                return;
            } else {
                // The progress dialog is shown by the page through formLoading; the reply is JSON
                // whose "result" is "success" (close with RESULT_OK), "error" (toast), or anything
                // else (only hide the dialog).
                mWebView.callHandler("createMessage","createMessage", new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {
                        l.d("createMessage Callback--onCallback");
                        // Empty reply data only hides the progress dialog.
                        if(StringUtils.isEmpty(data)){
                            mLayerHelper.hideProgressDialog();
                            return;
                        }
                        JSONObject result = GsonHelper.toType(data, JSONObject.class);
                        // A missing "result" key makes the equals checks below false, so it
                        // reaches the last branch.
                        String resultText = result.getString("result");
                        if("success".equals(resultText)){
                            setResult(RESULT_OK);
                            finish();
                        }else if("error".equals(resultText)){
                            mLayerHelper.hideProgressDialog();
                            ToastUtil.showFocusToast(ElectronMsgCreateActivity.this, getString(R.string.common_toast_commit_fail_try_again));
                        }else {
                            mLayerHelper.hideProgressDialog();
                        }
                    }
                });
            }
        }
    }

    /**
     * 注册与网页交互的处理器
     */
    private void createWebView() {
        mWebView.setLoadPageListener(this);
        mWebView.setDefaultHandler(new DefaultHandler());

        mWebView.registerHandler("selectMessage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The page sends JSON with a "userId"; the callback is stored before selectChild
                // so the presenter's later answer reaches this request.
                JSONObject specificChild = GsonHelper.toType(data, JSONObject.class);
                String childUserId = specificChild.getString("userId");
                mSelectLeaverFun = function;
                selectChild(childUserId);
            }
        });

        //提交按钮变绿
        mWebView.registerHandler("submitHighlight", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                mHeader.setRightActionEnableStatus(true);
            }
        });
        //提交按钮变灰
        mWebView.registerHandler("submitDisabled", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                mHeader.setRightActionEnableStatus(false);
            }
        });
        //提交信息，加载进度条
        mWebView.registerHandler("formLoading", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                mLayerHelper.showProgressDialog(R.string.electron_message_committing);
            }
        });

        registTitleHeight();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the progress dialog when the screen stops so it does not remain after the activity
        // is no longer visible.
        if (mLayerHelper != null) {mLayerHelper.hideProgressDialog();}
    }

    private void registTitleHeight() {
        // Half the 48dp header height in pixels, e.g. at density 3: 48dp becomes 144px, halved to
        // 72, and the page receives the string "72.0".
        final float height = DensityUtil.dip2px(this, 48.0F) / 2;
        mWebView.registerHandler("setTitleHeight", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                function.onCallBack(height + "");
            }
        });
    }

    /**
     * 选择学生
     */
    private void selectChild(String childUserId){
        presenter.selectChild(childUserId);
    }

    /**
     * 选择学生得回调
     */
    @Override
    public void onItemSelected(int position) {
        // The presenter maps the dialog position to a child.
        presenter.onItemSelected(position);
    }

    //当前选择的儿童使用品牌不可用
    @Override
    public void onItemDisabled(int position) {
        // Shown in place of a selection when the dialog reports the tapped child as disabled.
        mLayerHelper.showAlert(getString(R.string.class_current_use_brand), SFAlertDialog.MTDIALOG_THEME.NO_TITLE_ONE);
    }
    //token无效
    @Override
    public  void onTokenFailed(){
        ToastUtil.showFocusToast(this,"token失效");
    }
}
