package com.prirator.android.mt.parent.biz.children.clazz;

import com.prirator.android.mt.parent.biz.IMvpView;

public interface IClazzManageView extends IMvpView {
    /**
     * 显示已经绑定过Clazz
     * @param isHasClazz
     */
    void showHasClazz(boolean isHasClazz);

    /**
     * 显示班级code确认中提示信息
     * @param messageId
     */
    void showConfirmingCode(int messageId);

    /**
     * 显示网络异常
     * @param messageId
     */
    void showNetErrorToast(int messageId);

    /**
     * 显示确认班级code失败
     * @param messageId
     */
    void confirmFail(int messageId);

    /**
     * 显示确认班级code成功
     * @param clazzCode
     */
    void confirmSuccess(String clazzCode);

    /**
     * 显示班级code不存在
     * @param messageId
     */
    void clazzCodeNotExist(int messageId);
}
