/*
 * decode yields null here, so process() never calls postProcess unless a subclass overrides
 * decode.
 */
package com.prirator.android.studyfun.sdkservice.processor.base;

public abstract class RequestMessageProcessor<T> extends MessageProcessor<T> {

    @Override
    public T decode(byte[] data) {
        return null;
    }
}
