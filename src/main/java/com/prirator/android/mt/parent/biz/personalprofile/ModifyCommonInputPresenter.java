/*
 * Edits one profile field on a single input screen, either the account name (type 1) or a custom
 * relation name (type 2). setModifyType must run first: it configures the view and records the
 * type that submitInput uses to pick updateAccount or updateRelation. Each path checks the text
 * locally, shows a submitting state and sends an async PUT with the session token. The response
 * callbacks update the session copy and report to the view. An account change also rewrites
 * shared-preference data and starts LoginManager's background login. Callbacks null-check mvpView
 * because the response may arrive after the view is gone.
 */
package com.prirator.android.mt.parent.biz.personalprofile;

import android.view.View;

import com.prirator.android.components.mt.sdk.android.service.pojo.user.UserBase;
import com.prirator.android.lib.capability.request.http.ITRequestResult;
import com.prirator.android.lib.capability.request.http.Param;
import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.lib.util.NetworkUtil;
import com.prirator.android.mt.parent.MTApplication;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.bean.personcenter.HistoryLoginInfo;
import com.prirator.android.mt.parent.bean.personcenter.UserExt;
import com.prirator.android.mt.parent.biz.BasePresenter;
import com.prirator.android.mt.parent.bridge.BridgeFactory;
import com.prirator.android.mt.parent.bridge.cache.sharePref.FTSharedPrefLogin;
import com.prirator.android.mt.parent.bridge.cache.sharePref.FTSharedPrefManager;
import com.prirator.android.mt.parent.bridge.cache.sharePref.FTSharedPrefUser;
import com.prirator.android.mt.parent.constant.APPConfiguration;
import com.prirator.android.mt.parent.util.LoginManager;

import java.util.List;

public class ModifyCommonInputPresenter extends BasePresenter<IModifyCommonInputView> {

    /**
     * Starts at 0, which matches neither case, so submitInput does nothing until setModifyType is
     * given 1 or 2.
     */
    private int mModifyType = 0;
    
    public ModifyCommonInputPresenter(boolean eventOpen) {
        super(eventOpen);
    }
    
    /**
     * Uses mvpView without a null check, so the view must already be attached. Type 1 keeps the
     * default button text; type 2 limits input to 2–6 characters on the view side.
     */
    public void setModifyType(int modifyType) {
        this.mModifyType = modifyType;
        switch (modifyType) {
            case 1:
                mvpView.showEdtHint(R.string.update_account_hint);
                mvpView.setNoticeTextVisiablity(View.VISIBLE);
                mvpView.setNoticeText(R.string.number_only_identity);
                break;
            case 2:
                mvpView.showEdtHint(R.string.please_input_relation);
                mvpView.setNoticeTextVisiablity(View.GONE);
                mvpView.setSureBtnText(R.string.save);
                mvpView.setCustomMaxLength(6, 2);
                break;
            default:break;
        }
    }
    
    public void submitInput(String text) {
        switch (mModifyType) {
            case 1:
                updateAccount(text, mModifyType);
                break;
            case 2:
                updateRelation(text, mModifyType);
                break;
            default:break;
        }
        
    }
    
    /**
     * Reads the stored password from the shared-preference bridge; the account-name request sends
     * it alongside the token.
     */
    private String getPassword() {
        FTSharedPrefManager finalTerminalSharedPrefManager = (FTSharedPrefManager) BridgeFactory
                .getBridge("com.prirator.android.mt.parent.goldapple.SHARED_PREFERENCE", MTApplication.getContext());
        FTSharedPrefUser sharedPrefUser = finalTerminalSharedPrefManager.getKDPreferenceUserInfo();
        String psd = sharedPrefUser.getPsd();
        return psd;
    }
    
    /**
     * An empty account is ignored silently, with no toast and no request. Checks run in order:
     * length, allowed characters, first character. "ab" fails on length, "a b" on characters and
     * "9abc" on its leading digit, while "a.b_1" passes.
     */
    public void updateAccount(final String account, final int type) {
         if(!account.isEmpty()) {
             if (account.length() < 3) {
                 mvpView.showToastFail(R.string.account_length);
                 return;
             }
             
             String regex = "[A-Za-z0-9@._-]+";
             if (!account.matches(regex)) {
                 mvpView.showToastFail(R.string.account_forbid_strange_charactor); 
                 return;
             }

             String last = account.substring(0, 1);
             regex = "[0-9]";
             if (last.matches(regex)) {
                 mvpView.showToastFail(R.string.account_forbid_start_number); 
                 return;
             }
             
             // The no-network branch only toasts; showSubmiting is never called, so no onSubmitEnd
             // is needed.
             if(!NetworkUtil.isNetworkConnected()){
                 mvpView.showToastFail(R.string.common_toast_net_null);
             }else {
                 mvpView.showSubmiting(R.string.common_modifing);

                 Param token = new Param("token", mUserSession.getEduToken());
                 Param password = new Param("password", getPassword());
                 Param userName = new Param("userName", account);
                 
                 mOkHttpManager.requestAsyncPutByTag(APPConfiguration.getModifyUserNameURL(), getName(), new ITRequestResult<String>() {
                     @Override
                     public void onSuccessful(String entity) {
                         // The local copies are changed only after the server accepts the new
                         // name, and before the view is told.
                         updateLocalAccount(account);

                         if(mvpView != null){
                             mvpView.submitSuccessToast(R.string.update_password_success, type, account);
                         }
                     }

                     @Override
                     public void onFailure(String errorMsg, int errorCode, String detail) {
                         if (mvpView != null) {
                             switch (errorCode) {
                                 // Error code 10010 gets its own message; every other code falls
                                 // back to the generic retry message.
                                 case 10010:
                                     mvpView.showToastFail(R.string.number_quilt_occupy);
                                     break;
                                 default:
                                     mvpView.showToastFail(R.string.update_account_fail_try_again);
                                     break;
                             }
                         }
                     }

                     // Ends the submitting state whether the request succeeded or failed.
                     @Override
                     public void onCompleted() {
                         if(mvpView != null){
                             mvpView.onSubmitEnd();
                         }
                     }
                 }, String.class, token, password, userName);
             }
         }
     }
     
     /**
      * Treats any value whose first character is a digit as a phone login ("1abc" gives true);
      * null or empty gives false.
      */
     private boolean isPhoneLogin(String account) {
         boolean isPhone = true;
         if (!GeneralUtils.isNotNullOrEmpty(account)) {
             return false;
         }
         String regex = "[0-9]";
         String firstNum = account.substring(0, 1);
         if (!firstNum.matches(regex)) {
             isPhone = false;
         }
         return isPhone;
     }
     
    
     /**
      * 更新账号到本地
      */
     private void updateLocalAccount(String account) {
         
         // The check uses the name stored at login, not the new account, so the history is left
         // alone when the user signed in with a digit-leading name.
         FTSharedPrefManager finalTerminalSharedPrefManager = (FTSharedPrefManager) BridgeFactory
                 .getBridge("com.prirator.android.mt.parent.goldapple.SHARED_PREFERENCE", MTApplication.getContext());

         FTSharedPrefUser ebSharedPrefUser = finalTerminalSharedPrefManager.getKDPreferenceUserInfo();
         String loginAccount = ebSharedPrefUser.getUserName();
         //修改 UserExt 和 UserBase 和 历史登录数据的 用户名信息
         // UserExt
         UserExt userExt = mUserSession.getUserExt();
         // Each session object is updated and saved only if present, so a missing UserExt or
         // UserBase is skipped rather than failing.
         if(userExt != null){
             userExt.setUserName(account);
             
             mUserSession.getUserExt().setUserName(account);
             mUserSession.getUserExt().setUserNameChanged(true);
             mUserSession.saveUserExt();
         }
         
         // UserBase
         UserBase userBase = mUserSession.getUserBase();
         if (userBase != null) {
             userBase.setUserName(account);
             
             mUserSession.getUserBase().setUserName(account);
             mUserSession.saveUserBase();
         }
         
         // 历史登录数据
         if (!isPhoneLogin(loginAccount)) {
             ebSharedPrefUser.setUserName(account);
             
             FTSharedPrefLogin sharedPrefLogin  = finalTerminalSharedPrefManager.getKDPreferenceLoginInfo();
             
             // Only entries whose user id equals the session user id are renamed. The whole list
             // is written back so the change persists.
             List<HistoryLoginInfo> historyLoginInfoList = sharedPrefLogin.getLoginInfo();
             
             if (historyLoginInfoList != null && !historyLoginInfoList.isEmpty()) {
                 String userId = mUserSession.getUserId();
                 for (HistoryLoginInfo info : historyLoginInfoList) {
                     if (info.getUserId().equals(userId)) {
                         info.setUsername(account);
                     }
                 }
                 sharedPrefLogin.setLoginInfo(historyLoginInfoList);
             }
         }
         
         // Runs last, after every stored copy holds the new name.
         LoginManager.getInstance().doBgLogin();
     }
     
     /**
      * Checks run in order: empty, then any space, then network. "big sister" is rejected for its
      * space. Length is not checked here and relies on the limits set in setModifyType.
      */
     public void updateRelation(final String text, final int type) {
         if (GeneralUtils.isNullOrEmpty(text)) {
             mvpView.showToastFail(R.string.relation_is_null);
         }else if (text.contains(" ")) {
             mvpView.showToastFail(R.string.relation_no_blank);
         }else if(!NetworkUtil.isNetworkConnected()){
             mvpView.showToastFail(R.string.common_toast_net_null);
         }else {
             mvpView.showSubmiting(R.string.setting_process);

             Param token = new Param("token", mUserSession.getEduToken());
             // The request always sends relation "1" with the typed name, and on success the local
             // copy is marked CUSTOM to match.
             Param relation = new Param("relation", "1");
             Param relationName = new Param("relationName", text);
             
             mOkHttpManager.requestAsyncPutByTag(APPConfiguration.getRelationURL(), getName(), new ITRequestResult<String>() {
                 @Override
                 public void onSuccessful(String entity) {
                     // The session is updated only after the server accepts the change; if UserExt
                     // is null the view is still told of success.
                     UserExt userExt = mUserSession.getUserExt();
                     if(userExt != null){
                         mUserSession.getUserExt().setRelation(UserExt.Relation.CUSTOM);
                         mUserSession.getUserExt().setRelationName(text);
                         mUserSession.saveUserExt();
                     }
                     
                     if (mvpView != null) {
                         mvpView.submitSuccessToast(R.string.set_success, type, text);
                     }
                 }

                 @Override
                 public void onFailure(String errorMsg, int errorCode, String detail) {
                     if (mvpView != null) {
                         mvpView.showToastFail(R.string.update_relation_fail);
                     }
                    
                 }

                 // Ends the submitting state after either outcome.
                 @Override
                 public void onCompleted() {
                     if (mvpView != null) {
                         mvpView.onSubmitEnd();
                     }
                 }
             }, String.class, token, relation, relationName);
         }
     }
     
     
     
}
