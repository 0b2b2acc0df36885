/*
 * Adapts the IReqCallback binder stub so that receipt and timeout callbacks are re-posted to the
 * application's main handler; subclasses must handle the receipt, and may override the empty
 * timeout hook.
 */
package com.prirator.android.studyfun.sdkservice;

import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.sdk.IReqCallback;

public abstract class AMainThreadReqCallback extends IReqCallback.Stub {

    @Override
    public void receiveReceipt() {
        SFApplication.mHandler.post(this::receiveReceiptOnMainThread);
    }

    public abstract void receiveReceiptOnMainThread();

    @Override
    public void timeout() {
        SFApplication.mHandler.post(this::timeoutOnMainThread);
    }

    public void timeoutOnMainThread() {

    }
}
