/*
 * Callback for host selection: complete on success, netError once the failure count of every probe
 * reaches zero.
 */
package com.prirator.android.mt.parent.util.host;

public interface ChooseCallback {

    void complete();

    void netError();

}
