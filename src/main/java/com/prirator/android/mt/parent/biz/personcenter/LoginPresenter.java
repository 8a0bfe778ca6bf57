/*
 * Drives the login screen: it fills the username from the latest saved login, hands credentials to
 * the bound SDK service, and reacts to the success or failure events the service posts back later.
 * On success it stores the credentials, moves the user to the front of a saved history list capped
 * at five entries, and opens the main screen. Failure events choose a toast by error code, and
 * some of them fetch a fresh verification image over HTTP, which is posted back to the main
 * thread. The view reference, the history entry chosen for deletion and a lazily built counter are
 * the state these methods share.
 */
package com.prirator.android.mt.parent.biz.personcenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.prirator.android.components.mt.sdk.MTRuntime;
import com.prirator.android.components.mt.sdk.android.service.pojo.LoginData;
import com.prirator.android.lib.capability.json.GsonHelper;
import com.prirator.android.lib.capability.log.LogFormat;
import com.prirator.android.lib.capability.request.OkHttpClientHelper;
import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.lib.util.device.Device;
import com.prirator.android.mt.parent.MTApplication;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.bean.event.Event;
import com.prirator.android.mt.parent.bean.event.LoginFailEvent;
import com.prirator.android.mt.parent.bean.personcenter.HistoryLoginInfo;
import com.prirator.android.mt.parent.bean.rsp.RespLoginIdCode;
import com.prirator.android.mt.parent.biz.BasePresenter;
import com.prirator.android.mt.parent.bridge.BridgeFactory;
import com.prirator.android.mt.parent.bridge.cache.sharePref.FTSharedPrefLogin;
import com.prirator.android.mt.parent.bridge.cache.sharePref.FTSharedPrefManager;
import com.prirator.android.mt.parent.bridge.cache.sharePref.FTSharedPrefUser;
import com.prirator.android.mt.parent.bridge.tcp.MtSdkServiceManager;
import com.prirator.android.mt.parent.util.CountTool;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 登录
 */
public class LoginPresenter extends BasePresenter<IUserLoginView> {

    /**
     * Entry chosen through setCurrentHistory; deleteCurrentHistory does nothing while it is null.
     */
    private HistoryLoginInfo mHistoryLoginInfo;
    /**
     * Built on the first wrong-password event and then kept, so its count carries across later
     * failures for the life of this presenter.
     */
    private CountTool mCount;

    public LoginPresenter(boolean eventOpen) {
        super(eventOpen);
    }

    /**
     * Index 0 is the most recent login, because saveHistoryLoginInfo always inserts new entries at
     * the front.
     */
    public void initData() {
        if (mvpView != null) {
            List<HistoryLoginInfo> infoList = getLoginHistorys();
            if (infoList == null || infoList.isEmpty()) {
                mvpView.hideHistoryLoginIv();
            } else {
                mvpView.showHistoryLoginIv();
                HistoryLoginInfo info = infoList.get(0);
                if (GeneralUtils.isNotNullOrEmpty(info.getUsername())) {
                    mvpView.setLoginUsername(info.getUsername());
                }
            }
        }
    }

    /**
     * Binds the SDK service, syncs NTP time, then serializes a LoginData and sends it
     * asynchronously. The outcome arrives later as Event.LOGIN_SUCCESS or LoginFailEvent, handled
     * below. Any exception, including an unbound service or a failed time sync, ends in loginFail.
     */
    public void login(String userName, String password, String iCode, boolean needIdentify) {
        try {
            // Every path through the body returns or throws, so the loop body runs once.
            while (true) {
                MtSdkServiceManager.bindSDKService();
                if (MtSdkServiceManager.getSdkService() != null) {
                    try {
                        MtSdkServiceManager.getSdkService().syncGetNtpTime();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Rethrown so the outer catch reports loginFail and no login request is
                        // sent.
                        throw e;
                    }
                    LoginData loginData = new LoginData(userName, password, Messages.Status.ONLINE.name(),
                            Messages.Role.PARENT_MOBILE.name(), Device.getInstance().info(), "zh_cn");
                    loginData.setIdentityCode(iCode);
                    loginData.setNeedIdentify(needIdentify);
                    loginData.setNeedOverdue(false);
                    String loginInfo = GsonHelper.toJson(loginData);
                    // If the view has detached, nothing is sent, since no one could receive the
                    // result.
                    if (mvpView == null) {
                        return;
                    }
                    if (StringUtils.isEmpty(loginInfo)) {
                        mvpView.loginFail();
                        return;
                    }
                    // The loading indicator shown here is hidden in both event handlers.
                    mvpView.showLoading(R.string.logining);
                    MtSdkServiceManager.getSdkService().asyncLogin(loginInfo);
                    return;
                }
                throw new IllegalStateException("sdk service not bound");
            }
        } catch (Exception e) {
            if (mvpView != null) {
                mvpView.loginFail();
            }
        }
    }

    /**
     * Called on LOGIN_SUCCESS with the username and password currently in the view; also marks the
     * stored user as logged in.
     */
    public void saveLoginSuccessInfo(String username, String psd) {
        FTSharedPrefManager bridge = (FTSharedPrefManager)
                BridgeFactory.getBridge("com.prirator.android.mt.parent.goldapple.SHARED_PREFERENCE", MTApplication.getContext());

        FTSharedPrefUser ftSharedPrefUser = bridge.getKDPreferenceUserInfo();
        ftSharedPrefUser.setUserName(username);
        ftSharedPrefUser.setPsd(psd);
        ftSharedPrefUser.setLoginState(true);
        saveHistoryLoginInfo(username);
    }

    /**
     * Entries are matched by the user id from MTApplication.getModel(), not by username. Example
     * with five saved users A to E: if C logs in, C is removed and reinserted, giving C,A,B,D,E;
     * if new user F logs in, E is dropped, giving F,A,B,C,D.
     */
    private void saveHistoryLoginInfo(String username) {
        FTSharedPrefManager bridge = (FTSharedPrefManager)
                BridgeFactory.getBridge("com.prirator.android.mt.parent.goldapple.SHARED_PREFERENCE", MTApplication.getContext());
        FTSharedPrefLogin ebSharedPrefUser = bridge.getKDPreferenceLoginInfo();
        List<HistoryLoginInfo> historyLoginInfoList = ebSharedPrefUser.getLoginInfo();
        if (historyLoginInfoList == null) {
            historyLoginInfoList = new ArrayList<>();
        }

        for (HistoryLoginInfo historyLoginInfo : historyLoginInfoList) {
            if (MTApplication.getModel().getUserId().equals(historyLoginInfo.getUserId())) {
                // The break right after the removal keeps the for-each iterator from advancing
                // over a list that has just changed.
                historyLoginInfoList.remove(historyLoginInfo);
                break;
            }
        }

        // Trims the oldest entry before inserting, so the list never grows past five.
        if (historyLoginInfoList.size() >= 5) {
            historyLoginInfoList.remove(historyLoginInfoList.size() - 1);
        }
        historyLoginInfoList.add(0, new HistoryLoginInfo(MTApplication.getModel().getUserId(), username));

        ebSharedPrefUser.setLoginInfo(historyLoginInfoList);
    }

    /**
     * Every failure first hides loading and clears the SDK user status, then picks a message by
     * code.
     */
    public void onEventMainThread(LoginFailEvent event) {
        if (mvpView != null) {
            mvpView.hideLoading();
            clearSdkUserStatus();
            if (event.getCode() == 10001) { // 用户名或密码错误
                mvpView.showToast(2, R.string.no_or_password_error);
                // Each wrong-password failure steps the shared counter; its end listener switches
                // the view to verification-code entry.
                initCountTool();
                mCount.count();
            } else if (event.getCode() == 20005) { // 学生信息已经删除
                mvpView.showToast(2, R.string.student_info_delete);

            } else if (event.getCode() == 10021) {  // 验证码错误
                mvpView.showToast(2, R.string.login_identify_code_error);
                // The rejected code cannot be reused, so a new image is requested for the username
                // currently typed.
                gainAndRefreshICode(mvpView.getLoginUsername().trim());

            } else if (event.getCode() == 10022) {  // 验证码过期
                mvpView.showToast(2, R.string.login_identify_code_expire);
                gainAndRefreshICode(mvpView.getLoginUsername().trim());

            } else if (event.getCode() == -1) {
                mvpView.showToast(2, R.string.connect_service_fail);
            } else {
                // Codes without a mapped string show the raw code in the toast.
                mvpView.showToast(2, "登录失败(code:" + event.getCode() + ")");
            }
        }
    }

    /**
     * Creates the counter only once; later calls reuse it, so its progress is not reset between
     * attempts.
     */
    private void initCountTool() {
        if (mCount == null) {
            mCount = new CountTool.Builder().startFrom(1).targetTo(3).perStep(1).endUp(new CountTool.InTheEndListener() {
                @Override
                public void endUp(double end) {
                    if (mvpView != null) {
                        mvpView.showIdentifyCodeView();
                        gainAndRefreshICode(mvpView.getLoginUsername().trim());
                    }
                }
            }).build();
        }
    }

    /**
     * Only LOGIN_SUCCESS is acted on; other events fall through the switch unchanged.
     */
    @Override
    public void onEventMainThread(Event event) {
        if (mvpView != null) {
            switch (event) {
                case LOGIN_SUCCESS:
                    clearSdkUserStatus();
                    mvpView.hideLoading();
                    // Reads the input fields at event time, so what gets saved is whatever the
                    // view holds then.
                    saveLoginSuccessInfo(mvpView.getLoginUsername(), mvpView.getLoginPsd());
                    Bundle arg = new Bundle();
                    // Flag read by the main screen to tell that it was opened straight from login.
                    arg.putBoolean("login_into_main", true);
                    mvpView.jump2Main(arg);
                    break;

            }
        }
    }

    /**
     * May return null when nothing has been stored; initData treats null like an empty list.
     */
    public List<HistoryLoginInfo> getLoginHistorys() {
        FTSharedPrefManager bridge = (FTSharedPrefManager)
                BridgeFactory.getBridge("com.prirator.android.mt.parent.goldapple.SHARED_PREFERENCE", MTApplication.getContext());
        FTSharedPrefLogin ebSharedPrefUser = bridge.getKDPreferenceLoginInfo();
        return ebSharedPrefUser.getLoginInfo();
    }

    public void setCurrentHistory(HistoryLoginInfo historyLoginInfo) {
        mHistoryLoginInfo = historyLoginInfo;
    }

    /**
     * Finds the selected entry by user id, removes it and writes the list back, then tells the
     * view either the new front entry to show or that no accounts remain.
     */
    public void deleteCurrentHistory() {
        if (GeneralUtils.isNull(mHistoryLoginInfo)) {
            return;
        }
        FTSharedPrefManager bridge = (FTSharedPrefManager)
                BridgeFactory.getBridge("com.prirator.android.mt.parent.goldapple.SHARED_PREFERENCE", MTApplication.getContext());
        FTSharedPrefLogin ebSharedPrefUser = bridge.getKDPreferenceLoginInfo();
        List<HistoryLoginInfo> historyLoginInfoList = ebSharedPrefUser.getLoginInfo();

        int index = -1;
        for (int i = 0; i < historyLoginInfoList.size(); i++) {
            if (historyLoginInfoList.get(i).getUserId().equals(mHistoryLoginInfo.getUserId())) {
                index = i;
                break;
            }
        }
        if (index >= 0 && index < historyLoginInfoList.size()) {
            historyLoginInfoList.remove(index);
            ebSharedPrefUser.setLoginInfo(historyLoginInfoList);
            if (GeneralUtils.isNotNullOrZeroSize(historyLoginInfoList)) {
                mvpView.afterDelHasMoreAccount(historyLoginInfoList.get(0));
            } else {
                mvpView.afterDelHasNoAccount();
            }
        }
        // Once the list is empty, the history button is hidden as well.
        if (GeneralUtils.isNullOrZeroSize(historyLoginInfoList) && mvpView != null) {
            mvpView.hideHistoryLoginIv();
        }
    }

    /**
     * Exceptions from the service are only printed, so a failed clear never interrupts the login
     * handlers that call this.
     */
    private void clearSdkUserStatus() {
        if (MtSdkServiceManager.getSdkService() != null) {
            try {
                MtSdkServiceManager.getSdkService().syncClearUserStatus();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The guard checks the username now in the view rather than the argument; an empty field means
     * no request is made.
     */
    public void gainAndRefreshICode(final String userName) {
        if (mvpView == null || mvpView.getLoginUsername().isEmpty()) {
            return;
        }
        // The username is URL-encoded so special characters survive in the query string.
        String url = MTRuntime.getHttpBase() + "/im/identity?userName=" + Uri.encode(userName) + "&equipment=MOBILE_ANDROID";
        final Request request = new Request.Builder().get().url(url).build();
        OkHttpClient httpClient = OkHttpClientHelper.getInstance().getOkHttpClient();
        Call call = httpClient.newCall(request);
        // OkHttp runs these callbacks on a background thread, which is why the result goes through
        // processSuccess or processFailure to reach the main thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                l.i(LogFormat.LogModule.NET, LogFormat.Operation.HTTP_REQUEST, "request fail, " + "url:" + request.url().toString() + " exception:" + Log.getStackTraceString(e));
                processFailure();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        String result = response.body().string();
                        l.i(LogFormat.LogModule.NET, LogFormat.Operation.HTTP_REQUEST, "url:" + response.request().urlString() + " result:" + result);
                        if (result.isEmpty()) {
                            processFailure();
                            return;
                        }

                        RespLoginIdCode object = GsonHelper.toType(result, RespLoginIdCode.class);
                        if (object == null) {
                            processFailure();
                            return;
                        }
                        // Both the code and the image data must be present; the Base64 image is
                        // decoded into a Bitmap, and a null bitmap falls through to failure.
                        if (GeneralUtils.isNotNullOrEmpty(object.getCode()) && GeneralUtils.isNotNullOrEmpty(object.getImageData())) {

                            byte[] bytes = Base64.decode(object.getImageData(), Base64.DEFAULT);
                            Bitmap bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            if (bm != null) {
                                processSuccess(bm);
                                return;
                            }

                        }
                    }
                    // Reached for a non-success HTTP status or when the body lacks a usable code
                    // or image.
                    processFailure();
                } catch (Exception e) {
                    // Parse or decode exceptions also show the failure view instead of propagating
                    // out of the callback.
                    processFailure();
                }
            }
        });

    }

    /**
     * Posts to the main-thread handler and checks the view again, since it may detach while the
     * request is in flight.
     */
    private void processSuccess(final Bitmap bitmap) {
        MTApplication.mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mvpView != null) {
                    mvpView.refreshCodeView(bitmap);
                }
            }
        });
    }

    /**
     * Like processSuccess, this switches to the main thread and skips the update if the view is
     * gone.
     */
    private void processFailure() {
        MTApplication.mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mvpView != null) {
                    mvpView.showFailureCodeView();
                }
            }
        });
    }
}
