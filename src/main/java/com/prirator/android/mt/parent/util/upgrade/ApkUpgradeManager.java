/*
 * Checks the server for a newer app version and broadcasts the result on the default EventBus.
 * checkForNewVersion sends an async GET and compares the returned version with the installed
 * versionName. If the server version is higher, it can fetch release notes and show a dialog on
 * the current top activity. Confirming the dialog opens the download URL with ACTION_VIEW. The
 * instance is a lazily created singleton, and checkedOnce lasts only as long as the process.
 */
package com.prirator.android.mt.parent.util.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.prirator.android.lib.ActivityManager;
import com.prirator.android.lib.capability.request.http.ITRequestResult;
import com.prirator.android.lib.capability.request.http.Param;
import com.prirator.android.mt.parent.MTApplication;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.bean.event.Event;
import com.prirator.android.mt.parent.bridge.BridgeFactory;
import com.prirator.android.mt.parent.bridge.http.OkHttpManager;
import com.prirator.android.mt.parent.constant.APPConfiguration;
import com.prirator.android.mt.parent.util.ToastUtil;
import com.prirator.android.mt.parent.view.dialog.SFAlertDialog;

import de.greenrobot.event.EventBus;

/**
 * 应用升级: 向平台查询最新版本, 发出 NEED_UPGRADE / UN_NEED_UPGRADE / CHECK_UPGRADE_FAIL,
 * 需要时弹出更新说明, 确定后打开下载地址
 */
public class ApkUpgradeManager {

    private static ApkUpgradeManager instance;

    private boolean checkedOnce = false;

    public static synchronized ApkUpgradeManager getInstance() {
        if (instance == null) {
            instance = new ApkUpgradeManager();
        }
        return instance;
    }

    /**
     * 每次启动只检查一次(登录页)
     */
    public void checkForUpgradeOnlyOnce() {
        // The flag is set before the request is sent, so a failed check is not retried by later
        // calls in the same process.
        if (!checkedOnce) {
            checkedOnce = true;
            checkForNewVersion(true, false);
        }
    }

    /**
     * 用户点击"版本更新"
     */
    public void checkForUpgrade() {
        checkForNewVersion(true, true);
    }

    /**
     * 查询最新版本
     *
     * @param showUpgradeDialog 有新版本时弹出更新说明
     * @param showLatestToast   已是最新版本时提示
     */
    public void checkForNewVersion(final boolean showUpgradeDialog, final boolean showLatestToast) {
        // The response body is parsed as a fastjson JSONObject, and the request always includes
        // platform=android.
        getHttp().requestAsyncGet(APPConfiguration.getCheckCurrentVersionUrl(), new ITRequestResult<JSONObject>() {
            @Override
            public void onSuccessful(JSONObject entity) {
                String latest = entity.getString("version");
                // Segments are compared numerically. For example, server "1.10" against installed
                // "1.9" compares 10 with 9 in the second segment, so the result is newer.
                if (compareVersion(latest, getCurrentVersion()) > 0) {
                    // The event is posted whether or not a dialog follows, so listeners learn
                    // about the update even during silent checks.
                    EventBus.getDefault().post(Event.NEED_UPGRADE);
                    if (showUpgradeDialog) {
                        loadAdvise(latest);
                    }
                } else {
                    EventBus.getDefault().post(Event.UN_NEED_UPGRADE);
                    if (showLatestToast) {
                        ToastUtil.showOkToastWithoutActivity(MTApplication.getContext(), R.string.upgrade_already_new);
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg, int errorCode, JSONObject o) {
                // A failed request only posts the event. It shows no toast, even for a check the
                // user started.
                EventBus.getDefault().post(Event.CHECK_UPGRADE_FAIL);
            }

            @Override
            public void onCompleted() {
            }
        }, JSONObject.class, new Param("platform", "android"));
    }

    /**
     * 获取新版本的更新说明并提示用户
     */
    private void loadAdvise(final String version) {
        getHttp().requestAsyncGet(APPConfiguration.getUpdateAdviseUrl(), new ITRequestResult<String>() {
            @Override
            public void onSuccessful(String advise) {
                showUpgradeDialog(version, advise);
            }

            @Override
            public void onFailure(String errorMsg, int errorCode, String o) {
                // If the release notes cannot be fetched, the dialog still appears with an empty
                // message.
                showUpgradeDialog(version, "");
            }

            @Override
            public void onCompleted() {
            }
        }, String.class, new Param("platform", "android"), new Param("version", version));
    }

    private void showUpgradeDialog(final String version, String advise) {
        // The dialog is attached to the most recent activity. If there is none, or it is
        // finishing, nothing is shown and no further event is posted.
        final Activity activity = ActivityManager.getInstance().getLastActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        SFAlertDialog dialog = new SFAlertDialog(activity, activity.getString(R.string.upgrade_title, version), advise);
        dialog.setOKText(activity.getString(R.string.upgrade_now));
        dialog.setCancelText(activity.getString(R.string.upgrade_later));
        dialog.setSFAlertDialogListener(new SFAlertDialog.SFAlertDialogListener() {
            @Override
            public void clickCancel(int tag) {
            }

            @Override
            public void clickOk(String input, int tag) {
                // 由浏览器下载安装包
                Uri uri = Uri.parse(APPConfiguration.getUpdateDownloadUrl() + "?platform=android&version=" + version);
                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }

            @Override
            public void singleOk(String input, int tag) {
            }
        });
        dialog.show();
    }

    private String getCurrentVersion() {
        Context ctx = MTApplication.getContext();
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // The fallback "0" makes any server version with a positive segment count as newer.
            return "0";
        }
    }

    /**
     * 按"."分段比较版本号
     */
    static int compareVersion(String v1, String v2) {
        // split takes a regular expression, so the dot is escaped; an unescaped "." would match
        // every character.
        String[] a = v1.split("\\.");
        String[] b = v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // Missing segments count as 0, so "2.0" and "2" compare equal. A segment that is not a
            // number, such as "0-beta", makes Integer.parseInt throw NumberFormatException, and
            // that exception leaves this method.
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private OkHttpManager getHttp() {
        // The HTTP bridge is looked up by its registered string key and cast to OkHttpManager. The
        // key must match the one the bridge was registered under.
        return (OkHttpManager) BridgeFactory.getBridge("com.prirator.android.mt.parent.goldapple.HTTP", MTApplication.getContext());
    }
}
