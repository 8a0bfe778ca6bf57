/*
 * Forwards upgrade-check events to the about screen: each of the three upgrade outcomes calls the
 * matching view method, and any other event is ignored.
 */
package com.prirator.android.mt.parent.biz.setting;

import com.prirator.android.mt.parent.bean.event.Event;
import com.prirator.android.mt.parent.biz.BasePresenter;

public class AboutPresenter extends BasePresenter<IAboutView> {

    public AboutPresenter(boolean openEvent){
        super(openEvent);
    }

    @Override
    public void onEventMainThread(Event event){
        // Events that arrive while no view is attached are dropped.
        if (mvpView != null) {
            switch (event) {
                case NEED_UPGRADE:
                    mvpView.showHaveNewVersion();
                    break;
                case UN_NEED_UPGRADE:
                    mvpView.showIsNewVersion();
                    break;
                case CHECK_UPGRADE_FAIL:
                    mvpView.showCheckUpgradeFail();
                    break;
            }
        }
    }
}
