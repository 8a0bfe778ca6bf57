package com.prirator.android.mt.parent.biz.electronmessage;

import com.prirator.android.mt.parent.bean.personcenter.UserExt;
import com.prirator.android.mt.parent.biz.IMvpView;
import com.prirator.android.mt.parent.constant.Constants;

import java.util.List;

/**
 * 电子留言创建View层接口
 */
public interface IElectronMsgCreateView extends IMvpView {

    /**
     * 设置前景
     *
     * @param foregroundType 类型
     * @param isCanReTry     能否重试
     */
    void setAndShowForeground(Constants.ForegroundType foregroundType, boolean isCanReTry);

    /**
     * 加载创建页面
     *
     * @param eduToken 用户token
     */
    void onLoading(String eduToken);

    /**
     * 获得可选择的孩子
     */
    void getElectronPermChildren(List<UserExt.Child> children);

    /**
     * 保存草稿
     */
    void saveDraft();

    /**
     * 显示孩子选择框
     *
     * @param children 孩子
     * @param index    当前选中的位置
     */
    void showPermissionChildrenAndIndex(List<UserExt.Child> children, int index);

    /**
     * 把选中的孩子回传给网页
     *
     * @param objText {"userId","userName"}
     */
    void processSelectChildObjString(String objText);
}
