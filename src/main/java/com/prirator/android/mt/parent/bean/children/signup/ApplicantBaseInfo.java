package com.prirator.android.mt.parent.bean.children.signup;

import java.io.Serializable;

/**
 * 报名者基本信息
 */
public class ApplicantBaseInfo implements Serializable {

}
