/*
 * View contract for choosing an enrollment class: receive the class list, confirm a choice by id
 * and name, show overlays, and report an error code with its message and related enroll id.
 */
package com.prirator.android.mt.parent.biz.children.signup;

import com.prirator.android.mt.parent.bean.children.signup.EnrollListForm;
import com.prirator.android.mt.parent.biz.IMvpView;
import com.prirator.android.mt.parent.constant.Constants;

import java.util.List;

/**
 * 选择分班页面view
 * 
 */
public interface IChooseEnrollListView extends IMvpView {

    void requestEnrollListSuccess(List<EnrollListForm> list);
    
    void chooseEnrollListSuccess(String enrollId, String enrollName);

    void toastErr(int err, String msg, String enrollId);
    
    void setAndShowForeground(Constants.ForegroundType type, boolean flag);
}
