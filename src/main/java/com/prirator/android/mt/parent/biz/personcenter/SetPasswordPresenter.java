/*
 * Presenter behind a password screen that serves four account operations: registration, forced
 * password change, forgotten-password reset and ordinary password change. initPage stores the
 * phone number, SMS code, operation and old password and sets the title and button text for that
 * operation. The view pushes the typed password in through setPassword. accomplish checks the
 * password locally, shows loading, builds request parameters and sends one async request for the
 * current operation. Each request's callbacks map the result to view calls and hide loading when
 * done; the two password-change paths also save the new password and start a background login.
 * Every view call checks mvpView for null, since a response can arrive after the view is gone.
 */
package com.prirator.android.mt.parent.biz.personcenter;

import android.util.Log;

import com.prirator.android.lib.capability.request.http.ITRequestResult;
import com.prirator.android.lib.capability.request.http.Param;
import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.lib.util.device.Device;
import com.prirator.android.mt.parent.MTApplication;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.biz.BasePresenter;
import com.prirator.android.mt.parent.bridge.BridgeFactory;
import com.prirator.android.mt.parent.bridge.cache.sharePref.FTSharedPrefManager;
import com.prirator.android.mt.parent.constant.APPConfiguration;
import com.prirator.android.mt.parent.constant.Constants;
import com.prirator.android.mt.parent.util.LoginManager;
import com.prirator.android.mt.parent.util.PasswordUtils;

public class SetPasswordPresenter extends BasePresenter<ISetPasswordView>{
    /**
     * Whether the password field shows plain text; it starts false, so the first setPwdVisibility
     * call reveals the input.
     */
    private boolean mCurrentPwdVisible = false;

    private String phoneNumber;  //电话号码

    private String smsCode;  //短信验证码

    private String oldPassword;

    /**
     * Starts as an empty string rather than null, so the length checks in accomplish work before
     * the view has called setPassword.
     */
    private String password = "";  //重设的密码/更新的密码/注册的密码/忘记密码的密码

    private Constants.AccountOperation mAccountOp;  //账号操作类型

    /**
     * Flips the field, the eye icon and the flag together; with no view attached nothing changes,
     * so the flag keeps matching what is on screen.
     */
    public void setPwdVisibility() {
        if (mvpView != null) {
            if (mCurrentPwdVisible) {
                mvpView.setPwdInputVisibility(false);
                mvpView.setSwitchIcon(R.drawable.password_invisible);
                mCurrentPwdVisible = false;
            } else {
                mvpView.setPwdInputVisibility(true);
                mvpView.setSwitchIcon(R.drawable.password_visible);
                mCurrentPwdVisible = true;
            }
        }
    }

    /**
     * 初始化页面
     *
     * @param mobile      电话号码
     * @param smsCode     短信验证码
     * @param name        账号操作类型
     * @param oldPassword 旧密码
     */
    public void initPage(String mobile, String smsCode, String name, String oldPassword){
        this.phoneNumber = mobile;
        this.smsCode = smsCode;
        // The title and button switches below branch on this parsed value, so it must be set
        // before they run.
        this.mAccountOp = Constants.AccountOperation.parse(name);
        this.oldPassword = oldPassword;

        // Must come after the fields are assigned, because both methods read mAccountOp.
        setActionBarTitle();
        setButtonText();
    }

    /**
     * 设置ActionBar标题
     * 不同的账号操作有不同的标题
     */
    private void setActionBarTitle(){
        if(mvpView != null){
            // FORCE_UPDATE_PASSWORD and GET_BACK_PWD share one case, so both show the reset title.
            switch (mAccountOp){
                case REGISTER:   //注册
                    mvpView.setActionBarTitle(R.string.set_password);
                    break;
                case FORCE_UPDATE_PASSWORD:  //强制修改密码
                case GET_BACK_PWD:   //忘记密码
                    mvpView.setActionBarTitle(R.string.reset_password);
                    break;
                case UPDATE_PASSWORD:  //修改密码
                    mvpView.setActionBarTitle(R.string.update_password);
                    break;
                default:
                    mvpView.setActionBarTitle(R.string.set_password);
            }
        }
    }

    /**
     * 设置按钮文字
     * 不同的账号操作有不同的按钮文字
     */
    private void setButtonText(){
        if(mvpView != null){
            // Only registration gets the register label; every other operation shows the generic
            // complete text.
            switch (mAccountOp){
                case REGISTER:
                    mvpView.setAccomplishButtonText(R.string.reg);
                    break;
                default:
                    mvpView.setAccomplishButtonText(R.string.complete);
                    break;
            }
        }
    }

    public void setPassword(String password){
        this.password = password;
    }

    /**
     * The success callbacks read the password through this getter when the response arrives, so
     * they store whatever the field holds at that moment.
     */
    public String getPassword(){
        return password;
    }

    /**
     * 完成操作
     * 根据账号操作类型做不同的操作
     */
    public boolean accomplish(){
        // Checks run in order and the first failure shows its toast and returns false without any
        // request. For example, "abc de" is six characters and passes both length checks, but it
        // stops at the space check. A true result only means a request was sent, not that the
        // server accepted it.
        if(mvpView == null){
            return false;
        } else if (password.length() < 6) {
            mvpView.toastError(R.string.password_length_within_six);
            return false;
        } else if (password.length() > 20) {
            mvpView.toastError(R.string.password_length_beyond_twenty);
            return false;
        } else if (password.contains(" ")) {
            mvpView.toastError(R.string.password_cannot_contain_blank);
            return false;
        } else if (!PasswordUtils.isPwdConfornRules(password)) {
            mvpView.toastError(R.string.password_not_conforn_rule);
            return false;
        }

        // The onCompleted callback of whichever request follows hides this loading state again.
        mvpView.showLoading();

        // All nine parameters are built for every operation, and each helper receives only its own
        // subset; the country code is fixed to "+86".
        Param countryCode = new Param("countryCode", "+86");
        Param mobile = new Param("mobile", phoneNumber);
        Param smsCode = new Param("smsCode", this.smsCode);
        Param password = new Param("password", this.password);
        Param deviceUUId = new Param("imei", Device.getInstance().getMyUUID());
        // confirmPassword and newPassword carry the same value as password, because the screen has
        // only one password input.
        Param confirmPwd = new Param("confirmPassword", this.password);
        Param oldPassword = new Param("oldPassword", this.oldPassword);
        Param token = new Param("token", mUserSession.getEduToken());
        Param newPassword = new Param("newPassword", this.password);
        // Registration also sends the device UUID as "imei". The forced-update and get-back paths
        // send the same five fields to the password URL. The ordinary update sends only the old
        // password, the new password and the session token.
        switch (mAccountOp){
            case REGISTER:
                accomplishRegister(countryCode, mobile, smsCode, password, deviceUUId);
                break;
            case FORCE_UPDATE_PASSWORD:
                forceUpdatePassword(countryCode, mobile, smsCode, password, confirmPwd);
                break;
            case GET_BACK_PWD:
                getBackPassword(countryCode, mobile, smsCode, password, confirmPwd);
                break;
            case UPDATE_PASSWORD:
                updatePassword(oldPassword, newPassword, token);
                break;
        }
        return true;
    }

    /**
     * 注册
     */
    private void accomplishRegister(final Param... params) {
        // POSTs to the guardian URL, tagged with getName(); the String response body is not used
        // on success.
        mOkHttpManager.requestAsyncPostByTag(APPConfiguration.getGuardianURL(), getName(),
                new ITRequestResult<String>() {

                    @Override
                    public void onSuccessful(String entity) {
                        if (mvpView != null) {
                            // Passes back the stored phone number and password so the view can
                            // continue with the new account.
                            mvpView.registerSuccess(phoneNumber, password);  //注册成功
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg, int errorCode, String url) {
                        if (mvpView != null) {
                            // Every failure code other than -1 falls to the generic registration
                            // failure.
                            if (errorCode == -1) {  //服务器无响应
                                mvpView.toastError(R.string.connect_service_fail);
                            } else {
                                mvpView.toastError(R.string.register_fail);  //注册失败
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (mvpView != null) {
                            mvpView.hideLoading();
                        }
                    }
                }, String.class, params);
    }


    /**
     * 忘记密码
     */
    private void getBackPassword(final Param... params) {
        // Uses the same URL and POST method as forceUpdatePassword; the two differ only in how
        // they handle the callbacks.
        mOkHttpManager.requestAsyncPostByTag(APPConfiguration.getPasswordURL(), getName(),
                new ITRequestResult<String>() {

                    @Override
                    public void onSuccessful(String entity) {
                        if (mvpView != null) {
                            mvpView.getBackPwdSuccess(phoneNumber);  //获取密码成功
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg, int errorCode, String url) {
                        if (mvpView != null) {
                            // Two server codes get their own messages, -1 gets the connection
                            // message, and any other code gets the generic get-back failure.
                            if (errorCode == 10031) {  //手机号码不正确
                                mvpView.toastError(R.string.incorrect_phonenumber);
                            } else if (errorCode == 90001) { //密码不符合规则
                                mvpView.toastError(R.string.incorrect_password_format);
                            } else if (errorCode == -1){ //服务器无响应
                                mvpView.toastError(R.string.connect_service_fail);
                            } else {
                                mvpView.toastError(R.string.get_back_password_fail);  //获取密码失败
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (mvpView != null) {
                            mvpView.hideLoading();
                        }
                    }
                }, String.class, params);
    }


    /**
     * 强制更新密码
     */
    private void forceUpdatePassword(final Param... params) {
        mOkHttpManager.requestAsyncPostByTag(APPConfiguration.getPasswordURL(), getName(),
                new ITRequestResult<String>() {

                    @Override
                    public void onSuccessful(String entity) {
                        // The shared-preference bridge is looked up only when the request
                        // succeeds, and it is cast to FTSharedPrefManager.
                        FTSharedPrefManager SPManager =  (FTSharedPrefManager)BridgeFactory.getBridge(
                                "com.prirator.android.mt.parent.goldapple.SHARED_PREFERENCE", MTApplication.getContext());
                        // The password is saved only when it is non-empty; otherwise an error is
                        // logged. The background login below runs in both cases.
                        if(GeneralUtils.isNotNullOrEmpty(getPassword())){
                            SPManager.getKDPreferenceUserInfo().setPsd(getPassword());
                        }else{
                            Log.e(getName(), "update password fail: password is empty or null ");
                        }
                        //以新密码去登录
                        LoginManager.getInstance().doBgLogin();
                        // The view is told about success after the background login has been
                        // started.
                        if (mvpView != null) {
                            mvpView.forceUpdatePasswordSuccess(R.string.force_update_password_success);  //修改成功
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg, int errorCode, String url) {
                        if (mvpView != null) {
                            // Codes 10005 and 10011 both show the retry message; any other code
                            // shows the forced-update failure text.
                            if (errorCode == -1) {  //服务器无响应
                                mvpView.toastError(R.string.connect_service_fail);
                            } else if(errorCode == 10005
                                    || errorCode == 10011){  //账户验证错误
                                mvpView.toastError(R.string.update_password_fail_retry);
                            }
                            else {
                                mvpView.toastError(R.string.force_update_password_fail);
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (mvpView != null) {
                            mvpView.hideLoading();
                        }
                    }
                }, String.class, params);
    }

    /**
     * 更新密码
     */
    private void updatePassword(final Param... params) {
        // This is the only path that uses PUT; its parameters are the old password, the new
        // password and the token.
        mOkHttpManager.requestAsyncPutByTag(APPConfiguration.getPasswordURL(), getName(),
                new ITRequestResult<String>() {

                    @Override
                    public void onSuccessful(String entity) {
                        FTSharedPrefManager SPManager =  (FTSharedPrefManager)BridgeFactory.getBridge(
                                "com.prirator.android.mt.parent.goldapple.SHARED_PREFERENCE", MTApplication.getContext());
                        // Follows the same save-then-background-login sequence as the
                        // forced-update success path.
                        if(GeneralUtils.isNotNullOrEmpty(getPassword())){
                            SPManager.getKDPreferenceUserInfo().setPsd(getPassword());
                        }else{
                            Log.e(getName(), "update password fail: password is empty or null ");
                        }
                        //以新密码去登录
                        LoginManager.getInstance().doBgLogin();
                        if (mvpView != null) {
                            mvpView.updatePwdSuccess(R.string.update_password_success);  //修改成功
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg, int errorCode, String url) {
                        if (mvpView != null) {
                            // Same mapping as the forced update, plus 90001, which gets the
                            // password-format message before the generic update failure.
                            if (errorCode == -1) {  //服务器无响应
                                mvpView.toastError(R.string.connect_service_fail);
                            } else if(errorCode == 10005
                                    || errorCode == 10011){  //账户验证错误
                                mvpView.toastError(R.string.update_password_fail_retry);
                            } else if (errorCode == 90001) {  //密码格式不正确
                                mvpView.toastError(R.string.incorrect_password_format);
                            }
                            else {
                                mvpView.toastError(R.string.update_password_fail);
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (mvpView != null) {
                            mvpView.hideLoading();
                        }
                    }
                }, String.class, params);
    }
}
