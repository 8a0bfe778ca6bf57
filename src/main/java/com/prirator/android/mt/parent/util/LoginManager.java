/*
 * Wipes local user state and sends the user back to the login screen when a session ends. On
 * token-invalid events it probes the server, and if the token is rejected it logs in again in the
 * background with stored credentials. One lazily created instance registers itself on the default
 * EventBus, so its onEvent methods are the entry points: TOKEN_INVALID on a background thread, and
 * app Events and LoginFailEvent on the main thread. The isEnable flag, set by enable() and cleared
 * by disable(), gates token and LoginFailEvent handling but not the Event handler. Most failure
 * paths end in showToLoginUI, whose OK button calls logoutToLogin.
 */
package com.prirator.android.mt.parent.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.fastjson.JSONObject;
import com.prirator.android.components.mt.sdk.android.service.pojo.LoginData;
import com.prirator.android.lib.ActivityManager;
import com.prirator.android.lib.BaseConstant;
import com.prirator.android.lib.capability.json.GsonHelper;
import com.prirator.android.lib.capability.log.L;
import com.prirator.android.lib.capability.log.LogFormat;
import com.prirator.android.lib.capability.request.BaseResp;
import com.prirator.android.lib.capability.request.OkHttpClientHelper;
import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.lib.util.NetworkUtil;
import com.prirator.android.lib.util.device.Device;
import com.prirator.android.mt.parent.MTApplication;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.login.LoginActivity;
import com.prirator.android.mt.parent.activity.media.RecorderActivity;
import com.prirator.android.mt.parent.bean.event.Event;
import com.prirator.android.mt.parent.bean.event.LoginFailEvent;
import com.prirator.android.mt.parent.bridge.BridgeFactory;
import com.prirator.android.mt.parent.bridge.cache.sharePref.FTSharedPrefManager;
import com.prirator.android.mt.parent.bridge.cache.sharePref.FTSharedPrefUser;
import com.prirator.android.mt.parent.bridge.notification.NotificationManager;
import com.prirator.android.mt.parent.bridge.session.UserSession;
import com.prirator.android.mt.parent.bridge.tcp.MtSdkServiceManager;
import com.prirator.android.mt.parent.constant.APPConfiguration;
import com.prirator.android.mt.parent.function.edge.EdgeFactory;
import com.prirator.android.mt.parent.function.push.AppPushManager;
import com.prirator.android.mt.parent.view.dialog.SFAlertDialog;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import de.greenrobot.event.EventBus;

import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang.StringUtils;

public class LoginManager {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile LoginManager instance;
    /**
     * Starts false, so TOKEN_INVALID and LoginFailEvent are ignored until enable() is called;
     * logoutToLogin clears it again.
     */
    private boolean isEnable = false;
    /**
     * Set when the overdue dialog is shown and cleared only by that dialog's OK callback, so
     * repeated 9005 failures produce one dialog.
     */
    private boolean mShowingLoginOverdue = false;
    /**
     * True while doTokenInvalid runs; onEventBackgroundThread checks it so TOKEN_INVALID events
     * arriving meanwhile are dropped rather than queued behind the synchronized method.
     */
    private AtomicBoolean IS_DOING_TOKEN_INVALID = new AtomicBoolean(false);
    /** background login: tries to bind the SDK service and the pause between them */
    private static final int BIND_TRIES = 10;
    private static final long BIND_PAUSE_MS = 300;

    /**
     * Holds the last dialog built by showToLoginUI; the kick-out, auto-login-fail and credential
     * paths check whether it is still showing so dialogs do not stack.
     */
    private SFAlertDialog mSFAlertDialog = null;

    private L mL = new L(LoginManager.class);

    private boolean IS_IN_CHECK_FIRST = false;

    private LoginManager() {
        mL.i("init LoginManager");
        // From here on, every EventBus post of BaseEvent, Event or LoginFailEvent reaches this
        // instance, but only once getInstance has been called.
        EventBus.getDefault().register(this);
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs on an EventBus background thread, which keeps the blocking HTTP call in checkToken and
     * the sleeps in login off the UI thread. Every value other than TOKEN_INVALID is ignored.
     */
    public void onEventBackgroundThread(BaseConstant.BaseEvent event) {
        if (isEnable) {
            switch (event) {
                case TOKEN_INVALID:
                    if (!IS_DOING_TOKEN_INVALID.get()) {
                        doTokenInvalid();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void onEventMainThread(Event event) {
        // Runs for every Event, including ones not matched below, and before the isEnable check
        // that LoginFailEvent uses.
        clearSdkUserStatus();

        if (event == Event.AUTO_LOGIN_FAIL) {
            doAutoLoginFail();
        } else if (event == Event.KICKOUT) {
            doKickOut();
        } else if (event == Event.LOGOUT_SUCCESS) {
            // A successful logout skips the dialog and goes straight to the login screen.
            clearUserCache();
            logoutToLogin();
        }

    }

    private void doKickOut() {
        if (mSFAlertDialog == null || !mSFAlertDialog.isShowing()) {
            showToLoginUI(MTApplication.getContext().getString(R.string.you_user_had_other_use));

        }
    }

    private void doAutoLoginFail() {
        if (mSFAlertDialog == null || !mSFAlertDialog.isShowing()) {
            showToLoginUI(MTApplication.getContext().getString(R.string.service_is_fail_login_again));
        }
    }

    public void onEventMainThread(LoginFailEvent event) {
        if (isEnable) {
            clearSdkUserStatus();

            // Code 10001 leads to the credential dialog, 9005 to the overdue dialog, and -1 to a
            // timeout toast; any other code shows a toast containing the raw number.
            if (event.getCode() == 10001) {
                doUserOrPsdError();
            } else if (event.getCode() == 9005) {
                dealLoginOverdue();
            } else if (event.getCode() == -1) {
                ToastUtil.showFocusToast(MTApplication.getContext(), R.string.login_time_out);
            } else {
                ToastUtil
                        .showFocusToast(MTApplication.getContext(), "登录失败：" + event.getCode());
            }
        }

    }

    public void dealLoginOverdue() {
        // Unlike the other dialog paths, this guard relies on its own flag rather than on
        // mSFAlertDialog.isShowing().
        if (!mShowingLoginOverdue) {
            mShowingLoginOverdue = true;
            showToLoginUI(MTApplication.getContext().getString(R.string.login_status_overdue));

        }
    }

    private void doUserOrPsdError() {
        if (mSFAlertDialog == null || !mSFAlertDialog.isShowing()) {
            showToLoginUI(MTApplication.getContext().getString(R.string.psd_changed_login_again));
        }

    }

    private void clearSdkUserStatus() {
        if (MtSdkServiceManager.getSdkService() != null) {
            try {
                MtSdkServiceManager.getSdkService().syncClearUserStatus();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void showToLoginUI(String msg) {
        // The user data is cleared before the dialog appears, so the session is already gone even
        // if OK is never tapped.
        clearUserCache();

        // The topmost tracked activity hosts the dialog; it must be non-null because hideInputSoft
        // and the dialog both use it.
        Activity activity = ActivityManager.getInstance().getLastActivity();

        hideInputSoft(activity);

        if (activity instanceof RecorderActivity) {
            activity.finish();
            ActivityManager.getInstance().removeActivity(activity);
        }

        // Single-button theme: only singleOk does any work, and clickCancel and clickOk are left
        // empty.
        mSFAlertDialog = new SFAlertDialog(activity, msg, SFAlertDialog.MTDIALOG_THEME.NO_TITLE_ONE);

        // Together with the key listener below, this leaves the OK button as the way to act on the
        // dialog.
        mSFAlertDialog.setCanceledOnTouchOutside(false);
        mSFAlertDialog.show();
        mSFAlertDialog.setOKText("确定");

        mSFAlertDialog.setSFAlertDialogListener(new SFAlertDialog.SFAlertDialogListener() {
            @Override
            public void clickCancel(int tag) {

            }

            @Override
            public void clickOk(String msg, int tag) {
            }

            @Override
            public void singleOk(String msg, int tag) {
                mL.i(LogFormat.LogModule.LOGIN, LogFormat.Operation.RE_LOGIN, "singleOk");
                mShowingLoginOverdue = false;
                logoutToLogin();

            }
        });
        mSFAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // Returning true consumes the first back press (repeat count 0), so back does not
                // dismiss the dialog; all other keys are passed on.
                return keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0;

            }
        });
    }

    /**
     * Uses the window's decor view token, so the keyboard is hidden whichever view holds focus.
     */
    public void hideInputSoft(Activity context) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(context.getWindow().getDecorView()
                        .getWindowToken(),
                0);
    }

    public void clearUserCache() {
        UserSession userSession = UserSession.getInstance();
        // Push is paused with the user id before userSession.clear() drops it; reversing the order
        // would lose the id.
        if (null != userSession.getUserBase()) {
            AppPushManager.pausePush(
                    MTApplication.getContext(), userSession.getUserBase().getUserId());
        }
        userSession.clear();
        // This is the same bridge key doBgLogin reads stored credentials from.
        FTSharedPrefManager ftSharedPrefManager = (FTSharedPrefManager)
                BridgeFactory.getBridge("com.prirator.android.mt.parent.goldapple.SHARED_PREFERENCE", MTApplication.getContext());
        ftSharedPrefManager.clear();
        if (null != EdgeFactory.getInstance()) {
            EdgeFactory.getInstance().clear();
        }
        MTApplication.getModel().clear();
    }

    public void logoutToLogin() {
        // Disabling first means LoginFailEvent and TOKEN_INVALID arriving during the switch are
        // ignored until enable() runs again.
        disable();

        NotificationManager manager = NotificationManager.getInstance(MTApplication.getContext());
        manager.cancelAllNotifications();
        ActivityManager.getInstance().removeAllActivity();
        Intent intent = new Intent(MTApplication.getContext(), LoginActivity.class);
        // NEW_TASK is required because the activity is started from the application context, not
        // from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("is_logout", true);
        MTApplication.getContext().startActivity(intent);
    }

    /**
     * If the token is valid, TOKEN_IS_VALID is posted; if it is missing or rejected, a background
     * login is attempted. The flag is reset afterwards because checkToken and doBgLogin catch
     * their own exceptions.
     */
    private synchronized void doTokenInvalid() {
        IS_DOING_TOKEN_INVALID.set(true);
        if (!checkToken()) {
            mL.i(LogFormat.LogModule.SERVICE, LogFormat.Operation.LOGIN, "checkToken false");
            doBgLogin();
        }else{
            mL.i(LogFormat.LogModule.SERVICE, LogFormat.Operation.LOGIN, "checkToken true");
            EventBus.getDefault().post(Event.TOKEN_IS_VALID);
        }
        IS_DOING_TOKEN_INVALID.set(false);
    }

    public void doBgLogin() {
        // Without a network nothing happens and no event is posted.
        if (NetworkUtil.isNetworkConnected()) {
            try {
                FTSharedPrefUser ftSharedPrefUser = ((FTSharedPrefManager)
                        BridgeFactory.getBridge("com.prirator.android.mt.parent.goldapple.SHARED_PREFERENCE", MTApplication.getContext())).getKDPreferenceUserInfo();
                String userName = ftSharedPrefUser.getUserName();
                String psd = ftSharedPrefUser.getPsd();
                if (!GeneralUtils.isNullOrEmpty(userName) && !GeneralUtils.isNullOrEmpty(psd)) {
                    login(userName, psd);
                } else {
                    // Missing credentials are reported through an event instead of attempting a
                    // login.
                    EventBus.getDefault().post(Event.LOCAL_USER_AND_PSD_EMPTY);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    private void login(String userName, String password) {
        try{
            // keep binding until the SDK service answers an NTP time request, pausing between tries and giving up after the last
            for(int tries = 0; ; tries++){
                // With 10 tries and a 300 ms pause there are at most 9 sleeps, about 2.7 s, before
                // it returns without logging in or posting anything.
                if(tries == BIND_TRIES){
                    return;
                }
                if(tries > 0){
                    Thread.sleep(BIND_PAUSE_MS);
                }
                MtSdkServiceManager.bindSDKService();
                if(null != MtSdkServiceManager.getSdkService()){
                    try{
                        // A try counts as successful only when the NTP call returns; an exception
                        // sends the loop to the next try.
                        MtSdkServiceManager.getSdkService().syncGetNtpTime();
                    }catch(Exception e){
                        e.printStackTrace();
                        continue;
                    }
                    break;
                }
            }
            
            // The payload carries online status, the parent-mobile role, device info and a fixed
            // zh_cn locale, serialized to JSON below.
            LoginData data = new LoginData(userName, password,
                    Messages.Status.ONLINE.name(), Messages.Role.PARENT_MOBILE.name(), Device.getInstance().info(), "zh_cn");
            data.setNeedIdentify(false);
            data.setIdentityCode("");
            data.setNeedOverdue(true);

            String loginInfo = GsonHelper.toJson(data);
            if (StringUtils.isEmpty(loginInfo)) {
                mL.i(LogFormat.LogModule.SERVICE, LogFormat.Operation.LOGIN, "login info is empty");
                return;
            }

            mL.i(LogFormat.LogModule.SERVICE, LogFormat.Operation.LOGIN, "do login");
            // Returns without waiting for the login result; this method reports nothing about the
            // outcome.
            MtSdkServiceManager.getSdkService().asyncLogin(loginInfo);
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    private boolean checkToken() {
        // Defaults to false, so a missing token, a non-2xx reply or an exception all count as
        // invalid and lead doTokenInvalid to a background login.
        boolean result = false;
        UserSession mUserSession = UserSession.getInstance();
        if (GeneralUtils.isNull(mUserSession)
                || GeneralUtils.isNullOrEmpty(mUserSession.getEduToken())) {
            return result;
        }

        // The token travels as a query parameter on the unread-count endpoint, which serves here
        // only as a probe.
        String testUrl = APPConfiguration.getUnreadCount()
                + "?token=" + mUserSession.getEduToken();

        try {
            // Only the base URL is logged, so the token stays out of the log.
            mL.i(LogFormat.format(LogFormat.LogModule.SERVICE, LogFormat.Operation.LOGIN, "checkToken GET url=" + APPConfiguration.getUnreadCount()));
            Response response = OkHttpClientHelper.getInstance().getOkHttpClient()
                    .newCall(new Request.Builder().get().url(testUrl).build())
                    .execute();

            if (response.isSuccessful()) {
                String resultString = response.body().string();
                mL.i(LogFormat.format(LogFormat.LogModule.SERVICE, LogFormat.Operation.LOGIN, "checkToken RESPONSE result:" + resultString));
                BaseResp baseResp = JSONObject.parseObject(resultString, BaseResp.class);
                // Only codes 10005 and 10011 mark the token as rejected; any other code counts as
                // valid. For example, "10005" gives false and triggers doBgLogin, while "0" gives
                // true.
                result = !("10005".equals(baseResp.getCode()) || "10011".equals(baseResp.getCode()));
            } else {
                mL.i(LogFormat.format(LogFormat.LogModule.SERVICE, LogFormat.Operation.LOGIN, "checkToken RESPONSE code:" + response.code()));
            }

        } catch (Exception e) {
            mL.e(LogFormat.format(LogFormat.LogModule.SERVICE, LogFormat.Operation.LOGIN,
                    "checkToken RESPONSE exception! cause:" + Log.getStackTraceString(e)));
            e.printStackTrace();
        }
        return result;
    }

    public void enable(){
        isEnable = true;
    }

    public void disable(){
        isEnable = false;
    }
}
