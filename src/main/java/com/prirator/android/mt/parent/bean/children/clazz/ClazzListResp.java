package com.prirator.android.mt.parent.bean.children.clazz;

import com.prirator.android.mt.parent.bean.invite.ClazzEntity;

/**
 * 孩子所在班级列表的返回结果（与 ClazzEntity 同一接口，同一结构）
 */
public class ClazzListResp extends ClazzEntity {

}
