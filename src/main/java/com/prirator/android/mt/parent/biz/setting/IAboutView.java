/*
 * Callbacks the about screen implements to show the three upgrade-check outcomes.
 */
package com.prirator.android.mt.parent.biz.setting;

import com.prirator.android.mt.parent.biz.IMvpView;

public interface IAboutView extends IMvpView {
    void showHaveNewVersion();

    void showIsNewVersion();

    void showCheckUpgradeFail();
}
