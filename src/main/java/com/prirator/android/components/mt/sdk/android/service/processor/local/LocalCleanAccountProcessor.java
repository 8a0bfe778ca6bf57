/*
 * Clears every stored account on a background task and reports success to the bound client
 * callback. A timeout entry keyed by a fresh local id is registered before the task starts, and
 * operationComplete closes it once clean() returns.
 */
package com.prirator.android.components.mt.sdk.android.service.processor.local;

import android.os.RemoteException;

import com.prirator.android.components.mt.sdk.android.service.Operation;
import com.prirator.android.components.mt.sdk.android.service.processor.AbstractProcessor;
import com.prirator.android.components.mt.sdk.util.IDGenerator;

/**
 * 
 * 清除全部用户.
 */
public class LocalCleanAccountProcessor extends AbstractProcessor<Void, Void, Void> {

    @Override
    public Void request(Void param) {
        final String key = IDGenerator.getLocalMessageId();
        this.addDefaultTimeoutProcess(key, Operation.ACCOUNT_CLEAN);
        this.asyncExecute(new Runnable() {

            @Override
            public void run() {
                getAccountService().clean();
                operationComplete(key);

                // A RemoteException means the client side of the callback is gone. It is swallowed
                // because the accounts are already cleared.
                try {
                    if (getBizInvokeCallback() != null) {
                        getBizInvokeCallback().privateCleanAccountsSuccessful();
                    }
                } catch (RemoteException e) {
                    // client dead.
                }

            }
        });
        return null;
    }

}
