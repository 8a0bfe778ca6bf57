/*
 * Single-method callback that hands a result string back to whoever registered it.
 */
package com.prirator.android.mt.parent.view.sfwebview.jsBridge;

/**
 * 调用js中的java回调方法时回调
 */
public interface CallBackFunction {

    void onCallBack(String data);

}
