package com.prirator.android.mt.parent.biz.children.clazz;

import com.prirator.android.mt.parent.bean.children.clazz.Child;
import com.prirator.android.mt.parent.biz.IMvpView;

import java.util.List;

public interface IBindChildView extends IMvpView {
    /**
     * 显示绑定成功
     */
    void bindSuccess(int messageId);

    /**
     * 孩子已被其他家长关联；告知家长改孩子已被其他家关联
     *
     * @param studentId
     * @param tip
     * @param otherPhones
     * @param childName
     */
    void childHasBindOther(String studentId, String tip, List<String> otherPhones, String childName);

    /**
     * 网络异常提示
     *
     * @param messageId
     */
    void showNetNullToast(int messageId);

    /**
     * 绑定出错提示
     *
     * @param messageId
     */
    void showErrorMsg(int messageId);

    /**
     * 班级同名孩子提示
     *
     * @param childList
     */
    void clazzHasSameNameChild(List<Child> childList, String childName);

    /**
     * 绑定前确定name时的提示
     *
     * @param messageId
     */
    void showConfirmingChildName(int messageId);
}
