package com.prirator.android.mt.parent.biz.anbao.invited;

import com.prirator.android.mt.parent.bean.anbao.invited.InvitedRecResp;
import com.prirator.android.mt.parent.biz.IMvpView;
import com.prirator.android.mt.parent.constant.Constants;

import java.util.List;

/**
 * 邀请函列表视图层接口
 */
public interface IInvitedRecordView extends IMvpView {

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
     * 获取邀请函记录成功
     *
     * @param records 邀请函记录
     */
    void requestSuccessHasMoreRec(List<InvitedRecResp.InvitedRecord> records);

    /**
     * 获取邀请函列表--没有更多记录
     *
     * @param records 邀请函记录
     */
    void requestSuccessNoMoreRec(List<InvitedRecResp.InvitedRecord> records);

    /**
     * 刷新邀请函记录--成功
     *
     * @param records 邀请函记录
     */
    void refreshNewRecSuccess(List<InvitedRecResp.InvitedRecord> records);

    /**
     * 加载旧邀请函记录--成功--还有更多
     *
     * @param records 邀请函记录
     */
    void loadOldRecSuccessHasMoreRec(List<InvitedRecResp.InvitedRecord> records);

    /**
     * 加载旧邀请函记录--成功--没有更多
     *
     * @param records 邀请函记录
     */
    void loadOldRecSuccessNoMoreRec(List<InvitedRecResp.InvitedRecord> records);

    /**
     * 请求邀请函记录--完成
     */
    void requestInvitedRecComplete();

    /**
     * 切换项目--已读状态
     *
     * @param itemId
     */
    void changeItemReadStatus(String itemId);

    /**
     * 请求邀请函记录--结果是空--原列表无填充数据 显示NoData
     */
    void requestRecNullNoDataShown();

    /**
     * 请求邀请函记录--结果是空--原列表有填充数据 提示没有新消息,最新状态
     */
    void requestRecNullHasDataShown();

}
