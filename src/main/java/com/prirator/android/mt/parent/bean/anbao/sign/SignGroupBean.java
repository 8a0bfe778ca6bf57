/*
 * Pairs two ActionRecord entries as the in and out side of one span. Either side stays null unless
 * it is set, whether through the two-argument constructor or a setter.
 */
package com.prirator.android.mt.parent.bean.anbao.sign;

import java.io.Serializable;

/**
 * 切割数据使用,判断该状态是入还是出
 */
public class SignGroupBean implements Serializable {
    private ActionRecord signIn;
    private ActionRecord signOut;

    public SignGroupBean() {}

    public SignGroupBean(ActionRecord signIn, ActionRecord signOut) {
        this.signIn = signIn;
        this.signOut = signOut;
    }

    public ActionRecord getSignIn() {
        return signIn;
    }

    public void setSignIn(ActionRecord signIn) {
        this.signIn = signIn;
    }

    public ActionRecord getSignOut() {
        return signOut;
    }

    public void setSignOut(ActionRecord signOut) {
        this.signOut = signOut;
    }
}
