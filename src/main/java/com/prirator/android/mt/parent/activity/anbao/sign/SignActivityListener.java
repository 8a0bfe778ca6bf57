/*
 * Lets a host receive a child's name to show in its title.
 */
package com.prirator.android.mt.parent.activity.anbao.sign;

public interface SignActivityListener {
    void setTitleChildName(String childName);
}
