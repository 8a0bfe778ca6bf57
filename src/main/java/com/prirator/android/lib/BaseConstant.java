package com.prirator.android.lib;

public class BaseConstant {

	/**
	 *  @Title: BaseEvent
	 *  @Description: 基础事件
	 */
	public enum BaseEvent {
		TOKEN_INVALID, // TOKEN过期
		MUST_TO_UPGRADE // 必须升级版本
	}

}
