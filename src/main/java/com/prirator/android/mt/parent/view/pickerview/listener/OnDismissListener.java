/*
 * Callback fired on dismissal, receiving an untyped object from the caller.
 */
package com.prirator.android.mt.parent.view.pickerview.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
