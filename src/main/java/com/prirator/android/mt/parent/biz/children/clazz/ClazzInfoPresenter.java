/*
 * Pushes a class's school name, class name and class code to the attached view in one pass; a null
 * class or a detached view makes the call do nothing.
 */
package com.prirator.android.mt.parent.biz.children.clazz;

import com.prirator.android.mt.parent.bean.invite.Clazz;
import com.prirator.android.mt.parent.biz.BasePresenter;

public class ClazzInfoPresenter extends BasePresenter<IClazzInfoView> {

    public ClazzInfoPresenter(boolean eventOpen) {
        super(eventOpen);
    }

    /**
     * 显示班级信息
     */
    public void showClazzInfo(Clazz clazz) {
        if (clazz == null || null == mvpView) {
            return;
        }
        mvpView.showSchoolName(clazz.getSchoolName());
        mvpView.showClazzName(clazz.getClassName());
        mvpView.showClazzCode(clazz.getClazzCode());
    }
}
