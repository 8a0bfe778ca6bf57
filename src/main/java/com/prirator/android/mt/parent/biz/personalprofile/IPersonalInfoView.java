/*
 * View contract for a personal profile screen: it fills in avatar, phone, role, signature, account
 * and children, and toggles whether role and account can be edited. It also covers loading and
 * toast feedback and navigation to the phone and account editors. The role has two setters, one
 * taking a resource id and one taking a custom name.
 */
package com.prirator.android.mt.parent.biz.personalprofile;

import com.prirator.android.mt.parent.bean.personcenter.UserExt;
import com.prirator.android.mt.parent.biz.IMvpView;

import java.util.List;

public interface IPersonalInfoView extends IMvpView {
    /**设置头像*/
    void setHeadSculpture(String headSculpture);
    
    /**设置手机号**/
    void setPhone(String phone);
    
    /**设置自己身份**/
    void setRoleName(int role);
    
    void setRoleName(String customRoleName);
    
    /**设置签名**/
    void setAutograph(String autograph);
    
    void setAutographHint(int hint);
    
    /**设置账号**/
    void setAccount(String account);
    
    /**是否可以修改身份**/
    void setRoleEditable(boolean isCan);
    
    /**是否可以修改账号**/
    void setAccountEditable(boolean isCan);
    
    /**设置子女数据*/
    void setChildren(List<UserExt.Child> children);
    
    void showLoading(int strId);
    
    void hideLoading();
    
    void alertWarningToast(int strId);
    
    void showToastOK(int strId);
    
    void alertWarningToast(String message);
    
    /**
     * Receives the current value so the editor can start from it.
     */
    void skipToModifyPhone(String phone);
    
    void skipToModifyAccount(String account);
    
    
}
