/*
 * Base template for incoming messages: process() decodes the bytes with the subclass's decode,
 * keeps the result, and passes it to postProcess only when it is not null.
 */
package com.prirator.android.studyfun.sdkservice.processor.base;

import com.prirator.android.app.commonlibs.util.log.L;

public abstract class MessageProcessor<T> {

    /**
     * Holds the last decode result, null included; each process() call overwrites it, and
     * getData() exposes it.
     */
    private T mData;

    /**
     * Logger tagged with the concrete subclass name.
     */
    protected L l = new L(getClass().getSimpleName());

    public void process(byte[] data) {
        mData = decode(data);
        if (mData != null) {
            postProcess(mData);
        }
    }

    public T getData() {
        return mData;
    }

    /**
     * 解码
     */

    public abstract T decode(byte[] data);

    /**
     * Empty by default; subclasses override it to act on decoded data.
     */
    protected void postProcess(T Data) {

    }


}
