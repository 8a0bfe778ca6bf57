/*
 * Wraps one phone number of a parent already bound to the child. AddChildResp holds a list of
 * these.
 */
package com.prirator.android.mt.parent.bean.children.clazz;

import java.io.Serializable;

/**
 * 已绑定孩子的其他家长
 */
public class ParentPhone implements Serializable {

    /**
     * 家长手机号
     */
    private String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
