/*
 * Hosts a web form for creating a leave request and links it to native UI through the SFWebView JS
 * bridge. initData attaches a LeaveCreatePresenter and asks it for the children list, which the
 * view callback getAnbaoPermChildren stores. It then registers the bridge handlers and has the
 * presenter load the page, whose URL arrives through onLoadUrl. The page drives the header's
 * commit button, the progress dialog and the child picker through the registered handlers. The
 * commit button calls the page's createLeave handler and finishes with RESULT_OK on "success".
 * Going back asks the page to save a draft when exactly one child is listed.
 */
package com.prirator.android.mt.parent.activity.anbao.leave;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.prirator.android.lib.capability.json.GsonHelper;
import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.lib.util.NetworkUtil;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.base.BaseActivity;
import com.prirator.android.mt.parent.bean.personcenter.UserExt;
import com.prirator.android.mt.parent.biz.anbao.leave.ILeaveCreateView;
import com.prirator.android.mt.parent.biz.anbao.leave.LeaveCreatePresenter;
import com.prirator.android.mt.parent.constant.Constants;
import com.prirator.android.mt.parent.util.ActivityUtil;
import com.prirator.android.mt.parent.util.DensityUtil;
import com.prirator.android.mt.parent.util.ToastUtil;
import com.prirator.android.mt.parent.view.dialog.SFListDialog;
import com.prirator.android.mt.parent.view.loadview.SFLoadingView;
import com.prirator.android.mt.parent.view.sfwebview.SFWebView;
import com.prirator.android.mt.parent.view.sfwebview.SFWebViewPageLoadListener;
import com.prirator.android.mt.parent.view.sfwebview.jsBridge.BridgeHandler;
import com.prirator.android.mt.parent.view.sfwebview.jsBridge.CallBackFunction;
import com.prirator.android.mt.parent.view.sfwebview.jsBridge.DefaultHandler;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class LeaveRecCreateActivity extends BaseActivity<LeaveCreatePresenter> implements ILeaveCreateView, SFListDialog.SFListDialogItemSelected,
        SFLoadingView.LoadingRefreshListener,
        SFWebViewPageLoadListener {

    private SFWebView mWebView;
    /**
     * Children the presenter supplies through getAnbaoPermChildren. onBackPressed reads its size
     * and onItemSelected indexes into it, so both rely on it having been set.
     */
    private List<UserExt.Child> anbaoPermChildren;
    /**
     * Set by the selectLeaver handler just before the picker opens, and answered later in
     * onItemSelected. Only the most recent callback is kept.
     */
    private CallBackFunction mSelectLeaverFun;    // 选择请假人的回调
    /**
     * Last picked index, passed back to the dialog as its preselection the next time it opens.
     * Starts at 0, the first child.
     */
    private int selectedPosition = 0;
    @Override
    public void initViews(Context context, View root, Bundle savedInstanceState) {
        this.mWebView = (SFWebView) findViewById(R.id.web_view);
    }

    @Override
    public void initListeners() {
        this.mLoadView.setRefreshListener(this);
    }

    @Override
    public void initData() {
        this.presenter = new LeaveCreatePresenter(false);
        // The view is attached before any request is made, so the presenter's callbacks have a
        // view to reach.
        this.presenter.attachView(this);
        this.presenter.getAnbaoPermChildren();
        // The bridge handlers are registered before refreshWebView loads the page, so calls the
        // page makes while loading find a handler.
        this.createWebView();
        this.presenter.refreshWebView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_leave_create;
    }

    @Override
    public String getName() {
        return this.getString(R.string.leave_application);
    }

    @Override
    public void setHeader() {
        super.setHeader();
        this.mHeader.setActionTitle(this.getName());
        // Commit starts disabled and is enabled only when the page calls submitHighlight.
        this.mHeader.setRightActionEnableStatus(false);
        this.mHeader.setActionRightTxt(this.getString(R.string.commit));
    }

    @Override
    public void rightBtnClick() {
        super.rightBtnClick();
        // 判断是否为重复点击
        if (!ActivityUtil.isFastClick()) {
            // Closes the keyboard, which may still be open from a form field, before submitting.
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.mHeader.getWindowToken(), 0);
            if (NetworkUtil.isNetworkConnected()) {
                // The page answers with JSON read in the callback below. Empty data, or a "result"
                // that is empty or "error", gives the generic failure toast. "success" clears the
                // view, sets RESULT_OK and finishes. Any other result text is shown as the toast
                // itself; for example, {"result":"Date required"} toasts "Date required".
                this.mWebView.callHandler("createLeave", "createLeave", new CallBackFunction() {

                    @Override
                    public void onCallBack(String data) {
                        LeaveRecCreateActivity.this.l.i("createLeave Callback--onCallback");
                        if (StringUtils.isEmpty(data)) {
                            LeaveRecCreateActivity.this.mLayerHelper.hideProgressDialog();
                            ToastUtil.showFocusToast(LeaveRecCreateActivity.this, R.string.common_toast_commit_fail_try_again);
                        } else {
                            // getString may return null when the key is absent, which the
                            // isNullOrEmpty check on the next line treats as an error.
                            String resultText = GsonHelper.toType(data, JSONObject.class).getString("result");
                            if (GeneralUtils.isNullOrEmpty(resultText) || resultText.equals("error")) {
                                LeaveRecCreateActivity.this.mLayerHelper.hideProgressDialog();
                                ToastUtil.showFocusToast(LeaveRecCreateActivity.this, R.string.common_toast_commit_fail_try_again);
                            } else if (resultText.equals("success")) {
                                LeaveRecCreateActivity.this.l.i("createLeave Callback--finish");
                                LeaveRecCreateActivity.this.mWebView.clearView();
                                // RESULT_OK is what LeaveRecordActivity checks for request 257
                                // before it refreshes its list.
                                LeaveRecCreateActivity.this.setResult(RESULT_OK);
                                LeaveRecCreateActivity.this.finish();
                            } else {
                                // 提交失败
                                LeaveRecCreateActivity.this.mLayerHelper.hideProgressDialog();
                                ToastUtil.showFocusToast(LeaveRecCreateActivity.this, resultText);
                            }
                        }
                    }
                });
            } else {
                // The dialog may have been opened by formLoading, so it is hidden before the
                // offline toast.
                this.mLayerHelper.hideProgressDialog();
                ToastUtil.showFocusToast(this, this.getString(R.string.common_toast_net_null));
            }
        }
    }

    @Override
    public void leftBtnClick() {
        // 返回按钮
        this.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // 处理返回按钮的逻辑，调用js的saveLeaveDraft的方法，将数据保存
        if (anbaoPermChildren.size() == 1) {
            this.mWebView.callHandler("saveLeaveDraft", "saveLeaveDraft", new CallBackFunction() {
                @Override
                public void onCallBack(String data) {

                }
            });
        }
        // super runs after callHandler, so the save request is sent before the activity starts to
        // close.
        super.onBackPressed();
    }

    @Override
    public void getAnbaoPermChildren(List<UserExt.Child> anbaoPermChildren) {
        this.anbaoPermChildren = anbaoPermChildren;
    }

    @Override
    public void setAndShowForeground(Constants.ForegroundType type, boolean isVisible) {
        // type is switched on only when the view is shown, so callers that hide it may pass null,
        // as onPageFinished does. EMPTY has no case here, so it only makes the view visible.
        if (isVisible) {
            this.mLoadView.setVisibility(View.VISIBLE);
            switch (type) {
                case LOADING:
                    this.mLoadView.showLoading(R.string.refresh);
                    break;
                case NETERROR:
                    this.mLoadView.showErr(R.string.connect_service_fail);
                    break;
                case FAILED:
                    this.mLoadView.showErr(R.string.common_toast_load_fail_try_again);
                    break;
                case RESET:
                    this.l.d("foreground reset ");
                    this.mLoadView.showLoading(R.string.refresh);
                    break;
            }
        } else {
            this.mLoadView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadUrl(String url) {
        this.mWebView.loadUrl(url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFailed(WebView wv) {
        // A failed page load shows the error state, and its refresh runs doRefresh.
        this.setAndShowForeground(Constants.ForegroundType.FAILED, true);
    }

    @Override
    public void onPageFinished(WebView wv, String url) {
        this.setAndShowForeground(null, false);
    }

    @Override
    public void onTokenFailed() {

    }

    @Override
    public void onItemSelected(int position) {
        // Stores the choice for the next preselection and sends {"userId":…,"userName":…} back to
        // the page. For example, position 1 sends the second child's id and name.
        selectedPosition = position;
        JSONObject child = new JSONObject();
        child.put("userId", anbaoPermChildren.get(position).getId());
        child.put("userName", anbaoPermChildren.get(position).getName());
        // selectChild is only reached from the selectLeaver handler, which sets this callback
        // first.
        mSelectLeaverFun.onCallBack(child.toJSONString());
    }

    @Override
    public void onItemDisabled(int position) {

    }

    @Override
    public void doRefresh() {
        // Retry from the error view asks the presenter to reload the page.
        this.presenter.refreshWebView();
    }

    private void createWebView() {
        // In the JsBridge pattern, the default handler receives messages that do not match any
        // registered name.
        this.mWebView.setDefaultHandler(new DefaultHandler());
        this.mWebView.setLoadPageListener(this);

        // The reply is deferred: the callback is stored and the picker opened, and the answer goes
        // back from onItemSelected.
        this.mWebView.registerHandler("selectLeaver", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LeaveRecCreateActivity.this.mSelectLeaverFun = function;
                LeaveRecCreateActivity.this.selectChild();
            }
        });

        // 提交按钮高亮/置灰
        this.mWebView.registerHandler("submitHighlight", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LeaveRecCreateActivity.this.mHeader.setRightActionEnableStatus(true);
            }
        });

        this.mWebView.registerHandler("submitDisabled", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LeaveRecCreateActivity.this.mHeader.setRightActionEnableStatus(false);
            }
        });
        this.mWebView.registerHandler("formLoading", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The committing dialog stays up until a failure path, studentIsInvalid,
                // commonError or onStop hides it, or the activity finishes.
                LeaveRecCreateActivity.this.mLayerHelper.showProgressDialog(R.string.electron_message_committing);
            }
        });
        // 校验学生
        this.mWebView.registerHandler("studentIsInvalid", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The dialog is hidden on every call. A toast follows only when the JSON's
                // "validate" is false, and empty data does nothing more.
                LeaveRecCreateActivity.this.mLayerHelper.hideProgressDialog();
                if (null != data && data.length() > 0) {
                    boolean validate = GsonHelper.toType(data, JSONObject.class).getBoolean("validate");
                    if (!validate) {
                        ToastUtil.showFocusToast(LeaveRecCreateActivity.this, LeaveRecCreateActivity.this.getString(R.string.not_exist_master));
                    }
                }
            }
        });
        registTitleHeight();
    }

    private void registTitleHeight() {
        // 48 dp is converted to pixels and halved. At density 3 that is 144 px, so the page
        // receives "72.0".
        final float height = DensityUtil.dip2px(this, 48) / 2;
        this.mWebView.registerHandler("setTitleHeight", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                function.onCallBack(height + "");
            }
        });
        // Uses the same result rules as createLeave but has no success branch: any text other than
        // empty or "error" is shown as the toast. Empty data only hides the dialog.
        this.mWebView.registerHandler("commonError", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LeaveRecCreateActivity.this.mLayerHelper.hideProgressDialog();
                if (StringUtils.isNotEmpty(data)) {
                    String resultText = GsonHelper.toType(data, JSONObject.class).getString("result");
                    if (StringUtils.isEmpty(resultText) || resultText.equals("error")) {
                        ToastUtil.showFocusToast(LeaveRecCreateActivity.this, LeaveRecCreateActivity.this.getString(R.string.common_toast_commit_fail_try_again));
                    } else {
                        // 提交失败
                        ToastUtil.showFocusToast(LeaveRecCreateActivity.this, resultText);
                    }
                }
            }
        });
    }

    private void selectChild() {
        // With a null or empty list no dialog opens, so the selectLeaver callback is never
        // answered.
        if (GeneralUtils.isNotNullOrZeroSize(anbaoPermChildren)) {
            SFListDialog sfListDialog = new SFListDialog(this, anbaoPermChildren, 2);
            sfListDialog.setOnItemSelectedListener(this);
            sfListDialog.setSelectedPosition(selectedPosition);
            sfListDialog.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.l.i("createLeave Callback--onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the dialog so it does not stay on screen when the activity is no longer visible.
        if (null != this.mLayerHelper) {
            this.mLayerHelper.hideProgressDialog();
        }
        this.l.i("createLeave Callback--onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.l.i("createLeave Callback--onDestroy");
    }

}
