/*
 * Callbacks that SignRecordPresenter drives to report a child's sign error, toggle the more icon,
 * and set the default child or the no-child state.
 */
package com.prirator.android.mt.parent.biz.anbao.sign;

import com.prirator.android.mt.parent.biz.IMvpView;

public interface ISignRecordView extends IMvpView{
    void hasNewSignError(String id ,String name);
    void noNewSignError();
    void checkShowMoreIcon(boolean isShow);
    void setNoAnbaoChild(int signRecord);
    void setDefaultChild(String id, String name);
}
