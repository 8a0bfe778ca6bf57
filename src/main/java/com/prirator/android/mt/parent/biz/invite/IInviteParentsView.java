/*
 * View contract for the invite flow: toasts by text or resource id, a progress message shown and
 * hidden, and the class list with its invite channel flag.
 */
package com.prirator.android.mt.parent.biz.invite;

import com.prirator.android.mt.parent.bean.invite.Clazz;
import com.prirator.android.mt.parent.biz.IMvpView;

import java.util.List;

public interface IInviteParentsView extends IMvpView
{

    void showToast(String msg);

    void showToast(int id);

    void showMessage(String message);

    void hideMessage();

    void showClazzs(List<Clazz> clazzs, int flagInvite);
}
