/*
 * View contract for the admission brochure screen: load a page URL, toggle foreground overlays,
 * show an error string, signal identifying, and open the enroll list page.
 */
package com.prirator.android.mt.parent.biz.children.signup;

import com.prirator.android.mt.parent.biz.IMvpView;
import com.prirator.android.mt.parent.constant.Constants;

/**
 * 入学说明view
 * 
 */
public interface IAdmissionBrochureView extends IMvpView {

    void loadAdmissionBrochure(String url);

    void setAndShowForeground(Constants.ForegroundType type, boolean flag);

    void toastErr(String err);

    void identifying();

    void openEnrollListPage();
}
