/*
 * Drives the settings screen. It loads stored notification switches and the cache size into the
 * view, writes switch changes back to shared preferences, clears caches on a worker thread, checks
 * the old password with an HTTP request, and asks the SDK service to log out. The cleaning thread
 * reaches the view only through messages to a main-looper handler. Every view call checks that a
 * view is attached, so results that arrive without one are dropped.
 */
package com.prirator.android.mt.parent.biz.setting;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.prirator.android.lib.capability.request.http.ITRequestResult;
import com.prirator.android.lib.capability.request.http.Param;
import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.lib.util.NetworkUtil;
import com.prirator.android.mt.parent.MTApplication;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.biz.BasePresenter;
import com.prirator.android.mt.parent.bridge.BridgeFactory;
import com.prirator.android.mt.parent.bridge.cache.sharePref.FTSharedPrefManager;
import com.prirator.android.mt.parent.bridge.cache.sharePref.FTSharedPrefSetting;
import com.prirator.android.mt.parent.bridge.cache.sharePref.FTSharedPrefUser;
import com.prirator.android.mt.parent.bridge.notification.NotificationManager;
import com.prirator.android.mt.parent.bridge.tcp.MtSdkServiceManager;
import com.prirator.android.mt.parent.constant.APPConfiguration;
import com.prirator.android.mt.parent.function.push.XiaoMiConfig;
import com.prirator.android.mt.parent.util.CacheUtil;

import java.text.DecimalFormat;

public class SettingPresenter extends BasePresenter<ISettingView> {

	/**
	 * Set while a cleaning pass runs, so a second start returns without work. It is cleared on
	 * both the empty exit and the normal exit.
	 */
	private boolean mInClearCache = false;

    /**
     * The default is replaced from preferences by initLocalData and flipped by setSmsStatus.
     */
    private boolean mSmsChecked = true;
    
	// what: 1 = clean begin, 2 = progress percent, 3 = clean end
	private Handler mHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			// Runs on the main looper, so the view is touched only on the UI thread even though
			// the cleaning thread sends the messages.
			if (mvpView != null) {
				switch (msg.what) {
				case 1:

					mvpView.cleanCacheBegin();

					break;

				case 2:

					int percent = msg.arg1;
					mvpView.cleanCachePercent(percent);

					break;
				case 3:

					// The end step shows 0M directly rather than measuring the cache again.
					mvpView.showCacheSize("0M");
					mvpView.cleanCacheEnd();
					break;
				}

			}
		}

	};

	/**
	 * Measures four kinds of cache, then clears each non-empty kind in order and posts the running
	 * share cleared so far, so progress rises in steps.
	 */
	Runnable mRun = new Runnable() {
		@Override
		public void run() {

			if (!mInClearCache) {
				mHandler.sendEmptyMessageDelayed(1, 200);

				mInClearCache = true;

				long clearSize = 0;

				long picClearSize = CacheUtil.getInternalCacheSize(mAppContext);
				long fileClearSize = CacheUtil.getFiles(mAppContext);
				long keyValueCacheSize = CacheUtil.getKeyValueCacheSize(mAppContext);
				long databaseSize = CacheUtil.getDatabaseSize(mAppContext);

				long totalCacheSize = picClearSize + fileClearSize + keyValueCacheSize + databaseSize;

				// When there is nothing to clear, the end message is still sent so the view leaves
				// its cleaning state.
				if (totalCacheSize <= 0) {
					mHandler.sendEmptyMessageDelayed(3, 200);
					mInClearCache = false;

					return;
				}

				if (picClearSize > 0) {

					clearSize += picClearSize;
					CacheUtil.cleanInternalCache(mAppContext);
					Message msg = mHandler.obtainMessage();
					msg.what = 2;
					// The product is computed in long before dividing. Example: sizes 300, 100, 0
					// and 100 give a total of 500, so the progress messages carry 60, 80 and 100,
					// and the empty key-value kind sends none.
					msg.arg1 = (int) (100 * clearSize / totalCacheSize);
					mHandler.sendMessageDelayed(msg, 50);

				}

				if (fileClearSize > 0) {

					clearSize += fileClearSize;
					CacheUtil.cleanFiles(mAppContext);
					Message msg = mHandler.obtainMessage();
					msg.what = 2;
					msg.arg1 = (int) (100 * clearSize / totalCacheSize);
					mHandler.sendMessageDelayed(msg, 50);

				}

				if (keyValueCacheSize > 0) {

					clearSize += keyValueCacheSize;
					CacheUtil.cleanKeyValueCache(mAppContext);
					Message msg = mHandler.obtainMessage();
					msg.what = 2;
					msg.arg1 = (int) (100 * clearSize / totalCacheSize);
					mHandler.sendMessageDelayed(msg, 50);

				}

                if (databaseSize > 0) {

                    clearSize += databaseSize;
                    CacheUtil.cleanDatabase();
                    Message msg = mHandler.obtainMessage();
                    msg.what = 2;
                    msg.arg1 = (int) (100 * clearSize / totalCacheSize);
                    mHandler.sendMessageDelayed(msg, 50);
                    
                }

				// The end message uses the same 50 ms delay as the progress messages but is sent
				// after them, so it is queued behind them.
				mInClearCache = false;
				mHandler.sendEmptyMessageDelayed(3, 50);
			}

		}
	};

	private FTSharedPrefSetting ftSharedPrefSetting;
    
    private FTSharedPrefUser ftSharedPrefUser;

    private NotificationManager mNotificationManager;

    public SettingPresenter(boolean openEvent) {
		super(openEvent);
		// Both preference helpers come from the same shared-preference bridge.
		ftSharedPrefSetting = ((FTSharedPrefManager) BridgeFactory.getBridge("com.prirator.android.mt.parent.goldapple.SHARED_PREFERENCE", MTApplication.getContext())).getKDPreferenceSetting();
		ftSharedPrefUser = ((FTSharedPrefManager) BridgeFactory.getBridge("com.prirator.android.mt.parent.goldapple.SHARED_PREFERENCE", MTApplication.getContext())).getKDPreferenceUserInfo();
        mNotificationManager = NotificationManager.getInstance(mAppContext);
	}

	/**
	 * Does nothing unless a view is attached. It also stores the SMS state that setSmsStatus later
	 * toggles.
	 */
	public void initLocalData() {
	    if (mvpView != null) {
	        mSmsChecked = ftSharedPrefSetting.getSmsNotice();
	        mvpView.showReceiveSmsNotification(mSmsChecked);
	        mvpView.showSoundNotice(ftSharedPrefSetting.getSoundReminder());
	        mvpView.showViberationNotice(ftSharedPrefSetting.getVibrationReminder());
	        mvpView.showHandsetMode(ftSharedPrefSetting.getHandsetMode());
	        getCacheSize();
	    }
		
	}

	/**
	 * 获取缓存的大小
	 */
	private void getCacheSize() {
	    
        // Rounds to at most two decimals. Example: 3,145,728 bytes is 3072 KB, or 3 M, shown as
        // 3M. 512,000 bytes is 500 KB, or about 0.49 M, shown as 500KB. Exactly 1 MB is not above
        // 1, so it shows as 1024KB.
        DecimalFormat df = new DecimalFormat("#.##");
        String text;
	    long _size = CacheUtil.getAllFilesSize(mAppContext);
	    
        if (_size <= 0) {
            text = "0M";
        } else {
            double _KB = _size/1024.0;
            double _M = 0;
            
            if ((_M = _KB/1024.0) > 1){
                text = df.format(_M) + "M";
            }
            else {
                text = df.format(_KB) + "KB";
            }
        }
        
        if (mvpView != null){
            mvpView.showCacheSize(text);
        }
	}

	/**
	 * Updates both the notification manager's sound flag and the stored preference before setting
	 * the push notification type. switchShockNty does the same for vibration.
	 */
	public void switchVoiceNty(boolean isChecked) {
	    mNotificationManager.setmSound(isChecked);
	    ftSharedPrefSetting.setSoundReminder(isChecked);
	    XiaoMiConfig.setLocalNotificationType(MTApplication.getContext());
	}

	public void switchShockNty(boolean isChecked) {
	    mNotificationManager.setmVibration(isChecked);
	    ftSharedPrefSetting.setVibrationReminder(isChecked);
        XiaoMiConfig.setLocalNotificationType(MTApplication.getContext());
	}

	public void switchHandsetMode(boolean isChecked) {
		ftSharedPrefSetting.setHandsetMode(isChecked);
	}

	/**
	 * Starts a new thread on each call. A call made while a pass is running finds the flag set and
	 * ends at once.
	 */
	public void cleanCacheBegin() {
		Thread thread = new Thread(mRun);
		thread.start();
	}

	public void modifyPwd(String oldPassword) {
		verifyOldPassword(oldPassword);
	}

	/**
	 * The password must be non-null, because isEmpty is called on it.
	 */
	private void verifyOldPassword(final String oldPassword) {
        if (mvpView != null) {
            if (oldPassword.isEmpty()) {
                mvpView.showError(R.string.require_password);
            } else {
                mvpView.showLoading();
                // Posts the token and the typed password. On success, the same password is handed
                // to the view. onCompleted hides the loading indicator after either result.
                mOkHttpManager.requestAsyncPostByTag(APPConfiguration.getVerifyPasswordURL(), getName(), new ITRequestResult<String>() {

                    @Override
                    public void onSuccessful(String entity) {
                        if (mvpView != null) {
                            mvpView.passwordConfirmed(oldPassword);
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg, int errorCode, String o) {
                        if (mvpView != null) {
                            // A non-empty error message is treated as a connection failure, and an
                            // empty one as a wrong password.
                            if(GeneralUtils.isNotNullOrEmpty(errorMsg)){
                                mvpView.showError(R.string.connect_service_fail);
                            }else{
                                mvpView.showError(R.string.password_error);
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (mvpView != null) {
                            mvpView.hideLoading();
                        }
                    }
                }, String.class, new Param("token", mUserSession.getEduToken()), new Param("password", oldPassword));
            }
        }

    }

    public void setSmsStatus() {
        if (mvpView != null) {
            // When offline, the stored state is shown again so the toggled switch returns to its
            // old position.
            if (!NetworkUtil.isNetworkConnected()) {
                mvpView.showNetErrorToast(R.string.common_toast_net_null);
                mvpView.showReceiveSmsNotification(mSmsChecked);
            } else {
                // Passes 0 when turning SMS notices off and 1 when turning them on.
                if (mSmsChecked) {
                    smsStatus(0);
                } else {
                    smsStatus(1);
                }
                // 服务端接口已废弃: 只存本地, 不显示不会结束的转圈
                mSmsChecked = !mSmsChecked;
                ftSharedPrefSetting.setSmsNotice(mSmsChecked);
            }
        }
    }

    @Deprecated
	public void smsStatus(int status) {
	    Log.w(getName(), "smsStatus Deprecated.");
	}

	/**
	 * A RemoteException is printed and not rethrown, so the caller gets no failure signal.
	 */
	public void logout() {

        try {
            MtSdkServiceManager.getSdkService().asyncLogout();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

	}

	
}
