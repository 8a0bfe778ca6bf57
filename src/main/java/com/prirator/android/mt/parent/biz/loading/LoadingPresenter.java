/*
 * Holds the loading screen until a connection is reported and at least two seconds have passed
 * since the screen got focus, then picks the next screen. loadingStart records the start time and
 * posts a TenorConnectEvent with the last known connection state. onEventMainThread stores each
 * event's state. Once focus is held and a connection or service bind is reported, it calls skip at
 * once or after a CountDownTimer. skip chooses among the first-run guide, a newer guide version,
 * the main screen and login, using shared preferences.
 */
package com.prirator.android.mt.parent.biz.loading;

import android.os.CountDownTimer;
import android.util.Log;

import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.mt.parent.MTApplication;
import com.prirator.android.mt.parent.bean.event.TenorConnectEvent;
import com.prirator.android.mt.parent.biz.BasePresenter;
import com.prirator.android.mt.parent.bridge.BridgeFactory;
import com.prirator.android.mt.parent.bridge.cache.sharePref.FTSharedPrefGuide;
import com.prirator.android.mt.parent.bridge.cache.sharePref.FTSharedPrefManager;
import com.prirator.android.mt.parent.bridge.cache.sharePref.FTSharedPrefUser;
import com.prirator.android.mt.parent.constant.APPConfiguration;
import com.prirator.android.mt.parent.sdkservice.ServiceUtil;

import de.greenrobot.event.EventBus;

public class LoadingPresenter extends BasePresenter<ILoadingView>
{
    /**
     * Set by loadingStart and cleared after the first qualifying event, so later events do not
     * schedule a second skip.
     */
    private boolean hasFocus = false;
    
    private long mStartTime = 0;
    
    private long mEndTime = 0;
    
    private boolean connected = false;
    
    public LoadingPresenter( boolean eventOpen ) {
        super(eventOpen);
    }
    
    public void loadingStart(boolean hasFocus)
    {
        this.hasFocus = hasFocus;
        // the activity has focus
        if ( hasFocus )
        {
            mStartTime = System.currentTimeMillis();
            // The event carries the connected flag and end time last stored by setCurrent; these
            // start as false and 0.
            EventBus.getDefault().post(new TenorConnectEvent( connected,mEndTime ));
        }
    }
    
    public void onEventMainThread( TenorConnectEvent event ){
        setCurrent(event.isConnected(),event.endTime());
        Log.d("AppLoading", "hasFocus="+hasFocus+",connected="+connected+", mEndTime="+mEndTime);
        if ( hasFocus && (event.isConnected()|| ServiceUtil.mBindSuccessful)){
            hasFocus = false;
            // Resetting both flags makes this branch run once per loadingStart(true).
            connected = false;
            CountDownTimer countDownTimer;
            long timeDifference = event.endTime() - mStartTime;
            l.d("AppLoading--timeDifference="+timeDifference);
            if (timeDifference >= 2000) {
                skip();
            } else {
                // Waits out the rest of two seconds. A start of 1000 and an end of 1500 give a
                // difference of 500 and a 1500 ms wait. A difference of 0 or less, such as from an
                // end time of 0, waits the full 2000 ms.
                countDownTimer = new CountDownTimer(timeDifference > 0 ? 2000
                        - timeDifference : 2000, 1000) {

                    @Override
                    public void onFinish() {
                        skip();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                    }
                };
                countDownTimer.start();
            }
        }
    }
    
    private void setCurrent(boolean connected ,long endTime)
    {
        this.connected = connected;
        this.mEndTime = endTime;
    }

    /**
     * 跳转页面
     */
    public void skip() {
        if (mvpView != null) 
        {
            // "skipTo.." function must implement in view
            Log.d("AppLoading", "skip()");
        
            FTSharedPrefManager kdSharedPrefManager = (FTSharedPrefManager) BridgeFactory
                    .getBridge("com.prirator.android.mt.parent.goldapple.SHARED_PREFERENCE",
                            MTApplication.getContext());
            FTSharedPrefGuide kdSharePrefGuideInfo = kdSharedPrefManager
                    .getKDPreferenceGuideInfo();
            // getGuideRecord is false until GuidePresenter.skip sets it, so a first run goes to
            // the guide.
            boolean isFirstGuide = kdSharePrefGuideInfo.getGuideRecord();
            if (!isFirstGuide) {
                if (mvpView != null) {
                    mvpView.skipToGuide();
                }
            } else {
                // The configured version must be a decimal integer string for parseInt. With
                // nothing stored, the current version stays -1 and differs from any non-negative
                // configured value. For example, configured "3" with stored "2" or empty leads to
                // skipToCurrentGuide(3).
                int guideVersion = Integer.parseInt(APPConfiguration.getGuideVersion());
                String currentGuideVersionString = kdSharePrefGuideInfo.getGuideVersion();
                l.d("currentGuideVersion" + currentGuideVersionString);
                int currentGuideVersion = -1;
                if( GeneralUtils.isNotNullOrEmpty(currentGuideVersionString) )
                {
                    currentGuideVersion = Integer.parseInt(currentGuideVersionString);
                }
               
                if (guideVersion != currentGuideVersion) {
                    if (mvpView != null) {
                        mvpView.skipToCurrentGuide(guideVersion);
                    }
                } else {
                    FTSharedPrefUser kdSharePrefUserInfo = kdSharedPrefManager
                            .getKDPreferenceUserInfo();
                    boolean isLogin = kdSharePrefUserInfo.getLoginState();
                    if (isLogin) {
                        if (mvpView != null) {
                            mvpView.skipToMain();
                        }
                    } else {
                        if (mvpView != null) {
                            mvpView.skipToLogin();
                        }
                    }
                }
            }
        }

    }

}
