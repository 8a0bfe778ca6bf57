package com.prirator.android.mt.parent.biz.children.signup;

import com.prirator.android.mt.parent.biz.IMvpView;

/**
 * 入学报名首页view
 * 
 */
public interface IFreshmanSignUpView extends IMvpView {
}
