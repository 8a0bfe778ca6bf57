/*
 * Prepares a parent invitation by fetching the classes of the user's children and handing them to
 * the view with a channel flag. sendWithWechat checks that the WeChat package is installed before
 * fetching, while sendWithSms fetches directly. Both paths show a preparation message.
 * requestClazzFromServer either reports no network at once or issues a token-authenticated GET.
 * Its callbacks show the class list or a toast and then hide the message. The last successful list
 * is kept in mClazzs.
 */
package com.prirator.android.mt.parent.biz.invite;

import android.content.Context;
import android.content.pm.PackageManager;

import com.prirator.android.lib.capability.request.http.ITRequestResult;
import com.prirator.android.lib.capability.request.http.Param;
import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.lib.util.NetworkUtil;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.bean.invite.Clazz;
import com.prirator.android.mt.parent.bean.invite.ClazzEntity;
import com.prirator.android.mt.parent.biz.BasePresenter;
import com.prirator.android.mt.parent.constant.APPConfiguration;

import java.util.List;

/**
 * 邀请好友
 */
public class InviteParentsPresenter extends BasePresenter<IInviteParentsView>
{
    /**
     * Replaced on each successful fetch, even when the server returns an empty or null list.
     */
    private List<Clazz> mClazzs;

    public void sendWithWechat()
    {
        // 256: invite via WeChat
        if (checkApkExist(mAppContext, "com.tencent.mm")||mvpView == null)
        {
            requestStudentClazz(256);
        } else {
            mvpView.showToast("您的设备尚未安装微信应用");
        }
    }

    private void requestStudentClazz(int flagInvite)
    {
        if (mvpView != null)
        {
            mvpView.showMessage("邀请准备中");
        }
        requestClazzFromServer(flagInvite);
    }

    private void requestClazzFromServer(final int flagInvite)
    {
        if (!NetworkUtil.isNetworkConnected())
        {
            if (mvpView != null)
            {
                mvpView.hideMessage();
                mvpView.showToast(R.string.common_toast_net_null);
            }
        } else
        {
            mOkHttpManager.requestAsyncGet(APPConfiguration.getChildrenClasses(),
                    new ITRequestResult<ClazzEntity>() {
                        @Override
                        public void onSuccessful(ClazzEntity entity)
                        {
                            if (mvpView != null)
                            {
                                mClazzs = entity.getList();
                                // A null or empty list means there is no class to invite into, so
                                // the view gets a toast and showClazzs is not called.
                                if (GeneralUtils.isNullOrZeroSize( mClazzs ))
                                {
                                    mvpView.showToast(R.string.before_invite_please_in_clazz);
                                }
                                else {
                                    mvpView.showClazzs(mClazzs, flagInvite);
                                }
                            }
                        }

                        @Override
                        public void onFailure(String errorMsg, int errorCode,
                                ClazzEntity clazz)
                        {
                            if (mvpView != null)
                            {
                                // An exact match on this network-error text is shown as the
                                // generic no-network toast, ahead of any error-code check.
                                if (errorMsg.equals("您的网络状况不佳，请检查网络连接"))
                                {
                                    mvpView.showToast(R.string.common_toast_net_null);
                                } else
                                {
                                    switch (errorCode)
                                    {
                                        case 20005:
                                        case 20016:
                                            mvpView.showToast(R.string.before_invite_please_in_clazz);
                                            break;
                                        default:
                                            mvpView.showToast(R.string.get_clazz_info_fail_try_again);
                                            break;
                                    }
                                }
                            }
                        }

                        @Override
                        public void onCompleted()
                        {
                            if (mvpView != null)
                            {
                                // Hides the preparation message shown by requestStudentClazz or
                                // sendWithSms.
                                mvpView.hideMessage();
                            }
                        }
                    }, ClazzEntity.class,
                    new Param("token", mUserSession.getEduToken()));
        }
    }

    /**
     * 根据包名检查手机上是否安装了指定的软件
     */
    private boolean checkApkExist(Context context, String packageName)
    {
        // A null or empty package name counts as not installed, without querying the package
        // manager.
        if (packageName == null || "".equals(packageName))
        return false;
        try
        {
            // GET_UNINSTALLED_PACKAGES also matches apps that were removed but kept their data. A
            // NameNotFoundException is the only not-installed signal.
            context.getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    public void sendWithSms()
    {
        // Unlike sendWithWechat, no app-installed check is made before fetching.
        if (mvpView != null)
        {
            mvpView.showMessage("邀请准备中");
        }
        // 257: invite via SMS
        requestClazzFromServer(257);
    }
}
