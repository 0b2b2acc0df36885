/*
 * Reads the payload as an integer through ByteUtils.byte2int. Its postProcess only calls the base
 * class, so handling matches MessageProcessor's default.
 */
package com.prirator.android.studyfun.sdkservice.processor;

import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;
import com.prirator.tm.components.oneway.util.ByteUtils;

public class GetIsAllStudentsAnsweredProcessor extends MessageProcessor<Integer> {
    @Override
    public Integer decode(byte[] content) {

        Integer res = ByteUtils.byte2int(content);

        return res;
    }

    @Override
    protected void postProcess(Integer mData) {
        super.postProcess(mData);

    }
}
