package com.prirator.android.mt.parent.res;

/**
 * 小米推送配置基类
 */
public abstract class AbstractMiConfig {
}
