package com.prirator.android.mt.parent.biz.children.clazz;

import com.prirator.android.mt.parent.biz.IMvpView;

public interface IClazzInfoView extends IMvpView {
    /**
     * 展示班级信息
     *
     * @param clazzName
     */
    void showClazzName(String clazzName);

    /**
     * 展示班级信息
     *
     * @param schoolName
     */
    void showSchoolName(String schoolName);

    /**
     * 展示班级信息
     *
     * @param clazzCode
     */
    void showClazzCode(String clazzCode);
}
