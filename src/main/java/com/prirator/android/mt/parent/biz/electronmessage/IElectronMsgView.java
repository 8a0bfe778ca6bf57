package com.prirator.android.mt.parent.biz.electronmessage;

import com.prirator.android.mt.parent.bean.electronmessage.ElectronMsgResp;
import com.prirator.android.mt.parent.biz.IMvpView;
import com.prirator.android.mt.parent.constant.Constants;

import java.util.List;

/**
 * 电子留言列表View层接口
 */
public interface IElectronMsgView extends IMvpView {

    /**
     * 设置前景
     *
     * @param foregroundType 类型
     * @param isCanReTry     能否重试
     */
    void setAndShowForeground(Constants.ForegroundType foregroundType, boolean isCanReTry);

    /**
     * 显示提示信息
     *
     * @param msgRes
     */
    void toastWarning(int msgRes);

    /**
     * 请求留言记录--结果是空--原列表无填充数据 显示NoData
     */
    void requestRecNullNoDataShown();

    /**
     * 请求留言记录--结果是空--原列表有填充数据 提示没有新消息,最新状态
     */
    void requestRecNullHasDataShown();

    /**
     * 获取留言记录成功--还有更多
     */
    void requestSuccessHasMoreRec(List<ElectronMsgResp.ElectronMessage> messages);

    /**
     * 获取留言记录成功--没有更多
     */
    void requestSuccessNoMoreRec(List<ElectronMsgResp.ElectronMessage> messages);

    /**
     * 刷新留言记录--成功
     */
    void refreshNewRecSuccess(List<ElectronMsgResp.ElectronMessage> messages);

    /**
     * 加载旧留言记录--成功--还有更多
     */
    void loadOldRecSuccessHasMoreRec(List<ElectronMsgResp.ElectronMessage> messages);

    /**
     * 加载旧留言记录--成功--没有更多
     */
    void loadOldRecSuccessNoMoreRec(List<ElectronMsgResp.ElectronMessage> messages);

    /**
     * 请求留言记录--完成
     */
    void requestElectronMsgRecComplete();

    /**
     * 切换项目--已读状态
     *
     * @param itemId
     */
    void changeItemReadStatus(String itemId);

    /**
     * 留言状态变化 清空后重新加载
     */
    void onMessageRecordStatusChanged();

    /**
     * 是否有孩子可使用电子班牌留言
     */
    void onHasBrandMsgPerm(boolean hasPerm);

    /**
     * 孩子班级没有使用电子班牌
     */
    void childClassNotUseBrand();

    /**
     * 创建新的留言
     */
    void startToAddElectronMsg();
}
