package com.prirator.android.mt.parent.biz.anbao.leave;

import com.prirator.android.mt.parent.bean.personcenter.UserExt;
import com.prirator.android.mt.parent.biz.IMvpView;
import com.prirator.android.mt.parent.constant.Constants;

import java.util.List;

/**
 * 请假创建View层接口
 */
public interface ILeaveCreateView extends IMvpView {
    /**
     * 设置前景
     *
     * @param foregroundType 类型
     * @param isCanReTry     能否重试
     */
    void setAndShowForeground(Constants.ForegroundType foregroundType, boolean isCanReTry);

    /**
     * 获得有安保权限的孩子
     */
    void getAnbaoPermChildren(List<UserExt.Child> children);

    /**
     * 加载url
     */
    void onLoadUrl(String url);
}
