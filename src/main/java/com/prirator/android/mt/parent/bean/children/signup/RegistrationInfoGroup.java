package com.prirator.android.mt.parent.bean.children.signup;

/**
 * 填写中的报名表单分组（与 EnrollGroup 结构相同）
 */
public class RegistrationInfoGroup extends EnrollGroup {

}
