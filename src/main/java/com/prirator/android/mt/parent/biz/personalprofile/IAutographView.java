/*
 * View contract for editing a signature: it receives the initial text, shows and hides an updating
 * state, and reports success or a warning.
 */
package com.prirator.android.mt.parent.biz.personalprofile;

import com.prirator.android.mt.parent.biz.IMvpView;

public interface IAutographView extends IMvpView {

    /** 初始化签名 */
    void setAutoGraph(String strAutoGraph);

    /** 显示更新签名中 */
    void showUpdating(int showString);
    
    /** 隐藏更新签名中 */
    void hideUpdating();

    /** 成功修改签名 */
    void onUpdateSuccess();
    
    /**警示信息**/
    void alertWarning(int resId);
}
