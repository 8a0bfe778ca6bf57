package com.prirator.android.mt.parent.biz.anbao.leave;

import com.prirator.android.mt.parent.bean.anbao.leave.LeaveRecResp;
import com.prirator.android.mt.parent.biz.IMvpView;
import com.prirator.android.mt.parent.constant.Constants;

import java.util.List;

/**
 * 请假记录View层接口
 */
public interface ILeaveView extends IMvpView {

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
     * 获取请假记录成功
     *
     * @param records 请假记录
     */
    void requestSuccessHasMoreRec(List<LeaveRecResp.LeaveRecord> records);

    /**
     * 获取请假列表--没有更多记录
     *
     * @param records 请假记录
     */
    void requestSuccessNoMoreRec(List<LeaveRecResp.LeaveRecord> records);

    /**
     * 刷新请假记录--成功
     *
     * @param records 请假记录
     */
    void refreshNewRecSuccess(List<LeaveRecResp.LeaveRecord> records);

    /**
     * 加载旧请假记录--成功--还有更多
     *
     * @param records 请假记录
     */
    void loadOldRecSuccessHasMoreRec(List<LeaveRecResp.LeaveRecord> records);

    /**
     * 加载旧请假记录--成功--没有更多
     *
     * @param records 请假记录
     */
    void loadOldRecSuccessNoMoreRec(List<LeaveRecResp.LeaveRecord> records);

    /**
     * 请求请假记录--完成
     */
    void requestLeaveRecComplete();

    /**
     * 切换项目--已读状态
     *
     * @param itemId
     */
    void changeItemReadStatus(String itemId);

    /**
     * 请求请假记录--结果是空--原列表无填充数据 显示NoData
     */
    void requestRecNullNoDataShown();

    /**
     * 请求请假记录--结果是空--原列表有填充数据 提示没有新消息,最新状态
     */
    void requestRecNullHasDataShown();

}
