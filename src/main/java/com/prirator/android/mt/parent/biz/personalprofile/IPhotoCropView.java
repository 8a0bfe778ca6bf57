/*
 * View contract for avatar cropping, covering a missing bitmap, warnings, progress hiding and
 * upload success.
 */
package com.prirator.android.mt.parent.biz.personalprofile;

import com.prirator.android.mt.parent.biz.IMvpView;

public interface IPhotoCropView extends IMvpView {

    void bitmapNoFound();

    void alertWarning(int strId);
    
    void alertWarning(String strStr);
    
    void hideProgress();

    void updateHeadSuccess(int str_uploadhead_success);
}
