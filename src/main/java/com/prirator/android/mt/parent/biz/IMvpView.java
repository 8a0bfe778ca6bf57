package com.prirator.android.mt.parent.biz;

/**
 * MVP View接口,只是一个标识使用
 */
public interface IMvpView {
}
