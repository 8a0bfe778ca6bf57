/*
 * Navigation targets the loading screen can choose: guide, newer guide version, main, or login.
 */
package com.prirator.android.mt.parent.biz.loading;

import com.prirator.android.mt.parent.biz.IMvpView;

public interface ILoadingView extends IMvpView
{
    void skipToGuide();
    
    void skipToMain();
    
    void skipToCurrentGuide(int guideVersion);

    void skipToLogin();
}
