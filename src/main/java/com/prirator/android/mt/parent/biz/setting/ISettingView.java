/*
 * Callbacks the settings screen implements so its presenter can show stored switches, cache size,
 * cleaning progress, loading state and errors.
 */
package com.prirator.android.mt.parent.biz.setting;

import com.prirator.android.mt.parent.biz.IMvpView;

public interface ISettingView extends IMvpView {
    
    void showReceiveSmsNotification(boolean checked);
    
    void showSmsSettingProcess();
    
    void hideLoading();
    
    void showCacheSize(String size);
    
    void cleanCacheBegin();
    
    void cleanCacheEnd();
    
    void showLoading();
    
    /**
     * Receives a value from 0 to 100 computed by the presenter's cleaning task.
     */
    void cleanCachePercent(int percent);
    
    void showViberationNotice(boolean checked);
    
    void showSoundNotice(boolean checked);
    
    void showHandsetMode(boolean checked);
    
    void passwordConfirmed(String password);

    void showNetErrorToast(int strId);
    
    void showError(int strId);
}
