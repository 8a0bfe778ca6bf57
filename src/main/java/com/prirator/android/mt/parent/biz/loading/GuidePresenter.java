/*
 * Finishes the guide screens. skip records in shared preferences that the guide was shown and may
 * store a guide version. It then sends the view to the main screen or to login, depending on the
 * stored login state. It uses the same preference bridge key as LoadingPresenter, so the version
 * stored here is what LoadingPresenter.skip later compares against.
 */
package com.prirator.android.mt.parent.biz.loading;

import com.prirator.android.mt.parent.MTApplication;
import com.prirator.android.mt.parent.biz.BasePresenter;
import com.prirator.android.mt.parent.bridge.BridgeFactory;
import com.prirator.android.mt.parent.bridge.cache.sharePref.FTSharedPrefGuide;
import com.prirator.android.mt.parent.bridge.cache.sharePref.FTSharedPrefManager;
import com.prirator.android.mt.parent.bridge.cache.sharePref.FTSharedPrefUser;
import com.prirator.android.mt.parent.constant.APPConfiguration;

public class GuidePresenter extends BasePresenter<IGuideView>
{
    public void skip(int guideVersion, boolean offlineModel)
    {
        FTSharedPrefManager kdSharedPrefManager = (FTSharedPrefManager) BridgeFactory
                .getBridge("com.prirator.android.mt.parent.goldapple.SHARED_PREFERENCE",
                        MTApplication.getContext());
        FTSharedPrefGuide kdSharePrefGuideInfo = kdSharedPrefManager
                .getKDPreferenceGuideInfo();
        kdSharePrefGuideInfo.setGuideRecord(true);
        // -1 stores the configured version and a positive value stores that number. 0 or other
        // negatives leave the stored version untouched.
        if (guideVersion == -1)
        {
            kdSharePrefGuideInfo.setGuideVersion(APPConfiguration.getGuideVersion());
        }
        if (guideVersion > 0)
        {
            kdSharePrefGuideInfo.setGuideVersion( String.valueOf(guideVersion) );
        }
        FTSharedPrefUser kdSharePrefUserInfo = kdSharedPrefManager
                .getKDPreferenceUserInfo();
        boolean isLogin = kdSharePrefUserInfo.getLoginState();
        if (isLogin)
        {
            if ( mvpView != null ){
                mvpView.skipToMain();
            }
        } else
        {
            if ( mvpView != null ){
                // offlineModel is passed through unchanged; this presenter does not read it.
                mvpView.skipToLogin(offlineModel);
            }
        }

    }

    /**
     * Reads the same login flag that skip uses, with no side effects.
     */
    public boolean isHasLogin()
    {
        FTSharedPrefManager kdSharedPrefManager = (FTSharedPrefManager) BridgeFactory
                .getBridge("com.prirator.android.mt.parent.goldapple.SHARED_PREFERENCE",
                        MTApplication.getContext());
        FTSharedPrefUser kdSharePrefUserInfo = kdSharedPrefManager
                .getKDPreferenceUserInfo();
        return kdSharePrefUserInfo.getLoginState();
    }
}
