/*
 * Runs the login screen. It binds the username, password and verification-code fields and checks
 * what was typed, then hands login, code fetching and login-history work to a LoginPresenter. The
 * presenter calls back through the IUserLoginView methods to update the fields, show toasts and
 * dialogs, or open MainActivity. Whether a code is required is read from the screen itself:
 * needIdentify follows the visibility of the code field, so showIdentifyCodeView and
 * hideIdentifyCodeView change how login is checked. Deleting a history entry takes two calls:
 * delLoginHistory stores the entry in the presenter, and clickOk later deletes it.
 */
package com.prirator.android.mt.parent.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.lib.util.NetworkUtil;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.base.BaseActivity;
import com.prirator.android.mt.parent.activity.main.MainActivity;
import com.prirator.android.mt.parent.bean.personcenter.HistoryLoginInfo;
import com.prirator.android.mt.parent.biz.personcenter.IUserLoginView;
import com.prirator.android.mt.parent.biz.personcenter.LoginPresenter;
import com.prirator.android.mt.parent.constant.Constants;
import com.prirator.android.mt.parent.util.ToastUtil;
import com.prirator.android.mt.parent.util.upgrade.ApkUpgradeManager;
import com.prirator.android.mt.parent.view.dialog.SFAlertDialog;

import org.apache.commons.lang.StringUtils;

/**
 * Acts as its own click, focus, history-popup and alert-dialog listener, and as the view the
 * presenter drives.
 */
public class LoginActivity extends BaseActivity<LoginPresenter> implements View.OnClickListener,
        View.OnFocusChangeListener, LoginHistoryPopupWindow.LoginHistoryClickListener, IUserLoginView,
        SFAlertDialog.SFAlertDialogListener {

    private EditText mUsernameEt; // 用户名
    private EditText mPsdEt; // 密码
    private EditText mICodeEt; // 验证码
    private Button mLoginBtn; // 登录
    private TextView mRegisterTv; // 注册
    private TextView mForgetPsdTv; // 忘记密码

    private RelativeLayout mUsernameClRl; // 用户名控制清除的区域
    private ImageView mUsernameClIv; // 用户名控制清除的Iv

    private RelativeLayout mPsdClRl; // 密码控制清除的区域
    private ImageView mPsdClIv; // 密码控制清除Iv

    private RelativeLayout mCodeClearRl; // 验证码控制清除按钮

    private RelativeLayout mHistoryUsernameRl; // 历史登录choice的区域
    private ImageView mHistoryUsernameIV; // 历史登录choice的控制Iv

    private LoginHistoryPopupWindow mLoginHistoryPopupWindow; // 历史登录区域Popupwindow

    /**
     * Shows the code image that refreshCodeView sets, and doubles as a button that fetches a new
     * code.
     */
    private ImageView mGainCodeIv;
    /**
     * Shown in place of the code image when fetching the code fails, so the user can tap it to try
     * again.
     */
    private TextView mRefreshIcodeTv;
    /**
     * Shown and hidden together with the code row.
     */
    private ImageView mPsdIcodeDivider;
    /**
     * Holds the code input. Its visibility decides what needIdentify returns, because isShown is
     * false while any ancestor is hidden.
     */
    private LinearLayout mIdentityCodeLl;

    /**
     * Username text captured when the username field gained focus. dealEtCodeRequest compares
     * against it to tell whether a new account was typed.
     */
    private String tempUserName = ""; // 临时用户名

    @Override
    public void initViews(final Context context, final View root, final Bundle savedInstanceState) {
        // 初始化输入框控件
        mUsernameEt = (EditText) findViewById(R.id.username_et); // 初始化用户名输入框
        mPsdEt = (EditText) findViewById(R.id.psd_et); // 初始化密码输入框
        mICodeEt = (EditText) findViewById(R.id.code_et); // 初始化验证码输入框
        mLoginBtn = (Button) findViewById(R.id.login_btn); // 初始化登录按钮

        mRegisterTv = (TextView) findViewById(R.id.register_tv); // 初始化注册
        mForgetPsdTv = (TextView) findViewById(R.id.forget_psd_tv); // 初始化忘记密码

        mUsernameClRl = (RelativeLayout) findViewById(R.id.username_clear_rl); // 初始化用户名输入框清除
        mUsernameClIv = (ImageView) findViewById(R.id.username_clear_iv);

        mPsdClRl = (RelativeLayout) findViewById(R.id.psd_clear_rl); // 初始化密码输入框清除
        mPsdClIv = (ImageView) findViewById(R.id.psd_clear_iv);

        mHistoryUsernameRl = (RelativeLayout) findViewById(R.id.history_username_rl); // 历史登录Rl
        mHistoryUsernameIV = (ImageView) findViewById(R.id.history_username_iv); // 历史登录Iv

        mGainCodeIv = (ImageView) findViewById(R.id.iv_gain_identity_code);
        mRefreshIcodeTv = (TextView) findViewById(R.id.tv_refresh_icode);

        mPsdIcodeDivider = (ImageView) findViewById(R.id.psd_icode_divider);

        mIdentityCodeLl = (LinearLayout) findViewById(R.id.identity_code_ll);
        mCodeClearRl = (RelativeLayout) findViewById(R.id.code_clear_rl);
    }

    @Override
    public void setHeader() {

    }

    @Override
    public void initListeners() {
        mLoginBtn.setOnClickListener(this);
        mRegisterTv.setOnClickListener(this);
        mForgetPsdTv.setOnClickListener(this);

        // 初始化用户名输入框Focus改变的响应和文字改变后的响应
        mUsernameEt.setOnFocusChangeListener(this);
        // Each field gets its own watcher bound to its own clear region, so typing shows or hides
        // only that field's clear button.
        mUsernameEt.addTextChangedListener(new LoginInputTextWatcher(mUsernameClRl));

        // 初始化密码输入框Focus改变的响应和文字改变后的响应
        mPsdEt.setOnFocusChangeListener(this);
        mPsdEt.addTextChangedListener(new LoginInputTextWatcher(mPsdClRl));
        mICodeEt.setOnFocusChangeListener(this);
        mICodeEt.addTextChangedListener(new LoginInputTextWatcher(mCodeClearRl));

        mGainCodeIv.setOnClickListener(this);
        mRefreshIcodeTv.setOnClickListener(this);
        mUsernameClRl.setOnClickListener(this);
        mPsdClRl.setOnClickListener(this);
        mHistoryUsernameRl.setOnClickListener(this);
        mCodeClearRl.setOnClickListener(this);

        // 初始化密码的软件盘完成操作（无需验证码时直接登录）
        mPsdEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                // Done on the password keyboard logs in only when no code row is shown. Otherwise
                // it returns false and leaves the default keyboard handling in place.
                if (actionId == EditorInfo.IME_ACTION_DONE && !needIdentify()) {
                    deadLoginBtn();
                    return true;
                }
                return false;
            }
        });
        // 初始化验证码的软件盘完成操作
        mICodeEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                // Done on the code keyboard always attempts login, because this field is only
                // reachable while a code is needed.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    deadLoginBtn();
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    public void initData() {
        // The view is attached before initData, so callbacks the presenter makes during initData
        // can reach this activity.
        presenter = new LoginPresenter(true);
        presenter.attachView(this);
        presenter.initData();
        // 根据入参判断是否开启注册界面！
        if (getIntent() != null) {
            // Callers can pass openRegisterDirectly=true to jump straight to registration. Without
            // the extra, the default false keeps the login form.
            if (getIntent().getBooleanExtra("openRegisterDirectly", false)) {
                registerAccount();
            }
        }

        // The code row starts hidden, so needIdentify is false until the presenter calls
        // showIdentifyCodeView.
        hideIdentifyCodeView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 如果当前网络可用，再进行版本的检查
        if (NetworkUtil.isNetworkConnected()) {
            // Checks for an upgrade on every start while the network is up. Nothing is checked
            // offline.
            ApkUpgradeManager.getInstance().checkForUpgradeOnlyOnce();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public String getName() {
        return getString(R.string.login_activity);
    }

    @Override
    public void onClick(final View v) {
        // 点击事件的响应
        switch (v.getId()) {
            case R.id.username_clear_rl:
                clearUsername();
                break;
            case R.id.history_username_rl:
                showLoginHistoryPopupWindwo();
                break;
            case R.id.psd_clear_rl:
                clearPsd();
                break;
            case R.id.code_clear_rl:
                clearICode();
                break;
            case R.id.iv_gain_identity_code:
            // The code image and the refresh text share one handler, so tapping either fetches a
            // fresh code.
            case R.id.tv_refresh_icode:
                dealICodeIvClick();
                break;
            case R.id.login_btn:
                deadLoginBtn();
                break;
            case R.id.register_tv:
                registerAccount();
                break;
            case R.id.forget_psd_tv:
                getBackPassword();
                break;
            default:
                break;
        }

    }

    /**
     * 找回密码
     */
    private void getBackPassword() {
        Intent intent = new Intent(LoginActivity.this, VerifyPhoneNumberActivity.class);
        intent.putExtra("accountOperation", Constants.AccountOperation.GET_BACK_PWD.name());
        intent.putExtra("actionBarTitle", getString(R.string.verify_phone_number));
        // Request code 16 is not matched in onActivityResult, so the result of the
        // password-recovery flow is ignored here.
        startActivityForResult(intent, 16);
    }

    /**
     * 注册
     */
    private void registerAccount() {
        Intent intent = new Intent(LoginActivity.this, VerifyPhoneNumberActivity.class);
        intent.putExtra("accountOperation", Constants.AccountOperation.REGISTER.name());
        intent.putExtra("actionBarTitle", getString(R.string.fill_phone_number));
        // Request code 15 is the one onActivityResult matches to fill in the new account after
        // registration succeeds.
        startActivityForResult(intent, 15);
    }

    /**
     * 历史登录的点击事件
     */
    private void showLoginHistoryPopupWindwo() {
        if (!GeneralUtils.isNullOrZeroSize(presenter.getLoginHistorys())) {
            // The popup is built on the first open, and later opens only swap in the presenter's
            // current list. Nothing opens when the presenter has no history.
            if (GeneralUtils.isNull(mLoginHistoryPopupWindow)) {
                mLoginHistoryPopupWindow =
                        new LoginHistoryPopupWindow(LoginActivity.this,
                                presenter.getLoginHistorys(),
                                mUsernameEt,
                                mHistoryUsernameIV,
                                LoginActivity.this);
            } else {
                mLoginHistoryPopupWindow.setLoginHistory(presenter.getLoginHistorys());
            }
            mLoginHistoryPopupWindow.show();
        }
    }

    /**
     * 显示加载对话框
     * @param msgId
     */
    @Override
    public void showLoading(final int msgId) {
        mLayerHelper.showProgressDialog(msgId);
    }

    /**
     * 隐藏加载对话框
     */
    @Override
    public void hideLoading() {
        mLayerHelper.hideProgressDialog();
    }

    /**
     * 获取输入的用户名
     * @return
     */
    @Override
    public String getLoginUsername() {
        return mUsernameEt.getText().toString();
    }

    /**
     * 获取输入的密码
     * @return
     */
    @Override
    public String getLoginPsd() {
        return mPsdEt.getText().toString();
    }

    /**
     * 获取输入的验证码
     * @return
     */
    public String getLoginICode() {
        return mICodeEt.getText().toString();
    }

    /**
     * 设置用户名
     */
    @Override
    public void setLoginUsername(final String username) {
        mUsernameEt.setText(username);
        // Puts the cursor after the last character. The username must not be null, since its
        // length is read.
        mUsernameEt.setSelection(username.length());
    }

    /**
     * 点中登录按钮之后的处理
     */
    private void deadLoginBtn() {
        // 用户名不能为空
        if (StringUtils.isEmpty(mUsernameEt.getText().toString())) {
            // Checks stop at the first failure and show one toast: username, then password, then
            // code only while the code row is shown, then network. For example, empty username and
            // password give only the username toast.
            ToastUtil.showFocusToast(LoginActivity.this, getString(R.string.input_no));
        }
        // 密码不能为空
        else if (StringUtils.isEmpty(mPsdEt.getText().toString())) {
            ToastUtil.showFocusToast(LoginActivity.this, getString(R.string.input_password));
        }
        // 验证码不能为空
        else if (needIdentify() && StringUtils.isEmpty(mICodeEt.getText().toString())) {
            ToastUtil.showFocusToast(LoginActivity.this, R.string.input_icode);
        }
        // 网络必须可用
        else if (!NetworkUtil.isNetworkConnected()) {
            ToastUtil.showFocusToast(LoginActivity.this, R.string.common_toast_net_null);
        } else {
            mLayerHelper.hideSoftKeyboard(mLoginBtn);
            // The username and code are trimmed, while the password is sent exactly as typed. The
            // needIdentify flag tells the presenter whether the code counts.
            presenter.login(getLoginUsername().trim(), getLoginPsd(), getLoginICode().trim(), needIdentify());
        }

    }

    /**
     * 获取或刷新验证码
     */
    private void dealICodeIvClick() {
        // A code is tied to a username, so one must be entered before a code can be requested.
        if (StringUtils.isEmpty(mUsernameEt.getText().toString())) {
            ToastUtil.showFocusToast(this, getString(R.string.input_no));
        } else {
            presenter.gainAndRefreshICode(getLoginUsername().trim());
        }
    }

    /**
     * 是否需要进行验证码验证
     * @return
     */
    public boolean needIdentify() {
        // True only while the code field and every ancestor are visible and attached. Hiding
        // mIdentityCodeLl therefore turns the code requirement off.
        return mICodeEt.isShown();
    }

    @Override
    public void refreshCodeView(final Bitmap bitmap) {
        mGainCodeIv.setImageBitmap(bitmap);
        mGainCodeIv.setVisibility(View.VISIBLE);
        mRefreshIcodeTv.setVisibility(View.GONE);

        // Clears the old entry so a code typed for the previous image is not submitted with the
        // new one.
        mICodeEt.setText("");
    }

    @Override
    public void showFailureCodeView() {
        mGainCodeIv.setVisibility(View.GONE);
        mRefreshIcodeTv.setVisibility(View.VISIBLE);
    }

    /**
     * 登录失败
     */
    @Override
    public void loginFail() {
        // Hides the progress dialog before the error toast, so the dialog does not stay over the
        // form after a failed login.
        hideLoading();
        ToastUtil.showFocusToast(this, R.string.no_or_password_error);
    }

    // *****************用户名和密码的清除区域
    /**
     * 清除密码
     */
    public void clearPsd() {
        // setText("") also fires the field's LoginInputTextWatcher, which hides the clear region.
        // The same holds for the other clear methods.
        mPsdEt.setText("");
    }

    /**
     * 清除用户名
     */
    public void clearUsername() {
        mUsernameEt.setText("");
    }

    /**
     * 清除验证码
     */
    public void clearICode() {
        mICodeEt.setText("");
    }

    // ********显示Toast

    /**
     * 显示Toast
     * @param id
     */
    @Override
    public void showToast(final int type, final int id) {
        // Type 1 shows an OK toast and type 2 a focus toast. Any other type shows nothing.
        if (type == 1) {
            ToastUtil.showOkToast(LoginActivity.this, id);
        } else if (type == 2) {
            ToastUtil.showFocusToast(LoginActivity.this, id);
        }
    }

    @Override
    public void showToast(final int type, final String msg) {
        if (type == 1) {
            ToastUtil.showOkToast(LoginActivity.this, msg);
        } else if (type == 2) {
            ToastUtil.showFocusToast(LoginActivity.this, msg);
        }
    }

    // *****************Activity的跳转相关*********************

    /**
     * 跳转到首页
     */
    @Override
    public void jump2Main(final Bundle bundle) {
        startActivity(MainActivity.class, bundle);
        // finish removes the login screen, so going back from MainActivity does not return here.
        finish();
    }

    // *************历史登录窗口显示和隐藏
    @Override
    public void showHistoryLoginIv() {
        mHistoryUsernameRl.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideHistoryLoginIv() {
        mHistoryUsernameRl.setVisibility(View.GONE);
    }

    /**
     * 显示验证码控件
     */
    @Override
    public void showIdentifyCodeView() {
        mIdentityCodeLl.setVisibility(View.VISIBLE);
        mPsdIcodeDivider.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏验证码控件
     */
    public void hideIdentifyCodeView() {
        mIdentityCodeLl.setVisibility(View.GONE);
        mPsdIcodeDivider.setVisibility(View.GONE);
    }

    // *****************用户名和密码此案框和清除按钮的响应效果
    /**
     * 文字输入框焦点改变时候的响应事件
     */
    @Override
    public void onFocusChange(final View v, final boolean hasFocus) {
        // 获取焦点编辑框焦点改变后的响应事件
        switch (v.getId()) {
            case R.id.username_et:
                // The clear button shows only while the field has focus and holds text. Losing
                // focus hides it even when text remains.
                dealEtFocusChange(mUsernameClRl, hasFocus, GeneralUtils.isNullOrEmpty(((EditText) v).getText().toString()));
                // Only the username field can trigger a code request on focus change.
                dealEtCodeRequest(v, hasFocus);
                break;
            case R.id.psd_et:
                dealEtFocusChange(mPsdClRl, hasFocus, GeneralUtils.isNullOrEmpty(((EditText) v).getText().toString()));
                break;
            // The code field also reports here but falls to default, so its clear region follows
            // only its text watcher.
            default:
                break;
        }

    }

    /**
     * 当用户名的焦点消失，并且已经填写了新的账号时提交验证码申请
     */
    private void dealEtCodeRequest(final View v, final boolean hasFocus) {
        // A code is requested only on losing focus with non-empty text that differs from the text
        // at focus gain. For example, focus gained on "abc", typed "abd", focus lost: a code is
        // requested for "abd".
        if (!hasFocus && v instanceof EditText && GeneralUtils.isNotNullOrEmpty(((EditText) v).getText().toString())
                && !tempUserName.equals(((EditText) v).getText().toString())) {
            presenter.gainAndRefreshICode(((EditText) v).getText().toString());
        } else if (v instanceof EditText) {
            // Runs on focus gain, and on focus loss with empty or unchanged text, recording the
            // baseline for the next comparison.
            tempUserName = ((EditText) v).getText().toString();
        }
    }

    /**
     * 处理用户名和密码EditText的焦点改变的现象
     */
    private void dealEtFocusChange(final RelativeLayout clearRl, final boolean hasFocus, final boolean contentIsEmpty) {
        // Shows the clear region only when both conditions hold. Any other combination hides it.
        if (hasFocus && !contentIsEmpty) {
            clearRl.setVisibility(View.VISIBLE);
        } else {
            clearRl.setVisibility(View.GONE);
        }
    }

    // *****************历史登录管理

    @Override
    public void chooseLoginHistory(final HistoryLoginInfo historyLoginInfo) {
        // A new code is requested only when the chosen account differs from what is already typed.
        // Picking the same account sets the text without a request.
        if (!mUsernameEt.getText().toString().equals(historyLoginInfo.getUsername())) {
            presenter.gainAndRefreshICode(historyLoginInfo.getUsername());
        }
        setLoginUsername(historyLoginInfo.getUsername());
    }

    @Override
    public void delLoginHistory(final HistoryLoginInfo historyLoginInfo) {
        // 首先隐藏掉那个窗口
        if (GeneralUtils.isNotNull(mLoginHistoryPopupWindow)) {
            mLoginHistoryPopupWindow.hide();
        }

        // 弹出对话框
        mLayerHelper.showAlert(getString(R.string.if_delete_no), SFAlertDialog.MTDIALOG_THEME.NO_TITLE_TWO);
        mLayerHelper.getAlertDialog().setOKText("删除");
        // The presenter holds this entry until the user confirms. clickOk then deletes whichever
        // entry was stored last.
        presenter.setCurrentHistory(historyLoginInfo);
    }

    @Override
    public void clickCancel(final int tag) {

    }

    @Override
    public void clickOk(final String input, final int tag) {
        // Ignores the tag, so an OK from any alert this activity listens to deletes the stored
        // history entry.
        presenter.deleteCurrentHistory();
    }

    @Override
    public void singleOk(final String input, final int tag) {

    }

    @Override
    public void afterDelHasMoreAccount(final HistoryLoginInfo historyLoginInfo) {
        // After a deletion the presenter passes the entry to show next, and its username fills the
        // field.
        setLoginUsername(historyLoginInfo.getUsername());
    }

    @Override
    public void afterDelHasNoAccount() {
        // No accounts remain, so the username field is emptied. The empty string satisfies
        // setLoginUsername's non-null rule.
        setLoginUsername("");

    }

    // *****************Activity跳转之后传回结果的获取
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // Only a successful registration (request 15) fills the form. Other results, and a null
        // Intent, are skipped.
        if (resultCode == Activity.RESULT_OK && requestCode == 15) {
            if (data != null) {
                autoFillAccount(data.getExtras());
            }
        }

        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * 自动填入账户和密码（仅仅针对注册完成的结果）
     * @param extras 包含待填入的账户和密码
     */
    private void autoFillAccount(final Bundle extras) {
        if (extras != null) {
            // Missing keys fall back to "", which empties the field. Filling in text makes each
            // field's watcher show its clear region.
            mUsernameEt.setText(extras.getString("mobile", ""));
            mPsdEt.setText(extras.getString("password", ""));
        }
    }

    /**
     * Back moves the whole task to the background without calling super, so this activity is not
     * finished.
     */
    @Override
    public void onBackPressed() {
        // 返回时退到后台而不关闭界面
        moveTaskToBack(true);
    }

    // *****************首页界面输入框的响应监听事件
    public class LoginInputTextWatcher implements TextWatcher {

        /**
         * The clear region shown or hidden for one input field. Each field gets its own instance.
         */
        private RelativeLayout mClearView;

        public LoginInputTextWatcher(final RelativeLayout clearView) {
            mClearView = clearView;
        }

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

        }

        @Override
        public void afterTextChanged(final Editable s) {
            // Runs after every edit, including setText calls, so the clear region is visible
            // exactly when the field holds text.
            if (GeneralUtils.isNullOrEmpty(s.toString())) {
                mClearView.setVisibility(View.GONE);
            } else {
                mClearView.setVisibility(View.VISIBLE);
            }
        }
    }

}
