/*
 * Navigation targets after the guide: main screen, or login with an offline flag.
 */
package com.prirator.android.mt.parent.biz.loading;

import com.prirator.android.mt.parent.biz.IMvpView;

public interface IGuideView extends IMvpView
{

    void skipToMain();

    
    void skipToLogin(boolean offlineModel);
}
