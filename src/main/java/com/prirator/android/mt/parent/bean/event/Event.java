package com.prirator.android.mt.parent.bean.event;

/**
 * 通过 EventBus 发送的事件
 */
public enum Event {

    /**
     * 登录成功
     */
    LOGIN_SUCCESS,

    /**
     * 自动登录失败
     */
    AUTO_LOGIN_FAIL,

    /**
     * 被踢下线
     */
    KICKOUT,

    /**
     * 退出登录成功
     */
    LOGOUT_SUCCESS,

    /**
     * 令牌有效
     */
    TOKEN_IS_VALID,

    /**
     * 本地账号或密码为空
     */
    LOCAL_USER_AND_PSD_EMPTY,

    /**
     * 需要升级
     */
    NEED_UPGRADE,

    /**
     * 不需要升级
     */
    UN_NEED_UPGRADE,

    /**
     * 检查升级失败
     */
    CHECK_UPGRADE_FAIL,

    /**
     * 获取个人信息成功
     */
    GET_PERSON_INFO_SUCCESS,

    /**
     * 刷新本地权限
     */
    REFRESH_LOCAL_PERMISSION,

    /**
     * 修改签名成功
     */
    UPDATE_AUTOGRAPH_SUCCESS,

    /**
     * 修改手机号成功
     */
    UPDATE_PHONE_NUMBER_SUCCESS,

    /**
     * 更新“更多”页面的头像
     */
    UPDATE_MORE_FRAGMENT_HEAD_PIC,

    /**
     * 访客邀约列表变化
     */
    INVITED_LIST_CHANGE,

    /**
     * 新的访客
     */
    NEW_VISIT,

    /**
     * 新的考勤异常
     */
    NEW_ATTENDANCE_ERROR,

    /**
     * 绑定孩子成功
     */
    BIND_CHILD_SUCCESSFUL,

    /**
     * 点击标题栏右侧按钮
     */
    ON_CLICK_ACTIONBAR_RIGHT_BUTTON,

    /**
     * 点击对话框确定按钮
     */
    ON_CLICK_DIALOG_OK,

    /**
     * 加载孩子报名记录成功
     */
    LOAD_CHILDREN_SIGNUP_RECORDS_SUCCESS,

    /**
     * 刷新报名记录详情
     */
    REFRESH_ENTRY_RECORD_DETAIL,

    /**
     * 公告列表自动刷新
     */
    NOTICE_INDEX_AUTO_REFRESH,

    /**
     * 作业列表自动刷新
     */
    WORK_INDEX_AUTO_REFRESH
}
