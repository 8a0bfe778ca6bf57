/*
 * Callbacks a class-list screen implements so a presenter can report loading, the fetched class
 * list, a fetch failure, missing network, or that no child or bound class exists.
 */
package com.prirator.android.mt.parent.biz.children.clazz;

import com.prirator.android.mt.parent.bean.invite.Clazz;
import com.prirator.android.mt.parent.biz.IMvpView;

import java.util.List;

public interface IClazzListView extends IMvpView {
    /**
     * 显示获取班级信息失败
     * @param messageId
     */
    void showGetFailMsg(int messageId);

    /**
     * 显示获取班级成功；并显示班级信息数据
     * @param clazzList
     */
    void showGetClazzsSuccess(List<Clazz> clazzList);

    /**
     * 获取班级信息中提示
     */
    void showGettingClazzs();

    /**
     * 显示没网提示
     * @param messageId
     */
    void showNetNull(int messageId);

    /**
     * 本地已无孩子信息或者你的孩子还未绑定班级
     * @param messageId
     */
    void showNoDataContent(int messageId);
}
