/*
 * Deletes the account identified by the given string on a background task, then notifies the
 * client callback. The timeout entry under a new local id is registered first, so the operation is
 * tracked even before the task runs. operationComplete closes it after delete returns.
 */
package com.prirator.android.components.mt.sdk.android.service.processor.local;

import android.os.RemoteException;

import com.prirator.android.components.mt.sdk.android.service.Operation;
import com.prirator.android.components.mt.sdk.android.service.processor.AbstractProcessor;
import com.prirator.android.components.mt.sdk.util.IDGenerator;

/**
 * 删除用户.
 */
public class LocalDeleteAccountProcessor extends AbstractProcessor<String, Void, Void> {

    @Override
    public Void request(final String data) {
        final String key = IDGenerator.getLocalMessageId();
        this.addDefaultTimeoutProcess(key, Operation.ACCOUNT_DELETE);
        this.asyncExecute(new Runnable() {

            @Override
            public void run() {

                getAccountService().delete(data);
                operationComplete(key);

                try {
                    // Skipped when no callback is bound; the deletion still stands.
                    if (getBizInvokeCallback() != null) {
                        getBizInvokeCallback().privateDeleteAccountSuccessful();
                    }
                } catch (RemoteException e) {
                    // client dead.
                }

            }
        });
        return null;
    }

}
